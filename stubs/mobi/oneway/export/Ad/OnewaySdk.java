// Stand-in for the OneWay ad SDK, which can't be had here: its set-up.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.util.Log;

public class OnewaySdk {
    public static void configure(Activity activity, String publishId) {
        Log.i("OnewaySdk", "configure " + publishId);
    }
}
