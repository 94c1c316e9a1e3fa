package com.inuker.bluetooth.library.cc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Byte, hex and string helpers for the cutting-machine frames.
 */
public class Arrays {

    /**
     * @return the character codes of s as unsigned byte values, n entries, padded with 0
     */
    public static ArrayList<Integer> ConvertString(String s, int n) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(i < s.length() ? s.charAt(i) & 0xff : 0);
        }
        return list;
    }

    public static byte[] Arrlist2Arr(List<Integer> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (int) list.get(i);
        }
        return bytes;
    }

    /**
     * @return n as 4 unsigned byte values, low byte first
     */
    public static int[] convertNumber2(int n) {
        return new int[]{n & 0xff, (n >> 8) & 0xff, (n >> 16) & 0xff, (n >> 24) & 0xff};
    }

    public static String byteArrayToHexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Accepts upper and lower case hex digits.
     */
    public static byte[] hexStrToByteArray(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * @return s in pieces of len characters; the last one may be shorter
     */
    public static List<String> cutStrList(String s, int len) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < s.length(); i += len) {
            list.add(s.substring(i, Math.min(s.length(), i + len)));
        }
        return list;
    }

    /**
     * Decrypts a .blt file's text: the hex of DES/ECB/PKCS5Padding ciphertext under the 8-character
     * key. Throws on anything else.
     */
    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(hexStrToByteArray(data.trim())), StandardCharsets.UTF_8);
    }
}
