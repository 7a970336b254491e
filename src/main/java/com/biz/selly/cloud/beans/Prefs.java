/*
 * Keeps string and long preferences in two in-memory maps in front of an optional
 * SharedPreferences. A read returns the cached value, or falls through to SharedPreferences and
 * caches what it finds. A write always updates the cache and, when asked, commits through. Every
 * method locks the longMap object, which guards both maps and sharedPrefs. Only the maps are
 * parceled, so after unparceling setSharedPrefs must be called again before reads fall through or
 * writes commit.
 */
package com.biz.selly.cloud.beans;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Parcel;
import android.os.Parcelable;

import com.biz.selly.cloud.model.ModelUtils;

import java.util.HashMap;
import java.util.Map;

public class Prefs extends DefaultDataBean {
    public static final Parcelable.Creator CREATOR = new PrefsCreator();
    private final Map stringMap;
    private final Map longMap;
    /**
     * Null until setSharedPrefs is called; while it is null, every value stays in memory only.
     */
    private SharedPreferences sharedPrefs;

    public Prefs() {
        this.stringMap = new HashMap();
        this.longMap = new HashMap();
    }

    public Prefs(Parcel source) {
        super(source);
        this.stringMap = ModelUtils.readStringMap(source);
        this.longMap = ModelUtils.readLongMap(source);
    }

    /**
     * Default values are returned but never cached, so a later setSharedPrefs can still supply the
     * stored value.
     */
    public long getPrefLong(String key, long defaultValue) {
        synchronized (longMap) {
            if (longMap.containsKey(key)) {
                return (Long) longMap.get(key);
            } else {
                // -987654321L marks a value missing in the shared preferences
                long valueFromMap;
                if (sharedPrefs != null) {
                    valueFromMap = sharedPrefs.getLong(key, -987654321L);
                } else {
                    valueFromMap = -987654321L;
                }
                // A value stored as exactly -987654321 cannot be told apart from a missing one,
                // and it yields defaultValue.
                if (valueFromMap != -987654321L) {
                    longMap.put(key, valueFromMap);
                    return valueFromMap;
                }
            }
            return defaultValue;
        }
    }

    public String getPrefString(String key, String defaultValue) {
        synchronized (longMap) {
            // Checked with containsKey rather than against null, so a null stored through
            // putPrefString is returned as null instead of the default.
            if (stringMap.containsKey(key)) {
                return (String) stringMap.get(key);
            } else {
                String valueFromMap = null;
                if (sharedPrefs != null) {
                    valueFromMap = sharedPrefs.getString(key, null);
                }
                if (valueFromMap != null) {
                    stringMap.put(key, valueFromMap);
                } else {
                    valueFromMap = defaultValue;
                }
                return valueFromMap;
            }
        }
    }

    /**
     * With rely2Shared false, or with no SharedPreferences set, the value is kept only in the
     * cache and in the parcel.
     */
    public void putPrefLong(String key, long value, boolean rely2Shared) {
        synchronized (longMap) {
            longMap.put(key, value);
            if (rely2Shared && sharedPrefs != null) {
                Editor editor = sharedPrefs.edit();
                editor.putLong(key, value);
                editor.commit();
            }
        }
    }

    public void putPrefString(String key, String value, boolean rely2Shared) {
        synchronized (longMap) {
            stringMap.put(key, value);
            if (rely2Shared && sharedPrefs != null) {
                Editor editor = sharedPrefs.edit();
                editor.putString(key, value);
                editor.commit();
            }
        }
    }

    public void removePref(String key, boolean rely2Shared) {
        synchronized (longMap) {
            // The key is removed from both maps because removePref does not say which type it
            // holds.
            stringMap.remove(key);
            longMap.remove(key);
            if (rely2Shared && sharedPrefs != null) {
                Editor editor = sharedPrefs.edit();
                editor.remove(key);
                editor.commit();
            }
        }
    }

    public void setSharedPrefs(SharedPreferences sharedPrefs) {
        synchronized (longMap) {
            this.sharedPrefs = sharedPrefs;
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        synchronized (longMap) {
            return "Prefs [stringMap=" + stringMap + ", longMap=" + longMap + ", sharedPrefs=" + sharedPrefs + "]";
        }
    }

    /**
     * @see com.biz.selly.cloud.beans.DefaultDataBean#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        synchronized (longMap) {
            ModelUtils.writeStringMap(stringMap, dest);
            ModelUtils.writeLongMap(longMap, dest);
        }
    }
}
