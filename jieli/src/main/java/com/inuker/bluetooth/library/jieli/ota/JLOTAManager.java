/*
 * Connects the app's own BLE link to the JieLi OTA library by extending BluetoothOTAManager as a
 * lazily created singleton. The constructor configures the library (MTU, reconnect, firmware file
 * path) and registers the watch and connection callbacks. Connection state is pushed in through
 * init, initSDK, initConnection or handlerBtDeviceConnection, each ending in onBtDeviceConnection.
 * When the library reports status 1, the connection callback marks init success, tells the
 * listener on the main thread and queries for a mandatory upgrade, which updates
 * isDeviceInMandatoryUpdate and isJlDeviceDfuModel. Incoming bytes go to RcspAuthManager until
 * authentication passes and to the library after that; outgoing bytes go through JLBleDataManager.
 */
package com.inuker.bluetooth.library.jieli.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.jieli.RcspAuthManager;
import com.inuker.bluetooth.library.jieli.dial.AppUtil;
import com.inuker.bluetooth.library.jieli.dial.WatchManager;
import com.inuker.bluetooth.library.jieli.sender.JLBleDataManager;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;
import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IActionCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;
import com.jieli.jl_bt_ota.tool.DeviceReConnectManager;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.util.CHexConver;

import java.io.File;
import java.util.Locale;

/**
 * @Description: OTA升级管理类
 * @ClassName: JLOTAManager
 */
public class JLOTAManager extends BluetoothOTAManager {
    /**
     * Prefix prepended to every log line written by this class.
     */
    private static final String TAG = JLOTAManager.class.getSimpleName() + "-杰理-";
    /**
     * Set true when the library callback reports status 1 and false when it reports status 0; the
     * setter below can also overwrite it.
     */
    private boolean isJLOTAInitSuccess = false;//OTA库是否初始化成功

    /**
     * 是否处于强制升级状态
     */
    public boolean isDeviceInMandatoryUpdate = false;

    /**
     * Listener callbacks are posted here, so they always run on the main thread whichever thread
     * the library reports from.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by init, initByConnect and initConnection; handlerBtDeviceConnection sets it on
     * STATE_CONNECTED and clears it on STATE_DISCONNECTED.
     */
    private BluetoothDevice mTargetDevice;
    /**
     * Only assigned here, never cleared; getConnectedBluetoothGatt returns whatever was stored
     * last.
     */
    private BluetoothGatt mConnectGatt;

    // OTA ufw 文件后缀名
    public static final String OTA_FILE_SUFFIX = ".ufw";
    //OTA 文件名
    public static final String OTA_FILE_NAME = "update" + OTA_FILE_SUFFIX;
    // OTA zip 文件后缀名
    public static final String OTA_ZIP_SUFFIX = ".zip";
    /**
     * Built in the constructor around this manager; setReconnectAddr passes it addresses.
     */
    DeviceReConnectManager reConnectManager = null;

    /**
     * Set true by the watch callbacks, and recomputed from target info after each
     * mandatory-upgrade query made on connection.
     */
    private boolean isJlDeviceDfuModel = false;//是否进入DFU模式

    public boolean isJlDeviceDfuModel() {
        return isJlDeviceDfuModel;
    }

