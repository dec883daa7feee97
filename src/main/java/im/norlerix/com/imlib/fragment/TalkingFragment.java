/*
 * In-call screen fragment that receives caller name, id, avatar, call type and video id through
 * its arguments and inflates the talking layout. The mute and speaker buttons store their on/off
 * state as a Boolean view tag, which initView sets to false so onClick always has a value to
 * unbox; each click flips the tag and swaps the icon.
 */
package im.norlerix.com.imlib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.norlerix.com.imlib.R;

public class TalkingFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = "TalkingFragment";

    private View mView;
    private Context mContext;
    TextView mCallingNumberTextView;
    ImageView mSilent;
    ImageView mVideo;
    ImageView mVoiceOut;
    ImageView mHangUp;
    ImageView mAvatar;
    RelativeLayout mRelativeLayout;
    TextView mCallState;
    Chronometer timer;
    private String msg = "通话结束";
    Button add;
    private boolean isSetView = false;
    private String vId;
    private String name;
    private String avatar;
    private int vType;
    private String fromId;

    /**
     * The values go into the arguments bundle and onCreate reads them back, so they survive
     * re-creation of the fragment.
     */
    public static TalkingFragment newInstance(String name, String fromId, String avatar, int vType, String vId) {
        TalkingFragment fragment = new TalkingFragment();
        Bundle args = new Bundle();
        args.putString("avatar", avatar);
        args.putString("name", name);
        args.putString("fromId", fromId);
        args.putInt("vType", vType);
        args.putString("vId", vId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            avatar = getArguments().getString("avatar");
            name = getArguments().getString("name");
            fromId = getArguments().getString("fromId");
            // getInt returns 0 when the key is missing.
            vType = getArguments().getInt("vType");
            vId = getArguments().getString("vId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container but not attached to it; the fragment framework attaches
        // the returned view.
        mView = inflater.inflate(R.layout.fragment_talking, container, false);
        mContext = getActivity();
        findView();
        initView();
        return mView;
    }

    private void initView() {
        // Must run before any click, since onClick casts these tags to Boolean.
        mSilent.setTag(false);
        mVoiceOut.setTag(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void findView() {
        mCallingNumberTextView = mView.findViewById(R.id.calling_number);
        mSilent = mView.findViewById(R.id.silent_in_talking);
        mVideo = mView.findViewById(R.id.video_button_in_talking);
        mVoiceOut = mView.findViewById(R.id.voice_out_in_talking);
        mHangUp = mView.findViewById(R.id.voice_hang_image);
        timer = mView.findViewById(R.id.tv_time);
        mAvatar = mView.findViewById(R.id.img_avatar);
        mCallState = mView.findViewById(R.id.calling_state);
        mRelativeLayout = mView.findViewById(R.id.rel_btn_layout);
        add = mView.findViewById(R.id.btn_add);
        // Add, hang-up and video clicks also reach onClick, but only the mute and speaker ids
        // change anything there.
        add.setOnClickListener(this);
        mHangUp.setOnClickListener(this);
        mSilent.setOnClickListener(this);
        mVoiceOut.setOnClickListener(this);
        mVideo.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.silent_in_talking) {
            // Example: with the tag false, a tap shows silent_pressed and sets true; the next tap
            // shows silent and sets false again.
            if ((Boolean) mSilent.getTag()) {
                mSilent.setImageResource(R.drawable.silent);
                mSilent.setTag(false);
            } else {
                mSilent.setImageResource(R.drawable.silent_pressed);
                mSilent.setTag(true);
            }
        } else if (view.getId() == R.id.voice_out_in_talking) {
            if ((Boolean) mVoiceOut.getTag()) {
                mVoiceOut.setImageResource(R.drawable.voice_out);
                mVoiceOut.setTag(false);
            } else {
                mVoiceOut.setImageResource(R.drawable.voice_out_pressed);
                mVoiceOut.setTag(true);
            }
        } else if (view.getId() == R.id.voice_hang_image) {

        }
    }
}
