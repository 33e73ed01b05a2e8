/*
 * Reads the phone number and watermark settings from the private "settings" SharedPreferences
 * file, one typed getter per key. Every getter reads at call time. A missing key yields an empty
 * string or zero, so callers must treat those values as "not set".
 */
package garvidor.companyapp.training.Component;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the watermark settings that the host app stores in one SharedPreferences file.
 */
public class ClsSharedPreference {

    /**
     * Public so that code writing the settings, such as the tests, targets the same file the
     * getters read.
     */
    public static final String NAME = "settings";
    private final SharedPreferences preferences;

    public ClsSharedPreference(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String get_phone() {
        return preferences.getString("phone", "");
    }

    public long get_wm_time() {
        return preferences.getLong("wm_time", 0);
    }

    public int get_wm_position() {
        return preferences.getInt("wm_position", 0);
    }

    public String get_wm_color() {
        return preferences.getString("wm_color", "");
    }

    public float get_wm_size() {
        return preferences.getFloat("wm_size", 0);
    }
}
