/*
 * Boots AppActivity under Robolectric after starting a TimeServer and calling its useAsProxy, then
 * reads commands until standard input ends, and finally pauses, stops and destroys the activity.
 * Each command goes to tap, sendSensor or call according to its prefix. After every command,
 * report pumps the main looper, grants any permission request and prints new activities, clipboard
 * text, vibration, toasts, dialogs and selected log lines, until 300 ms pass with nothing new. The
 * last-seen fields remember what was already printed, so each event shows once.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.cocos2dx.javascript.sdk.OnewaySplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import time.TimeServer;

/**
 * Starts the game as Android would, with Robolectric as the host, and plays the game's JavaScript:
 * each line of standard input is a bridge call such as
 * {@code SdkManager.showRewardAd {"adParams":{"adID":"r1","adName":"coins"}}}, or one of the
 * player's and the device's doings: {@code !tap TEXT} presses a button of the dialog shown,
 * {@code !sensor TYPE x y z} delivers a sensor reading (TYPE as in Sensor.TYPE_*, e.g. gravity).
 * It prints what each call returns, and every script evaluated into JS, log of the ad and crash
 * stand-ins, toast, dialog and started activity.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class GameLauncher {
    /**
     * Only log entries with these tags are printed; evalString entries get a "JS: " prefix instead
     * of their tag.
     */
    private static final String[] SHOWN_TAGS = {"evalString", "OnewaySdk", "CrashReport", "info", "PluginLoader"};

    /**
     * Kept so the run can later send new intents to the activity and take it down in order.
     */
    private ActivityController<AppActivity> controller;
    /**
     * Index into ShadowLog's global list of the first entry report has not yet examined; it only
     * grows, so each entry is looked at once.
     */
    private int logsSeen = 0;
    /**
     * These fields hold what report printed last; a toast, clip, dialog or request counts as new
     * when it is a different object, and vibration when its on/off state differs.
     */
    private Toast lastToast = null;
    private ClipData lastClip = null;
    private boolean vibrating = false;
    private Dialog lastDialog = null;
    private Object lastPermissionRequest = null;

    /**
     * Gives the device what a phone has and Robolectric lacks: a signing certificate, an
     * ANDROID_ID, a battery status, the sensors and a microphone that hears a tone.
     */
    public static void prepareDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package info that the shadow package manager serves, so later signature
        // lookups see the certificate read from debug.cer. The relative path resolves against the
        // working directory, so the run has to start from the module root.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(Files.readAllBytes(Paths.get("src/run/java/org/cocos2dx/javascript/debug.cer")))};
        // A fixed ANDROID_ID, so IdUtil.getDeviceId returns the same value on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c41d07e9a36");
        // Sticky, so a later registerReceiver for ACTION_BATTERY_CHANGED gets this intent back at
        // once, showing the device on USB power.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Each of these types is added to the shadow sensor manager, so getDefaultSensor finds a
        // sensor for it.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD}) {
            shadowOf(sm).addSensor(ShadowSensor.newInstance(type));
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // A 440 Hz sine of amplitude 1000 at 8,000 samples per second, with the phase
                    // restarting at index 0 on each read. Its mean square is about 500,000, so
                    // AudioRecorder's volume comes out near 57.
                    buffer[offset + i] = (short) (1000 * Math.sin(i * 2 * Math.PI * 440 / 8000));
                }
                try {
                    // The 10 ms pause paces reads like a real microphone, so the recording loop
                    // does not spin.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Delivers one reading, taken at that time in ns, from the sensor of that type to its listeners. */
    public static void sendSensor(int type, long timestamp, float... values) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The type has to be one prepareDevice added; otherwise getDefaultSensor returns null.
        Sensor sensor = sm.getDefaultSensor(type);
        // The event goes to the listeners the shadow holds for that sensor, so a listener that has
        // unregistered gets nothing.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setTimestamp(timestamp).build(), sensor);
    }

    @Test
    public void run() throws Exception {
        prepareDevice();
        TimeServer websites = new TimeServer();
        // Comes before the activity is built, so whatever useAsProxy sets up is already in place
        // during onCreate.
        websites.useAsProxy();
        // setup runs create, start, postCreate, resume and visible, so all of AppActivity's
        // start-up hooks have run before the first report.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        System.out.println("AppActivity started");
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without echo or report.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                if (line.startsWith("!tap ")) {
                    tap(line.substring(5));
                } else if (line.startsWith("!sensor ")) {
                    // For "!sensor gravity 0 9.8 0", words is [gravity, 0, 9.8, 0]: the type name
                    // followed by the values.
                    String[] words = line.substring(8).trim().split("\\s+");
                    float[] values = new float[words.length - 1];
                    for (int i = 1; i < words.length; i++) {
                        values[i - 1] = Float.parseFloat(words[i]);
                    }
                    // The name is upper-cased and looked up as a Sensor constant by reflection, so
                    // "gravity" becomes TYPE_GRAVITY; an unknown name throws NoSuchFieldException
                    // and is printed as cannot run. The reading is stamped with System.nanoTime.
                    sendSensor(Sensor.class.getField("TYPE_" + words[0].toUpperCase()).getInt(null), System.nanoTime(), values);
                } else {
                    call(line);
                }
            } catch (InvocationTargetException e) {
                System.out.println("  failed: " + e.getCause());
            } catch (Exception e) {
                System.out.println("  cannot run: " + e);
            }
            // A report follows every command, failed ones included.
            report();
        }
        // Ends the lifecycle in order, so the SDKs' onPause, onStop and onDestroy run, and the
        // last report shows what they produced.
        controller.pause().stop().destroy();
        System.out.println("AppActivity destroyed");
        report();
        websites.stop();
    }

    /** Runs "Class.method [string]" on a public static method of SdkManager or AndroidTools. */
    private void call(String line) throws Exception {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        // Everything after the first space, spaces included, becomes one String argument; with no
        // space, the method has to take no parameters.
        String arg = space < 0 ? null : line.substring(space + 1);
        int dot = name.indexOf('.');
        // Only these two classes may be called, whatever follows the dot.
        if (dot < 0 || !(name.startsWith("SdkManager.") || name.startsWith("AndroidTools."))) {
            throw new IllegalArgumentException("not SdkManager.method or AndroidTools.method: " + name);
        }
        // The part before the dot is resolved inside org.cocos2dx.javascript, so
        // "SdkManager.share" loads that package's SdkManager.
        Class<?> cls = Class.forName("org.cocos2dx.javascript." + name.substring(0, dot));
        for (Method m : cls.getMethods()) {
            Class<?>[] params = m.getParameterTypes();
            // With no argument only a parameterless method fits, and with one only a method taking
            // exactly one String; overloads with other types are never chosen.
            boolean fits = arg == null ? params.length == 0 : params.length == 1 && params[0] == String.class;
            if (m.getName().equals(name.substring(dot + 1)) && Modifier.isStatic(m.getModifiers()) && fits) {
                // A null receiver works here because the method was checked to be static.
                Object result = arg == null ? m.invoke(null) : m.invoke(null, arg);
                // Void methods print nothing; a null result prints as "null".
                if (m.getReturnType() != void.class) {
                    System.out.println("  = " + result);
                }
                return;
            }
        }
        // Reached when no public static method of that name fits; the message shows the shape
        // looked for, such as share() or showRewardAd(String).
        throw new NoSuchMethodException(name + (arg == null ? "()" : "(String)"));
    }

    private void tap(String text) {
        // Only the most recently created dialog is considered, and only if it is an AlertDialog
        // that is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            // Buttons are tried positive, then negative, then neutral; the first whose text
            // matches the argument exactly is clicked.
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && text.contentEquals(button.getText())) {
                    button.performClick();
                    // Lets any work the click posted to the main thread run before the outcome is
                    // read.
                    shadowOf(Looper.getMainLooper()).idle();
                    System.out.println(AppActivity.instance.isFinishing() ? "  AppActivity finishing" : "  dialog closed");
                    return;
                }
            }
        }
        System.out.println("  no button '" + text + "' on screen");
    }

    /**
     * Lets the main and GL threads run what the last line posted, answers permission requests as
     * the player granting them, and prints what came of it, until nothing more comes.
     */
    private void report() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The loop ends once 300 ms pass with nothing new; each new item restarts that window, and
        // polls are 20 ms apart.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 300) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean more = false;
            ShadowActivity activity = shadowOf(AppActivity.instance);
            ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
            // Comparing by identity with the last request handled keeps one request from being
            // granted twice across polls.
            if (request != null && request != lastPermissionRequest) {
                lastPermissionRequest = request;
                System.out.println("  permission asked and granted: " + String.join(", ", request.requestedPermissions));
                // Grants at application level first, so permission checks agree with the result
                // handed to the activity.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // Every requested permission is reported as granted; AppActivity forwards the
                // result to SdkManager and may share.
                AppActivity.instance.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                more = true;
            }
            List<Intent> started = new java.util.ArrayList<>();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Each drained intent is inserted at the front, so started holds them in the
                // reverse of the order they were taken out.
                started.add(0, intent);
            }
            for (Intent intent : started) {
                // The intent behind a permission request is left to the permission branch above.
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    continue;
                }
                more = true;
                System.out.println("  activity started: " + describe(intent));
                String target = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
                // Only the splash activity and AppActivity are brought up; other intents are only
                // printed. An intent for AppActivity goes to the running one through onNewIntent,
                // so no second instance is created.
                if (target.equals(OnewaySplashActivity.class.getName())) {
                    Robolectric.buildActivity(OnewaySplashActivity.class, intent).setup();
                } else if (target.equals(AppActivity.class.getName())) {
                    controller.newIntent(intent);
                }
            }
            ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
            // Compared by identity, so a new clip with the same text is still printed.
            if (clip != null && clip != lastClip) {
                lastClip = clip;
                System.out.println("  clipboard: " + clip.getItemAt(0).getText());
                more = true;
            }
            ShadowVibrator vibrator = shadowOf((Vibrator) AppActivity.instance.getSystemService(Context.VIBRATOR_SERVICE));
            // A change in either direction counts; the duration shown is what the shadow recorded
            // for the last vibrate request.
            if (vibrator.isVibrating() != vibrating) {
                vibrating = vibrator.isVibrating();
                System.out.println(vibrating ? "  vibrating for " + vibrator.getMilliseconds() + " ms" : "  vibrator stopped");
                more = true;
            }
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                more = true;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                System.out.println("  dialog: " + describe(dialog));
                more = true;
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            // Covers only entries added since the last pass; logsSeen also moves past entries
            // whose tags are not shown.
            for (; logsSeen < logs.size(); logsSeen++) {
                ShadowLog.LogItem item = logs.get(logsSeen);
                if (java.util.Arrays.asList(SHOWN_TAGS).contains(item.tag)) {
                    System.out.println("  " + (item.tag.equals("evalString") ? "JS: " : item.tag + ": ") + item.msg);
                    more = true;
                }
            }
            if (more) {
                quietSince = System.currentTimeMillis();
            }
            // Gives other threads time to post more work between polls.
            Thread.sleep(20);
        }
    }

    private static String describe(Intent intent) {
        // An intent that wraps another in EXTRA_INTENT, as Intent.createChooser does, also gets
        // the inner intent's action, type and extras after the word around.
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Explicit intents show their short class name; implicit ones show action and data,
        // leaving out whichever is null.
        String text = intent.getComponent() != null ? intent.getComponent().getShortClassName()
                : (intent.getAction() == null ? "" : intent.getAction()) + (intent.getData() == null ? "" : " " + intent.getData());
        if (inner != null) {
            text += " around " + inner.getAction() + " " + inner.getType() + " " + inner.getExtras();
        }
        return text;
    }

    private static String describe(Dialog dialog) {
        if (!(dialog instanceof AlertDialog)) {
            return dialog.getClass().getName();
        }
        // Title and message come from what the shadow recorded; a missing title or message prints
        // as "null".
        StringBuilder text = new StringBuilder(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))
                .append(": ").append(shadowOf((AlertDialog) dialog).getMessage()).append(" [");
        // Only the positive and negative buttons are listed, each after a space, and a missing one
        // adds nothing, so two buttons give "[ OK Cancel ]".
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = ((AlertDialog) dialog).getButton(which);
            text.append(button == null ? "" : " " + button.getText());
        }
        return text.append(" ]").toString();
    }
}
