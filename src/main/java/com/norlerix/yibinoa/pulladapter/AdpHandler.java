/*
 * Hands the results of background loads back to the adapter on the handler's thread. It holds the
 * adapter only weakly, so a discarded adapter is skipped; what 0 goes to the first load and what 1
 * to the next page.
 */
package com.norlerix.yibinoa.pulladapter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/*
 * @model 异步线程数据回调类
 */
class AdpHandler<T> extends Handler {
	WeakReference<PullBaseAdapter<T>> reference;

	AdpHandler(PullBaseAdapter<T> adp) {
		reference = new WeakReference<PullBaseAdapter<T>>(adp);
	}

	@Override
	public void handleMessage(Message msg) {
		PullBaseAdapter<T> adp = reference.get();
		// 适配器已被回收时忽略回调
		if (adp == null)
			return;
		// Success needs arg1 set to 1 and a non-null payload.
		boolean isSuccess = msg.arg1 == 1 && msg.obj != null;
		switch (msg.what) {
		case 0:
			adp.onDataInited(isSuccess, msg.obj);
			break;
		case 1:
			adp.onShowMoreLoad(isSuccess, msg.obj);
			break;
		}
	}
}
