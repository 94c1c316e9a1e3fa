// Stand-in for the JieLi SDK's watch operations (the SDK is served by no registry here).
// The watch is a device: its storage is the folder named by the system property jieli.watch.dir,
// and the path of its current dial is kept there in the file CURRENT_DIAL_FILE.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_fatfs.utils.FatUtil;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.device.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class WatchOpImpl {
    public static final String WATCH_DIR_PROPERTY = "jieli.watch.dir";
    public static final String SDK_TYPE_PROPERTY = "jieli.watch.sdkType";
    public static final String CURRENT_DIAL_FILE = "current_dial";
    public static final int ERR_SYSTEM_NOT_INIT = 1;

    private final List<OnWatchCallback> mCallbacks = new ArrayList<>();
    private File mWatchDir;

    public abstract BluetoothDevice getConnectedDevice();

    public void registerOnWatchCallback(OnWatchCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Status 1 starts the watch's file system, 0 stops it.
     */
    public void notifyBtDeviceConnection(BluetoothDevice device, int status) {
        if (status != 1) {
            mWatchDir = null;
            return;
        }
        File dir = new File(System.getProperty(WATCH_DIR_PROPERTY, ""));
        int code = dir.isDirectory() && dir.canRead() ? 0 : ERR_SYSTEM_NOT_INIT;
        mWatchDir = code == 0 ? dir : null;
        for (OnWatchCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onWatchSystemInit(code);
        }
    }

    public void listWatchList(OnWatchOpCallback<ArrayList<FatFile>> callback) {
        if (mWatchDir == null) {
            callback.onFailed(new BaseError(ERR_SYSTEM_NOT_INIT, "watch file system not started"));
            return;
        }
        File[] files = mWatchDir.listFiles(File::isFile);
        Arrays.sort(files);
        ArrayList<FatFile> fatFiles = new ArrayList<>();
        for (File file : files) {
            fatFiles.add(toFatFile(file));
        }
        callback.onSuccess(fatFiles);
    }

    public void getWatchMessage(String path, OnWatchOpCallback<String> callback) {
        File file = watchFile(path);
        if (file == null) {
            callback.onFailed(noFile(path));
            return;
        }
        try {
            callback.onSuccess(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            callback.onFailed(new BaseError(FatUtil.ERR_IO, e.getMessage()));
        }
    }

    public void setCurrentWatchInfo(String path, OnWatchOpCallback<FatFile> callback) {
        File file = watchFile(path);
        BaseError error = null;
        if (file == null) {
            error = noFile(path);
        } else {
            try {
                Files.write(new File(mWatchDir, CURRENT_DIAL_FILE).toPath(), path.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                error = new BaseError(FatUtil.ERR_IO, e.getMessage());
            }
        }
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess(toFatFile(file));
        } else {
            callback.onFailed(error);
        }
    }

    /**
     * Copies a local file onto the watch under {@link FatUtil#getFatFilePath(String)}.
     */
    public void createWatchFile(String localPath, boolean overwrite, OnFatFileProgressListener listener) {
        String fatPath = FatUtil.getFatFilePath(localPath);
        listener.onStart(fatPath);
        File src = new File(localPath);
        if (mWatchDir == null || !src.isFile()) {
            listener.onStop(FatUtil.ERR_NO_FILE);
            return;
        }
        long total = Math.max(1, src.length());
        long done = 0;
        byte[] buffer = new byte[4096];
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(new File(mWatchDir, fatPath.substring(1)))) {
            listener.onProgress(0);
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                listener.onProgress(done * 100f / total);
            }
        } catch (IOException e) {
            listener.onStop(FatUtil.ERR_IO);
            return;
        }
        listener.onStop(FatUtil.ERR_NONE);
    }

    public void enableWatchCustomBg(String fatPath, OnWatchOpCallback<FatFile> callback) {
        File file = watchFile(fatPath);
        if (file == null) {
            callback.onFailed(noFile(fatPath));
        } else {
            callback.onSuccess(toFatFile(file));
        }
    }

    /**
     * @return the connected device's information, null for any other device
     */
    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        if (device == null || !device.equals(getConnectedDevice())) {
            return null;
        }
        return new DeviceInfo(Integer.getInteger(SDK_TYPE_PROPERTY, 0));
    }

    public void release() {
        mCallbacks.clear();
        mWatchDir = null;
    }

    private File watchFile(String path) {
        if (mWatchDir == null || path == null) {
            return null;
        }
        File file = new File(mWatchDir, path.startsWith("/") ? path.substring(1) : path);
        return file.isFile() ? file : null;
    }

    private static BaseError noFile(String path) {
        return new BaseError(FatUtil.ERR_NO_FILE, "no such file on the watch: " + path);
    }

    private static FatFile toFatFile(File file) {
        return new FatFile(file.getName(), "/" + file.getName());
    }
}
