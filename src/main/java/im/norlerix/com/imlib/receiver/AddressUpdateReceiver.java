/*
 * Broadcast receiver whose handler reads the intent's action and discards it; receiving has no
 * other effect.
 */
package im.norlerix.com.imlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AddressUpdateReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    intent.getAction();
  }
}
