/*
 * Holds the header values an Android SDK reports and turns them into a JSON object. The
 * constructor fills every field except statisticVersion, and toJson copies each field under a
 * fixed key.
 */
package com.fentenix.protocol.header;

import android.util.Log;

import org.json.JSONObject;

public final class SdkHeader {
    public String version = "";
    /**
     * sdk类型
     */
    public String sdkType = "android";
    /**
     * sdk版本号
     */
    public String sdkVersion = "1.0";
    
    /**
     * The constructor never sets this field, so it always keeps this default.
     */
    public String statisticVersion = "V1.0.3";
    
    public String channelId = "";
    /**
     * 程序id
     */
    public String appId = "";
    /**
     * 移动设备型号
     */
    public String deviceType = "";
    
    /**
     * The constructor overwrites this default; toJson writes it under the key "platID".
     */
    public int platId = 10000;

    public SdkHeader(String ver, String sdkVersion, String channelId,
                     String appId, String devType, int platId) {
        this.version = ver;
        // Stays "android" whatever the caller passes, since the constructor takes no sdk type.
        this.sdkType = "android";
        this.sdkVersion = sdkVersion;
        this.channelId = channelId;
        this.appId = appId;
        this.deviceType = devType;
        this.platId = platId;
    }

    /**
     * Builds the header JSON; returns null if building fails.
     */
    public final JSONObject toJson() {
        JSONObject jsHeader = null;
        try {
            jsHeader = new JSONObject();

            jsHeader.put("version", this.version);
            jsHeader.put("statistic_version", this.statisticVersion);
            jsHeader.put("sdkType", this.sdkType);
            jsHeader.put("sdkVersion", this.sdkVersion);
            jsHeader.put("channelId", this.channelId);
            jsHeader.put("appId", this.appId);
            jsHeader.put("deviceType", this.deviceType);
            jsHeader.put("platID", this.platId);

        } catch (Exception e) {
            Log.e("Header", "to jason fail why?", e);
            // Discards the partly filled object, so callers never see a header with only some
            // keys.
            jsHeader = null;
        }
        return jsHeader;

    }
}
