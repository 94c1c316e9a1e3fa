// Stand-in for the JieLi SDK's file transfer listener (the SDK is served by no registry here).
package com.jieli.jl_fatfs.interfaces;

public interface OnFatFileProgressListener {
    void onStart(String filePath);

    void onProgress(float progress);

    void onStop(int result);
}
