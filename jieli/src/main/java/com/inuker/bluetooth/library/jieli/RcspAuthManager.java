/*
 * Runs the RCSP device-authentication handshake for one BLE watch through a single shared
 * instance, and when it passes, tells either the dial (Watch) library or the OTA library that the
 * device is connected. A caller picks the mode through one of three start methods, which set flags
 * that onAuthSuccess later reads. Bytes received from the device must be fed to handleAuthData;
 * RcspAuth answers through sendAuthDataToDevice, which writes them over BLE. Results come back
 * through onAuthSuccess or onAuthFailed, which update isAuthPass and notify any registered
 * listener.
 */
package com.inuker.bluetooth.library.jieli;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.inuker.bluetooth.library.jieli.dial.WatchManager;
import com.inuker.bluetooth.library.jieli.ota.JLOTAManager;
import com.inuker.bluetooth.library.jieli.sender.JLBleDataManager;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.jieli.jl_rcsp.impl.RcspAuth;
import com.jieli.jl_rcsp.util.CHexConver;

public class RcspAuthManager implements RcspAuth.OnRcspAuthListener, RcspAuth.IRcspAuthOp {

    public static final String TAG = RcspAuthManager.class.getSimpleName()+"-杰理-";

    /**
     * Becomes true only in onAuthSuccess; cleared by initRcsp, by the Watch and OTA start methods,
     * by onAuthFailed, or by setAuthPass.
     */
    private boolean isAuthPass = false;

    /**
     * Chooses the library told of the connection after success (true means OTA, false means
     * Watch); read only when isJustDeviceAuth is false.
     */
    private boolean isOTAOpt;
    /**
     * Set true by startAuth, which skips the library notification; it stays true until a Watch or
     * OTA start clears it.
     */
    private boolean isJustDeviceAuth = false;

    private RcspAuth mRcspAuth;

    public BluetoothDevice device;

    public BluetoothGatt gatt;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the
     * constructor creates the first RcspAuth.
     */
    private static class RcspAuthManagerHolder {
        private static RcspAuthManager INSTANCE = new RcspAuthManager();
    }

    private RcspAuthListener listener;

    public interface RcspAuthListener {
        void onRcspAuthSuccess();

        void onRcspAuthFailed();
    }

    public static RcspAuthManager getInstance() {
        return RcspAuthManagerHolder.INSTANCE;
    }

    private RcspAuthManager() {
        initRcsp();
    }

    /**
     * watch表盘库 设备认证
     */
    public void startDevAuthByWatchManager(BluetoothDevice device) {
        BluetoothLog.d(TAG + "-startDevAuthByWatchManager- 开始设备认证 " + "【通过杰理健康库调用】");
        isAuthPass = false;
        this.device = device;

        // Watch mode: after success WatchManager.notifyBtDeviceConnection(dev, 1) is called.
        isOTAOpt = false;
        isJustDeviceAuth = false;
        // Reuses the existing RcspAuth, stopping this device before starting again; only startAuth
        // builds a new RcspAuth.
        mRcspAuth.stopAuth(device, false);
        mRcspAuth.startAuth(device);
    }

    /**
     * Only stores the GATT and its device; it starts no authentication.
     */
    public void init(BluetoothGatt gatt){
        this.gatt = gatt;
        device = gatt.getDevice();
    }



    /**
     * OTA库 设备认证
     */
    public void startDevAuthByOTAManager(BluetoothDevice device) {
        BluetoothLog.d(TAG + "-startDevAuthByOTAManager- 开始设备认证 " + "【通过杰理OTA库调用】");
        Log.e(TAG, "STEP.1.....==========>>>-RcspAuth.startAuth(device)- 开始设备认证 " + "【通过杰理OTA库调用】 ");
        isAuthPass = false;
        this.device = device;

        isOTAOpt = true;
        isJustDeviceAuth = false;
        mRcspAuth.stopAuth(device, false);
        mRcspAuth.startAuth(device);
    }


