/*
 * Static key-value helper over a single SharedPreferences file, named by the static FILE_NAME.
 * init must set the static context before any other call except getAll, or mContext is null. put
 * picks the typed editor method from the value's runtime type and stores anything else as Gson
 * JSON. get picks the typed getter from the default's type. putObj and getObj keep whole objects
 * as JSON under the class's simple name. Writes go through a nested helper that calls apply by
 * reflection and falls back to commit.
 */
package com.pelronex.cycling.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtil {
    /**
     * Default file name; init(context, fileName) replaces it for every later call, including
     * getAll.
     */
    private static  String FILE_NAME = "share_data1";

    public static  Context mContext;

    public static void init(Context mContext) {
        // The context is kept exactly as passed; no application context is taken from it.
        SPUtil.mContext = mContext;
    }

    public static void init(Context mContext,String fileName) {
        SPUtil.mContext = mContext;
        FILE_NAME = fileName;
    }

    /**
     * 存储
     */
    public static void put( String key, Object object) {

        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // SharedPreferences不支持存储的对象
        // 统一转成json
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, including Double and null, is stored as a JSON string. For example,
            // a Double 1.5 becomes the string "1.5", which get can read back only with a String
            // default.
            editor.putString(key, new Gson().toJson(object));
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 取
     */
    public static Object get(String key, Object defaultObject) {
        // The default's type decides which getter runs, so it cannot be null. A Double or other
        // unhandled default type returns null.
        if (defaultObject == null) {
            throw new IllegalArgumentException("SPUtil.get(Context context, String key, Object defaultObject) --> default value can't be null !!!");
        }

        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 存对象
     */
    public static void putObj(Object object, Class cls) {
        // Keyed by simple name, so same-named classes in different packages share one entry.
        put(cls.getSimpleName(), new Gson().toJson(object, cls));
    }

    /**
     * 取对象
     */
    public static <T> T getObj(Class<T> cls) {
        // A missing key yields an object parsed from "{}", with fields at Gson defaults, rather
        // than null.
        return new Gson().fromJson((String) get(cls.getSimpleName(), "{}"), cls);
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove( String key) {

        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear( ) {

        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains( String key) {

        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {

        // Uses the context argument instead of mContext, but the same FILE_NAME.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used; it is null when Editor has no public
         * apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            // apply writes asynchronously and commit synchronously. If apply is missing or its
            // invocation throws, the error is printed and commit runs instead.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }
}
