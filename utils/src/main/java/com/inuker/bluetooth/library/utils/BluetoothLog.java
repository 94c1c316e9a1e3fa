/*
 * Writes debug and error messages to the Android log, all under the one tag BluetoothLog.
 */
package com.inuker.bluetooth.library.utils;

import android.util.Log;

public class BluetoothLog {
    public static final String TAG = "BluetoothLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
