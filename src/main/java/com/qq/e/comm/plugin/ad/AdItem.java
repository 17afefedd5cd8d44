package com.qq.e.comm.plugin.ad;

/**
 * 广告条目
 */
public class AdItem {
    private final String clickUrl;
    private final String adTypeExtra;
    /**
     * Set by a collector in mode 1; mode 2 reports the time since it.
     */
    public long baseTime;

    /**
     * Both values are kept as given, so a null is stored as null.
     */
    public AdItem(String clickUrl, String adTypeExtra) {
        this.clickUrl = clickUrl;
        this.adTypeExtra = adTypeExtra;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getAdTypeExtra() {
        return adTypeExtra;
    }
}
