package com.inuker.bluetooth.library;

import android.content.Context;

/**
 * Holds the application Context that the app hands in before it uses the library.
 */
public class BluetoothContext {
    private static Context mContext;

    public static void set(Context context) {
        mContext = context;
    }

    public static Context get() {
        return mContext;
    }
}
