/*
 * Checks JLOTAManager as the link between the app's GATT and the OTA library. It covers
 * authentication before connecting, the mandatory-update query and its reply, Android connection
 * states, routing of watch data, reconnect addresses and the choice of firmware file. Watch
 * replies are the comma-separated text that BluetoothOTAManager parses, and every init-listener
 * call is recorded in events in order.
 */
package com.inuker.bluetooth.library.jieli.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.inuker.bluetooth.library.jieli.RcspAuthManager;
import com.inuker.bluetooth.library.jieli.WatchHarness;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;
import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.tool.DeviceReConnectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JLOTAManagerTest extends WatchHarness {
    private final List<String> events = new ArrayList<>();
    private final JLOTAManager.OnOTASDKInitListener listener = new JLOTAManager.OnOTASDKInitListener() {
        @Override
        public void onInitSuccess() {
            events.add("initSuccess");
        }

        @Override
        public void onInitFailed() {
            events.add("initFailed");
        }

        @Override
        public void queryMandatoryUpdateFinish() {
            events.add("queryFinish");
        }
    };

    private JLOTAManager ota() {
        return JLOTAManager.getInstance();
    }

    @Test
    public void initAuthenticatesThenConnectsAndAsksForMandatoryUpdate() {
        ota().init(gatt);
        answerChallenge();
        assertTrue(RcspAuthManager.getInstance().isAuthPass());
        assertTrue(ota().isJLOTAInitSuccess());
        // After authentication, the latest write is the target-information request that
        // BluetoothOTAManager sends from queryMandatoryUpdate.
        assertArrayEquals(BluetoothOTAManager.CMD_TARGET_INFO, written());

        ota().initSDK(listener);
        // mandatoryUpgrade is 1, so BluetoothOTAManager reports success; the test expects both
        // flags set and version code 12 kept.
        reply("12,V1.2,P01,1,0");

        assertEquals(List.of("initSuccess", "queryFinish"), events);
        assertTrue(ota().isDeviceInMandatoryUpdate);
        assertTrue(ota().isJlDeviceDfuModel());
        assertEquals(12, ota().getDeviceInfo().getVersionCode());
    }

    @Test
    public void aReplyWithoutMandatoryUpdateReadsTheDfuFlagFromTheDeviceInfo() {
        RcspAuthManager.getInstance().setAuthPass(true);
        ota().initSDK(listener);
        // Here mandatoryUpgrade is 0 and expandMode is 1. BluetoothOTAManager reports an error for
        // a non-mandatory reply, yet the test expects the DFU flag true from the stored device
        // info and queryFinish still reported.
        reply("12,V1.2,P01,0,1");
        assertFalse(ota().isDeviceInMandatoryUpdate);
        assertTrue(ota().isJlDeviceDfuModel());

        ota().initSDK(listener);
        // With both fields 0, both flags are cleared; every initSDK is expected to report
        // initSuccess and then queryFinish.
        reply("13,V1.3,P01,0,0");
        assertFalse(ota().isDeviceInMandatoryUpdate);
        assertFalse(ota().isJlDeviceDfuModel());
        assertEquals(List.of("initSuccess", "queryFinish", "initSuccess", "queryFinish"), events);
    }

    @Test
    public void androidStatesBecomeTheLibrarysCodesAndADisconnectClearsTheState() {
        // Collects the status codes the OTA library is given, in call order.
        List<Integer> codes = new ArrayList<>();
        ota().registerBluetoothCallback(new BtEventCallback() {
            @Override
            public void onConnection(BluetoothDevice dev, int status) {
                codes.add(status);
            }
        });
        RcspAuthManager.getInstance().setAuthPass(true);
        ota().initSDK(listener);
        ota().handlerBtDeviceConnection(device, BluetoothProfile.STATE_CONNECTING);
        ota().handlerBtDeviceConnection(device, BluetoothProfile.STATE_DISCONNECTING);
        ota().initConnection(device, gatt);
        assertTrue(ota().isJLOTAInitSuccess());
        assertEquals(device, ota().getConnectedDevice());

        ota().handlerBtDeviceConnection(device, BluetoothProfile.STATE_DISCONNECTED);
        idle();

        // The five expected codes follow the calls above in order and end with 0 for the
        // disconnect, the status on which BluetoothOTAManager drops its pending queries.
        assertEquals(List.of(1, 3, 0, 1, 0), codes);
        assertFalse(ota().isJLOTAInitSuccess());
        assertNull(ota().getConnectedDevice());
        // The disconnect also reports initFailed to the init listener as its last event.
        assertEquals("initFailed", events.get(events.size() - 1));
    }

    @Test
    public void deviceDataGoesToAuthenticationUntilItPassesThenToTheOtaLibrary() {
        // Authentication has not passed, so this reply is taken as an authentication answer and
        // only initSuccess is recorded.
        ota().initSDK(listener);
        reply("12,V1.2,P01,1,0");
        assertEquals(List.of("initSuccess"), events);

        RcspAuthManager.getInstance().setAuthPass(true);
        reply("12,V1.2,P01,1,0");
        // Once authentication passes, the same reply reaches the OTA library and completes the
        // query.
        assertEquals(List.of("initSuccess", "queryFinish"), events);
    }

    @Test
    public void onlyAValidReconnectAddressIsHandedOn() {
        List<String> handed = new ArrayList<>();
        // The manager is shared across tests, so the original reconnect manager is put back in
        // finally even if a call throws.
        DeviceReConnectManager previous = ota().reConnectManager;
        ota().reConnectManager = new DeviceReConnectManager(app, ota()) {
            @Override
            public void setReconnectAddress(String address) {
                handed.add(address);
            }
        };
        try {
            // A string that is not a Bluetooth address must never reach setReconnectAddress.
            ota().setReconnectAddr("not an address");
            ota().setReconnectAddr("00:11:22:33:44:66");
        } finally {
            ota().reConnectManager = previous;
        }
        assertEquals(List.of("00:11:22:33:44:66"), handed);
    }

    @Test
    public void theFirmwareIsTheFirstUfwFileInTheOtaFolderElseUpdateUfw() throws Exception {
        // The firmware folder lies under the app's external files folder.
        File otaDir = new File(app.getExternalFilesDir(null), "hband/jlOta");
        newOtaManager();
        // With no .ufw file present, the constructor is expected to log update.ufw in that folder.
        // createNewFile below also relies on the constructor having created the folder.
        assertTrue(ShadowLog.getLogsForTag(BluetoothLog.TAG).stream()
                .anyMatch(log -> log.msg.endsWith("otaFilePath = " + otaDir + "/update.ufw")));

        assertTrue(new File(otaDir, "watch_v2.ufw").createNewFile());
        // Cleared so the next match can only come from the second construction.
        ShadowLog.clear();
        newOtaManager();
        assertTrue(ShadowLog.getLogsForTag(BluetoothLog.TAG).stream()
                .anyMatch(log -> log.msg.endsWith("otaFilePath = " + otaDir + "/watch_v2.ufw")));
    }

    private static void newOtaManager() throws Exception {
        // Each call builds a fresh manager through the Context constructor, reached with
        // setAccessible, so its firmware lookup runs again; it gets the context the harness put in
        // BluetoothContext.
        Constructor<JLOTAManager> constructor = JLOTAManager.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        constructor.newInstance(com.inuker.bluetooth.library.BluetoothContext.get());
    }
}
