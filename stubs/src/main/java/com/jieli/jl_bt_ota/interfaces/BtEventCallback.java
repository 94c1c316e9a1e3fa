// Stand-in for the JieLi OTA SDK's Bluetooth event callback (the SDK is served by no registry here).
package com.jieli.jl_bt_ota.interfaces;

import android.bluetooth.BluetoothDevice;

public class BtEventCallback {

    public void onConnection(BluetoothDevice device, int status) {
    }
}
