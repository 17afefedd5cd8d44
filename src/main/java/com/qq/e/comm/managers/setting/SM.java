/*
 * Loads a JSON object from the sm_settings.json asset once, at construction, and answers integer
 * lookups from it with defaults the caller chooses.
 */
package com.qq.e.comm.managers.setting;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 配置管理：读取assets中的sm_settings.json
 */
public class SM {
    /**
     * Starts as an empty object, so a failed load still leaves a usable object behind.
     */
    private JSONObject settings = new JSONObject();

    public SM(Context context) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("sm_settings.json")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator between them; JSON does not need the line
                // breaks.
                text.append(line);
            }
            settings = new JSONObject(text.toString());
        } catch (Exception e) {
            // Without the file every key reads as its default.
            Log.w("SM", "sm_settings.json not loaded", e);
        }
    }

    public int getInteger(String key, int defaultValue) {
        // optInt also converts numeric strings, and falls back to the default for a missing key or
        // a value that is not a number.
        return settings.optInt(key, defaultValue);
    }
}
