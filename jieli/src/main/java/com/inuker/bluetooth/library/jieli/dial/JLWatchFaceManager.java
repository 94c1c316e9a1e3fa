/*
 * Keeps one shared manager that reads the watch's dial files through the JieLi SDK, sorts them
 * into system, server and picture dials, switches the active dial, and turns a photo into a custom
 * background on the watch. Dial loading runs as a chain: checkJLSDKAndInit either lists dials at
 * once or first starts WatchManager, whose init callback calls getWatchDialInfo. The listed files
 * under "/watch" go into a queue, and each is queried in turn on the main looper and sorted by the
 * ID strings in its message. The photo path converts the large image, then the thumbnail, uploads
 * the thumbnail, then the large image, and turns on each upload on the watch. Every failure path
 * ends in release(), which clears the dial lists, both dial and transfer listeners and the init
 * flag, so callers must notify before calling it.
 */
package com.inuker.bluetooth.library.jieli.dial;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.inuker.bluetooth.library.jieli.RcspAuthManager;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.jieli.bmp_convert.BmpConvert;
import com.jieli.bmp_convert.OnConvertListener;
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_fatfs.utils.FatUtil;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.device.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JLWatchFaceManager {
    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = JLWatchFaceManager.class.getSimpleName() + "-杰理-";
    /**
     * Marker searched for in each dial's message text; a match adds the file to systemFatFiles.
     */
    public static final String SYSTEM_DIAL = "00000000-0000-0000-0000-000000000000";//公版表盘对应ID
    /**
     * Marker for the picture dial; the matched file becomes picFatFile.
     */
    public static final String PIC_DIAL = "11111111-1111-1111-1111-111111111111";//图片表盘对应ID
    /**
     * Marker for server dials; matched files are added to serverFatFiles.
     */
    public static final String SERVICE_DIAL = "22222222-2222-2222-2222-222222222222";//服务器表盘对应ID
    /**
     * Last file whose message held PIC_DIAL; null until a scan finds one, and reset at the start
     * of each scan and by release().
     */
    public FatFile picFatFile;//图片表盘
    /**
     * Server dials in the order they were queried; the first entry is used as the current server
     * dial by getCurrentServerDialName, switch2ServerDial and setServiceDial.
     */
    List<FatFile> serverFatFiles = new ArrayList<>();//服务器表盘
    /**
     * A non-empty list is what isJLFatFileSystemInitSuccess and isSystemDailGetSuccess treat as
     * success.
     */
    List<FatFile> systemFatFiles = new ArrayList<>();//系统表盘
    /**
     * Work queue for one scan: holds the "/watch" files still to be queried, consumed from the
     * front, and empty when the scan has finished.
     */
    List<FatFile> allFatFile = new ArrayList<>();//所有表盘
    public FatFile currentFatFile = null;//当前表盘

    /**
     * Both paths are set only by the conversion callbacks, and transferPicDial needs both to be
     * non-empty; release() does not clear them.
     */
    String jlBGPFilePath = null;//1，图片大图文件路径
    String jlBGPFileScalePath = null;//2，图片缩略图文件路径
    /**
     * The four paths are kept so the large-image conversion callback can start the thumbnail
     * conversion with the right inputs.
     */
    private String bigBgInPath;
    private String bigBgOutPath;
    private String smallBgInPath;
    private String smallBgOutPath;
    /**
     * Static and volatile: written from the init callback with the result code, read by
     * checkJLSDKAndInit to skip re-initialising, and set back to false by release().
     */
    public static volatile boolean isJLFileSystemInit = false;
    /**
     * Told of init failure, of list failure and of a finished scan; release() does not clear it.
     */
    public OnJLWatchFileSystemInitListener initListener;
    /**
     * A single converter serves both the large and the thumbnail conversion, which run one after
     * the other.
     */
    private final BmpConvert mBmpConvert = new BmpConvert();
    /**
     * Guards getWatchDialInfo against starting a second scan. It is cleared when the queue
     * empties, when the list comes back with no dial files, or when any list or query fails.
     */
    private volatile boolean isGettingFileSystem = false;

    /**
     * Posts the per-file queries to the main thread, with a short delay between them.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: the JVM's class initialisation creates INSTANCE once, on the first call to
     * getInstance.
     */
    public static final class Holder {
        private static final JLWatchFaceManager INSTANCE = new JLWatchFaceManager();
    }

    private JLWatchFaceManager() {
    }

    public static JLWatchFaceManager getInstance() {
        return JLWatchFaceManager.Holder.INSTANCE;
    }
    /**
     * Resets scan results, both dial and transfer listeners and the init flag, then releases
     * WatchManager. allFatFile, the converted file paths, initListener and isGettingFileSystem
     * keep their values.
     */
    public void release() {


        BluetoothLog.e("【杰理】-JLWatchFaceManager-release");
        // Exceptions from clearing or from WatchManager are printed, not thrown, so the failure
        // paths that call this still finish.
        try {
            systemFatFiles.clear();
            serverFatFiles.clear();
            picFatFile = null;
            currentFatFile = null;
            currentServerDialName = "";
            listener = null;
            dialInfoGetListener = null;
            isJLFileSystemInit = false;
            WatchManager.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Judged by the scan result, not by isJLFileSystemInit: the SDK can be initialised while no
     * system dial has been found.
     */
    public boolean isJLFatFileSystemInitSuccess() {
        return systemFatFiles != null && systemFatFiles.size() > 0;
    }

    /**
     * The listener is stored before the start callback, so the init callback in initWatchManager
     * can reach it. The dials are listed directly only when the file system is initialised and
     * RCSP authentication has passed; otherwise the watch manager is initialised first.
     */
    public void checkJLSDKAndInit(OnWatchDialInfoGetListener listener) {
        dialInfoGetListener=listener;
        Log.d(TAG, "杰理---- isJLFileSystemInit = " + isJLFileSystemInit + " isJLAuthPass = " + RcspAuthManager.getInstance().isAuthPass());

        if (dialInfoGetListener != null) {
            dialInfoGetListener.onWatchDialInfoGetStart();
        }
        if (isJLFileSystemInit && RcspAuthManager.getInstance().isAuthPass()) {
            getWatchDialInfo(listener);
        } else {
            initWatchManager();
        }
    }

    /**
     * Refreshed to the first server dial's name after each per-file reply, or set by
     * setCurrentServerDialName. Only printFatFiles reads it; getCurrentServerDialName reads the
     * list instead.
     */
    public String currentServerDialName = null;
    public OnWatchDialInfoGetListener dialInfoGetListener;

    /**
     * Returns "" when no server dial is known, which the switch methods test with
     * TextUtils.isEmpty.
     */
    public String getCurrentServerDialName() {
        if (serverFatFiles.isEmpty()) {
            return "";
        }
        return serverFatFiles.get(0).getName();
    }

    /**
     * Same contract as getCurrentServerDialName, for the picture dial.
     */
    public String getPicDialName() {
        if (picFatFile == null) {
            return "";
        }
        return picFatFile.getName();
    }

    public void setCurrentServerDialName(String dialName) {
        currentServerDialName = dialName;
    }

    /**
     * With no dial listener, results reach only initListener and the stored lists.
     */
    public void checkJLSDKAndInit() {
        checkJLSDKAndInit(null);
    }


    /**
     * The callback is registered before init is called, so it is already in place when init
     * reports its code. A code of 0 starts a dial scan with the stored listener. Any other code
     * reaches only initListener; dialInfoGetListener gets no failure call from this path.
     */
    private void initWatchManager() {
        Log.d(TAG, "JL-SDK 初始化文件系统====================>");
        WatchManager.getInstance().registerOnWatchCallback(new OnWatchCallback() {
            @Override
            public void onWatchSystemInit(int code) {
                super.onWatchSystemInit(code);
                // The static flag takes the result each time, so a failed re-init turns it back to
                // false.
                isJLFileSystemInit = (code == 0);
                Log.d(TAG, "JL-SDK 初始化文件系统====================> code = " + code);
                if (isJLFileSystemInit) {
                    Log.d(TAG, "JL-SDK 系统初始化成功");
                    getWatchDialInfo(dialInfoGetListener);
                } else {
                    if (initListener != null) {
                        initListener.onFailed(new BaseError(-1, "系统初始化失败"));
                    }
                    Log.d(TAG, "JL-SDK 系统初始化失败");
                }
            }
        });
        WatchManager.getInstance().init(RcspAuthManager.getInstance().device);
    }

    /**
     * Call order seen here: Start (from checkJLSDKAndInit), then Getting if a scan is already
     * running, or Success followed by Complete, or Failed.
     */
    public interface OnWatchDialInfoGetListener {
        void onWatchDialInfoGetSuccess(List<FatFile> systemFatFiles, List<FatFile> serverFatFiles, FatFile picFatFile);

        void onGettingWatchDialInfo();

        void onWatchDialInfoGetStart();

        void onWatchDialInfoGetComplete();

        void onWatchDialInfoGetFailed(BaseError baseError);
    }

    public interface OnJLWatchFileSystemInitListener {
        void onSuccess();

        void onAuthPass();

        void onFailed(BaseError baseError);
    }

    /**
     * Returns the live list, not a copy; each new scan clears and refills it in place.
     */
    public List<FatFile> getServerFatFiles() {
        return serverFatFiles;
    }

    public List<FatFile> getSystemFatFiles() {
        return systemFatFiles;
    }

    public int getSystemFatFileSize() {
        return systemFatFiles.size();
    }

    /**
     * Same test as isJLFatFileSystemInitSuccess, without the null check.
     */
    public boolean isSystemDailGetSuccess() {
        return systemFatFiles.size() > 0;
    }

    /**
     * Builds one log entry with every known dial path, so a full scan result shows up as a single
     * log message.
     */
    private void printFatFiles() {
        StringBuilder sb = new StringBuilder("杰理表盘系统更新=============================Start");
        sb.append("\t\t\t\n").append("[照片表盘] picFatFile = ").append(picFatFile == null ? "NULL" : picFatFile.getPath());

        for (FatFile serverFatFile : serverFatFiles) {
            sb.append("\t\t\t\n").append("[服务器表盘] serverFatFile = ").append(serverFatFile == null ? "NULL" : serverFatFile.getPath());
        }
        for (FatFile systemFatFile : systemFatFiles) {
            sb.append("\t\t\t\n").append("[系统表盘] systemFatFile = ").append(systemFatFile == null ? "NULL" : systemFatFile.getPath());
        }

        sb.append("\t\t\t\n").append("[当前的服务器表盘] serverFatFile = ").append(currentServerDialName == null ? "【还未设置】" : currentServerDialName).append("\n").append("杰理表盘系统更新=============================End");
        Log.e(TAG, sb.toString());
    }

    /**
     * 切换表盘
     */
    public static void switch2ServerDial() {
        String filePath = JLWatchFaceManager.getInstance().getCurrentServerDialName();
        if (!TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "切换到市场表盘：" + filePath);
            JLWatchFaceManager.getInstance().setDial("/" + filePath);
        } else {
            Log.e(TAG, "不存在服务器表盘");
        }
    }

    /**
     * 切换表盘
     *
     * @param index 切换的id
     */
    public static void switch2SystemDial(int index) {
        int count = JLWatchFaceManager.getInstance().getSystemFatFiles().size();
        if (index >= 0 && index < count) {
            String filePath = JLWatchFaceManager.getInstance().getSystemFatFiles().get(index).getPath();
            Log.e(TAG, "切换到系统表盘：" + filePath);
            JLWatchFaceManager.getInstance().setDial(filePath);
        } else {
            Log.e(TAG, "切换到系统表盘错误，系统表盘个数：" + count + " ,切换的表盘index:" + index + "不在0-" + (count - 1) + "范围内");
        }
    }

    /**
     * 切换表盘
     */
    public static void switch2SystemDial() {
        String filePath = JLWatchFaceManager.getInstance().getSystemFatFiles().get(0).getPath();
        Log.e(TAG, "切换到系统表盘：" + filePath);
        JLWatchFaceManager.getInstance().setDial(filePath);
    }

    /**
     * 切换表盘
     */
    public static void switch2PicDial() {
        String filePath = JLWatchFaceManager.getInstance().getPicDialName();
        if (!TextUtils.isEmpty(filePath)) {
            Log.i(TAG, "切换到照片表盘：" + filePath);
            JLWatchFaceManager.getInstance().setDial("/" + filePath);
        } else {
            Log.e(TAG, "不存在照片表盘");
        }
    }


    /**
     * If a scan is already running, the call reports onGettingWatchDialInfo to the listener that
     * is already stored and returns; the new listener is not stored. Otherwise it stores the
     * listener, sets the guard flag and lists the dial files.
     */
    public void getWatchDialInfo(OnWatchDialInfoGetListener listener) {
        if (isGettingFileSystem) {
            if (dialInfoGetListener != null) {
                dialInfoGetListener.onGettingWatchDialInfo();
            }
            return;
        }
        Log.e(TAG, "------开始更新表盘系统------");
        this.dialInfoGetListener = listener;
        Log.e(TAG, "getWatchDialInfo=====================> listWatchList");
        // Set before listWatchList, so a call arriving while the list is pending takes the early
        // return above.
        isGettingFileSystem = true;
        WatchManager.getInstance().listWatchList(new OnWatchOpCallback<ArrayList<FatFile>>() {
            @Override
            public void onSuccess(ArrayList<FatFile> fatFiles) {
                Log.e(TAG, "【getWatchDialInfo】-获取杰理文件系统成功");
                // isGettingFileSystem is cleared when the per-file queries end, in
                // getWatchInfoByFatFile, or at once when no dial file is listed.
                getAllWatchInfo(fatFiles);
            }

            @Override
            public void onFailed(BaseError baseError) {
                Log.e(TAG, "JL-SDK 获取表盘列表失败 222:" + baseError);
                Log.e(TAG, "获取表盘列表失败：" + baseError.toString());
                isGettingFileSystem = false;
                if (initListener != null) {
                    initListener.onFailed(baseError);
                }
                if (dialInfoGetListener != null) {
                    dialInfoGetListener.onWatchDialInfoGetFailed(baseError);
                }
                // Runs after both listeners were told, because release() nulls
                // dialInfoGetListener.
                JLWatchFaceManager.getInstance().release();
            }
        });
    }

    /**
     * Empties all results before a scan, then keeps only files whose path contains "/watch" in any
     * letter case. For example "/WATCH1" is kept and "/bgp_w000" is dropped. The first query
     * starts 100 ms later on the main thread. If nothing is kept, the flag is cleared but no
     * listener is called, so a caller waiting on dialInfoGetListener hears neither success nor
     * failure.
     */
    private void getAllWatchInfo(ArrayList<FatFile> fatFiles) {
        Log.e(TAG, "******************开始获取所有表盘信息****************** fatFiles :" + fatFiles.size() + "个");
        systemFatFiles.clear();
        serverFatFiles.clear();
        picFatFile = null;
        allFatFile.clear();

        for (FatFile fatFile : fatFiles) {
            Log.e(TAG, "获取杰理文件系统成功 fatFile = " + fatFile.toString());
            if (fatFile.getPath().toLowerCase().contains("/watch")) {
                allFatFile.add(fatFile);
            }
        }
        if (allFatFile.size() > 0) {
            // The runnable reads the head of the queue when it runs, not when it is posted.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWatchInfoByFatFile(allFatFile.get(0));
                }
            }, 100);
        } else {
            isGettingFileSystem = false;
            Log.e(TAG, "获取的文件系统为空 ");
        }
    }

    /**
     * Queries one file and, when it replies, schedules the next, so only one query is pending at a
     * time. The three ID checks are separate, so one file can land in several groups. contains()
     * keeps a file from being added twice, and for the picture dial the last match wins.
     */
    private void getWatchInfoByFatFile(final FatFile fatFile) {
        String path = fatFile.getPath();
        WatchManager.getInstance().getWatchMessage(path, new OnWatchOpCallback<String>() {
            @Override
            public void onSuccess(String message) {
                Log.e(TAG, "获取杰理文件系统成功-[getWatchMessage] = " + message);
                // A null message still removes the file from the queue, so the chain goes on
                // without sorting it.
                if (message != null) {
                    if (message.contains(PIC_DIAL)) {
                        picFatFile = fatFile;
                        Log.e(TAG, "获取杰理文件系统成功-[照片表盘信息] = " + picFatFile.toString());
                    }
                    if (message.contains(SERVICE_DIAL)) {
                        if (!serverFatFiles.contains(fatFile)) {
                            serverFatFiles.add(fatFile);
                            Log.e(TAG, "获取杰理文件系统成功-[服务器表盘信息] = " + fatFile.toString());
                        }
                    }
                    if (serverFatFiles.size() > 0) {
                        JLWatchFaceManager.this.currentServerDialName = serverFatFiles.get(0).getName();
                    }
                    if (message.contains(SYSTEM_DIAL)) {
                        if (!systemFatFiles.contains(fatFile)) {
                            systemFatFiles.add(fatFile);
                            Log.e(TAG, "获取杰理文件系统成功-[系统表盘信息] = " + fatFile.toString());
                        }
                    }
                }

                // Removal uses FatFile equality; the empty check that follows decides whether this
                // reply ends the scan.
                allFatFile.remove(fatFile);

                // End of scan: the flag is cleared first, so a listener that starts another scan
                // from its callback is not turned away.
                if (allFatFile.isEmpty()) {
                    isGettingFileSystem = false;
                    printFatFiles();
                    if (initListener != null) {
                        initListener.onSuccess();
                    }
                    if (dialInfoGetListener != null) {
                        dialInfoGetListener.onWatchDialInfoGetSuccess(systemFatFiles, serverFatFiles, picFatFile);
                        dialInfoGetListener.onWatchDialInfoGetComplete();
                    }
                } else {
                    // The next query is posted 5 ms later. The size check covers a queue that was
                    // emptied in the meantime, for example by a new scan clearing allFatFile.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (allFatFile.size() > 0)
                                getWatchInfoByFatFile(allFatFile.get(0));
                        }
                    }, 5);

                }

            }

            @Override
            public void onFailed(BaseError baseError) {
                Log.e(TAG, "-initWatchServiceDials-JL-SDK 获取单个表盘信息失败 err:" + baseError + " ,filePath = " + fatFile.getPath());
                isGettingFileSystem = false;
                if (dialInfoGetListener != null) {
                    dialInfoGetListener.onWatchDialInfoGetFailed(baseError);
                }
            }
        });

    }

    /**
     * Lists the dial files like getWatchDialInfo, but without the guard flag and without telling
     * dialInfoGetListener on failure. getAllWatchInfo still clears the flag when the list is
     * empty. transferScaleBGPFile uses this to rescan when the picture dial is unknown.
     */
    public void initWatchServiceDials() {
        Log.e(TAG, "initWatchServiceDials=====================> listWatchList");
        Log.e(TAG, "STEP.4-【START】==============================获取文件系统==============================");
        WatchManager.getInstance().listWatchList(new OnWatchOpCallback<ArrayList<FatFile>>() {
            @Override
            public void onSuccess(ArrayList<FatFile> fatFiles) {
                Log.e(TAG, "获取杰理文件系统成功");
                Log.e(TAG, "STEP.4-【START】==============================获取文件系统成功============================== 文件数:" + fatFiles.size());
                getAllWatchInfo(fatFiles);
            }

            @Override
            public void onFailed(BaseError baseError) {
                Log.e(TAG, "STEP.4-【START】==============================获取文件系统失败==============================");
                Log.e(TAG, "获取表盘列表失败：" + baseError.toString());
                if (initListener != null) {
                    initListener.onFailed(baseError);
                }
                JLWatchFaceManager.getInstance().release();
            }
        });
    }

    /**
     * Uses the same image as the source for both the large image and the thumbnail.
     */
    public void setPictureDial(String absolutePicPath, JLTransferPicDialListener listener) {
        startTransferPicDial(absolutePicPath, absolutePicPath, listener);
    }

    /**
     * Returns with only a log line on an empty path or a missing file, so the listener is not
     * called in those cases. The output paths replace the file name with the fixed names in the
     * same folder: "/sdcard/a/photo.png" gives "/sdcard/a/bgp_w001" and "/sdcard/a/bgp_w000".
     * String.replace swaps every occurrence, so the file name must not also appear in a folder
     * name. The thumbnail output goes in the large image's folder, not in absoluteSmallPicPath's
     * folder.
     */
    public void startTransferPicDial(String absolutePicPath, String absoluteSmallPicPath, JLTransferPicDialListener listener) {
        Log.v(TAG, "开始传输杰理照片表盘，absolutePicPath = " + absolutePicPath);
        if (TextUtils.isEmpty(absolutePicPath)) {
            Log.e(TAG, "请输入有效的照片文件地址");
            return;
        }
        File picFile = new File(absolutePicPath);
        if (!picFile.exists()) {
            Log.e(TAG, "当前照片文件不存在，请检查当前文件是否正确。absolutePicPath = " + absolutePicPath);
            return;
        }
        this.listener = listener;
        //构建大图地址
        int fileNameIndex = absolutePicPath.lastIndexOf("/");
        String fileName = absolutePicPath.substring(fileNameIndex + 1);
        String JLBigBgOutPath = absolutePicPath.replace(fileName, JL_PIC_BGP_BIG);

        //构建缩略图地址
        String JLSmallBgOutPath = absolutePicPath.replace(fileName, JL_PIC_BGP_SMALL);
        startBmpConvert(absolutePicPath, JLBigBgOutPath, absoluteSmallPicPath, JLSmallBgOutPath);
    }


    /**
     * Reached when the thumbnail conversion finishes. When picFatFile is missing it only logs, and
     * the transfer listener is not told.
     */
    public void transferPicDial() {
        if (TextUtils.isEmpty(jlBGPFilePath) || TextUtils.isEmpty(jlBGPFileScalePath)) {
            Log.e(TAG, "缩略图地址和大图地址不能为空");
            return;
        }

        if (picFatFile != null) {
            transferScaleBGPFile();
        } else {
            Log.e(TAG, "杰理表盘获取照片表盘【FatFile】失败");
        }
    }

    /**
     * 设置在线表盘
     */
    public void setServiceDial() {
        // Sends the first server dial with no callback, so the caller gets no result.
        if (serverFatFiles.isEmpty()) {
            Log.e(TAG, "服务器表盘列表为空");
        } else {
            WatchManager.getInstance().setCurrentWatchInfo(serverFatFiles.get(0).getPath(), null);
        }
    }

    /**
     * 设置图片表盘
     */
    public void setPicDial() {
        if (picFatFile == null) {
            Log.e(TAG, "Get picture dial failed!");
        } else {
            WatchManager.getInstance().setCurrentWatchInfo(picFatFile.getPath(), null);
        }
    }

    /**
     * Fixed output names, also used in the conversion callback to tell which of the two
     * conversions has finished.
     */
    private static final String JL_PIC_BGP_BIG = "bgp_w001";
    private static final String JL_PIC_BGP_SMALL = "bgp_w000";
    /**
     * Set by startTransferPicDial or the setter and nulled by release(), so each failure path
     * calls it before release.
     */
    private JLTransferPicDialListener listener;

    /**
     * First makes the picture dial current, and only after that succeeds uploads the thumbnail.
     * When picFatFile or the thumbnail path is missing, it starts a rescan instead, and the
     * transfer is not retried afterwards.
     */
    private void transferScaleBGPFile() {
        Log.e(TAG, "-transferScaleBGPFile- jlBGPFileScalePath  = " + jlBGPFileScalePath + " , picFatFile = " + picFatFile);
        if (picFatFile != null && jlBGPFileScalePath != null) {
            WatchManager.getInstance().setCurrentWatchInfo(picFatFile.getPath(), new OnWatchOpCallback<FatFile>() {
                @Override
                public void onSuccess(FatFile fatFile) {
                    Log.e(TAG, "-createWatchFile- 切换到照片表盘 ---》设置成功 ---》 fatFile = " + fatFile.toString());
                    Log.e(TAG, "-createWatchFile- 切换到照片表盘 ---》设置成功 ---》 jlBGPFileScalePath = " + jlBGPFileScalePath);

                    WatchManager.getInstance().createWatchFile(jlBGPFileScalePath, true, new OnFatFileProgressListener() {
                        @Override
                        public void onStart(String filePath) {
                            Log.e(TAG, "-createWatchFile- 缩略图  onStart filePath = " + filePath);
                            if (listener != null) {
                                listener.onJLTransferPicDialStart();
                            }
                        }

                        @Override
                        public void onProgress(float progress) {
                            Log.e(TAG, "-createWatchFile- 缩略图  onProgress progress = " + progress);
                            // The thumbnail fills the first half of the reported progress; with
                            // the 0-100 range the listener documents, progress = 40 gives 20 and
                            // progress = 100 gives 50. The cast truncates.
                            int curProgress = (int) (progress * 0.5f);
                            if (listener != null) {
                                listener.onTransferPicDialProgress(curProgress);
                            }
                        }

                        @Override
                        public void onStop(int result) {
                            Log.e(TAG, "-createWatchFile- 缩略图   onStop result = " + result);
                            String msg = String.format(Locale.CHINA, "----插入%s结束----\n结果：", "自定义背景");
                            // 0 means success. 20 is reported as insufficient space, and any other
                            // code is reported with FatUtil's text. Every failure notifies the
                            // listener before release(), because release() nulls this listener.
                            if (result == 0) {
                                // The watch-side path comes from FatUtil and is handed to
                                // enableFatFile. The complete callback and the large-image upload
                                // start without waiting for that enable result.
                                String fatFilePath = FatUtil.getFatFilePath(jlBGPFileScalePath);
                                enableFatFile(fatFilePath);
                                if (listener != null) {
                                    listener.onScaleBGPFileTransferComplete();
                                }
                                transferBigBGPFile();
                            } else if (result == 20) {
                                msg += "失败， 空间不足";
                                if (listener != null) {
                                    listener.onTransferError(result, msg);
                                }
                                JLWatchFaceManager.getInstance().release();
                            } else {
                                msg += "失败， " + result + " " + FatUtil.getFatFsErrorCodeMsg(result);
                                if (listener != null) {
                                    listener.onTransferError(result, msg);
                                }
                                JLWatchFaceManager.getInstance().release();
                            }
                        }
                    });
                }

                @Override
                public void onFailed(BaseError baseError) {
                    Log.e(TAG, "切换到照片表盘 ---》设置失败 ---》 fatFile = " + (picFatFile == null ? " is null" : picFatFile.toString()));
                    // Reported before release(), because release() nulls this listener.
                    if (listener != null) {
                        listener.onTransferError(baseError.getCode(), "----切换照片表盘----\n结果: 失败，" + baseError.getMessage());
                    }
                    JLWatchFaceManager.getInstance().release();
                }
            });
        } else {
            Log.e(TAG, "-transferScaleBGPFile- 杰理照片表盘sdk获取照片文件初始化失败  重新开始 ");
            initWatchServiceDials();
        }
    }

    /**
     * Does nothing, and tells no listener, when the large-image path or the picture dial is
     * missing.
     */
    private void transferBigBGPFile() {
        if (jlBGPFilePath != null && picFatFile != null) {
            Log.e(TAG, "切换到照片表盘 ---》 fatFile = " + picFatFile.toString());
            WatchManager.getInstance().createWatchFile(jlBGPFilePath, true, new OnFatFileProgressListener() {
                @Override
                public void onStart(String filePath) {
                    Log.e(TAG, "-createWatchFile- 大图  onStart filePath = " + filePath);
                }

                @Override
                public void onProgress(float progress) {
                    Log.e(TAG, "-createWatchFile- 大图  onProgress progress = " + progress);
                    // The large image fills the second half, continuing from the thumbnail;
                    // progress = 40 gives 70 and progress = 100 gives 100.
                    int curProgress = (int) (progress * 0.5f + 50);
                    if (listener != null) {
                        listener.onTransferPicDialProgress(curProgress);
                    }
                }

                @Override
                public void onStop(int result) {
                    Log.e(TAG, "-createWatchFile- 大图  onStop result = " + result);
                    String msg = String.format(Locale.CHINA, "----插入%s结束----\n结果：", "自定义背景");
                    if (result == 0) {
                        Log.e(TAG, "-传输完成- 大图  onStop result = " + result);
                        String fatFilePath = FatUtil.getFatFilePath(jlBGPFilePath);
                        // Enabling is posted 100 ms later, while the complete callbacks fire at
                        // once. If enabling then fails, onTransferError arrives after
                        // onTransferComplete.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enableFatFile(fatFilePath);
                            }
                        },100);
                        if (listener != null) {
                            listener.onBigBGPFileTransferComplete();
                            listener.onTransferComplete();
                        }
                    } else if (result == 20) {
                        msg += "失败， 空间不足";
                        if (listener != null) {
                            listener.onTransferError(result, msg);
                        }
                        JLWatchFaceManager.getInstance().release();
                    } else {
                        msg += "失败， " + result + " " + FatUtil.getFatFsErrorCodeMsg(result);
                        if (listener != null) {
                            listener.onTransferError(result, msg);
                        }
                        JLWatchFaceManager.getInstance().release();
                    }
                }
            });

        }
    }

    /**
     * Results are only logged; callers such as the switch2 methods get no success or failure
     * signal.
     */
    public void setDial(String filePath) {
        WatchManager.getInstance().setCurrentWatchInfo(filePath, new OnWatchOpCallback<FatFile>() {
            @Override
            public void onSuccess(FatFile fatFile) {
                if (fatFile != null) {
                    Log.e(TAG, "-setDial- 使能表盘成功   FatFile = " + fatFile.toString());
                } else {
                    Log.e(TAG, "-setDial- 使能表盘成功   FatFile = null ");
                }
            }

            @Override
            public void onFailed(BaseError baseError) {
                Log.e(TAG, "-setDial- onFailed   baseError " + baseError.toString());
            }
        });
    }

    /**
     * On failure it reports code -1 with the SDK's message and then calls release().
     */
    public void enableFatFile(String fatFilePath) {
        Log.e(TAG, "-enableFatFile- 使能表盘成功   fatFilePath = " + fatFilePath);
        WatchManager.getInstance().enableWatchCustomBg(fatFilePath, new OnWatchOpCallback<FatFile>() {
            @Override
            public void onSuccess(FatFile fatFile) {
                if (fatFile != null) {
                    Log.e(TAG, "-enableFatFile- 使能表盘成功   FatFile = " + fatFile.toString());
                } else {
                    Log.e(TAG, "-enableFatFile- 使能表盘成功   FatFile = null ");
                }
            }

            @Override
            public void onFailed(BaseError baseError) {
                Log.e(TAG, "-enableFatFile- onFailed   baseError " + baseError.toString());
                String msg = String.format(Locale.CHINA, "----激活自定义表盘----\n结果: 失败，发送异常，%s", baseError.getMessage());
                if (listener != null) {
                    listener.onTransferError(-1, msg);
                }
                JLWatchFaceManager.getInstance().release();
            }
        });
    }

    /**
     * All four paths must be non-empty, or it returns with only a log line. Only the large-image
     * conversion starts here; the thumbnail conversion is started from its callback.
     */
    public void startBmpConvert(String bigBgInPath, String bigBgOutPath,
                                String smallBgInPath, String smallBgOutPath) {
        if (!checkNotNull(bigBgInPath, bigBgOutPath, smallBgInPath, smallBgOutPath)) {
            Log.e(TAG, "|---> error 错误 参数不能为空");
            return;
        }
        this.bigBgInPath = bigBgInPath;
        this.bigBgOutPath = bigBgOutPath;
        this.smallBgInPath = smallBgInPath;
        this.smallBgOutPath = smallBgOutPath;
        Log.d(TAG, "开始转换图片为杰理表盘格式：\n【 bigBgInPath = " + bigBgInPath + " , bigBgOutPath = " + bigBgOutPath + " 】" +
                "\n 【 smallBgInPath = " + smallBgInPath + " , smallBgOutPath = " + smallBgOutPath + " 】");

        convertCropFile2JLBGPFile(this.bigBgInPath, this.bigBgOutPath);
    }

    private void convertCropFile2JLBGPFile(String inPath, final String outPath) {

        if (outPath.contains(JL_PIC_BGP_BIG)) {
            Log.i(TAG, "开始转换杰理表盘大图：inPath = " + inPath + ", outPath = " + outPath);
        }
        if (outPath.contains(JL_PIC_BGP_SMALL)) {
            Log.i(TAG, "开始转换杰理表盘缩略图：inPath = " + inPath + ", outPath = " + outPath);
        }

        Log.e(TAG, "转换为JL的图片文件格式：inPath = " + inPath + " , outPath = " + outPath);
        // The converter type is 1 when the device reports SDK type 9 or no device info can be
        // found, and 0 otherwise.
        DeviceInfo deviceInfo = WatchManager.getInstance().getDeviceInfo(WatchManager.getInstance().getConnectedDevice());
        int type = 1;
        if (deviceInfo != null) {
            type = deviceInfo.getSdkType() == 9 ? 1 : 0;
        }
        mBmpConvert.bitmapConvert(type, inPath, outPath, new OnConvertListener() {
            public void onStart(String path) {
                Log.e(TAG, "-bitmapConvert- 开始转换 图片 path = " + path);
            }

            // The output name decides the next step: after the large image, the thumbnail is
            // converted; after the thumbnail, the upload starts. So the order is large, thumbnail,
            // transfer. A false result is only logged, and the transfer listener is not told.
            public void onStop(boolean result, String output) {
                Log.e(TAG, "-bitmapConvert-  转换完成 result = " + result + ", output = " + output);
                if (result) {
                    if (output.toLowerCase().contains(JL_PIC_BGP_SMALL)) {
                        // Stores outPath from this call, not the output string, as the file to
                        // upload.
                        jlBGPFileScalePath = outPath;//获取到缩略图文件，
                        transferPicDial();
                    } else if ((output.toLowerCase().contains(JL_PIC_BGP_BIG))) {
                        jlBGPFilePath = outPath;//获取到大图文件，

                        convertCropFile2JLBGPFile(smallBgInPath, smallBgOutPath);
                    }
                }

            }
        });
    }

    private void deleteAllTempFile() {
    }


    /**
     * Replaces any listener set by startTransferPicDial; release() nulls it again.
     */
    public void setJLTransferPicDialListener(JLTransferPicDialListener listener) {

        this.listener = listener;
    }

    /**
     * Returns false on the first null or empty string; with no arguments it returns true.
     */
    private boolean checkNotNull(String... strings) {
        for (String string : strings) {
            if (TextUtils.isEmpty(string)) return false;
        }
        return true;
    }

    /**
     * On success the calls arrive in this order: Start, progress 0 to 50,
     * ScaleBGPFileTransferComplete, progress 50 to 100, BigBGPFileTransferComplete,
     * TransferComplete. Any failure calls onTransferError instead.
     */
    public interface JLTransferPicDialListener {
        /**
         * 开始传输图片表盘
         */
        void onJLTransferPicDialStart();

        /**
         * 表盘传输进度响应
         *
         * @param progress 进度 0-100
         */
        void onTransferPicDialProgress(int progress);

        void onScaleBGPFileTransferComplete();

        void onBigBGPFileTransferComplete();

        void onTransferComplete();

        void onTransferError(int code, String msg);
    }

}
