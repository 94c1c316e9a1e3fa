/*
 * Before every test, sets up what an app and a watch provide: the application in BluetoothContext,
 * a temporary folder named in jieli.watch.dir as the watch's storage with five dial files, and a
 * shadow GATT whose RCSP service is discoverable. It then returns the process-wide managers to a
 * released, unauthenticated, disconnected state. Library writes are posted to the main looper, so
 * the helpers idle that looper for a second before reading what was written and after feeding a
 * reply through JLOTAManager.
 */
package com.inuker.bluetooth.library.jieli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.jieli.dial.JLWatchFaceManager;
import com.inuker.bluetooth.library.jieli.ota.JLOTAManager;
import com.inuker.bluetooth.library.jieli.sender.JLBleDataManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Joins the parts as an app does and plays the watch: it reads what the library wrote to the GATT
 * and feeds the watch's answers back; the watch's storage is a temporary folder.
 */
public abstract class WatchHarness {
    /**
     * The folder and its contents are deleted after each test, so dial files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected Application app;
    protected BluetoothDevice device;
    protected BluetoothGatt gatt;
    /**
     * A test may point jieli.watch.dir elsewhere, but dial and currentDial always use this folder.
     */
    protected File watchDir;

    @Before
    public void joinTheParts() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BluetoothContext.set(app);
        watchDir = tmp.newFolder("watch");
        System.setProperty("jieli.watch.dir", watchDir.getPath());
        // Cleared so the property is unset at the start of every test, whatever an earlier test in
        // the process left.
        System.clearProperty("jieli.watch.sdkType");
        // The second argument becomes the file's text after "dial ", and the listing tests expect
        // files sorted into system, server or picture dials by it. font.res is written as a system
        // dial, yet those tests expect it to be left out.
        dial("WATCH1", JLWatchFaceManager.SYSTEM_DIAL);
        dial("WATCH2", JLWatchFaceManager.SYSTEM_DIAL);
        dial("WATCH3", JLWatchFaceManager.SERVICE_DIAL);
        dial("WATCH4", JLWatchFaceManager.PIC_DIAL);
        dial("font.res", JLWatchFaceManager.SYSTEM_DIAL);

        device = app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice("00:11:22:33:44:55");
        gatt = ShadowBluetoothGatt.newInstance(device);
        BluetoothGattService service = new BluetoothGattService(JLBleDataManager.RCSP_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Without this characteristic, JLBleDataManager drops every write and written() would not
        // see the library's latest bytes.
        service.addCharacteristic(new BluetoothGattCharacteristic(JLBleDataManager.RCSP_WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
        });
        shadowOf(gatt).addDiscoverableService(service);
        gatt.discoverServices();

        // The managers are process-wide: each test starts from a released, unauthenticated state.
        JLWatchFaceManager.getInstance().release();
        // Cleared so a listener set by one test is never called in the next.
        JLWatchFaceManager.getInstance().initListener = null;
        RcspAuthManager.getInstance().setRcspAuthListener(null);
        // The new GATT must reach RcspAuthManager, since writes go through whichever GATT it
        // holds.
        RcspAuthManager.getInstance().init(gatt);
        RcspAuthManager.getInstance().setAuthPass(false);
        JLOTAManager.getInstance().removeInitListener();
        // Reporting a disconnect clears the OTA manager's connection state, as JLOTAManagerTest
        // checks; idle then runs anything the reset posted.
        JLOTAManager.getInstance().handlerBtDeviceConnection(device, BluetoothProfile.STATE_DISCONNECTED);
        idle();
    }

    protected void dial(String name, String text) throws Exception {
        // Overwrites any file of the same name, so a test can redefine a dial.
        Files.write(new File(watchDir, name).toPath(), ("dial " + text).getBytes(StandardCharsets.UTF_8));
    }

    protected static void idle() {
        // Advancing the paused main looper by one second runs every task due in that time,
        // including posted GATT writes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the library last wrote to the watch. */
    protected byte[] written() {
        // Idles first, so a write posted just before is on the shadow GATT when its latest bytes
        // are read.
        idle();
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /** The watch answers. */
    protected void reply(byte[] data) {
        // Watch data enters only through JLOTAManager, which sends it to authentication or to the
        // OTA library depending on the authentication state.
        JLOTAManager.getInstance().handlerReceiveDeviceData(device, data);
        idle();
    }

    protected void reply(String text) {
        reply(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The watch passes authentication by sending its challenge back. */
    protected void answerChallenge() {
        reply(written());
    }

    protected String currentDial() throws Exception {
        // Reads the text kept in current_dial inside watchDir, for example "/WATCH2" after
        // switching to system dial 1.
        return new String(Files.readAllBytes(new File(watchDir, "current_dial").toPath()), StandardCharsets.UTF_8);
    }
}
