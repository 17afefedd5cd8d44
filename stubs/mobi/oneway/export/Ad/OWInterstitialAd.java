// Stand-in for the OneWay ad SDK, which can't be had here: one kind of ad.
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;

public class OWInterstitialAd extends OWAd<OWInterstitialAdListener> {
    public OWInterstitialAd(Activity activity, String placementId, OWInterstitialAdListener listener) {
        super(placementId, listener);
    }

    public void setListener(OWInterstitialAdListener listener) {
        this.listener = listener;
    }
}
