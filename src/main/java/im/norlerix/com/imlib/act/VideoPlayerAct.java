/*
 * Plays a chat message's short video from a local file, a cached download or a network stream.
 * startActivity packs the message, path and name into an Intent, and onCreate reads them back to
 * pick a route: play a local path at once, reuse a file already downloaded, or call download. Each
 * time a local copy is played, saveLocalPath writes that path into the message's content, so the
 * next open can go straight to the file. play is the only place that drives the VideoView, and the
 * lifecycle callbacks pause it and stop playback.
 */
package im.norlerix.com.imlib.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.db.bean.ChatMsg;
import im.norlerix.com.imlib.db.dao.ChatMsgDao;
import im.norlerix.com.imlib.utils.IMHttpUtils;
import im.norlerix.com.imlib.utils.IMTools;

/**
 * 小视频播放。netPath 是本地文件时直接播放；是网址时先下载到 video 目录（文件名 name），
 * 把本地路径记入消息的 content（并通过 EventBus 通知聊天页），再播放本地文件；下载失败时直接在线播放。
 */
public class VideoPlayerAct extends IMBaseActivity {

    private VideoView mVideoView;
    private ProgressBar mProgress;
    private ChatMsg msg;

    /**
     * The three extras are read back in onCreate under these same keys. The message travels as a
     * serialized extra, and a null message only turns saveLocalPath into a no-op.
     */
    public static void startActivity(Context context, ChatMsg msg, String netPath, String name) {
        Intent intent = new Intent(context, VideoPlayerAct.class);
        intent.putExtra("msg", msg);
        intent.putExtra("netPath", netPath);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_sdk);
        mVideoView = (VideoView) $(R.id.video_view);
        mProgress = (ProgressBar) $(R.id.progress_video);
        ImageView back = (ImageView) $(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Attaches play, pause and seek controls to the video view.
        mVideoView.setMediaController(new MediaController(this));

        msg = (ChatMsg) getIntent().getSerializableExtra("msg");
        String netPath = getIntent().getStringExtra("netPath");
        String name = getIntent().getStringExtra("name");
        // A null or empty path closes the screen before the view is asked to play anything.
        if (StringUtils.isEmpty(netPath)) {
            ToastUtils.showShort("未找到视频文件");
            finish();
            return;
        }
        // Any path that starts with http, https included, is treated as remote. Every other path
        // is opened as a local file.
        if (netPath.startsWith("http")) {
            if (StringUtils.isEmpty(name)) {
                // With no name supplied, the cache file takes the last segment of the URL, so the
                // same URL maps to the same cached file on each open.
                name = FileUtils.getFileName(netPath);
            }
            String localPath = IMTools.getPublicVideoPath() + name;
            // A file already at the cache path is reused without downloading. Its path is still
            // saved in case the message content still holds the URL.
            if (FileUtils.isFileExists(localPath)) {
                saveLocalPath(localPath);
                play(Uri.fromFile(new File(localPath)));
            } else {
                download(netPath, localPath);
            }
        } else {
            play(Uri.fromFile(new File(netPath)));
        }
    }

    private void download(final String netPath, String localPath) {
        mProgress.setVisibility(View.VISIBLE);
        IMHttpUtils.downloadFile(netPath, localPath, new IMHttpUtils.IHttpDownloadResult() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoad(long total, long current, boolean isUploading) {
                // Progress is skipped when the total is 0 or negative, which also avoids dividing
                // by zero. For example, 500000 of 2000000 bytes gives 500000*100/2000000 = 25; the
                // arithmetic is done in long before the int cast.
                if (total > 0) {
                    mProgress.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File file) {
                // The saved path comes from the file the download returned, not from localPath.
                saveLocalPath(file.getAbsolutePath());
                play(Uri.fromFile(file));
            }

            @Override
            public void onFinish() {
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                // On failure the original URL is streamed directly, and nothing is written to the
                // message.
                ToastUtils.showShort("视频下载失败，尝试在线播放");
                play(Uri.parse(netPath));
            }
        });
    }

    private void saveLocalPath(String path) {
        // Skips the database write and the event when there is no message or its content already
        // equals the path, as happens on every later open of a cached video.
        if (msg == null || StringUtils.equals(path, msg.getContent())) {
            return;
        }
        msg.setContent(path);
        new ChatMsgDao(mContext).updateMsg(msg, "content");
        // Posts the updated message object itself, so EventBus subscribers receive the new
        // content.
        EventBus.getDefault().post(msg);
    }

    private void play(Uri uri) {
        // Returns quietly if the view was never bound.
        if (mVideoView == null) {
            return;
        }
        mVideoView.setVideoURI(uri);
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            // Releases the player held by the view before super.onDestroy runs.
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
