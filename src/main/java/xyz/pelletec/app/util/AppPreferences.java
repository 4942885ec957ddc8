/*
 * Stores and reads a first-launch flag in a private SharedPreferences file, through one editor
 * opened in the constructor and reused by every write.
 */
package xyz.pelletec.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application Preferences
 */

public class AppPreferences {

    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    int mode = Context.MODE_PRIVATE;
    public AppPreferences(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("Motrss", mode);
        editor = preferences.edit();
    }

    public void setFirstTimeLaunch(boolean value) {
        editor.putBoolean("IsFirstTimeLaunch", value);
        // commit changes
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install counts as a first launch until
     * setFirstTimeLaunch(false) is stored.
     */
    public boolean isFirstTimeLaunch() {
        return preferences.getBoolean("IsFirstTimeLaunch", true);
    }
}
