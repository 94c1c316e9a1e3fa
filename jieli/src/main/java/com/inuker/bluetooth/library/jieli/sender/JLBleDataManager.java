/*
 * Sends RCSP bytes to the watch by posting each write to the main looper. When the posted task
 * runs, it looks up the RCSP service and write characteristic on whatever GATT RcspAuthManager
 * holds at that moment and writes the bytes. RcspAuthManager must therefore hold a GATT by the
 * time the task runs, not merely by the time it is posted.
 */
package com.inuker.bluetooth.library.jieli.sender;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.jieli.RcspAuthManager;
import com.inuker.bluetooth.library.utils.BluetoothLog;

import java.util.UUID;

/**
 * Writes RCSP data to the watch through the GATT that RcspAuthManager holds.
 */
public class JLBleDataManager {
    private static final String TAG = JLBleDataManager.class.getSimpleName() + "-杰理-";
    /**
     * Both UUIDs must be present in the watch's GATT table, or every write is dropped with a log.
     */
    public static final UUID RCSP_SERVICE_UUID = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID RCSP_WRITE_UUID = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");

    /**
     * Writes go through the main looper's queue, so they keep their order and the caller never
     * waits for one.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private static final class InstanceHolder {
        static final JLBleDataManager instance = new JLBleDataManager();
    }

    public static JLBleDataManager getInstance() {
        return InstanceHolder.instance;
    }

    private JLBleDataManager() {
    }

    /**
     * Returns at once; the posted task keeps the caller's array itself, not a copy, and reads it
     * only when it runs.
     */
    public void writeDataByBleAsync(final byte[] data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                writeDataByBle(data);
            }
        });
    }

    private void writeDataByBle(byte[] data) {
        BluetoothGatt gatt = RcspAuthManager.getInstance().getGatt();
        // A missing GATT, a missing RCSP service and a missing write characteristic all lead to
        // the same drop below.
        BluetoothGattService service = gatt == null ? null : gatt.getService(RCSP_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(RCSP_WRITE_UUID);
        if (characteristic == null) {
            BluetoothLog.e(TAG + "-writeDataByBle- 没有可写的RCSP特征，丢弃数据");
            return;
        }
        characteristic.setValue(data);
        // The boolean only says whether Android started the write; it is logged, and nothing
        // retries after a false.
        boolean result = gatt.writeCharacteristic(characteristic);
        BluetoothLog.d(TAG + "-writeDataByBle- result = " + result);
    }
}
