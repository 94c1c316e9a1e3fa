/*
 * Runs as a Robolectric test that first turns a cut file into frames with CCUtils and prints them.
 * It then wires an application context, a shadow GATT and a watch folder together the way an app
 * would, authenticates the watch and prints the dials it lists. Library writes are posted to the
 * main looper, so the run advances that looper's clock between steps. The watch's side is played
 * by reading the last GATT write and feeding it back through JLOTAManager, and the dial listing
 * runs only after that answer has been given.
 */
package com.inuker.bluetooth.library.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.os.Looper;

import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.jieli.RcspAuthManager;
import com.inuker.bluetooth.library.jieli.dial.JLWatchFaceManager;
import com.inuker.bluetooth.library.jieli.ota.JLOTAManager;
import com.inuker.bluetooth.library.jieli.sender.JLBleDataManager;
import com.inuker.bluetooth.library.utils.CCUtils;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.model.base.BaseError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Plays an app and a watch: prints the frames of a cut file (-Dcut, -Dversion), then authenticates
 * the stand-in watch whose storage is the folder -Dwatch and prints the dials it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CutAndWatchExample {

    @Test
    public void run() throws Exception {
        // -Dcut and -Dversion override the defaults; a missing file only prints a note, and the
        // watch part still runs.
        File cut = new File(System.getProperty("cut", "example/sample/cut.plt"));
        String version = System.getProperty("version", "230301");
        if (!cut.isFile()) {
            System.out.println("Cut file not found: " + cut.getAbsolutePath());
        } else {
            // The whole file is read as UTF-8 and trimmed, so surrounding whitespace and a final
            // newline never reach handleDefaultCut.
            String data = new String(Files.readAllBytes(cut.toPath()), StandardCharsets.UTF_8).trim();
            List<String> frames = CCUtils.handleDefaultCut(version, new byte[0], true, cut.getName(), data);
            System.out.println("Frames of " + cut + " for machine version " + version + ":");
            for (String frame : frames) {
                System.out.println("  " + frame);
            }
        }

        // The app hands in its Context and the GATT of the connected watch.
        Application app = RuntimeEnvironment.getApplication();
        // Set before any manager is touched, since the managers take their context from
        // BluetoothContext, as JLOTAManagerTest's reflective construction shows.
        BluetoothContext.set(app);
        // -Dwatch names the folder the library uses as the watch's storage; it is passed on
        // through the jieli.watch.dir property before the listing reads it.
        System.setProperty("jieli.watch.dir", System.getProperty("watch", "example/sample/watch"));
        BluetoothDevice device = app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
        // The service and its write characteristic must be discoverable: JLBleDataManager looks
        // both up on every write and drops the data when either is missing.
        BluetoothGattService service = new BluetoothGattService(JLBleDataManager.RCSP_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(JLBleDataManager.RCSP_WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
        });
        shadowOf(gatt).addDiscoverableService(service);
        gatt.discoverServices();
        // JLBleDataManager takes its GATT from RcspAuthManager, so handing it in here is what lets
        // the challenge reach the shadow GATT.
        RcspAuthManager.getInstance().init(gatt);

        RcspAuthManager.getInstance().startAuth(device, new RcspAuthManager.RcspAuthListener() {
            @Override
            public void onRcspAuthSuccess() {
                System.out.println("Watch authenticated");
            }

            @Override
            public void onRcspAuthFailed() {
                System.out.println("Watch authentication failed");
            }
        });
        // The answer can only be read after startAuth's challenge write has run; watchAnswers
        // idles the looper first for that reason.
        watchAnswers(device, gatt);

        // Only success and failure print anything; the start, getting and complete callbacks are
        // left empty.
        JLWatchFaceManager.getInstance().checkJLSDKAndInit(new JLWatchFaceManager.OnWatchDialInfoGetListener() {
            @Override
            public void onWatchDialInfoGetSuccess(List<FatFile> systemFatFiles, List<FatFile> serverFatFiles, FatFile picFatFile) {
                System.out.println("System dials: " + systemFatFiles);
                System.out.println("Server dials: " + serverFatFiles);
                System.out.println("Picture dial: " + picFatFile);
            }

            @Override
            public void onGettingWatchDialInfo() {
            }

            @Override
            public void onWatchDialInfoGetStart() {
            }

            @Override
            public void onWatchDialInfoGetComplete() {
            }

            @Override
            public void onWatchDialInfoGetFailed(BaseError baseError) {
                System.out.println("Listing the dials failed: " + baseError);
            }
        });
        // A final second of looper time lets the posted listing work and its callbacks run before
        // the test method returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The stand-in watch answers the authentication challenge by sending it back. */
    private static void watchAnswers(BluetoothDevice device, BluetoothGatt gatt) {
        // Runs the posted write, so the shadow GATT holds the challenge before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The last written bytes go back unchanged as the watch's answer, through JLOTAManager's
        // device-data entry point.
        JLOTAManager.getInstance().handlerReceiveDeviceData(device, shadowOf(gatt).getLatestWrittenBytes());
        // Gives the posted handling of the answer time to run and reach the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
