/*
 * onCreate reads both paths from the launching Intent and makes this activity the click handler
 * for the toolbar button and the thumbnail, and onClick branches on the view id. Sending measures
 * the duration synchronously, posts the event and closes the page.
 */
package im.norlerix.com.imlib.act;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;

import org.greenrobot.eventbus.EventBus;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.bean.eventbus.VideoCallback;

/**
 * 小视频录完后的发送页：MediaRecorderActivity 把视频路径和截图路径交过来，显示截图，
 * 点截图可预览播放，点“发送”把视频、截图和时长（秒）通过 EventBus VideoCallback 交给聊天页。
 */
public class SendSmallVideoAct extends IMBaseActivity implements View.OnClickListener {

    private String videoPath;
    private String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_small_video_sdk);
        initToolbar("发送小视频");
        setToolbarBtn("发送", this);

        Intent intent = getIntent();
        videoPath = intent.getStringExtra(MediaRecorderActivity.VIDEO_URI);
        imgPath = intent.getStringExtra(MediaRecorderActivity.VIDEO_SCREENSHOT);

        ImageView thumb = (ImageView) $(R.id.img_video_thumb);
        if (!StringUtils.isEmpty(imgPath)) {
            // decodeFile returns null for an unreadable image, which leaves the thumbnail empty.
            thumb.setImageBitmap(BitmapFactory.decodeFile(imgPath));
        }
        thumb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_toolbar) {
            if (StringUtils.isEmpty(videoPath)) {
                ToastUtils.showShort("未读取到视频文件");
                return;
            }
            // Only subscribers registered with the default EventBus at this moment receive the
            // callback, and finish() follows at once.
            EventBus.getDefault().post(new VideoCallback(videoPath, imgPath, getDuration(videoPath)));
            finish();
        } else if (v.getId() == R.id.img_video_thumb) {
            if (!StringUtils.isEmpty(videoPath)) {
                Intent intent = new Intent(mContext, VideoPlayerAct.class);
                // The extra is named netPath, yet it carries the local file path.
                intent.putExtra("netPath", videoPath);
                startActivity(intent);
            }
        }
    }

    /**
     * 视频时长（秒，四舍五入），读不出时为 0。
     */
    private int getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, Uri.fromFile(new java.io.File(path)));
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Metadata gives milliseconds: 2600 becomes 2.6 and rounds to 3, while 2400 rounds to
            // 2; a non-numeric value throws NumberFormatException, and the catch turns it into 0.
            return StringUtils.isEmpty(ms) ? 0 : Math.round(Long.parseLong(ms) / 1000f);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // release is wrapped on its own because some API levels declare it as throwing,
                // and a failure there must not replace the duration already returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
