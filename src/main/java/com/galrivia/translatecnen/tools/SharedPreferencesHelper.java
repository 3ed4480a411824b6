/*
 * Wraps one named SharedPreferences file opened in private mode. A single put method dispatches on
 * the runtime type of the value, and the typed put helpers box their argument so they land in the
 * matching branch. Getters read straight from the same file with a caller-supplied default.
 */
package com.galrivia.translatecnen.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one private preferences file.
 */
public class SharedPreferencesHelper {

    private final SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String fileName) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value by its type: String, Integer, Boolean, Float or Long; anything else is
     * stored as its toString().
     */
    public void put(String key, Object object) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // A null value falls here too and is stored as the string "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once, so a following get sees them, while the disk
        // write happens in the background.
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // The int is boxed to Integer, so put takes the putInt branch and getInt can read it back.
        put(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }
}
