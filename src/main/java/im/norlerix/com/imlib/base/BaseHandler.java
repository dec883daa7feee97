/*
 * A Handler that forwards each message to a callback held only through a WeakReference, so a
 * queued message does not keep the callback reachable.
 */
package im.norlerix.com.imlib.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 描述：自定义Handler处理类  为了防止内存泄漏问题，使用弱引用持有回调
 */

public class BaseHandler<T extends BaseHandler.BaseHandlerCallBack> extends Handler {

    WeakReference<T> callbackRef;

    public BaseHandler(T callback) {
        callbackRef = new WeakReference<T>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T callback = callbackRef.get();
        // Once the callback has been collected, messages are dropped silently.
        if (null != callback) {
            callback.callBack(msg);
        }
    }

    public interface BaseHandlerCallBack {
        void callBack(Message msg);
    }
}
