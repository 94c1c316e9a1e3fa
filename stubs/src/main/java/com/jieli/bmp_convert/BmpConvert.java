// Stand-in for the JieLi SDK's picture converter (the SDK is served by no registry here).
// The watch's picture format is not rebuilt: the input's bytes are written to the output as they are.
package com.jieli.bmp_convert;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class BmpConvert {

    public void bitmapConvert(int type, String inPath, String outPath, OnConvertListener listener) {
        listener.onStart(inPath);
        boolean result;
        try {
            Files.copy(Paths.get(inPath), Paths.get(outPath), StandardCopyOption.REPLACE_EXISTING);
            result = true;
        } catch (IOException e) {
            result = false;
        }
        listener.onStop(result, outPath);
    }
}
