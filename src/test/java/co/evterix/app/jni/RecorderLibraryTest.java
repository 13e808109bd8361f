/*
 * Robolectric tests of the ride recorder RecordManagerImpl, fed fixes along one meridian so each
 * step adds 111.19 m and every expected distance is a multiple of it. They cover seconds, metres,
 * track rows, km nodes, pauses, altitudes and climb, goal cuts on stop, and the two backup files
 * from which init rebuilds a ride. setUp gives each test an empty, non-test singleton on this
 * test's folders, and restart plays a new process by resetting it and putting saved files back
 * before init.
 */
package co.evterix.app.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.pelronex.cycling.MainActivity;
import com.pelronex.cycling.record.RunInfoMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import co.evterix.app.aidl.RunInfo;
import co.evterix.app.record.RecordManagerImpl;
import co.evterix.app.record.RunningService;

@RunWith(RobolectricTestRunner.class)
public class RecorderLibraryTest {
    // Points 1000 micro-degrees of latitude apart are 111.19 m apart.
    private static final int LAT = 31000000, LNG = 121000000;

    private Application app;
    private RecordManagerImpl manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = RecordManagerImpl.getManager(app);
        // The manager is a singleton shared by all tests, so each one starts from an empty ride.
        manager.reset();
        // testMode set true in one test would otherwise carry into the next.
        manager.setTestMode(false);
        // The singleton keeps the folders of the test that built it: this test's, as in a new process.
        manager.init(dir(1), dir(2));
    }

    private void fix(int step, int lng, double alt, int accuracy, double speed) {
        manager.onLocationChanged(LAT + 1000 * step, lng, alt, accuracy, speed);
    }

    @Test
    public void knownTrackGivesDistanceSecondsAndKmNodes() {
        // Before start, a fix, a pause and a resume change nothing: status stays 0 and no point is
        // kept.
        fix(1, LNG, 0, 5, 5);
        manager.pause(false);
        manager.resume();
        assertEquals(0, manager.getStatus());
        assertEquals(0, manager.getLatLngsFull().length);

        manager.start(LAT, LNG, 0, 5, 0d);
        assertEquals(1, manager.getStatus());
        assertEquals(32, manager.getRunid().length());
        // One fix a second: the 4th at 10 m/s, the others at 5 m/s.
        for (int i = 1; i <= 10; i++) fix(i, LNG, 0, 5, i == 4 ? 10 : 5);
        assertEquals(10, manager.getSecond());
        // 10 × 111.19 = 1111.9, kept as 1111.
        assertEquals(1111, manager.getMeter());
        // Row 10 is the 10th fix, row 0 being the start point; its last entry, 1800, matches 5 m/s
        // as 18 km/h times 100.
        assertArrayEquals(new int[]{LAT + 10000, LNG, 1111, 5, 0, 1800}, manager.getLatLngsFull()[10]);
        // 9 × 111.19 = 1000.7 m is the first total to reach 1000, so the first kilometre ends at
        // the 9th fix.
        assertEquals("[[1000, 9, 9]]", Arrays.deepToString(manager.getKmNodes()));

        // A fix worse than 50 m adds nothing; the next good one measures from the last good one.
        fix(11, LNG + 10000, 0, 60, 5);
        assertEquals(11, manager.getSecond());
        assertEquals(1111, manager.getMeter());
        fix(12, LNG, 0, 5, 5);
        // The sum is kept unrounded: 12 × 111.19 = 1334.3 gives 1334, not 1111 + 222.
        assertEquals(1334, manager.getMeter());
        manager.setTestMode(true);
        // In test mode a fix worse than 50 m counts: 13 × 111.19 = 1445.5 gives 1445.
        fix(13, LNG, 0, 60, 5);
        assertEquals(1445, manager.getMeter());
        // Current speed is the last fix's 5 m/s as 18 km/h; the 10 m/s fix at step 4 gives the 36
        // km/h maximum.
        assertEquals(18f, manager.getCurrentSpeed(), 1e-4f);
        assertEquals(36f, manager.getMaxSpeed(), 1e-4f);

        // getSampleData reads the same figures.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RunningService.sInstance = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<?, ?> sample = (Map<?, ?>) activity.getFlutterEngine().getDartExecutor()
                .call("com.pelronex.cycling/sport_record", "getSampleData", null).getResult();
        assertEquals(13, sample.get("second"));
        assertEquals(1445, sample.get("meter"));
        assertEquals(1, sample.get("status"));
        assertEquals(18f, (Float) sample.get("currentSpeed"), 1e-4f);

        // The record is cut at the first sample that reaches the goal.
        manager.stop(1000, 0);
        assertEquals(0, manager.getStatus());
        // The 1000 m goal is reached at the 9th fix, so second, distance and km nodes end there
        // and 10 rows remain, start included; 0 as the time goal sets no limit.
        assertEquals(9, manager.getSecond());
        assertEquals(1000, manager.getMeter());
        assertEquals(10, manager.getLatLngsFull().length);
        assertEquals("[[1000, 9, 9]]", Arrays.deepToString(manager.getKmNodes()));
        fix(14, LNG, 0, 5, 5);
        assertEquals(9, manager.getSecond());
    }

    @Test
    public void pausesKeepTheirPlaceAndBridgeNoDistance() throws Exception {
        manager.start(LAT, LNG, 0, 5, 0d);
        fix(1, LNG, 0, 5, 5);
        fix(2, LNG, 0, 5, 5);
        manager.pause(false);
        assertEquals(2, manager.getStatus());
        fix(9, LNG, 0, 5, 5);
        assertEquals(2, manager.getSecond());
        manager.pause(true);
        // pause(true) on a paused ride moves status from 2 to 3, and the span still makes one
        // pause.
        assertEquals(3, manager.getStatus());
        Thread.sleep(1100);
        manager.resume();
        assertEquals(1, manager.getStatus());

        fix(5, LNG, 0, 5, 5);
        // The first fix after resume adds no distance: meter stays at the 222 from before the
        // pause, not the 333 from step 2 to step 5.
        assertEquals(222, manager.getMeter());
        fix(6, LNG, 0, 5, 5);
        assertEquals(333, manager.getMeter());
        // Fixes 1, 2, 5 and 6 make 4 seconds; paused time is not counted.
        assertEquals(4, manager.getSecond());
        int[][] pauses = manager.getPauses();
        assertEquals(1, pauses.length);
        // The pause sits at row 3, the first row after resume: start, fix 1, fix 2, fix 5.
        assertEquals(3, pauses[0][0]);
        assertTrue(pauses[0][1] >= 1);
        assertEquals(LAT + 5000, manager.getLatLngs(0)[3][0]);
        // getLatLngs(n) returns rows from index n on, so both read the step 5 point.
        assertEquals(LAT + 5000, manager.getLatLngs(3)[0][0]);

        // A pause after the goal goes with the samples cut off.
        manager.stop(0, 2);
        // A 2 s goal cuts after fix 2, at 222 m, and 0 as the distance goal sets no limit.
        assertEquals(2, manager.getSecond());
        assertEquals(222, manager.getMeter());
        assertEquals(0, manager.getPauses().length);

        manager.reset();
        assertEquals("", manager.getRunid());
        assertEquals(0, manager.getSecond() + manager.getMeter() + manager.getLatLngsFull().length
                + manager.getAltitudes().length + manager.getKmNodes().length);
        assertFalse(backup(1).exists() || backup(2).exists());
    }

    @Test
    public void altitudesFeedTheClimb() throws Exception {
        // Read before reset, which drops it, so the start then takes the GPS altitude 10.
        manager.onBarometerChanged(50);
        manager.reset();
        manager.start(LAT, LNG, 10, 5, 0d);
        fix(1, LNG, 10.6, 5, 5);
        fix(2, LNG, 11.2, 5, 5);
        manager.onBarometerChanged(9);
        fix(3, LNG, 100, 5, 5);
        manager.onBarometerChanged(10.5);
        fix(4, LNG, 100, 5, 5);
        // Once the barometer has a reading it replaces the fix's altitude, so the fixes at 100 m
        // give 9 and 10.5.
        assertArrayEquals(new double[]{10, 10.6, 11.2, 9, 10.5}, manager.getAltitudes(), 1e-9);

        // Rises of 1.2 and 1.5 m around a fall: RunInfoMapper rounds 2.7 up.
        RunInfo info = new RunInfoMapper(app).getRunInfo();
        assertEquals(3, info.getClimb());
        assertEquals(444, info.getMeter());
        assertEquals(4, info.getSecond());
        assertEquals(5, info.getContent().size());
        assertEquals(manager.getRunid(), info.getRunid());
    }

    @Test
    public void rideSurvivesAProcessRestart() throws Exception {
        manager.start(LAT, LNG, 0, 5, 0d);
        fix(1, LNG, 0, 5, 5);
        manager.pause(false);
        // Fix 2 follows the resume and adds no distance, so after fix 3 the ride holds 222 m, not
        // 333.
        manager.resume();
        fix(2, LNG, 0, 5, 5);
        fix(3, LNG, 0, 5, 5);
        String runid = manager.getRunid();
        String pauses = Arrays.deepToString(manager.getPauses());

        restart(read(1), read(2));
        assertEquals(1, manager.getStatus());
        assertEquals(3, manager.getSecond());
        assertEquals(222, manager.getMeter());
        assertEquals(runid, manager.getRunid());
        assertEquals(pauses, Arrays.deepToString(manager.getPauses()));
        fix(4, LNG, 0, 5, 5);
        assertEquals(4, manager.getSecond());
        // One more step on the restored last point gives 333.
        assertEquals(333, manager.getMeter());

        // A torn write in the first folder: the second one still holds the whole ride.
        manager.pause(true);
        byte[] torn = read(1);
        restart(Arrays.copyOf(torn, torn.length - 12), read(2));
        // The paused status that pause(true) saved comes back from the second folder.
        assertEquals(3, manager.getStatus());
        assertEquals(4, manager.getSecond());
        assertEquals(333, manager.getMeter());
        assertEquals(pauses, Arrays.deepToString(manager.getPauses()));

        // A stopped ride is not restored.
        manager.stop(0, 0);
        restart(read(1), read(2));
        assertEquals(0, manager.getStatus());
        assertEquals("", manager.getRunid());
    }

    private String dir(int folder) {
        return app.getFilesDir() + (folder == 1 ? "/running" : "/running2");
    }

    private File backup(int folder) {
        return new File(dir(folder), "record.bak");
    }

    private byte[] read(int folder) throws Exception {
        return Files.readAllBytes(backup(folder).toPath());
    }

    /** A new process: memory and files cleared, the files put back as they were, then init. */
    private void restart(byte[] first, byte[] second) throws Exception {
        manager.reset();
        assertEquals(0, manager.getStatus());
        Files.write(backup(1).toPath(), first);
        Files.write(backup(2).toPath(), second);
        manager.init(dir(1), dir(2));
    }
}
