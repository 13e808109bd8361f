/*
 * Robolectric tests for the push setup reached through the common and push channels. initUmen
 * initialises the push SDK with the app key and secret, and push registration gives a registration
 * id. parameterMap stores a testService flag in shared preferences. That flag is read only when
 * the application starts again, which then pre-initialises with the test key. register and
 * deregister add and remove an alias of type "UID".
 */
package com.pelronex.cycling.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.pelronex.cycling.AppConfig;
import com.pelronex.cycling.MainActivity;
import com.pelronex.cycling.MyApplication;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    private Application app;
    private DartExecutor dart;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both SDK records are cleared before the activity starts, so each test sees only the
        // calls made by its own launch and channel calls.
        UMConfigure.reset();
        PushAgent.reset();
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    @Test
    public void initUmenInitialisesPush() {
        assertEquals(true, dart.call("com.pelronex.cycling/common", "initUmen", null).getResult());
        List<Object[]> inits = UMConfigure.getInits();
        // One initUmen call gives exactly one init, with the app key, "Umeng", the phone device
        // type and the secret in that order.
        assertEquals(1, inits.size());
        assertArrayEquals(new Object[]{AppConfig.UMENG_KEY, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, AppConfig.UMENG_SECRET},
                inits.get(0));
        assertNotNull(PushAgent.getInstance(app).getRegistrationId());
    }

    @Test
    public void storedTestServiceReachesThePushPreInitOnTheNextStart() {
        assertEquals(true, dart.call("com.pelronex.cycling/common", "parameterMap",
                Collections.singletonMap("testService", true)).getResult());
        // The flag is written to the "share_data1" preferences under the key testService.
        assertEquals(true, app.getSharedPreferences("share_data1", Context.MODE_PRIVATE).getBoolean("testService", false));

        // The next start: a new application over the same storage runs the start code again.
        UMConfigure.reset();
        MyApplication next = new MyApplication();
        // attachBaseContext is protected, so reflection gives the new application the existing
        // base context and, with it, the same stored preferences.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, next, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        next.onCreate();
        // The init records were reset just before this start, so index 0 is the new application's
        // pre-init, made with the test key and "test".
        assertArrayEquals(new String[]{AppConfig.UMENG_KEY_TEST, "test"}, UMConfigure.getPreInits().get(0));

        // A map without a Boolean testService fails the call.
        Map<String, Object> missing = Collections.emptyMap();
        assertEquals("error", dart.call("com.pelronex.cycling/common", "parameterMap", missing).getErrorCode());
    }

    @Test
    public void registerAndDeregisterKeepTheAliasUnderUid() {
        Map<String, Object> alias = Collections.singletonMap("alias", "rider-7");
        assertEquals(true, dart.call("com.pelronex.cycling/push", "register", alias).getResult());
        assertEquals(Collections.singleton("rider-7"), PushAgent.getInstance(app).getAliases("UID"));
        assertEquals(true, dart.call("com.pelronex.cycling/push", "deregister", alias).getResult());
        // deregister removes the same alias, which leaves nothing under "UID".
        assertTrue(PushAgent.getInstance(app).getAliases("UID").isEmpty());
    }
}
