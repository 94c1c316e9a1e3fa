// Stand-in for the JieLi SDK's RCSP authentication (the SDK is served by no registry here).
// The watch passes by sending the challenge back unchanged.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RcspAuth {
    public static final int ERR_AUTH_DATA = 1;

    private final IRcspAuthOp mAuthOp;
    private final OnRcspAuthListener mListener;
    private final Map<String, byte[]> mChallenges = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    public interface IRcspAuthOp {
        boolean sendAuthDataToDevice(BluetoothDevice device, byte[] data);
    }

    public interface OnRcspAuthListener {
        void onInitResult(boolean result);

        void onAuthSuccess(BluetoothDevice device);

        void onAuthFailed(BluetoothDevice device, int code, String msg);
    }

    public RcspAuth(IRcspAuthOp authOp, OnRcspAuthListener listener) {
        mAuthOp = authOp;
        mListener = listener;
        mListener.onInitResult(true);
    }

    public void startAuth(BluetoothDevice device) {
        byte[] challenge = new byte[16];
        mRandom.nextBytes(challenge);
        mChallenges.put(device.getAddress(), challenge);
        mAuthOp.sendAuthDataToDevice(device, challenge);
    }

    public void stopAuth(BluetoothDevice device, boolean notify) {
        mChallenges.remove(device.getAddress());
    }

    public void handleAuthData(BluetoothDevice device, byte[] data) {
        byte[] challenge = mChallenges.remove(device.getAddress());
        if (challenge == null) {
            return;
        }
        if (Arrays.equals(challenge, data)) {
            mListener.onAuthSuccess(device);
        } else {
            mListener.onAuthFailed(device, ERR_AUTH_DATA, "auth data does not match the challenge");
        }
    }
}
