// Stand-in for the JieLi SDK's watch file helpers (the SDK is served by no registry here).
package com.jieli.jl_fatfs.utils;

import java.io.File;

public class FatUtil {
    public static final int ERR_NONE = 0;
    public static final int ERR_IO = 1;
    public static final int ERR_NO_FILE = 4;
    public static final int ERR_NO_SPACE = 20;

    /**
     * @return the path on the watch that createWatchFile gives a local file
     */
    public static String getFatFilePath(String localPath) {
        return "/" + new File(localPath).getName();
    }

    public static String getFatFsErrorCodeMsg(int code) {
        switch (code) {
            case ERR_NONE:
                return "success";
            case ERR_IO:
                return "read or write error";
            case ERR_NO_FILE:
                return "file not found";
            case ERR_NO_SPACE:
                return "not enough space";
            default:
                return "unknown error";
        }
    }
}
