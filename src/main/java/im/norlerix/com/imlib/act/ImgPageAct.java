/*
 * Shows one chat image full screen with a close button. For a received message (isMe 0) the remote
 * address in fileId is used, unless the stored local path in content already contains the file
 * name derived from that address, in which case the local file is shown instead. Otherwise a
 * download to the public image folder starts while Glide loads the remote address. Download
 * progress reaches the donut view through mHandler as message 100. A finished download writes the
 * local path back into the message, saves it through ChatMsgDao and posts it on EventBus. Sent
 * messages always show the local file named in content.
 */
package im.norlerix.com.imlib.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.jaeger.library.StatusBarUtil;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.db.bean.ChatMsg;
import im.norlerix.com.imlib.db.dao.ChatMsgDao;
import im.norlerix.com.imlib.utils.FileUtil;
import im.norlerix.com.imlib.utils.IMHttpUtils;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.widget.TouchImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

/**
 * 查看图片界面
 */

public class ImgPageAct extends IMBaseActivity {

    private ChatMsg msg;
    private Context mContext;
    private String url;
    /**
     * Set by isFileExist from the remote address and used by download as the target file name, so
     * isFileExist must run before download.
     */
    private String fileName;
    ImageView  back;
    TouchImageView img;
    private DonutProgress dp;
    private ChatMsgDao mChatMsgDao;

    /**
     * The message travels as a Serializable extra under the key "msg", which init reads back.
     */
    public static void startActivity(Context mContext , ChatMsg msg){
        Intent intent = new Intent(mContext, ImgPageAct.class);
        intent.putExtra("msg",msg);
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_page_sdk);
        mContext = ImgPageAct.this;
        initView();
        init();
    }

    private void initView() {
        setTreanslet();
        initToolbar("");//沉浸模式，无title;

        img = (TouchImageView) $(R.id.img);
        back = (ImageView) $(R.id.img_back);
        dp = (DonutProgress) $(R.id.progress);

        StatusBarUtil.setColorNoTranslucent(ImgPageAct.this, getResources().getColor(R.color.transparent));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    private void init() {
        mChatMsgDao = new ChatMsgDao(mContext);
        msg = (ChatMsg) getIntent().getSerializableExtra("msg");
        // Without a message nothing is loaded; loadImage reads msg throughout and needs it set.
        if(msg==null) return;
        loadImage();
    }
    private void loadImage() {
        if(msg.getIsMe() ==0){
            url = msg.getFileId();
            // Besides answering, isFileExist fills fileName, which download needs for its target
            // path.
            if(isFileExist()){
                url = "file://"+msg.getContent();
            }else {
                // The download runs alongside the Glide load below, which still fetches the remote
                // address held in url.
                download(url);
            }
        }else {
            url = "file://"+msg.getContent();
        }

        Glide.with(mContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                img.setImageBitmap(bitmap);
                dp.setVisibility(View.GONE);
            }
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                img.setImageResource(R.mipmap.icon_load_fail);
                dp.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext=null;
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -2:
                    ToastUtils.showShort("下载失败");
                    break;
                case -1:
                    ToastUtils.showShort("原图加载失败");
                    break;
                case 0:
                    LogUtil.d("加载完成");
                    break;
                case 2:
                    ToastUtils.showShort("保存成功");
                    break;
                case 3:
                    ToastUtils.showShort("文件已存在");
                    break;
                // Download progress in percent, sent by onLoad; at 100 the view is hidden instead
                // of being drawn full.
                case 100:
                    int value = msg.getData().getInt("value");
                    if(value==100){
                        dp.setVisibility(View.GONE);
                    }else {
                        dp.setProgress(value);
                    }
                    break;

            }
        }
    };
    private void download(String url){
        try {
                IMHttpUtils.downloadFile(url, IMTools.getPublicImgPath() + fileName, new IMHttpUtils.IHttpDownloadResult() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onLoad(long total, long loaded, boolean isUploading) {
                        Message message = new Message();
                        Bundle data = new Bundle();
                        // Percent from bytes, for example loaded 512 of total 2048 gives 0.25 *
                        // 100 = 25.
                        data.putInt("value", (int) ((float) loaded / total * 100));
                        message.setData(data);
                        message.what = 100;
                        mHandler.sendMessage(message);
                    }
                    @Override
                    public void onSuccess(File result) {
                        // Storing the downloaded path in content makes the next opening take the
                        // local-file branch. Only the content column is then persisted, and
                        // listeners are notified with the updated message.
                        msg.setContent(result.getAbsolutePath());
                        mChatMsgDao.updateMsg(msg,"content");
                        EventBus.getDefault().post(msg);
                    }
                    @Override
                    public void onFinish() {

                    }
                    @Override
                    public void onError(String msg) {
                        ToastUtils.showShort("图片加载失败");
                    }

                });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private boolean isFileExist() {
        boolean flag = false;
        try {
            fileName = "";
            // Only addresses starting with "http" yield a file name; anything else leaves fileName
            // empty and returns false.
            if (!StringUtils.isEmpty(url)&&url.startsWith("http")) {
                fileName = FileUtil.filterFilePath(url);
                // This is a substring match: the result is true when the stored local path
                // contains the name derived from the address.
                if (msg.getContent().contains(fileName)) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            // Any exception, such as content being null, counts as not yet downloaded.
            flag = false;
        }
        return flag;
    }
}
