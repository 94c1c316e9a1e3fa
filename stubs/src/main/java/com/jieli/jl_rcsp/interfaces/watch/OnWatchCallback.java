// Stand-in for the JieLi SDK's watch event callback (the SDK is served by no registry here).
package com.jieli.jl_rcsp.interfaces.watch;

import android.bluetooth.BluetoothDevice;

public class OnWatchCallback {

    public void onWatchSystemInit(int code) {
    }

    public void onResourceUpdateUnfinished(BluetoothDevice device) {
    }

    public void onMandatoryUpgrade(BluetoothDevice device) {
    }
}
