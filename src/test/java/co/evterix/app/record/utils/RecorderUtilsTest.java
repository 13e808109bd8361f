package co.evterix.app.record.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecorderUtilsTest {

    @Test
    public void appStartWritesLoggerLinesToLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogUtils.logger("RecorderUtilsTest", "ride line");
        LogUtils.e("RecorderUtilsTest", "error line");
        // Lines written within 2 minutes of the last flush stay buffered.
        Logger.getLogger().flush();

        File log = new File(app.getExternalFilesDir(""), "edge-linked/log/log.txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("initApp执行"));
        assertTrue(text.contains("RecorderUtilsTest ride line"));
        // Only logger(...) lines reach the file: the listener is set at level 10.
        assertFalse(text.contains("error line"));
    }

    @Test
    public void absentBuildPropertyIsNotMiui() throws Exception {
        assertEquals("35", BuildProperties.newInstance().getProperty("ro.build.version.sdk", null));
        // An unset property reads as "" from SystemProperties and must give the default.
        assertFalse(SystemUtils.isMIUI());
    }

    @Test
    public void distanceIsGreatCircleMetres() {
        // Nashville BNA to Los Angeles LAX: 2886.44 km on a 6371 km sphere.
        assertEquals(2886444, DistanceUtils.getDistance(36.12, -86.67, 33.94, -118.40), 1);
    }

    @Test
    public void wgs84ToGcj02ShiftsPointsInChinaOnly() {
        // Beijing (116.404 E, 39.915 N) gives 116.41024449916938 E, 39.91640428150164 N.
        assertArrayEquals(new double[]{39.91640428150164, 116.41024449916938},
                JZLocationConverter.wgs84ToGcj02(39.915, 116.404), 1e-9);
        // London is outside China.
        assertArrayEquals(new double[]{51.5074, -0.1278},
                JZLocationConverter.wgs84ToGcj02(51.5074, -0.1278), 0);
    }
}
