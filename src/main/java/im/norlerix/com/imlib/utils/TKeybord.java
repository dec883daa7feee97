/*
 * Clears views that InputMethodManager keeps in hidden fields when they belong to the given
 * context, using reflection field by field.
 */
package im.norlerix.com.imlib.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 键盘
 */
public class TKeybord {

    /**
     * 界面销毁时清除 InputMethodManager 对其视图的引用，避免内存泄漏
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // A version lacking one of these fields throws for it alone; the other fields are still
        // checked.
        String[] fields = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String param : fields) {
            try {
                Field f = imm.getClass().getDeclaredField(param);
                f.setAccessible(true);
                Object obj = f.get(imm);
                // Only views of the given context are cleared, so views of other windows stay.
                if (obj instanceof View && ((View) obj).getContext() == destContext) {
                    f.set(imm, null);
                }
            } catch (Throwable t) {
                // 该系统版本没有此字段
            }
        }
    }
}