    /**
     * 纯设备认证
     */
    public void startAuth(BluetoothDevice device, RcspAuthListener listener) {

        // A fresh RcspAuth replaces the old one, so data passed to handleAuthData from now on goes
        // only to the new object; isOTAOpt is left as is because this mode never reads it.
        initRcsp();

        this.device = device;
        isJustDeviceAuth = true;
        this.listener = listener;
        mRcspAuth.stopAuth(device, false);
        Log.e(TAG, "STEP.1.....==========>>>-RcspAuth.startAuth(device)- 调用设备认证 " );

        mRcspAuth.startAuth(device);
    }


    private void initRcsp() {
        isAuthPass = false;
        if(mRcspAuth != null){
            mRcspAuth = null;
        }
        mRcspAuth = new RcspAuth(this, this);
    }

    /**
     * The handshake only advances if the device's incoming auth packets are routed here; with a
     * null RcspAuth they are dropped.
     */
    public void handleAuthData(BluetoothDevice device, byte[] data) {
        if (mRcspAuth != null) {
            mRcspAuth.handleAuthData(device, data);
        }
    }

    @Override
    public boolean sendAuthDataToDevice(BluetoothDevice bluetoothDevice, byte[] bytes) {
        Log.e(TAG, "STEP.1.....==========>>>-sendAuthDataToDevice- 发送设备认证数据 : " + CHexConver.byte2HexStr(bytes));

        JLBleDataManager.getInstance().writeDataByBleAsync(bytes);
        return true;
    }

    @Override
    public void onInitResult(boolean result) {
        BluetoothLog.d(TAG + "-onInitResult-  设备认证 初始化结果 = " + result);
    }

    @Override
    public void onAuthSuccess(BluetoothDevice dev) {

        BluetoothLog.d(TAG + "-onAuthSuccess- 设备认证通过 " + "【 name = " + dev.getName() + " , address = " + dev.getAddress() + " 】");
        Log.e(TAG, "STEP.1-【E N D】 -onAuthSuccess-" + "==============================" + "设备认证通过" + "==============================");

        isAuthPass = true;

        // Example: after startDevAuthByOTAManager the flags are isJustDeviceAuth false and
        // isOTAOpt true, so JLOTAManager.onBtDeviceConnection(dev, 1) runs; after startAuth
        // neither library is called.
        if (!isJustDeviceAuth) {
            if (isOTAOpt) {
                BluetoothLog.d(TAG + "-onAuthSuccess- 设备认证通过 " + "更新OTA库连接状态");
                Log.e(TAG, "==============================" + "更新OTA库连接状态" + "==============================");
                JLOTAManager.getInstance().onBtDeviceConnection(dev, 1);

            } else {
                BluetoothLog.d(TAG + "-onAuthSuccess- 设备认证通过 " + "更新Watch库连接状态");
                Log.e(TAG, "==============================" + "更新Watch库连接状态" + "==============================");

                Log.e(TAG, "STEP.2-【START】" + "==============================" + "更新Watch库连接状态" + "==============================");

                WatchManager.getInstance().notifyBtDeviceConnection(dev, 1);
            }

        }

        // Runs in every mode: the Watch and OTA start methods do not clear a listener set earlier,
        // so it also fires for those runs.
        if(listener != null){
            listener.onRcspAuthSuccess();
        }
    }

    @Override
    public void onAuthFailed(BluetoothDevice dev, int code, String msg) {

        BluetoothLog.d(TAG + "-onAuthFailed- 设备认证失败" + " 【 name = " + dev.getName() + " , address = " + dev.getAddress() + " 】 code = "+code+" , msg = "+msg);
        // A failure notifies no library, only the listener.
        isAuthPass = false;
        Log.e(TAG, "STEP.2" + "==============================" + "设备认证失败" + "==============================");
        if(listener != null){
            listener.onRcspAuthFailed();
        }
    }

    public boolean isAuthPass() {
        return isAuthPass;
    }

    /**
     * Overrides the flag directly, without running a handshake.
     */
    public void setAuthPass(boolean authPass) {
        isAuthPass = authPass;
    }

    public void setRcspAuthListener(RcspAuthListener listener){
        this.listener = listener;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }
}
