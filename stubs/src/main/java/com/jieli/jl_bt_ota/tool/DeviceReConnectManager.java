// Stand-in for the JieLi OTA SDK's reconnect helper (the SDK is served by no registry here).
// Reconnecting is the host app's and the device's work: the stand-in only keeps the address.
package com.jieli.jl_bt_ota.tool;

import android.content.Context;

import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;

public class DeviceReConnectManager {
    private String mReconnectAddress;

    public DeviceReConnectManager(Context context, BluetoothOTAManager otaManager) {
    }

    public void setReconnectAddress(String address) {
        mReconnectAddress = address;
    }
}
