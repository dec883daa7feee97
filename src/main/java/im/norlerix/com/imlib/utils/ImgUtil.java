/*
 * Builds a fixed-size JPEG thumbnail of an image file as single-line Base64, decoding at reduced
 * resolution first.
 */
package im.norlerix.com.imlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class ImgUtil {

    /**
     * 生成图片缩略图（width x height，JPEG）的 Base64 字符串，失败时返回 ""
     */
    public static String getImageThumbnailBase64(String imagePath, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the image size, no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // Whole-number ratio on the smaller side keeps the decoded image at least the target
            // size: 4000x3000 into 200x200 gives min(20, 15) = 15; a zero width or height throws
            // and returns "".
            int scale = Math.min(options.outWidth / width, options.outHeight / height);
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale < 1 ? 1 : scale;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (bitmap == null) {
                return "";
            }
            // Crops to exactly width x height and recycles the decoded bitmap.
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
