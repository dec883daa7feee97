/*
 * Reports whether a click comes within 1000 ms of the last accepted one; only accepted clicks
 * update the shared timestamp.
 */
package im.norlerix.com.imlib.utils;

public class FastClickUtil {
    private static long lastClickTime;

    /**
     * 判断两次点击的间隔，如果小于1000毫秒，则认为是多次无效点击
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( lastClickTime > 0 && time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
