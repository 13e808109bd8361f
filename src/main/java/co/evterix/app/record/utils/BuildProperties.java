package co.evterix.app.record.utils;

import java.lang.reflect.Method;

/**
 * The system's build properties (ro.*), read through android.os.SystemProperties.
 */
public class BuildProperties {

    private Method mGet;

    private BuildProperties() throws Exception {
        mGet = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
    }

    public static BuildProperties newInstance() throws Exception {
        return new BuildProperties();
    }

    /**
     * An absent or empty property gives defaultValue.
     */
    public String getProperty(String key, String defaultValue) throws Exception {
        String value = (String) mGet.invoke(null, key, "");
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /**
     * Nothing stays open: this only drops the looked-up method.
     */
    public void closeBP() {
        mGet = null;
    }
}
