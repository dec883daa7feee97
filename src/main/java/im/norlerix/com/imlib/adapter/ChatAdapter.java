/*
 * Binds a list of ChatMsg records to a RecyclerView, choosing a sent or a received bubble layout
 * for each message and showing the one content container that matches its msgType: text, image,
 * voice, location, video or file. getItemViewType picks the layout, onCreateViewHolder inflates
 * it, and onBindViewHolder fills it through setToView or setFromView before attaching click,
 * long-click, avatar, resend and voice-playback listeners. Taps open an image pager, a video
 * player, a map or a local or downloaded file, long presses broadcast the item position, and
 * resend taps go to a registered ResendLinstener. File downloads write the saved path back into
 * the message in memory and through ChatMsgDao, and report outcomes to the caller's Handler as
 * empty messages 100 and 101.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.daasuu.bl.BubbleLayout;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.act.ContactDetailAct;
import im.norlerix.com.imlib.act.ImgPageAct;
import im.norlerix.com.imlib.act.MapAct;
import im.norlerix.com.imlib.act.VideoPlayerAct;
import im.norlerix.com.imlib.bean.PoiBean;
import im.norlerix.com.imlib.db.bean.ChatMsg;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.ChatMsgDao;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.utils.ExpressionUtil;
import im.norlerix.com.imlib.utils.FileUtil;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.HttpLoadImg;
import im.norlerix.com.imlib.utils.IMHttpUtils;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.MapUtil;
import im.norlerix.com.imlib.utils.MediaManager;
import im.norlerix.com.imlib.utils.TimeTool;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;
import java.util.UUID;

/**
 * Holders are recycled, so every bind must set the visibility of each content container, not just
 * the one it shows.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for the sent layout (item_chat_toview_sdk); TYPE_2 below is the received layout
     * (item_chat_fromview_sdk).
     */
    final  int TYPE_1 = 0;
    final  int TYPE_2 = 1;
    private Context mContext;
    /**
     * The caller's list is stored by reference, so changes the caller makes to it show up here
     * once the adapter is notified.
     */
    private List<ChatMsg> mList;
    private LayoutInflater mInflater;
    //重发点击事件接口
    ResendLinstener mResendLinstener;
    /**
     * Record of the logged-in user, read once in the constructor and used for the avatar of every
     * sent message; it can be null, which setToView tolerates.
     */
    private User mUserInfo;
    private UserInfoDao mUserInfoDao;
    /**
     * Used only by downLoad, to persist the new local path of a downloaded file in the content
     * column.
     */
    private ChatMsgDao mMyChatChatMsgDao;
    private String userId;
    /**
     * Receives empty messages 100 and 101 from file opening and downloading; 101 is sent on every
     * failure path in this file and 100 after a downloaded file is opened. Sends can come from the
     * worker thread in onClick.
     */
    private Handler handler;
    /**
     * Builds both DAOs and looks up the current user before any binding, so IMTools must already
     * hold a user id when the adapter is created.
     */
    public ChatAdapter(Context mContext, List<ChatMsg> mList, Handler  handler){
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mList = mList;
        this.handler =handler;
        mMyChatChatMsgDao= new ChatMsgDao(mContext);
        mUserInfoDao = new UserInfoDao(mContext);
        userId = IMTools.getUserId();
        mUserInfo = mUserInfoDao.getUserInfo(userId);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list. onBindViewHolder is only reached for positions below this
        // count.
        return mList==null?0:mList.size();
    }
    /**
     * Callback for the resend icon on sent messages; it receives the ChatMsg that was bound to
     * that row.
     */
    public interface ResendLinstener {
        void onReSend(ChatMsg msg);
    }
    /**
     * Replaces any earlier listener; passing null disables resend taps, since the click handler
     * checks for null.
     */
    public void setOnReSendLinstener(ResendLinstener resendLinstener){
        this.mResendLinstener = resendLinstener;
    }

    //此函数用于决定展示发送布局还是接收布局
    @Override
    public int getItemViewType(int position) {
        // The two branches differ only for isMe values other than 0 and 1: with type 1 only isMe 0
        // means received, otherwise only isMe 1 means sent. For example isMe 2 gives TYPE_1 when
        // type is 1 and TYPE_2 when type is 0, while isMe 1 is sent and isMe 0 received in both
        // branches.
        if (mList!= null){
            ChatMsg msg = mList.get(position);
            if(msg.getType()==1){
                if (msg.getIsMe()==0){
                    return TYPE_2;
                }
                return TYPE_1;
            }else {
                if (msg.getIsMe() ==1){
                    return TYPE_1;
                }else{
                    return TYPE_2;
                }
            }

        }
        // Reached only when the list is null; the RecyclerView default of 0 equals TYPE_1.
        return super.getItemViewType(position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // A viewType other than the two constants leaves this null; getItemViewType only produces
        // TYPE_1, TYPE_2 or the default 0.
        RecyclerView.ViewHolder holder=null;
        switch(viewType){
            case TYPE_1://发送
                v = mInflater.inflate(R.layout.item_chat_toview_sdk,parent,false);
                holder = new ViewHolder1(v);
                v.setTag(holder);
                break;
            case TYPE_2://接收
                v = mInflater.inflate(R.layout.item_chat_fromview_sdk,parent,false);
                holder = new ViewHolder2(v);
                v.setTag(holder);
                break;
        }
        return holder;
    }

    /**
     * Caches the views of the sent layout so binding does no findViewById lookups; the resend icon
     * and the progress bar are shared by all content types.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder{
        //发送聊天布局
        TextView mChatTime;     //聊天时间
        ProgressBar mProgressLoadTo;
        ImageView toAvatar;      //头像
        TextView toText;        //文本内容
        BubbleLayout rel_chatto_content;
        ImageView toImg;        //图片内容
        BubbleLayout mRelChattoImg;
        ImageView toLocation;
        TextView mChattoLocationTitle;
        TextView mChattoLocationAddress;     //位置地址
        BubbleLayout mRelChattoLocation;
        ImageView mChattoVoiceIcon;
        BubbleLayout  mChattoVoice;      //音频内容
        TextView  mChattoVoiceDuration;
        TextView  mChattoTxt;
        BubbleLayout  mRel_chatto_txt;
        ImageView resend;
        BubbleLayout  mRelVideo;
        ImageView toVideo;
        TextView toDurationVideo;
        /**
         * Each id must exist in item_chat_toview_sdk, or the matching field stays null and binding
         * that view throws.
         */
        public ViewHolder1(View view){
            super(view);
            this.mChatTime  = (TextView) view.findViewById(R.id.chat_time);
            this.mProgressLoadTo = (ProgressBar) view.findViewById(R.id.progress_load_to);
            this.toAvatar = (ImageView) view.findViewById(R.id.chatto_icon);
            this.toText = (TextView) view.findViewById(R.id.chatto_content);
            this.rel_chatto_content = (BubbleLayout) view.findViewById(R.id.rel_chatto_content);
            this.toImg = (ImageView) view.findViewById(R.id.chatto_img);
            this.mRelChattoImg = (BubbleLayout) view.findViewById(R.id.rel_chatto_img);
            this.toLocation = (ImageView) view.findViewById(R.id.chatto_location);
            this.mChattoLocationTitle = (TextView) view.findViewById(R.id.chatto_location_title);
            this.mChattoLocationAddress = (TextView) view.findViewById(R.id.chatto_location_address);
            this.mRelChattoLocation = (BubbleLayout) view.findViewById(R.id.rel_chatto_location);
            this.mChattoVoiceIcon = (ImageView) view.findViewById(R.id.chatto_voice_icon);
            this.mChattoVoice  = (BubbleLayout) view.findViewById(R.id.chatto_voice);
            this.mChattoVoiceDuration  = (TextView) view.findViewById(R.id.chatto_voice_duration);
            this.mChattoTxt  = (TextView) view.findViewById(R.id.chatto_txt);
            this.mRel_chatto_txt = (BubbleLayout) view.findViewById(R.id.rel_chatto_txt);
            this.resend= (ImageView) view.findViewById(R.id.btn_error);
            this.mRelVideo= (BubbleLayout) view.findViewById(R.id.rel_chatto_video);
            this.toVideo= (ImageView) view.findViewById(R.id.chatto_video);
            this.toDurationVideo= (TextView) view.findViewById(R.id.tv_video_toduration);
        }
    }


    /**
     * Caches the views of the received layout; unlike the sent layout it has a sender-name label
     * and no resend icon.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder{
        //接收聊天布局
        TextView mChatTime;     //聊天时间
        ImageView mChatfromIcon;    //对方头像
        TextView mTvFrom;        //发送者名称
        TextView mChatfromContent;        //文本内容
        BubbleLayout rel_chatfrom_content;
        ImageView mChatfromImg;        //图片内容
        BubbleLayout mRelChatfromImg;
        TextView  mChatfromTxt;
        BubbleLayout rel_chatfrom_txt;
        ImageView mChatfromLocation;
        TextView mChatfromLocationTitle;
        TextView mChatfromLocationAddress;       //对方位置
        BubbleLayout mRelChatfromLocation;
        ImageView mChatfromVoiceIcon;
        BubbleLayout mChatfromVoice;      //音频内容
        TextView  mChatfromVoiceDuration;
        ProgressBar mProgressLoadFrom;
        BubbleLayout mRelChatfromVideo;
        ImageView fromVideo;
        TextView fromduration;
        /**
         * Each id must exist in item_chat_fromview_sdk; the progress bar here is hidden for every
         * content type during binding.
         */
        public ViewHolder2(View view){
            super(view);
            this.mChatTime  = (TextView) view.findViewById(R.id.chat_time);
            this.mTvFrom = (TextView) view.findViewById(R.id.tv_from);
            this.mChatfromIcon = (ImageView) view.findViewById(R.id.chatfrom_icon);
            this.mChatfromContent = (TextView) view.findViewById(R.id.chatfrom_content);
            this.rel_chatfrom_content = (BubbleLayout) view.findViewById(R.id.rel_chatfrom_content);
            this.mChatfromImg = (ImageView) view.findViewById(R.id.chatfrom_img);
            this.mRelChatfromImg = (BubbleLayout) view.findViewById(R.id.rel_chatfrom_img);
            this.mChatfromTxt = (TextView) view.findViewById(R.id.chatfrom_txt);
            this.rel_chatfrom_txt = (BubbleLayout) view.findViewById(R.id.rel_chatfrom_txt);
            this.mChatfromLocation = (ImageView) view.findViewById(R.id.chatfrom_location);
            this.mChatfromLocationTitle = (TextView) view.findViewById(R.id.chatfrom_location_title);
            this.mChatfromLocationAddress = (TextView) view.findViewById(R.id.chatfrom_location_address);
            this.mRelChatfromLocation = (BubbleLayout) view.findViewById(R.id.rel_chatfrom_location);
            this.mChatfromVoiceIcon = (ImageView) view.findViewById(R.id.chatfrom_voice_icon);
            this.mChatfromVoice = (BubbleLayout) view.findViewById(R.id.chatfrom_voice);
            this.mChatfromVoiceDuration = (TextView) view.findViewById(R.id.chatfrom_voice_duration);
            this.mProgressLoadFrom = (ProgressBar) view.findViewById(R.id.progress_load_from);
            this.mRelChatfromVideo = (BubbleLayout) view.findViewById(R.id.rel_chatfrom_video);
            this.fromVideo = (ImageView) view.findViewById(R.id.chatfrom_video);
            this.fromduration = (TextView) view.findViewById(R.id.tv_video_fromduration);
        }
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The message is captured as final so the anonymous listeners below act on the message
        // bound at this moment.
        final ChatMsg msg = mList.get(position);
        // The holder cast below depends on this returning the same type that onCreateViewHolder
        // used for this holder.
        int type = getItemViewType(position);
        switch(type){
            case TYPE_1://发送
                final ViewHolder1 holder1 = (ViewHolder1) holder;
                setToView(holder1,position,msg);
                // Listeners are attached to every content view whatever the msgType, since hidden
                // views take no taps; onClick itself switches on msgType.
                holder1.toText.setOnClickListener(new  onClick(position,msg));
                holder1.toText.setOnLongClickListener(new onLongCilck(position));

                holder1.toImg.setOnClickListener(new  onClick(position,msg));
                holder1.toImg.setOnLongClickListener(new onLongCilck(position));
                //音频点击事件
                holder1.mChattoVoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The voice_play_left drawable is expected to be an animation, since
                            // it is cast to AnimationDrawable a few lines below.
                            holder1.mChattoVoiceIcon.setImageResource(R.drawable.voice_play_left);
                            // 开始动画
                            if (MediaManager.isPlaying()) {
                                // Any playback in progress is stopped and this tap ends there, so
                                // tapping while another clip plays only stops that clip and a
                                // second tap is needed to start this one.
                                MediaManager.release();
                                holder1.mChattoVoiceIcon.setImageResource(R.mipmap.icon_voice_l3);
                                return;
                            }
                            // Reads the drawable set just above; the cast throws if that resource
                            // is not an animation list.
                            AnimationDrawable anim = (AnimationDrawable) holder1.mChattoVoiceIcon.getDrawable();
                            anim.start();
                            // 播放录音
                            boolean b = playSound(msg.getContent(), holder1.mChattoVoiceIcon, 1);
                            // A false result from MediaManager means playback did not start, so
                            // the animation is replaced by the static left icon at once.
                            if (!b) {
                                holder1.mChattoVoiceIcon.setImageResource(R.mipmap.icon_voice_l3);
                            }
                        }
                    });
                holder1.mChattoVoice.setOnLongClickListener(new onLongCilck(position));
                holder1.mRelChattoLocation.setOnClickListener(new onClick(position,msg));
                holder1.mRelChattoLocation.setOnLongClickListener(new onLongCilck(position));
                holder1.mRelVideo.setOnClickListener(new onClick(position,msg));
                holder1.mRelVideo.setOnLongClickListener(new onLongCilck(position));
                holder1.mRel_chatto_txt.setOnClickListener(new onClick(position,msg));
                holder1.mRel_chatto_txt.setOnLongClickListener(new onLongCilck(position));
                //重发点击事件
                holder1.resend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a registered listener the resend icon does nothing.
                            if(mResendLinstener != null){
                                mResendLinstener.onReSend(msg);
                            }
                        }
                    });

                break;
            case TYPE_2://接收
                final  ViewHolder2 holder2 = (ViewHolder2) holder;
                setFromView(holder2,position,msg);
                holder2.mChatfromContent.setOnClickListener(new  onClick(position,msg));
                holder2.mChatfromContent.setOnLongClickListener(new onLongCilck(position));
                holder2.mChatfromImg.setOnClickListener(new  onClick(position,msg));
                holder2.mChatfromImg.setOnLongClickListener(new onLongCilck(position));
                // Tapping the sender's avatar opens their contact page with only the user id
                // filled in; type 1 messages pass the extra "chat" argument.
                holder2.mChatfromIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        User user = new User();
                        user.setUserId(msg.getFromId());
                        if(msg.getType() == 1){
                            ContactDetailAct.startActivity(mContext,user,"chat");
                        }else {
                            ContactDetailAct.startActivity(mContext,user);
                        }

                    }
                });
                //音频点击事件
                holder2.mChatfromVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                // Mirrors the sent-side voice handler with right-facing icons and
                                // flag 0 for playSound.
                                holder2.mChatfromVoiceIcon.setImageResource(R.drawable.voice_play_right);
                                // 开始动画
                                if (MediaManager.isPlaying()) {
                                    MediaManager.release();
                                    holder2.mChatfromVoiceIcon.setImageResource(R.mipmap.icon_voice_r3);
                                    return;
                                }
                                // Same cast rule as the sent side: voice_play_right has to be an
                                // animation drawable.
                                AnimationDrawable anim = (AnimationDrawable) holder2.mChatfromVoiceIcon.getDrawable();
                                anim.start();
                                // 播放录音
                                boolean b = playSound(msg.getContent(), holder2.mChatfromVoiceIcon, 0);
                                if (!b) {
                                    holder2.mChatfromVoiceIcon.setImageResource(R.mipmap.icon_voice_r3);
                                }
                    }
                    });
                // The long press is bound to the voice bubble itself, as the bubble also carries
                // the tap handler for playback.
                holder2.mChatfromVoice.setOnLongClickListener(new onLongCilck(position));
                holder2.mRelChatfromVideo.setOnClickListener(new onClick(position,msg));
                holder2.mRelChatfromVideo.setOnLongClickListener(new onLongCilck(position));
                //位置点击事件
                holder2.mRelChatfromLocation.setOnClickListener(new  onClick(position,msg));
                holder2.mRelChatfromLocation.setOnLongClickListener(new onLongCilck(position));

                holder2.rel_chatfrom_txt.setOnClickListener(new onClick(position,msg));
                holder2.rel_chatfrom_txt.setOnLongClickListener(new onLongCilck(position));
                break;
        }

    }

    /**
     * Starts playback of the clip at content and, on completion, releases the player, stops the
     * icon animation and sets a static icon; flag 1 selects v_anim3 for sent bubbles, any other
     * value icon_voice_r3.
     */
    private boolean playSound(String content, final ImageView icon, final int flag) {

       // The returned flag is MediaManager's answer on whether playback started; callers use false
       // to reset the icon at once.
       return MediaManager.playSound(content, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                MediaManager.release();
                AnimationDrawable anim = (AnimationDrawable) icon.getDrawable();
                anim.stop();
                if(flag==1){
                    icon.setImageResource(R.mipmap.v_anim3);
                }
                else {
                    icon.setImageResource(R.mipmap.icon_voice_r3);
                }
            }
        });
    }


    /**
     * Binds a sent message: avatar, resend and progress state, time, then exactly one content
     * container chosen by msgType. A msgType outside 1 to 6 matches no branch, so its views keep
     * the visibility of the previous binding.
     */
    private void setToView(ViewHolder1 holder,int postion , ChatMsg msg){
        try {

            // A null mUserInfo throws here and is swallowed, leaving the avatar from whatever the
            // recycled view showed before.
            setAvatar(mUserInfo.getPortrait(),mUserInfo.getSex(),holder.toAvatar);
        }catch (NullPointerException e){
        }
        // Send state 2 shows the resend icon; image and video branches below set the icon and
        // progress bar again from the same state.
        if(msg.getSendState()==2) {
            holder.resend.setVisibility(View.VISIBLE);
        }else {
            holder.resend.setVisibility(View.GONE);
        }
        // Hidden here so that only image and video messages that are still sending show the
        // progress bar.
        holder.mProgressLoadTo.setVisibility(View.GONE);
        try {
            // A time that TimeTool cannot parse is only logged, and the label keeps its previous
            // text.
            String time = TimeTool.getChatTimeStr(msg.getTime());
            holder.mChatTime.setText(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (msg.getMsgType()==1){ //文字和表情
            holder.rel_chatto_content.setVisibility(View.VISIBLE);
            holder.toImg.setVisibility(View.GONE);
            holder.mRelChattoImg.setVisibility(View.GONE);
            holder.mRelVideo.setVisibility(View.GONE);
            holder.mRelChattoLocation.setVisibility(View.GONE);
            holder.mChattoVoice.setVisibility(View.GONE);
            holder.mChattoVoiceIcon.setVisibility(View.GONE);
            holder.mRel_chatto_txt.setVisibility(View.GONE);
            holder.mChattoVoiceDuration.setVisibility(View.GONE);
            // ExpressionUtil.prase turns the raw content into a spannable for the text view; links
            // are added after setText because Linkify works on the text already in the view.
            SpannableStringBuilder spannableString = ExpressionUtil.prase(mContext.getApplicationContext(), holder.toText, msg.getContent());
            holder.toText.setText(spannableString);
            Linkify.addLinks(holder.toText, Linkify.ALL);
        } else if(msg.getMsgType()==2){  //图片
            holder.rel_chatto_content.setVisibility(View.GONE);
            holder.toImg.setVisibility(View.VISIBLE);
            holder.mRelChattoImg.setVisibility(View.VISIBLE);
            holder.mRelChattoLocation.setVisibility(View.GONE);
            holder.mChattoVoice.setVisibility(View.GONE);
            holder.mChattoVoiceIcon.setVisibility(View.GONE);
            holder.mRel_chatto_txt.setVisibility(View.GONE);
            holder.mChattoVoiceDuration.setVisibility(View.GONE);
            holder.mRelVideo.setVisibility(View.GONE);

            String url= "file://"+msg.getContent();;
            // The URI is kept as a view tag and the load is skipped when it matches, so rebinding
            // the same row does not reload the image.
            if (!StringUtils.equals(url, (String) holder.toImg.getTag(R.id.image_tag))){
                HttpLoadImg.loadResImg(mContext,0,url,holder.toImg);
                holder.toImg.setTag(R.id.image_tag,url);
            }
            //彩色变黑白
            ColorMatrix matrix = new ColorMatrix();
            // State 1 greys the image out with saturation 0 and shows the progress bar; state 0
            // restores full colour.
            if(msg.getSendState()==1){
                matrix.setSaturation(0);
                holder.mProgressLoadTo.setVisibility(View.VISIBLE);
                holder.resend.setVisibility(View.GONE);
            }else {
                if(msg.getSendState()==0) {
                    holder.resend.setVisibility(View.GONE);
                    holder.mProgressLoadTo.setVisibility(View.GONE);
                    matrix.setSaturation(1);
                }else{
                    // Any other state shows the resend icon; the matrix stays at the identity a
                    // new ColorMatrix starts with, so the image keeps its colour.
                    holder.resend.setVisibility(View.VISIBLE);
                    holder.mProgressLoadTo.setVisibility(View.GONE);
                }
            }
            // The filter is set on every bind, so a recycled view that showed a grey image gets
            // colour back once the message is sent.
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.toImg.setColorFilter(filter);
        } else if(msg.getMsgType()==4){
            holder.rel_chatto_content.setVisibility(View.GONE);
            holder.toImg.setVisibility(View.GONE);
            holder.mChattoVoice.setVisibility(View.GONE);
            holder.mRelChattoImg.setVisibility(View.GONE);
            holder.mChattoVoiceIcon.setVisibility(View.GONE);
            holder.mRelChattoLocation.setVisibility(View.VISIBLE);
            holder.mRel_chatto_txt.setVisibility(View.GONE);
            holder.mChattoVoiceDuration.setVisibility(View.GONE);
            holder.mRelVideo.setVisibility(View.GONE);
            // Cleared before parsing so a recycled row never shows an earlier location while this
            // one fails or loads.
            holder.mChattoLocationTitle.setText("");
            holder.mChattoLocationAddress.setText("");
            holder.toLocation.setImageDrawable(null);
            try {
                // Location content is JSON for a PoiBean. Any parse or load error is logged,
                // leaving title, address and map empty.
                PoiBean poiBean = GsonUtil.GsonToBean(msg.getContent(),PoiBean.class);
                if(poiBean!=null){
                    holder.mChattoLocationTitle.setText(poiBean.getName());
                    holder.mChattoLocationAddress.setText(poiBean.getAddress());
                    // The map preview is an image URL built by MapUtil from the latitude and
                    // longitude and loaded like any other picture.
                    String urlmap = MapUtil.getLocationUrl(poiBean.getLat(),poiBean.getLon());

                    HttpLoadImg.loadResImg(mContext,0,urlmap,holder.toLocation);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(msg.getMsgType()==3){
            holder.rel_chatto_content.setVisibility(View.GONE);
            holder.toImg.setVisibility(View.GONE);
            holder.mRelChattoImg.setVisibility(View.GONE);
            holder.mRelChattoLocation.setVisibility(View.GONE);
            holder.mChattoVoice.setVisibility(View.VISIBLE);
            holder.mChattoVoiceIcon.setVisibility(View.VISIBLE);
            holder.mRel_chatto_txt.setVisibility(View.GONE);
            holder.mRelVideo.setVisibility(View.GONE);
            holder.mChattoVoiceDuration.setVisibility(View.VISIBLE);
            // The size field is shown with a double-quote mark for seconds, e.g. size 5 displays
            // as 5''.
            holder.mChattoVoiceDuration.setText(msg.getSize()+"''");
        }else if(msg.getMsgType()==6){
            holder.rel_chatto_content.setVisibility(View.GONE);
            holder.toImg.setVisibility(View.GONE);
            holder.mRelChattoImg.setVisibility(View.GONE);
            holder.mRelChattoLocation.setVisibility(View.GONE);
            holder.mChattoVoice.setVisibility(View.GONE);
            holder.mChattoVoiceIcon.setVisibility(View.GONE);
            holder.mChattoVoiceDuration.setVisibility(View.GONE);
            holder.mRelVideo.setVisibility(View.GONE);
            try {

                // Shows only the last path segment: /sdcard/docs/report.pdf shows report.pdf. With
                // no slash lastIndexOf gives -1, so the whole string shows; a null content throws
                // and falls back to the raw value.
                String name = msg.getContent().substring(msg.getContent().lastIndexOf("/") + 1);
                holder.mChattoTxt.setText(name);
            }catch (Exception e){
                holder.mChattoTxt.setText(msg.getContent());
            }

            // Shown only after the name is set, unlike the other branches that set visibility
            // first.
            holder.mRel_chatto_txt.setVisibility(View.VISIBLE);
        }
        else if(msg.getMsgType()==5){
            holder.rel_chatto_content.setVisibility(View.GONE);
            holder.toImg.setVisibility(View.GONE);
            holder.mRelChattoImg.setVisibility(View.GONE);
            holder.mRelChattoLocation.setVisibility(View.GONE);
            holder.mChattoVoice.setVisibility(View.GONE);
            holder.mChattoVoiceIcon.setVisibility(View.GONE);
            holder.mRel_chatto_txt.setVisibility(View.GONE);
            holder.mChattoVoiceDuration.setVisibility(View.GONE);
            holder.mRelVideo.setVisibility(View.VISIBLE);
            // TimeTool.sencond2time turns the size field into the duration text on the video
            // thumbnail.
            holder.toDurationVideo.setText(TimeTool.sencond2time(msg.getSize()));
                // Same send-state handling as images, but without the greyscale filter.
                if(msg.getSendState()==1){
                    holder.mProgressLoadTo.setVisibility(View.VISIBLE);
                    holder.resend.setVisibility(View.GONE);
                }else {
                    if(msg.getSendState()==0) {
                        holder.resend.setVisibility(View.GONE);
                        holder.mProgressLoadTo.setVisibility(View.GONE);

                    }else{
                        holder.resend.setVisibility(View.VISIBLE);
                        holder.mProgressLoadTo.setVisibility(View.GONE);
                    }
                }
                // The thumbnail is a local file; the same tag check as for images prevents
                // reloading on rebind.
                String url= "file://"+msg.getThumbnailPath();;
                if (!StringUtils.equals(url, (String) holder.toVideo.getTag(R.id.image_tag))){
                    HttpLoadImg.loadResImg(mContext,0,url,holder.toVideo);
                    holder.toVideo.setTag(R.id.image_tag,url);
                }

        }


    }

    /**
     * Loads the portrait URL as a circle when one is present; otherwise picks a default head by
     * sex.
     */
    private void setAvatar(String portrait, String sex, ImageView view) {
        if(!StringUtils.isEmpty(portrait)){
            HttpLoadImg.loadCircleImg(mContext,portrait,view);
        }else {
            // Only the exact value "女" selects the woman's default; any other value, null
            // included, gets the man's default.
            if (StringUtils.equals("女",sex)) //女
            {
                HttpLoadImg.loadCircleImg(mContext,R.mipmap.ic_head_woman,view);
            }
            else  //男
            {
                HttpLoadImg.loadCircleImg(mContext,R.mipmap.ic_head_man,view);
            }
        }
    }

    /**
     * Binds a received message: sender avatar and name, time, then one content container by
     * msgType, hiding the progress bar in every branch.
     */
    private void setFromView(ViewHolder2 holder,final int postion , ChatMsg msg){
         // The sender is looked up in the local user table on every bind; with no record the
         // avatar and name label are left untouched.
         User userInfo = mUserInfoDao.getUserInfo(msg.getFromId());
        if(userInfo!=null){
            setAvatar(userInfo.getPortrait(),userInfo.getSex(),holder.mChatfromIcon);
           // The sender's name is shown only for type 0 messages and hidden for all others.
           if( msg.getType()==0){
               holder.mTvFrom.setVisibility(View.VISIBLE);
               holder.mTvFrom.setText(userInfo.getName());
           }else {
               holder.mTvFrom.setText("");
               holder.mTvFrom.setVisibility(View.GONE);
           }

        }

        // As on the sent side, an unparsable time is only logged.
        try {
            String time = TimeTool.getChatTimeStr(msg.getTime());
            holder.mChatTime.setText(time);
        } catch (NumberFormatException e) {
                e.printStackTrace();
        }

        if(msg.getMsgType()==1){   //文字和表情
            holder.rel_chatfrom_content.setVisibility(View.VISIBLE);
            holder.mChatfromImg.setVisibility(View.GONE);
            holder.mRelChatfromLocation.setVisibility(View.GONE);
            holder.mRelChatfromImg.setVisibility(View.GONE);
            holder.mProgressLoadFrom.setVisibility(View.GONE);
            holder.mChatfromVoice.setVisibility(View.GONE);
            holder.mChatfromVoiceIcon.setVisibility(View.GONE);
            holder.rel_chatfrom_txt.setVisibility(View.GONE);
            holder.mRelChatfromVideo.setVisibility(View.GONE);
            holder.mChatfromVoiceDuration.setVisibility(View.GONE);
            // Same text handling as sent messages: build the spannable, set it, then add links.
            SpannableStringBuilder spannableString = ExpressionUtil.prase(mContext.getApplicationContext(), holder.mChatfromContent, msg.getContent());
            holder.mChatfromContent.setText(spannableString);
            Linkify.addLinks(holder.mChatfromContent, Linkify.ALL);

        }  else if(msg.getMsgType()==2){    //图片
            holder.rel_chatfrom_content.setVisibility(View.GONE);
            holder.mChatfromImg.setVisibility(View.VISIBLE);
            holder.mRelChatfromImg.setVisibility(View.VISIBLE);
            holder.mRelChatfromLocation.setVisibility(View.GONE);
            holder.mProgressLoadFrom.setVisibility(View.GONE);
            holder.mChatfromVoice.setVisibility(View.GONE);
            holder.mChatfromVoiceIcon.setVisibility(View.GONE);
            holder.rel_chatfrom_txt.setVisibility(View.GONE);
            holder.mRelChatfromVideo.setVisibility(View.GONE);
            holder.mChatfromVoiceDuration.setVisibility(View.GONE);
            // A remote fileId starting with "http" is loaded as a thumbnail with the factor 0.01f;
            // otherwise the thumbnail path is used.
            if (!StringUtils.isEmpty(msg.getFileId())&&msg.getFileId().startsWith("http"))
                HttpLoadImg.loadThumbnailImg(mContext,msg.getFileId(),holder.mChatfromImg,0.01f);
            else {
                // A local thumbnail path is copied into the message content in memory, so the
                // image pager opened on tap receives that path.
                String content = msg.getThumbnailPath();
                if(content!=null &&!content.startsWith("http"))
                {
                    msg.setContent(content);
                }
                // A null thumbnail path is handed to the loader as is.
                HttpLoadImg.loadResImg(mContext,0, content, holder.mChatfromImg);
            }

            // Stores the position as an Integer under the same tag key that sent images and videos
            // use for their URI string.
            holder.mChatfromImg.setTag(R.id.image_tag,postion);
        }else if(msg.getMsgType()==4){   //地址
            holder.rel_chatfrom_content.setVisibility(View.GONE);
            holder.mChatfromImg.setVisibility(View.GONE);
            holder.mRelChatfromLocation.setVisibility(View.VISIBLE);
            holder.mRelChatfromImg.setVisibility(View.GONE);
            holder.mProgressLoadFrom.setVisibility(View.GONE);
            holder.mChatfromVoice.setVisibility(View.GONE);
            holder.mChatfromVoiceIcon.setVisibility(View.GONE);
            holder.rel_chatfrom_txt.setVisibility(View.GONE);
            holder.mRelChatfromVideo.setVisibility(View.GONE);
            holder.mChatfromVoiceDuration.setVisibility(View.GONE);
            // Cleared first for the same recycling reason as on the sent side.
            holder.mChatfromLocationTitle.setText("");
            holder.mChatfromLocationAddress.setText("");
            holder.mChatfromLocation.setImageDrawable(null);
            try {
                // Parse and load errors are only logged, leaving the cleared fields empty.
                PoiBean poiBean = GsonUtil.GsonToBean(msg.getContent(),PoiBean.class);
                if(poiBean!=null){
                    holder.mChatfromLocationTitle.setText(poiBean.getName());
                    holder.mChatfromLocationAddress.setText(poiBean.getAddress());
                    String urlmap = MapUtil.getLocationUrl(poiBean.getLat(),poiBean.getLon());
                    HttpLoadImg.loadResImg(mContext,0,urlmap,holder.mChatfromLocation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(msg.getMsgType()==3){   //语音
            holder.rel_chatfrom_content.setVisibility(View.GONE);
            holder.mChatfromImg.setVisibility(View.GONE);
            holder.mRelChatfromLocation.setVisibility(View.GONE);
            holder.mRelChatfromImg.setVisibility(View.GONE);
            holder.mProgressLoadFrom.setVisibility(View.GONE);
            holder.mChatfromVoice.setVisibility(View.VISIBLE);
            holder.mChatfromVoiceIcon.setVisibility(View.VISIBLE);
            holder.rel_chatfrom_txt.setVisibility(View.GONE);
            holder.mRelChatfromVideo.setVisibility(View.GONE);
            holder.mChatfromVoiceDuration.setVisibility(View.VISIBLE);
            // Same seconds display as the sent voice bubble.
            holder.mChatfromVoiceDuration.setText(msg.getSize()+"''");
        }else if(msg.getMsgType()==6){    //文件
            holder.rel_chatfrom_content.setVisibility(View.GONE);
            holder.mChatfromImg.setVisibility(View.GONE);
            holder.mRelChatfromImg.setVisibility(View.GONE);
            holder.mRelChatfromLocation.setVisibility(View.GONE);
            holder.mProgressLoadFrom.setVisibility(View.GONE);
            holder.mChatfromVoice.setVisibility(View.GONE);
            holder.mChatfromVoiceIcon.setVisibility(View.GONE);
            holder.rel_chatfrom_txt.setVisibility(View.VISIBLE);
            holder.mRelChatfromVideo.setVisibility(View.GONE);
            holder.mChatfromVoiceDuration.setVisibility(View.GONE);

            try {
                // Same last-segment rule as the sent file bubble, with the raw content as
                // fallback.
                String name = msg.getContent().substring(msg.getContent().lastIndexOf("/") + 1);
                holder.mChatfromTxt.setText(name);
            }catch (Exception e){
                holder.mChatfromTxt.setText(msg.getContent());
            }
        }
        else if(msg.getMsgType()==5){
            holder.rel_chatfrom_content.setVisibility(View.GONE);
            holder.mChatfromImg.setVisibility(View.GONE);
            holder.mRelChatfromImg.setVisibility(View.GONE);
            holder.mRelChatfromLocation.setVisibility(View.GONE);
            holder.mProgressLoadFrom.setVisibility(View.GONE);
            holder.mChatfromVoice.setVisibility(View.GONE);
            holder.mChatfromVoiceIcon.setVisibility(View.GONE);
            holder.rel_chatfrom_txt.setVisibility(View.GONE);
            holder.mChatfromVoiceDuration.setVisibility(View.GONE);
            // Duration comes from the size field as on the sent side.
            holder.fromduration.setText(TimeTool.sencond2time(msg.getSize()));
            holder.mRelChatfromVideo.setVisibility(View.VISIBLE);
            // The thumbnail is read as a local file here as well, with the same tag check against
            // reloading.
            String url= "file://"+msg.getThumbnailPath();
            if (!StringUtils.equals(url, (String) holder.fromVideo.getTag(R.id.image_tag))){
                HttpLoadImg.loadResImg(mContext,0,url,holder.fromVideo);
                holder.fromVideo.setTag(R.id.image_tag,url);
            }

        }


    }


    /**
     * Tap handler shared by content views; it acts on the message captured at bind time and
     * branches on msgType.
     */
    class  onClick implements View.OnClickListener{
        int position;
        ChatMsg msg;
        /**
         * The position is stored but not read by onClick.
         */
        public onClick(int position,ChatMsg msg){
            this.position = position;
            this.msg = msg;
        }

        @Override
        public void onClick(View v) {
            // For local files the content holds a path; for location messages it holds the PoiBean
            // JSON handed to MapAct.
            String filePath = msg.getContent();
           // Type 1 and any unlisted type do nothing; type 3 does nothing here as voice bubbles
           // have their own tap listeners.
           switch (msg.getMsgType()){
                    case 2:
                        ImgPageAct.startActivity(mContext,msg);
                        break;
                    case 3:
                        break;
                    case 6:
                        // Received files are handled only when the content is a local path; null
                        // or "http" content makes the tap do nothing.
                        if(msg.getIsMe() ==0) {
                            if(filePath!=null && !filePath.startsWith("http")){
                                final String name = filePath.substring(filePath.lastIndexOf("/") + 1);
                                final String path = filePath;
                                // The file-exists check and the download start run on a new thread
                                // each tap; results reach the caller through the Handler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Without a fileId there is nothing to download, so 101 is
                                        // sent.
                                        if(StringUtils.isEmpty(msg.getFileId()))
                                        {
                                            handler.sendEmptyMessage(101);
                                        }else {
                                            // An existing local copy is opened directly; an
                                            // exception from building or starting the intent is
                                            // reported as 101.
                                            if(FileUtils.isFileExists(path)){
                                                try {
                                                    mContext.startActivity(FileUtil.openFile(path));
                                                }catch (Exception e){
                                                    handler.sendEmptyMessage(101);
                                                }

                                            }else {
                                                // A missing file is downloaded into the user's file
                                                // directory under /txt/, keeping the last segment of
                                                // the stored path as its name.
                                                downLoad(msg,msg.getFileId(), IMTools.getuserFilePath()+"/txt/",name);
                                            }
                                        }
                                    }
                                }).start();


                            }
                        }
                        else if(msg.getIsMe() ==1){
                            // Sent files are opened from their local path; any failure is reported
                            // as 101.
                            try {
                                mContext.startActivity(FileUtil.openFile(mContext,filePath));
                            }catch (Exception e){
                                handler.sendEmptyMessage(101);
                            }

                        }
                        break;
                    case 5:
                        // name stays empty unless a remote video has to be fetched, and netPath
                        // stays empty for isMe values other than 0 and 1.
                        String netPath = "";
                        String name  ="";
                        if(msg.getIsMe() ==0) {
                            // A received video plays from the local file when it exists, otherwise
                            // from its remote fileId.
                            if(!FileUtils.isFileExists(filePath))
                            {
                                try {
                                    // The name is the last segment of the fileId; a null fileId
                                    // throws here and a random UUID string is used instead.
                                    name = msg.getFileId().substring(msg.getFileId().lastIndexOf("/") + 1);
                                }catch (Exception e){
                                    name = UUID.randomUUID().toString();
                                }
                                netPath = msg.getFileId();
                            }else {
                                netPath = filePath;
                            }
                        }else if(msg.getIsMe() ==1){
                            // Sent videos are played from the local path in the content.
                            netPath = msg.getContent();
                        }
                        VideoPlayerAct.startActivity(mContext,msg,netPath,name);
                        break;
                    case 4:
                        // A NoClassDefFoundError while opening the map is turned into a long toast
                        // instead of a crash.
                        try {
                            MapAct.startActivity(mContext,filePath);
                        }catch (NoClassDefFoundError e){
                            ToastUtils.showLong("地图打开有误");
                        }
                        break;
           }
        }
   }

    /**
     * Long-press handler that announces which row was pressed through a broadcast.
     */
    class onLongCilck implements View.OnLongClickListener{
        int position ;
        public onLongCilck(int position){
           this.position = position;
        }
        @Override
        public boolean onLongClick(View v) {

            // The broadcast carries type 1 and the bind-time position; whatever receives this
            // action decides what to do with it.
            Intent showIntent = new Intent("com.android.qq.msgoper");
            showIntent.putExtra("type", 1);
            showIntent.putExtra("position", position);
            mContext.sendBroadcast(showIntent);
            // Returning true consumes the long press, so the view's click listener does not also
            // fire.
            return true;
        }
    }
    /**
     * Downloads netPath to outFileDir + outFileName and stores that path as the message content.
     */
    private void  downLoad(final ChatMsg msg, String netPath, String outFileDir, final String outFileName){

        // Callbacks below are those of IMHttpUtils.IHttpDownloadResult for this single download.
        IMHttpUtils.downloadFile(netPath, outFileDir + outFileName, new IMHttpUtils.IHttpDownloadResult() {
            @Override
            public void onSuccess(File file) {
                // The saved file's path replaces the content in memory and in the database, so the
                // next tap finds the file locally and opens it without downloading.
                msg.setContent(file.getAbsolutePath());
                mMyChatChatMsgDao.updateMsg(msg,"content");
                Intent intent = FileUtil.openFile(ChatAdapter.this.mContext,file.getAbsolutePath());
                // Downloaded videos are only stored, not opened; any other type is opened and
                // reports 100, or 101 when no intent can be built.
                if(msg.getMsgType()!=5){
                    if(intent !=null){
                        ChatAdapter.this.mContext.startActivity(FileUtil.openFile(ChatAdapter.this.mContext,file.getAbsolutePath()));
                        handler.sendEmptyMessage(100);
                    }else {
                        handler.sendEmptyMessage(101);
                    }
                }
            }
            @Override
            public void onLoad(long total, long current, boolean isUploading) {
                // 进度保留两位小数
                NumberFormat formatter = NumberFormat.getInstance();
                // At most two fraction digits: 512 of 2048 bytes shows 25%, 1 of 3 shows 33.33%.
                formatter.setMaximumFractionDigits(2);
                // Each progress callback raises a short toast with the percentage.
                ToastUtils.showShort(formatter.format((float) current / total * 100) + "%");
            }
            @Override
            public void onError(String errorMsg) {
                // A failed download is reported as 101 and the message content is left unchanged.
                handler.sendEmptyMessage(101);
            }
            // The start and finish callbacks are left empty.
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
            }
        });
    }
}
