// Stand-in for the JieLi SDK's picture conversion listener (the SDK is served by no registry here).
package com.jieli.bmp_convert;

public interface OnConvertListener {
    void onStart(String path);

    void onStop(boolean result, String output);
}