    public void setJlDeviceDfuModel(boolean jlDeviceDfuModel) {
        isJlDeviceDfuModel = jlDeviceDfuModel;
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call and does so only
     * once, so BluetoothContext.get() must already return a context by then.
     */
    private static final class InstanceHolder {
        static final JLOTAManager instance = new JLOTAManager(BluetoothContext.get());
    }

    public static JLOTAManager getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isJLOTAInitSuccess() {
        return isJLOTAInitSuccess;
    }

    public void setJLOTAInitSuccess(boolean isInitSuccess) {
        this.isJLOTAInitSuccess = isInitSuccess;
    }

    /**
     * OTA事件状态监听器
     */
    OnOTASDKInitListener listener;

    /**
     * configureOTA runs before the reconnect manager is built, so configuration and callback
     * registration are done by the time the manager exists.
     */
    private JLOTAManager(Context context) {
        super(context);
        isJLOTAInitSuccess = false;
        configureOTA();
        reConnectManager = new DeviceReConnectManager(context, this);
    }

    /**
     * @param connectGatt 已经连接并已准备好的连接
     */
    public void init(BluetoothGatt connectGatt) {
        // connectGatt must not be null, because getDevice is called on it directly.
        this.mTargetDevice = connectGatt.getDevice();
        this.mConnectGatt = connectGatt;
        // An authenticated device is reported to the library as status 1 straight away; otherwise
        // only authentication is started and no connection status is passed here.
        if (RcspAuthManager.getInstance().isAuthPass()) {//如果通过了设备认证
            BluetoothLog.e(TAG + "-init- 初始化杰理OTA库 （已通过设备认证）更新连接状态");
            onBtDeviceConnection(mTargetDevice, 1);//1: 杰理连接成功状态
        } else {//如果未通过设备认证
            //开始设备认证
            RcspAuthManager.getInstance().startDevAuthByOTAManager(mTargetDevice);
        }
    }

    /**
     * OTA SDK初始化后的监听器
     */
    public interface OnOTASDKInitListener {
        /**
         * OTA库初始化成功
         */
        void onInitSuccess();

        /**
         * OTA库初始化失败
         */
        void onInitFailed();

        /**
         * 查询是否需要强制升级完成
         */
        void queryMandatoryUpdateFinish();
    }

    /**
     * 配置OTA信息
     */
    private void configureOTA() {
        // Priority 0, an MTU change starting from 20, the library's own device authentication off
        // (RcspAuthManager is used instead in this class), and automatic reconnect on.
        BluetoothOTAConfigure configure = BluetoothOTAConfigure.createDefault();
        configure.setPriority(0)
                .setNeedChangeMtu(true)
                .setMtu(20)
                .setUseAuthDevice(false)
                .setUseReconnect(true);

        // File.mkdir creates only the last path level, so if the parent is missing the directory
        // is not created and no firmware path is set.
        String otaDirPath = AppUtil.createFilePath(BluetoothContext.get(), "hband", "jlOta");
        File file = new File(otaDirPath);
        boolean isExistDir = file.exists();
        if (!isExistDir) {
            isExistDir = file.mkdir();
        }
        if (isExistDir) {
            // An existing .ufw file in the directory is used; if none is found the path falls back
            // to, for example, ".../jlOta/update.ufw".
            String otaFilePath = AppUtil.obtainUpdateFilePath(otaDirPath, OTA_FILE_SUFFIX);
            if (null == otaFilePath) {
                otaFilePath = otaDirPath + "/" + OTA_FILE_NAME;
            }
            BluetoothLog.e(TAG + "otaFilePath = " + otaFilePath);
            configure.setFirmwareFilePath(otaFilePath);
        }
        // Configuration is applied before any callback is registered.
        configure(configure);
        WatchManager watchManager = WatchManager.getInstance();
        // An unfinished resource update or a mandatory upgrade sets DFU mode to true; this
        // callback never sets it back to false.
        watchManager.registerOnWatchCallback(new OnWatchCallback() {

            @Override
            public void onResourceUpdateUnfinished(BluetoothDevice device) {
                super.onResourceUpdateUnfinished(device);
                isJlDeviceDfuModel = true;
            }

            @Override
            public void onMandatoryUpgrade(BluetoothDevice device) {
                super.onMandatoryUpgrade(device);
                isJlDeviceDfuModel = true;
            }
        });
        registerBluetoothCallback(new BtEventCallback() {
            @Override
            public void onConnection(BluetoothDevice device, int status) {
                super.onConnection(device, status);
                BluetoothLog.e(TAG + "onConnection->device:" + device.toString() + " , status = " + status);
                // Status 1 means connected and 0 means disconnected; any other status changes
                // nothing here.
                if (status == 1) {//杰理连接成功
                    isJLOTAInitSuccess = true;
                    if (listener != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onInitSuccess();
                            }
                        });
                    }
                    BluetoothLog.e(TAG + "-onConnection- -> device:" + device.toString() + " , status = " + status + "=>" + jlStatus2Str(status));
                    // onSuccess means the device needs a mandatory upgrade; onError covers both
                    // the no-upgrade case and real failures.
                    queryMandatoryUpdate(new IActionCallback<TargetInfoResponse>() {
                        @Override
                        public void onSuccess(TargetInfoResponse message) {
                            int versionCode = message.getVersionCode();
                            String showVersion = message.getVersionName();
                            String projectCode = message.getProjectCode();
                            isDeviceInMandatoryUpdate = true;
                            BluetoothLog.e(TAG + "需要强制升级->设备版本号:" + versionCode + " , 设备版本名 = " + showVersion + " , 设备产品ID = " + projectCode);
                            // The device counts as in DFU mode if it reports a mandatory upgrade
                            // or expand mode 1.
                            isJlDeviceDfuModel = message.isMandatoryUpgrade() || message.getExpandMode() == 1;//是否处于DFU模式
                            if (listener != null) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.queryMandatoryUpdateFinish();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(BaseError error) {
                            isDeviceInMandatoryUpdate = false;
                            BluetoothLog.e(TAG + "-onError- 不需要强制升级:" + error);
                            // Only code 0 with sub code 0 reads the cached device info; other
                            // errors leave isJlDeviceDfuModel as it was, but the listener is still
                            // notified in every error case.
                            if (error.getCode() == 0
                                    && error.getSubCode() == 0) {//不需要强制升级
                                TargetInfoResponse obtainDeviceInfo = getDeviceInfo();
                                int versionCode = obtainDeviceInfo.getVersionCode();
                                String showVersion = obtainDeviceInfo.getVersionName();
                                String projectCode = obtainDeviceInfo.getProjectCode();
                                BluetoothLog.e(TAG + "不需要强制升级->设备版本号:" + versionCode + " , 设备版本名 = " + showVersion + " , 设备产品ID = " + projectCode);
                                isJlDeviceDfuModel = obtainDeviceInfo.isMandatoryUpgrade() || obtainDeviceInfo.getExpandMode() == 1;//是否处于DFU模式
                            }
                            if (listener != null) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.queryMandatoryUpdateFinish();
                                    }
                                });
                            }
                        }
                    });
                } else if (status == 0) {//杰理连接断开
                    isJLOTAInitSuccess = false;
                    if (listener != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onInitFailed();
                            }
                        });
                    }
                }
            }

        });
    }

    /**
     * 获取是否需要强制升级
     */
    public void checkDeviceIsInMandatoryUpdate() {
        // Runs the same query as the connection callback, but only logs the result; it changes no
        // fields and notifies no listener.
        queryMandatoryUpdate(new IActionCallback<TargetInfoResponse>() {
            @Override
            public void onSuccess(TargetInfoResponse message) {
                int versionCode = message.getVersionCode();
                String showVersion = message.getVersionName();
                String projectCode = message.getProjectCode();
                BluetoothLog.e(TAG + "需要强制升级->设备版本号:" + versionCode + " , 设备版本名 = " + showVersion + " , 设备产品ID = " + projectCode);
            }

            @Override
            public void onError(BaseError error) {
                BluetoothLog.e(TAG + "-onError- 不需要强制升级:" + error);
                if (error.getCode() == 0
                        && error.getSubCode() == 0) {//不需要强制升级
                    TargetInfoResponse obtainDeviceInfo = getDeviceInfo();
                    int versionCode = obtainDeviceInfo.getVersionCode();
                    String showVersion = obtainDeviceInfo.getVersionName();
                    String projectCode = obtainDeviceInfo.getProjectCode();
                    BluetoothLog.e(TAG + "不需要强制升级->设备版本号:" + versionCode + " , 设备版本名 = " + showVersion + " , 设备产品ID = " + projectCode);
                }
            }
        });
    }

    /**
     * 初始化连接
     *
     * @param device 当前连接成功后的设备
     */
    public void initConnection(BluetoothDevice device, BluetoothGatt gatt) {
        // A null device is ignored, and in that case the gatt is not stored either.
        BluetoothLog.e(TAG + "JL-OTA 更新连接状态");
        if (device != null) {
            this.mTargetDevice = device;
            this.mConnectGatt = gatt;
            handlerBtDeviceConnection(mTargetDevice, BluetoothProfile.STATE_CONNECTED);
        }
    }

    /**
     * 初始化连接
     */
    private void initByConnect(BluetoothGatt connectGatt) {
        // Unlike init, this reports status 1 without checking authentication.
        this.mConnectGatt = connectGatt;
        this.mTargetDevice = connectGatt.getDevice();
        onBtDeviceConnection(mTargetDevice, 1);//1: 杰理连接成功状态
    }

    /**
     * 蓝牙设备连接状态处理
     *
     * @param device        设备
     * @param connectStatus 连接状态(详见{@link BluetoothProfile#STATE_CONNECTED} ， {@link BluetoothProfile#STATE_DISCONNECTED})
     */
    public void handlerBtDeviceConnection(BluetoothDevice device, int connectStatus) {
        // STATE_CONNECTING and STATE_DISCONNECTING leave mTargetDevice unchanged.
        if (connectStatus == BluetoothProfile.STATE_DISCONNECTED) {
            this.mTargetDevice = null;
        }
        if (connectStatus == BluetoothProfile.STATE_CONNECTED) {
            this.mTargetDevice = device;
        }
        // Example: STATE_CONNECTED (2) becomes 1, and STATE_DISCONNECTING (3) becomes 0.
        int newStatus = changeConnectStatus(connectStatus);
        BluetoothLog.d(TAG + String.format(Locale.CHINA, "JL-OTA 原连接状态: %d ==> 转换后连接状态: %d%n", connectStatus, newStatus));
        BluetoothLog.d(TAG + "JL-OTA 传递连接状态 " + newStatus2Str(connectStatus) + "->" + jlStatus2Str(newStatus));
        // Writes the same mapping to standard output as well as to the log.
        System.out.printf(Locale.getDefault(), "JL-OTA 原连接状态: %d ==> 转换后连接状态: %d%n", connectStatus, newStatus);
        onBtDeviceConnection(device, newStatus);
    }

    /**
     * 蓝牙设备数据接收处理
     *
     * @param device 设备
     * @param data   数据
     */
    public void handlerReceiveDeviceData(BluetoothDevice device, byte[] data) {
        BluetoothLog.d(TAG + String.format(Locale.CHINA, "HBand-JLFace 是否通过设备认证[%s] 接收到设备[%s]的数据[%s]",
                RcspAuthManager.getInstance().isAuthPass() ? "是" : "否", device, CHexConver.byte2HexStr(data)));
        // Until authentication passes, every received byte goes to RcspAuthManager and none
        // reaches the OTA library.
        if (!RcspAuthManager.getInstance().isAuthPass()) {
            RcspAuthManager.getInstance().handleAuthData(device, data);
        } else {
            onReceiveDeviceData(device, data);
        }
    }

    /**
     * 蓝牙mtu改变监听
     *
     * @param gatt   gatt
     * @param mtu    监听到mtu的改变
     * @param status 是否设置成功
     */
    public void handlerMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        BluetoothLog.d(TAG + "HBand-JL-OTA handlerMtuChanged mtu = " + mtu);
        // Passes the MTU change on to the library unchanged, including its status.
        onMtuChanged(gatt, mtu, status);
    }

    /**
     * 获取连接中的device
     *
     * @return 连接中的device
     */
    public BluetoothDevice getConnectedDevice() {
        return mTargetDevice;
    }

    /**
     * 获取连接中的gatt
     *
     * @return 连接中的gatt
     */
    public BluetoothGatt getConnectedBluetoothGatt() {
        return mConnectGatt;
    }

    /**
     * Only logs the device name and address; no connection is made.
     */
    public void connectBluetoothDevice(BluetoothDevice device) {
        Log.e(TAG, "=======连接蓝牙:" + device.getName() + "|" + device.getAddress() + "=======");
    }

    /**
     * Only logs; no disconnection is made.
     */
    public void disconnectBluetoothDevice(BluetoothDevice device) {
        Log.e(TAG, "=======断开蓝牙:" + device.getName() + "|" + device.getAddress() + "=======");
    }

    /**
     * Returns true as soon as the write is handed to JLBleDataManager, before the asynchronous
     * write finishes.
     */
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        JLBleDataManager.getInstance().writeDataByBleAsync(data);
        return true;
    }

    /**
     * 移除所有初始化接口 监听器
     */
    public void removeInitListener() {
        // After this, connection and query callbacks run as usual but post nothing to a listener.
        listener = null;
    }

    /**
     * @param listener OTA初始化监听
     */
    public void initSDK(OnOTASDKInitListener listener) {
        // The listener is stored before initByConnect so that the status-1 callback can reach it;
        // the gatt comes from RcspAuthManager and must not be null.
        this.listener = listener;
        initByConnect(RcspAuthManager.getInstance().gatt);
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Delegates entirely to the library's release.
        super.release();
    }

    /**
     * 转换BLE连接状态
     *
     * @param connectState 连接状态
     * @return 连接状态
     */
    private int changeConnectStatus(int connectState) {
        // Maps BluetoothProfile states to library statuses: connecting becomes 3, connected
        // becomes 1, and disconnecting, disconnected or any unknown value becomes 0.
        int status;
        switch (connectState) {
            case BluetoothProfile.STATE_CONNECTING:
                status = 3;//JL-CONNECTION_CONNECTING
                break;
            case BluetoothProfile.STATE_CONNECTED:
                status = 1;//JL-CONNECTION_OK
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
            case BluetoothProfile.STATE_DISCONNECTED:
                status = 0;//JL-CONNECTION_DISCONNECT
                break;
            default:
                status = 0;
                break;
        }
        return status;
    }

    /**
     * 获取杰理OTA状态值
     *
     * @param status 状态值
     * @return 杰理OTA状态值
     */
    public static String jlStatus2Str(int status) {
        // Labels for library statuses used in logs; changeConnectStatus only produces 0, 1 and 3,
        // so 2 and 4 appear only when the library reports them.
        String statusStr;
        switch (status) {
            case 4:
                statusStr = "JL-CONNECTION_CONNECTED";
                break;
            case 3:
                statusStr = "JL-CONNECTION_CONNECTING";
                break;
            case 0:
                statusStr = "JL-CONNECTION_DISCONNECT";
                break;
            case 2:
                statusStr = "JL-CONNECTION_FAILED";
                break;
            case 1:
                statusStr = "JL-CONNECTION_OK";
                break;
            default:
                statusStr = "JL-Status-unknown";
                break;
        }
        return statusStr;
    }

    /**
     * 新连接状态值转字符串
     *
     * @param newStatus 新连接状态值
     * @return 新的连接状态值
     */
    public static String newStatus2Str(int newStatus) {
        // Labels for BluetoothProfile connection states used in logs; any other value becomes
        // "BLE-Status-unknown".
        String newStatusStr;
        switch (newStatus) {
            case BluetoothProfile.STATE_DISCONNECTED://连接断开
                newStatusStr = "STATE_DISCONNECTED";
                break;
            case BluetoothProfile.STATE_DISCONNECTING://正在断开中
                newStatusStr = "STATE_DISCONNECTING";
                break;
            case BluetoothProfile.STATE_CONNECTING:
                newStatusStr = "STATE_CONNECTING";
                break;
            case BluetoothProfile.STATE_CONNECTED:
                newStatusStr = "STATE_CONNECTED";
                break;
            default:
                newStatusStr = "BLE-Status-unknown";
                break;
        }
        return newStatusStr;
    }

    /**
     * 设置需要重连的地址
     *
     * @param address 需要重连的地址
     */
    public void setReconnectAddr(String address) {
        // BluetoothAdapter.checkBluetoothAddress accepts only upper-case, colon-separated form
        // such as "00:11:22:AA:BB:CC"; any other input is ignored without error.
        if (BluetoothAdapter.checkBluetoothAddress(address)) { // 地址合法时才设置
            reConnectManager.setReconnectAddress(address);
        }
    }
}
