/*
 * Key-value preference store with typed getters that each take a fallback value, matching puts,
 * and helpers for Parcelable or Serializable objects and lists. It also declares commit, apply,
 * clear and getAll for whole-store operations.
 */
package co.evterix.app.helper;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MyPreferences {
    String getString(String key, String defValue);

    Set<String> getStringSet(String key, Set<String> defValues);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    float getFloat(String key, float defValue);

    boolean getBoolean(String key, boolean defValue);

    boolean contains(String key);

    void putString(String key, String cookies);

    void putStringSet(String key, Set<String> value);

    void remove(String key);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putBoolean(String key, boolean value);

    void clear();

    boolean commit();

    void apply();

    /**
     * Because putObject is overloaded, passing a value whose static type is both Parcelable and
     * Serializable is ambiguous and needs a cast to pick one overload.
     */
    void putObject(String key, Parcelable value);
    void putObject(String key, Serializable value);

    <T> T getObject(String key, Class<T> clazz);
    Map<String, ?> getAll();

    <T> List<T> getSerializableSet(String stringsKey, Class<T> clazz);
    void putSerializableSet(String stringSet, List set);

}
