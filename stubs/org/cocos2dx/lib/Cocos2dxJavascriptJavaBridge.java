// Stand-in for the Cocos2d-x JS bridge: there is no JS engine here, so each script handed to it
// is logged under the tag "evalString".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("evalString", value);
    }
}
