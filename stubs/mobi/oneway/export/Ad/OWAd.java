// Stand-in for the OneWay ad SDK, which can't be had here: an ad that loadAd makes ready and show
// plays at once to its end, after which it must be loaded again.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

import mobi.oneway.export.AdListener.OWAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;

abstract class OWAd<L extends OWAdListener> {
    final String placementId;
    L listener;
    private boolean ready = false;

    OWAd(String placementId, L listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Always ready here and never calls onSdkError, unlike the real SDK, which can report no fill.
     */
    public void loadAd() {
        ready = true;
        if (listener != null) {
            listener.onAdReady();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        String uuid = UUID.randomUUID().toString();
        Log.i("OnewaySdk", getClass().getSimpleName() + " '" + placementId + "' shown on " + activity.getLocalClassName());
        if (listener != null) {
            listener.onAdShow(uuid);
            listener.onAdFinish(uuid, OnewayAdCloseType.COMPLETED, "");
            listener.onAdClose(uuid, OnewayAdCloseType.COMPLETED);
        }
    }
}
