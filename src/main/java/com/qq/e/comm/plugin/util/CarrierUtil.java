package com.qq.e.comm.plugin.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.qq.e.comm.managers.GDTADManager;

/**
 * 运营商信息
 */
public class CarrierUtil {
    /**
     * The network operator's code (MCC+MNC) and name; null before the manager has a context.
     */
    public static Pair<String, String> getOperatorExtra() {
        Context context = GDTADManager.getInstance().getAppContext();
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Either value can be an empty string when there is no network operator, but the Pair
        // itself is never null here.
        return new Pair<>(tm.getNetworkOperator(), tm.getNetworkOperatorName());
    }
}
