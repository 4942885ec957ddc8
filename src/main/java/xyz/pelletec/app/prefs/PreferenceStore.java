/*
 * Wraps one SharedPreferences file and the single Editor taken when the store is built. put
 * JSON-encodes a value into that editor, and get decodes the stored string into the class asked
 * for. Changes reach the file only when commit is called.
 */
package xyz.pelletec.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps objects as Gson JSON in one SharedPreferences file; put and clear take effect on commit.
 */
public class PreferenceStore {

    /**
     * One editor for the store's whole life, so puts and clears pile up until commit; each
     * getInstance call builds a new store with its own editor and its own pending changes.
     */
    private final SharedPreferences.Editor editor;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    public static PreferenceStore getInstance(Context context, String fileName, int mode) {
        return new PreferenceStore(context.getSharedPreferences(fileName, mode));
    }

    public void put(String key, Object value) {
        editor.putString(key, gson.toJson(value));
    }

    /**
     * Null when nothing is stored under the key.
     */
    public <T> T get(String key, Class<T> type) {
        // Reads the file's committed contents, so a put not yet committed is not visible here.
        return gson.fromJson(preferences.getString(key, null), type);
    }

    public void clear() {
        editor.clear();
    }

    public void commit() {
        // commit, unlike apply, writes before returning.
        editor.commit();
    }
}
