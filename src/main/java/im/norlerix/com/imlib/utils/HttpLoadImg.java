/*
 * Loads images into views through Glide and handles avatar display and camera capture. The load
 * overloads fill in defaults and end in one of four workers: loadCircleImg with a File, loadResImg
 * with a resource id, the seven-argument loadImg with a URL, or loadFile. The first three build
 * options that cache all data on disk, then pick a circle crop for a negative radius or rounded
 * corners otherwise. The avatar methods use view tags to skip reloading a portrait already
 * requested. showCameraAction checks permissions before launching the camera with a file or
 * content URI.
 */
package im.norlerix.com.imlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.db.bean.User;

import java.io.File;

public class HttpLoadImg {

    /**
     * Builds a new options object on every call so per-load settings stay separate;
     * DiskCacheStrategy.ALL caches both source data and transformed results on disk.
     */
    private static RequestOptions initRequestOption(){
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * The default radius of -1 gives a circle crop.
     */
    public static void loadCircleImg(Context context, File file, ImageView imageView) {
        loadCircleImg(context, file, imageView,-1);
    }


    /**
     * Worker for File sources; a radius of 0 or more becomes RoundedCorners with that many pixels,
     * e.g. 8 gives 8-pixel corners.
     */
    public static void loadCircleImg(Context context, File file, ImageView imageView, int radius) {
        RequestOptions options = initRequestOption();

        // 小于0时裁剪为圆形，否则为圆角
        if (radius < 0) {
            options.apply(RequestOptions.bitmapTransform(new CircleCrop()));
        } else {
            options.apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)));
        }

        Glide.with(context).load(file).apply(options).into(imageView);
    }

    public static void loadCircleImg(Context context, String url, ImageView imageView) {
        // Chain: the (placeholder, error) overload with both 0, then thumbnail 1f, then loadImg
        // with radius -1, giving a circle crop with no placeholder or error image.
        loadCircleImg(context, 0, 0, url, imageView);
    }
    public static final int REQUEST_IMAGE = 66;
    public static final int REQUEST_CAMERA = 67;

    public static int REQUEST_ORIGINAL = 2;
    public static int REQUEST_THUMBNAIL = 1006;

    public static void loadCircleImg(Context context, int placeholder2, String url, ImageView imageView) {
        loadCircleImg(context, placeholder2, 0, url, imageView);
    }

    public static void loadCircleImg(Context context, int placeholder2, int error2, String url, ImageView imageView) {
        loadCircleImg(context, placeholder2, error2, url, imageView, 1f);
    }

    /**
     * Forces radius -1, so every URL variant of loadCircleImg ends as a circle crop.
     */
    public static void loadCircleImg(Context context, int placeholder2, int error2, String url, ImageView imageView, float thumbnail) {
        loadImg(context, placeholder2, error2, url, imageView, -1, thumbnail);
    }

    /**
     * Loads a drawable or mipmap resource id as a circle via radius -1.
     */
    public static void loadCircleImg(Context context, int res, ImageView imageView) {
        loadResImg(context, res, imageView, -1);
    }

    /**
     * Here res is used as the placeholder, not as the image; the URL loads through the float
     * overload below, so radius 1 and no error image apply.
     */
    public static void loadResImg(Context context, int res, String url, ImageView imageView) {
        loadImg(context, res, url, imageView, 1f);
    }

    public static void loadThumbnailImg(Context context, String url, ImageView imageView) {
        loadThumbnailImg(context, 0, url, imageView);
    }

    public static void loadThumbnailImg(Context context, int placeholderRes, String url, ImageView imageView) {
        // The default thumbnail of 0.2f makes Glide also request a copy at 20% of the target size,
        // shown if it finishes before the full image.
        loadThumbnailImg(context, placeholderRes, url, imageView, 0.2f);
    }

    public static void loadThumbnailImg(Context context, String url, ImageView imageView, float thumbnail) {
        loadThumbnailImg(context, 0, url, imageView, thumbnail);
    }

    public static void loadThumbnailImg(Context context, int placeholder2, String url, ImageView imageView, float thumbnail) {
        loadImg(context, placeholder2, url, imageView, thumbnail);
    }

    public static void loadResImg(Context context, int res, ImageView imageView) {
        // Radius 1 rounds corners by one pixel, which looks almost square.
        loadResImg(context, res, imageView, 1);
    }

    public static void loadImg(Context context, String url, ImageView imageView) {
        loadImg(context, 0, url, imageView, 1f);
    }

    public static void loadImg(Context context, int placeholder2, String url, ImageView imageView) {
        // Goes to the int-radius overload with radius 1 and error 0, which then adds thumbnail 1f.
        loadImg(context, placeholder2, 0, url, imageView, 1);
    }

    public static void loadImg(Context context, String url, ImageView imageView, int radius) {
        // The caller's radius passes through unchanged, so a negative value still means a circle
        // crop.
        loadImg(context, 0, 0, url, imageView, radius, 1f);
    }

    public static void loadImg(Context context, String url, ImageView imageView, int radius, float thumbnail) {
        loadImg(context, 0, 0, url, imageView, radius, thumbnail);
    }

    public static void loadImg(Context context, int placeholder2, String url, ImageView imageView, float thumbnail) {
        // Shared target of loadResImg with a URL, loadThumbnailImg and the three-argument loadImg:
        // error 0 and radius 1 are fixed here.
        loadImg(context, placeholder2, 0, url, imageView, 1, thumbnail);
    }

    public static void loadImg(Context context, int placeholder2, int error2, String url, ImageView imageView) {
        loadImg(context, placeholder2, error2, url, imageView, 1);
    }

    public static void loadImg(Context context, int placeholder2, int error2, String url, ImageView imageView, int radius) {
        loadImg(context, placeholder2, error2, url, imageView, radius, 1f);
    }

    /**
     * Worker for resource ids; same crop rule as the File worker, without placeholder, error or
     * thumbnail.
     */
    public static void loadResImg(Context context, int res, ImageView imageView, int radius) {
        RequestOptions options =  initRequestOption();

        if (radius < 0) {
            options.apply(RequestOptions.bitmapTransform(new CircleCrop()));
        } else {
            options.apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)));
        }

        Glide.with(context).load(res).apply(options).into(imageView);
    }

    public static void loadImg(Context context, int placeholder2, int error2, String url, ImageView imageView, int radius, float thumbnail) {
        RequestOptions options = initRequestOption();

        // A value of 0 means no image for that slot; the branches set only the nonzero ones, and
        // when both are 0 neither is set. Example: placeholder 5 with error 0 takes the third
        // branch and sets only the placeholder.
        if (placeholder2 != 0 && error2 != 0) {
            options.placeholder(placeholder2)
                    .error(error2)
            ;
        } else if (placeholder2 == 0 && error2 != 0) {
            options.error(error2);
        } else if (placeholder2 != 0 && error2 == 0) {
            options.placeholder(placeholder2);
        }

        // 小于0时裁剪为圆形，否则为圆角
        if (radius < 0) {
            options.apply(RequestOptions.bitmapTransform(new CircleCrop()));
        } else {
            options.apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)));
        }
        // thumbnail is applied after the options; with the default 1f the thumbnail request is at
        // the same size as the full image.
        Glide.with(context).load(url).apply(options).thumbnail(thumbnail).into(imageView);
    }


    public static void loadFile(Context context, File file, ImageView imageView) {
        // A null file returns before Glide is called, leaving the view unchanged.
        if (file == null) return;
        initRequestOption();
        // Loads the file as it is, with no crop, rounding or placeholder.
        Glide.with(context).load(file).into(imageView);
    }

    /**
     * 加载用户头像
     * @param context
     * @param user
     * @param head
     * @param txt
     */
    public static void setAvatar(Context context, User user, ImageView head, TextView txt) {
        String username = user.getName();

        // A non-empty portrait shows the image view and hides the text; otherwise the reverse,
        // with the text built from the name.
        if (!StringUtils.isEmpty(user.getPortrait())) {
            head.setVisibility(View.VISIBLE);
            txt.setVisibility(View.GONE);

            // The portrait is reloaded only when it differs from the string tag stored under
            // R.id.image_tag.
            String oldPortrait= (String) head.getTag(R.id.image_tag);
            if (!StringUtils.equals(user.getPortrait(), oldPortrait)){
                HttpLoadImg.loadCircleImg(context, user.getPortrait(), head);
            }
        } else {
            head.setVisibility(View.GONE);
            // Names of two or more characters show all but the first, e.g. "ABCD" shows "BCD"; a
            // null or one-character name leaves the previous text and background in place, yet the
            // text view is still made visible.
            if (username != null && username.length() > 1) {
                txt.setText(username.substring(1));

                // Only the exact value "女" selects the woman background; any other sex value, null
                // included, gets the man background.
                if ("女".equals(user.getSex())) {
                    txt.setBackgroundResource(R.drawable.shape_circle_avatar_woman);
                } else {
                    txt.setBackgroundResource(R.drawable.shape_circle_avatar_man);
                }

            }
            txt.setVisibility(View.VISIBLE);
        }

    }

    public static void setAvatar(Context context, View imageview, User user, ImageView iconImageView) {
        // imageview only carries the tag used to skip repeat loads; the image itself goes into
        // iconImageView.
        setAvatar(context, imageview, user.getSex(), user.getPortrait(), iconImageView);
    }

    public static void setAvatar(Context context, View imageview, String sex, String portrait, ImageView iconImageView) {
        if (StringUtils.isEmpty(portrait)) {

            // An empty portrait falls back to a bundled circle head chosen by sex, "女" or "1"
            // giving the woman head; any other value gets the man head.
            if ("女".equals(sex) || "1".equals(sex)) {
                HttpLoadImg.loadCircleImg(context, R.mipmap.ic_head_woman, iconImageView);
            } else {
                HttpLoadImg.loadCircleImg(context, R.mipmap.ic_head_man, iconImageView);
            }

        } else {

            // Uses the view's plain tag, not the R.id.image_tag key read by the other setAvatar.
            String oldPortrait = (String) imageview.getTag();
            if (!StringUtils.equals(portrait, oldPortrait)) {
                HttpLoadImg.loadCircleImg(context, portrait, iconImageView);
                // Recording the portrait after requesting it lets the next call with the same
                // value skip the load.
                imageview.setTag(portrait);
            }
        }
    }

    /**
     * 调用系统相机
     * @param context
     * @param imgName 拍照后要保存的文件路径
     * @param requestCode
     */
    public static void showCameraAction(Activity context, String imgName, int requestCode) {

        // Any exception in the checks or the launch is caught and reported with the same failure
        // toast as a missing camera app.
        try {
            // Storage permission is checked before camera permission; a missing one triggers a
            // request and returns, so the caller must call this again once it is granted.
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                IMTools.askForPerssion(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                ToastUtils.showShort("请先开启文件读写权限，否则功能无法使用");
                return;
            }

            if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                IMTools.askForPerssion(context, Manifest.permission.CAMERA, 1);

                ToastUtils.showShort("请先开启相机使用权限，否则功能无法使用");
                return;
            }


            File out = new File(imgName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no app handles ACTION_IMAGE_CAPTURE, which ends in
            // the failure toast.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // Creates the target folder so the camera app can write the file; a path with no
                // parent makes getParentFile return null, and the resulting exception ends in the
                // catch block.
                if (!out.getParentFile().exists()) {
                    out.getParentFile().mkdirs();
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                            .fromFile(out));
                    // The result arrives in the activity's onActivityResult under requestCode, and
                    // the photo is written to the file at imgName.
                    context.startActivityForResult(intent, requestCode);
                } else {

                    Uri photoURI = FileForAndroid7.getUriForFile(context,out);
                    // Grants the receiving camera activity read access to the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    context.startActivityForResult(intent, requestCode);
                }
            } else {
                ToastUtils.showShort("打开相机失败");
            }
        }catch (Exception e){
            ToastUtils.showShort("打开相机失败");
            e.printStackTrace();
        }

    }
}
