// Stand-in for the OneWay ad SDK, which can't be had here: how an ad was closed.
package mobi.oneway.export.enums;

public enum OnewayAdCloseType {
    COMPLETED, SKIPPED, ERROR
}
