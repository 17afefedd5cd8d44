// Stand-in for the OneWay ad SDK, which can't be had here: the splash ad's callbacks.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

public interface OWSplashAdListener {
    void onAdShow();

    void onAdFinish();

    void onAdError(OnewaySdkError error, String message);

    void onAdClick();
}
