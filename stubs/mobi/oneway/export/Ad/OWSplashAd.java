// Stand-in for the OneWay ad SDK, which can't be had here: a splash ad that shows and finishes at once.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;

public class OWSplashAd {
    private final String placementId;

    public OWSplashAd(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Container is ignored; the real SDK shows the splash in it.
     */
    public void show(Activity activity, ViewGroup container, OWSplashAdListener listener) {
        Log.i("OnewaySdk", "OWSplashAd '" + placementId + "' shown on " + activity.getLocalClassName());
        listener.onAdShow();
        listener.onAdFinish();
    }
}
