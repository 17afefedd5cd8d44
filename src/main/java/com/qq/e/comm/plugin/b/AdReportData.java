/*
 * Carries one ad report as a flat bag of public String fields, each left null until a collector
 * writes it, so numbers and flags arrive already turned to text. No method checks or converts
 * anything; whoever reads the object, for example fastjson when the example prints a report, sees
 * exactly what was written. The field comments group the fields into device, view and touch, event
 * and session, and security settings.
 */
package com.qq.e.comm.plugin.b;

/**
 * 广告上报数据，每个字段由采集器写入
 */
public class AdReportData {
    //设备
    public String screenWidth;
    public String screenHeight;
    public String density;
    public String orientation;
    public String packageName;
    public String deviceId;
    public String bootTime;
    public String gpsFlag;
    public String googlePlayFlag;
    public String qqLoginFlag;
    public String rootFlag;
    public String backgroundFlag;
    public String screenOffFlag;
    public String debugFlag;
    public String simulatorFlag;
    public String accessibilityState;
    public String opExtra1;
    public String opExtra2;

    //视图与触摸
    public String viewWidth;
    public String viewHeight;
    public String screenX;
    public String screenY;
    public String visibleWidth;
    public String visibleHeight;
    public String visibleRatio;
    public String shownFlag;
    public String downX;
    public String downY;
    public String upX;
    public String upY;
    public String clickDuration;
    public String timeSinceUp;
    public String timeSinceDown;
    public String pressure;
    public String touchSize;
    public String sortPosition;
    public String sortFlag;
    public String relativeTime;

    //事件与会话
    public String clickUrl;
    public String extAdParam;
    public String pitch;
    public String roll;
    public String pageIndex;
    public String pageCount;
    public String sourceFlag;
    public String pluginState;

    //安全配置
    public String smState;
    public String inState;
    public String pcsState;
    public String seState;
    public String doState;
    public String acState;
    public String sensorListenerCount;
    public String safeApps;
    public String dangerousApps;
    public String securityAppFlag;
}
