// Stand-in for the OneWay ad SDK, which can't be had here: why an ad failed.
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    CAMPAIGN_NO_FILL
}
