/*
 * Turns a colour string into a packed Color int for skins, returning 0 when the string is empty.
 */
package im.norlerix.com.imlib.utils;

import android.graphics.Color;

import com.blankj.utilcode.util.StringUtils;

/**
 * 皮肤相关颜色工具类
 */

public class IMSkinUtils {
    public static int getColorId(String colorStr) {
        if (StringUtils.isEmpty(colorStr)) {
            return 0;
        }
        return Color.parseColor(colorStr);
    }
}
