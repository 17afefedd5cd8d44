/*
 * Base class for the app tests. Before each test it empties SdkManager's static SDK list, prepares
 * the device and takes AppActivity through setup(), so the list then holds only what the activity
 * adds at start. Helpers read and extend that list by reflection, run pending main-looper work,
 * read logs by tag, and poll the scripts evaluated into JS, since those may arrive after the call
 * that causes them.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as the launcher does, on a device prepared as the launcher prepares it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void start() throws Exception {
        // The list is static and outlives each test, so it is cleared before the activity fills it
        // again.
        sdks().clear();
        GameLauncher.prepareDevice();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @SuppressWarnings("unchecked")
    protected static List<SdkBase> sdks() throws Exception {
        // field.get returns SdkManager's own list object, so changes to the result act on
        // SdkManager directly.
        Field field = SdkManager.class.getDeclaredField("sdks");
        field.setAccessible(true);
        return (List<SdkBase>) field.get(null);
    }

    /** A mocked SDK, added after the ones of sdk.json. */
    protected static SdkBase addSdk(boolean isAdSdk) throws Exception {
        // All other methods of the mock return Mockito's defaults: null, false or 0.
        SdkBase sdk = mock(SdkBase.class);
        when(sdk.getIsAdSdk()).thenReturn(isAdSdk);
        sdks().add(sdk);
        return sdk;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        // Idling first lets posted main-thread work run and log before the logs are read.
        idle();
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Waits until these scripts, in this order, are the last ones evaluated into JS. */
    protected static void awaitJs(String... scripts) throws InterruptedException {
        List<String> last = null;
        // Up to 200 tries 25 ms apart, about 5 seconds; each try compares the last scripts.length
        // entries of the evalString log with the expected list, so earlier scripts are ignored.
        for (int i = 0; i < 200; i++) {
            List<String> all = logs("evalString");
            last = all.subList(Math.max(0, all.size() - scripts.length), all.size());
            if (last.equals(List.of(scripts))) {
                return;
            }
            Thread.sleep(25);
        }
        // The message puts the tail seen on the last try next to the expected one.
        fail("last scripts " + last + ", expected " + List.of(scripts));
    }
}
