// Stand-in for the JieLi SDK's device information (the SDK is served by no registry here).
package com.jieli.jl_rcsp.model.device;

public class DeviceInfo {
    private final int sdkType;

    public DeviceInfo(int sdkType) {
        this.sdkType = sdkType;
    }

    public int getSdkType() {
        return sdkType;
    }
}
