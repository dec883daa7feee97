/*
 * Checks for Bluetooth hardware, shows a toast when none exists, and asks the system to enable
 * Bluetooth when it is off. It does nothing when Bluetooth is already on.
 */
package com.norlerix.comm.jsinterface.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class OpenBlueToothUtils {
    public static void openBlueTooth(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth support.
        if (bluetoothAdapter == null) {// Device does not support Bluetooth
            Toast.makeText(context, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (!(context instanceof android.app.Activity)) enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(enableBtIntent);
        }
    }
}
