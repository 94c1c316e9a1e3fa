/*
 * Returns the SHA-256 digest of a byte array and turns the checked NoSuchAlgorithmException into
 * an unchecked IllegalStateException.
 */
package com.inuker.bluetooth.library.cc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256Encrypt {

    /**
     * @return the 32-byte SHA-256 digest of data
     */
    public static byte[] getHash(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
