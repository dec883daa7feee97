/*
 * Shows a short "login conflict" toast for every broadcast received, whatever the intent's action
 * is.
 */
package im.norlerix.com.imlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 有人要登录时
 */
public class ConflictReceiver extends BroadcastReceiver {
  private Context mContext;
  public ConflictReceiver(Context context){
    mContext = context;
  }
  @Override
  public void onReceive(final Context context, final Intent intent) {

    intent.getAction();
    showSweetAlertDialog();
  }


  /**
   * Despite the name, only a short toast is shown; no dialog is built.
   */
  private void showSweetAlertDialog() {
    ToastUtils.showShort("登录冲突");
  }
}
