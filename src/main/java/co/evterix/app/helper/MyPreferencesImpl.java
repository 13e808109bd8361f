/*
 * Wraps one Android SharedPreferences file behind the MyPreferences interface, reading values
 * straight from it and writing through a single Editor. Every put, remove and clear calls apply()
 * at once, so each change is queued to disk asynchronously, while commit() gives a blocking write
 * that reports success. Objects and lists are stored as JSON text under a string key using
 * fastjson, so getObject and getSerializableSet can only decode keys that were written by the
 * matching put method.
 */
package co.evterix.app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyPreferencesImpl implements MyPreferences {
    private final String mName;
    private SharedPreferences mPreferences = null;
    /**
     * One Editor is made in the constructor and shared by every write method, so edits from all
     * callers go into the same pending batch until apply or commit flushes it.
     */
    private SharedPreferences.Editor mEdit = null;

    /**
     * Package-private, so instances can only be built from inside co.evterix.app.helper; prefName
     * and mode go straight to Context.getSharedPreferences.
     */
    MyPreferencesImpl(Context context, String prefName, int mode) {
        mPreferences = context.getSharedPreferences(prefName, mode);
        mEdit = mPreferences.edit();
        mName = prefName;
    }

    @Override
    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }

    /** 获取存储对象 */
    @Override
    public float getFloat(final String key, final float defValue) {
        return mPreferences.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(final String key, final boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    @Override
    public int getInt(final String key, final int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    @Override
    public String getString(final String key, final String defValue) {
        return mPreferences.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return mPreferences.getStringSet(key, defValues);
    }

    @Override
    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    @Override
    public long getLong(final String key, final long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    /** 设置存储对象 */
    @Override
    public void putString(final String key, final String value) {
        mEdit.putString(key, value);
        apply();
    }

    @Override
    public void putInt(final String key, final int value) {
        mEdit.putInt(key, value);
        apply();
    }

    @Override
    public void putLong(final String key, final long value) {
        mEdit.putLong(key, value);
        apply();
    }

    @Override
    public void clear() {
        mEdit.clear();
        apply();
    }

    @Override
    public void putFloat(final String key, final float value) {
        mEdit.putFloat(key, value);
        apply();
    }

    @Override
    public void putBoolean(final String key, final boolean value) {
        mEdit.putBoolean(key, value);
        apply();
    }

    @Override
    public void putStringSet(String key, Set<String> values) {
        mEdit.putStringSet(key, values);
        apply();
    }

    @Override
    public void remove(String key) {
        mEdit.remove(key);
        apply();
    }

    @Override
    public boolean commit() {
        // Unlike the put methods, which return before the write reaches disk, this blocks on the
        // calling thread until the write finishes and returns false if it failed.
        return mEdit.commit();
    }

    @Override
    public void apply() {
        mEdit.apply();
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz) {
        // A missing key reads as null here, and the method then returns null without parsing; a
        // stored value is decoded into clazz by fastjson.
        String str = getString(key, null);
        if (str != null) {
            return JSON.parseObject(str, clazz);
        }
        return null;
    }

    @Override
    public void putObject(String key, Serializable data) {
        // A null object removes the key instead of storing anything, so a later getObject on that
        // key returns null.
        if (data == null) {
            remove(key);
        } else {
            putString(key, JSON.toJSONString(data));
        }
        apply();
    }

    @Override
    public void putObject(String key, Parcelable data) {
        if (data == null) {
            remove(key);
        } else {
            // Parcelable data goes through the same fastjson path as Serializable data; the
            // Parcelable interface itself plays no part in the encoding.
            putString(key, JSON.toJSONString(data));//序列化
        }
        apply();
    }

    @Override
    public <T> List<T> getSerializableSet(String key, Class<T> clazz) {
        String str = getString(key, null);
        if (str != null) {
            // The stored text must be a JSON array, and each element is decoded into clazz; for
            // example "[{...},{...}]" yields a List of two objects.
            return JSON.parseArray(str, clazz);
        }
        return null;
    }

    @Override
    public void putSerializableSet(String key, List list) {
        // As with putObject, a null list deletes the key, so getSerializableSet then returns null
        // instead of an empty list.
        if (list == null) {
            remove(key);
        } else {
            putString(key, JSON.toJSONString(list));
        }
        apply();
    }
}
