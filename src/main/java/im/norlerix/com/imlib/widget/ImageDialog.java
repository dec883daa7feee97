/*
 * Shows a portrait at full screen width on a black background in a dialog that closes on a tap on
 * the image or outside it. With no portrait URL, a default head image is chosen from the sex
 * value. Otherwise HttpLoadImg loads the URL, and two bundled icons are passed along with it.
 */
package im.norlerix.com.imlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.utils.HttpLoadImg;

/**
 * 查看头像大图：有头像地址时加载它，否则按性别显示默认头像；点一下关闭。
 */
public class ImageDialog extends Dialog {

    private String portrait;
    private String sex;

    public ImageDialog(Context context, String portrait, String sex) {
        super(context, R.style.blend_theme_dialog);
        this.portrait = portrait;
        this.sex = sex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        if (StringUtils.isEmpty(portrait)) {
            // Gets the female default for sex "女" or "1"; any other value, including null, gets
            // the male default.
            imageView.setImageResource("女".equals(sex) || "1".equals(sex) ? R.mipmap.ic_head_woman : R.mipmap.ic_head_man);
        } else {
            HttpLoadImg.loadImg(getContext(), R.mipmap.ic_head_man, R.mipmap.icon_load_fail, portrait, imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        // Makes a square window whose sides both equal the screen width in pixels, e.g. 1080 x
        // 1080 on a 1080-pixel-wide screen; FIT_CENTER letterboxes the image inside it.
        int size = getContext().getResources().getDisplayMetrics().widthPixels;
        setContentView(imageView, new ViewGroup.LayoutParams(size, size));
    }
}
