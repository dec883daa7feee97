/*
 * Shows an incoming call screen for the caller given in the arguments and plays a ring until the
 * call is answered, refused or the view is destroyed. newInstance packs the caller's name, id,
 * avatar, call type and call id into the arguments, and onCreate reads them back. onCreateView
 * then finds the views before initView fills them and starts the ring. A tap on accept or refuse
 * either acts locally when vType is 3, or reports the choice to the server through opVideo. The
 * opVideo callback stops the ring and decides whether to open JitsiMeetAct or close the host
 * activity.
 */
package im.norlerix.com.imlib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.act.JitsiMeetAct;
import im.norlerix.com.imlib.base.IMBaseFragment;
import im.norlerix.com.imlib.bean.Resp.RespVideoBean;
import im.norlerix.com.imlib.bean.eventbus.DoActionEvent;
import im.norlerix.com.imlib.bean.req.ReqOpVideo;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.model.VideoModel;
import im.norlerix.com.imlib.utils.HttpLoadImg;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.SoundConfigUtils;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.AbstractXMPPConnection;

public class IncomingCallFragment extends IMBaseFragment implements View.OnClickListener {
    private static final String TAG = "IncomingCallFragment";
    private Context mContext;
    private View mView;
    TextView mCallingInNumber,mCallType;
    ImageView refuse,answer,mImgAvatar;

    private String avatar,fromId,name,vId;
    private int vType;

    private AbstractXMPPConnection mXMPPConnection;


    /**
     * The keys written here must match the ones read in onCreate. A call type that is never stored
     * is read back there as 0.
     */
    public static IncomingCallFragment newInstance(String name,String fromId,String avatar,int vType,String vId) {
        IncomingCallFragment fragment = new IncomingCallFragment();
        Bundle args = new Bundle();
        args.putString("avatar",avatar);
        args.putString("name",name);
        args.putString("fromId",fromId);
        args.putInt("vType",vType);
        args.putString("vId",vId);
        fragment.setArguments(args);
        return fragment;
    }

    public IncomingCallFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            avatar = getArguments().getString("avatar");
            name = getArguments().getString("name");
            fromId = getArguments().getString("fromId");
            vType= getArguments().getInt("vType");
            vId= getArguments().getString("vId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_incoming_call, container, false);
        // mContext is the host activity. initView, opVideo's callback and onDestroyView all use
        // it, so it must be set before findView and initView run.
        mContext = getActivity();
        findView();
        initView();
        return mView;
    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * An empty name falls back to fixed text, and an empty avatar falls back to the bundled logo.
     * The ring started here is stopped only in opVideo's success callback and in onDestroyView.
     */
    private void initView() {
        if(!StringUtils.isEmpty(name)){
            mCallingInNumber.setText(name);
        }else{
            mCallingInNumber.setText("未知用户");
        }

        if(!StringUtils.isEmpty(avatar)){
            HttpLoadImg.loadCircleImg(mContext,avatar,mImgAvatar);
        }else{
            HttpLoadImg.loadCircleImg(mContext,R.mipmap.logo,mImgAvatar);
        }

        SoundConfigUtils.getInstance(mContext.getApplicationContext()).playMediaPlayer(0,true,R.raw.ring);


    }

    private void findView() {
        mCallingInNumber=(TextView)mView.findViewById(R.id.calling_in_number);
        answer=(ImageView)mView.findViewById(R.id.accept_call);
        refuse=(ImageView)mView.findViewById(R.id.refuse_call);
        mImgAvatar=(ImageView)mView.findViewById(R.id.img_avatar);
        mCallType=(TextView)mView.findViewById(R.id.calling_type);



        // Only accept and refuse get a listener, and onClick dispatches on the view id.
        answer.setOnClickListener(this);
        refuse.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.accept_call) {//接听

            // When vType is 3, no server call is made: accept opens JitsiMeetAct with the call
            // type and id, and refuse just closes the activity. Other types post an accept event
            // and report type 2 on accept or type 3 on refuse.
            if(vType==3){
                JitsiMeetAct.startActivity(mContext,vType,vId);
                getActivity().finish();
            }else{
                EventBus.getDefault().post(new DoActionEvent(DoActionEvent.ACTION_accept_meeting));
                opVideo(2);
            }

        }else if (v.getId() == R.id.refuse_call) {//拒绝
            if(vType==3){
                getActivity().finish();
            }else{
                opVideo(3);
            }

        }
    }


    /**
     * Sends one request built from the call type, the caller id, the current user id, the call id
     * and the chosen type. The reply comes back through the ModelListener.
     */
    private void opVideo(final int type){
        VideoModel.operationVideo(new ReqOpVideo(String.valueOf(vType),fromId,IMTools.getUserId(),vId,String.valueOf(type)), new ModelListener<RespVideoBean>() {
            @Override
            public void onSuccess(RespVideoBean data) {

                // The ring is stopped before the activity check, so it ends even when the screen
                // is already gone.
                SoundConfigUtils.getInstance(mContext.getApplicationContext()).stopMediaPlayer();


                if(getActivity()==null){
                    return;
                }

                // With null results, nothing more happens and the screen stays open. A refusal
                // closes the screen whatever bCode says. For an accept, bCode 1 opens the meeting
                // with the caller, -1 and -2 show the server's message and close, 2 leaves the
                // screen open, and any other value closes it.
                if(data.getResults()!=null){
                    if(type==3){
                        getActivity().finish();
                        return;
                    }

                    switch (data.getResults().getbCode()){
                        case 1:
                            ToastUtils.showShort("正在进入视频聊天");
                            JitsiMeetAct.startActivity(mContext,fromId,vType,vId,false);
                            getActivity().finish();
                            break;
                        case -1:
                        case -2:
                            ToastUtils.showShort(data.getResults().getMsg());
                            getActivity().finish();
                            break;
                        case 2:
                            break;
                        default:
                            getActivity().finish();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
               // A failed request shows the error and closes the screen, but it leaves the ring
               // playing until onDestroyView.
               ToastUtils.showShort(errorMsg);
               if(getActivity()!=null){
                   getActivity().finish();
               }
            }

            @Override
            public void onBackLogin() {

            }
        });

    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ring when the view is torn down, which covers the paths where the screen
        // closes without a successful reply.
        SoundConfigUtils.getInstance(mContext.getApplicationContext()).stopMediaPlayer();
    }




}
