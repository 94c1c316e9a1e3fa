// Stand-in for the JieLi OTA SDK's manager (the SDK is served by no registry here).
// The watch is a device: the query goes out through sendDataToDevice and its reply comes back
// through onReceiveDeviceData as the text versionCode,versionName,projectCode,mandatoryUpgrade,expandMode.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IActionCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public abstract class BluetoothOTAManager {
    public static final int ERR_NO_DEVICE = 1;
    public static final int ERR_BAD_REPLY = 2;
    /** The request that asks the watch for its target information. */
    public static final byte[] CMD_TARGET_INFO = "TARGET_INFO?".getBytes(StandardCharsets.US_ASCII);

    private final List<BtEventCallback> mCallbacks = new ArrayList<>();
    private final Queue<IActionCallback<TargetInfoResponse>> mPendingQueries = new ArrayDeque<>();
    private TargetInfoResponse mDeviceInfo;

    public BluetoothOTAManager(Context context) {
    }

    public abstract BluetoothDevice getConnectedDevice();

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    /** The stand-in runs no firmware update, so nothing reads the configuration. */
    public void configure(BluetoothOTAConfigure configure) {
    }

    public void registerBluetoothCallback(BtEventCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        if (status == 0) {
            mPendingQueries.clear();
        }
        for (BtEventCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onConnection(device, status);
        }
    }

    public void queryMandatoryUpdate(IActionCallback<TargetInfoResponse> callback) {
        BluetoothDevice device = getConnectedDevice();
        if (device == null) {
            callback.onError(new BaseError(ERR_NO_DEVICE, 0, "no connected device"));
            return;
        }
        mPendingQueries.add(callback);
        sendDataToDevice(device, CMD_TARGET_INFO);
    }

    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
        IActionCallback<TargetInfoResponse> callback = mPendingQueries.poll();
        if (callback == null) {
            return;
        }
        TargetInfoResponse response;
        try {
            response = TargetInfoResponse.parse(new String(data, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            callback.onError(new BaseError(ERR_BAD_REPLY, 0, e.getMessage()));
            return;
        }
        mDeviceInfo = response;
        if (response.isMandatoryUpgrade()) {
            callback.onSuccess(response);
        } else {
            callback.onError(new BaseError(0, 0, "no mandatory upgrade"));
        }
    }

    public TargetInfoResponse getDeviceInfo() {
        return mDeviceInfo;
    }

    /** The stand-in sends no firmware packets, so the MTU is not used. */
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    }

    public void release() {
        mPendingQueries.clear();
        mDeviceInfo = null;
    }
}
