/*
 * Keeps the one connected watch for the dial library. On init, it either reports the watch
 * connected straight away when RCSP authentication has already passed, or asks RcspAuthManager to
 * authenticate it first; getConnectedDevice hands the stored device back to the library.
 */
package com.inuker.bluetooth.library.jieli.dial;

import android.bluetooth.BluetoothDevice;

import com.inuker.bluetooth.library.jieli.RcspAuthManager;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.jieli.jl_rcsp.impl.WatchOpImpl;

/**
 * @Description: 杰理表盘库管理类
 * @ClassName: WatchManager
 */
public class WatchManager extends WatchOpImpl {
    private static final String TAG = WatchManager.class.getSimpleName() + "-杰理-";

    private BluetoothDevice mTargetDevice;

    /**
     * Lazy holder: the instance is created once, by class initialisation, on the first getInstance
     * call.
     */
    private static final class InstanceHolder {
        static final WatchManager instance = new WatchManager();
    }

    public static WatchManager getInstance() {
        return InstanceHolder.instance;
    }

    private WatchManager() {
    }

    /**
     * @param device 已经连接的设备
     */
    public void init(BluetoothDevice device) {
        // Stored before either branch, so getConnectedDevice already returns it while
        // authentication is still running.
        this.mTargetDevice = device;
        if (RcspAuthManager.getInstance().isAuthPass()) {//如果通过了设备认证
            BluetoothLog.e(TAG + "-init- 初始化杰理表盘库 （已通过设备认证）更新连接状态");
            notifyBtDeviceConnection(device, 1);//1: 杰理连接成功状态
        } else {//如果未通过设备认证
            RcspAuthManager.getInstance().startDevAuthByWatchManager(device);
        }
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        // Null until init has been called.
        return mTargetDevice;
    }
}
