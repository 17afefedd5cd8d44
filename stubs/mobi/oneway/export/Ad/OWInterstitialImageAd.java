// Stand-in for the OneWay ad SDK, which can't be had here: one kind of ad.
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;

public class OWInterstitialImageAd extends OWAd<OWInterstitialImageAdListener> {
    public OWInterstitialImageAd(Activity activity, String placementId, OWInterstitialImageAdListener listener) {
        super(placementId, listener);
    }
}
