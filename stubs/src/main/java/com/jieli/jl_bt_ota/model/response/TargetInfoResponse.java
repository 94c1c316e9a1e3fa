// Stand-in for the JieLi OTA SDK's device information reply (the SDK is served by no registry here).
package com.jieli.jl_bt_ota.model.response;

public class TargetInfoResponse {
    private final int versionCode;
    private final String versionName;
    private final String projectCode;
    private final boolean mandatoryUpgrade;
    private final int expandMode;

    public TargetInfoResponse(int versionCode, String versionName, String projectCode,
                              boolean mandatoryUpgrade, int expandMode) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.projectCode = projectCode;
        this.mandatoryUpgrade = mandatoryUpgrade;
        this.expandMode = expandMode;
    }

    /**
     * Parses the watch's reply text: versionCode,versionName,projectCode,mandatoryUpgrade(0|1),expandMode.
     *
     * @throws IllegalArgumentException when the text has another form
     */
    public static TargetInfoResponse parse(String text) {
        String[] fields = text.trim().split(",");
        if (fields.length != 5 || !fields[3].matches("[01]")) {
            throw new IllegalArgumentException("not a target info reply: " + text);
        }
        return new TargetInfoResponse(Integer.parseInt(fields[0]), fields[1], fields[2],
                fields[3].equals("1"), Integer.parseInt(fields[4]));
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public boolean isMandatoryUpgrade() {
        return mandatoryUpgrade;
    }

    public int getExpandMode() {
        return expandMode;
    }
}
