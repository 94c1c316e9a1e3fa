// Stand-in for the JieLi SDK's hex helper (the SDK is served by no registry here).
package com.jieli.jl_rcsp.util;

public class CHexConver {

    public static String byte2HexStr(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
