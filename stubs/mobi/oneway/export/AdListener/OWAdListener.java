// Stand-in for the OneWay ad SDK, which can't be had here: the callbacks that its rewarded and
// interstitial ads share.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface OWAdListener {
    void onAdReady();

    void onAdShow(String uuid);

    void onAdFinish(String uuid, OnewayAdCloseType type, String extra);

    void onAdClick(String uuid);

    void onAdClose(String uuid, OnewayAdCloseType type);

    void onSdkError(OnewaySdkError error, String message);
}
