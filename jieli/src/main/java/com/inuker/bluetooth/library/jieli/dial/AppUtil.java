package com.inuker.bluetooth.library.jieli.dial;

import android.content.Context;

import java.io.File;

public class AppUtil {

    /**
     * Creates each folder level under the app's external files folder (its files folder when
     * there is none).
     *
     * @return the path of the last folder
     */
    public static String createFilePath(Context context, String... dirs) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        for (String name : dirs) {
            dir = new File(dir, name);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
        return dir.getPath();
    }

    /**
     * @return the path of the first file in dirPath whose name ends with suffix, else null
     */
    public static String obtainUpdateFilePath(String dirPath, String suffix) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                return file.getPath();
            }
        }
        return null;
    }
}
