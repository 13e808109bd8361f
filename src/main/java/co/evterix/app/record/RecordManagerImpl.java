/*
 * Wraps RecordManagerNativeImpl as one shared record manager and keeps its Info settings in step
 * with JSON backups. The constructor verifies the application context and sets every backup path
 * under the app's files directory. It then passes the two running directories to init and restores
 * Info from the saved running info. Both start overloads clear stored raw positions and reset Info
 * before starting under a fresh id. The status queries map getStatus onto the base status
 * constants.
 */
package co.evterix.app.record;

import android.content.Context;

import co.evterix.app.jni.RecordManager;
import co.evterix.app.jni.RecordManagerNativeImpl;
import co.evterix.app.record.utils.LogUtils;
import co.evterix.app.record.utils.RxJavaPluginUtils;
import co.evterix.app.record.utils.ThreadManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RecordManagerImpl extends RecordManagerNativeImpl implements RecordManager {
    /**
     * Set by initCacheDir; updateDir passes whatever they hold to init again.
     */
    private static String RUNNING_BACKUP_DIR1 = "";
    private static String RUNNING_BACKUP_DIR2 = "";
    private static RecordManagerImpl sRecordManagerProxy;
    private Info info;

    /**
     * 获取单例
     */
    public static synchronized RecordManagerImpl getManager(Context context) {
        // Only the first call's context builds the instance; later calls ignore their argument.
        if (sRecordManagerProxy == null) {
            synchronized (RecordManagerImpl.class) {
                if (sRecordManagerProxy == null) {
                    sRecordManagerProxy = new RecordManagerImpl(context);
                }
            }
        }
        return sRecordManagerProxy;
    }

    private void initCacheDir(Context context) {
        RUNNING_BACKUP_DIR1 = context.getFilesDir().getAbsolutePath() + "/running";
        RUNNING_BACKUP_DIR2 = context.getFilesDir().getAbsolutePath() + "/running2";
        LogUtils.logger("RUNNING_BACKUP_DIR1", RUNNING_BACKUP_DIR1);
        LogUtils.logger("RUNNING_BACKUP_DIR2", RUNNING_BACKUP_DIR2);

        RecordBackupManager.setFilePath(
                context.getFilesDir().getAbsolutePath() + "/running_info",
                context.getFilesDir().getAbsolutePath() + "/running_gps_raw");
    }

    private RecordManagerImpl(Context context) {
        verification(context.getApplicationContext());

        // Must come before init, which would otherwise get the empty strings these fields start
        // with.
        initCacheDir(context);

        init(RUNNING_BACKUP_DIR1, RUNNING_BACKUP_DIR2);
        initRunInfo();
        setLogLevel(0);
    }

    public void updateDir() {
        init(RUNNING_BACKUP_DIR1, RUNNING_BACKUP_DIR2);
    }

    /**
     * Missing saved text, a parse error (passed to RxJavaPluginUtils.handleException) and a null
     * parse result all end in a fresh Info, so info is set once the constructor returns.
     */
    private void initRunInfo() {
        try {
            String strRunInfo = RecordBackupManager.getRunningInfo();
            if (strRunInfo != null) {
                info = JSON.parseObject(strRunInfo, Info.class);
            }
        } catch (Exception e) {
            RxJavaPluginUtils.handleException(e);
        }

        if (info == null) {
            info = new RecordManager.Info();
        }
    }

    @Override
    public void start() {
        // The id is a random UUID without its four hyphens, 32 hex characters, and this overload
        // starts at zero coordinates.
        RecordBackupManager.deleteRawLatLngStrings();
        getInfo().reset();
        start(UUID.randomUUID().toString().replace("-", ""),
                0, 0, 0, 0, 0d);
    }

    @Override
    public void start(int lat, int lng, double altitude, int accuracy, double speed) {
        // Same as start() but begins at the given fix.
        RecordBackupManager.deleteRawLatLngStrings();
        getInfo().reset();
        start(UUID.randomUUID().toString().replace("-", ""),
                lat, lng, altitude, accuracy, speed);
    }

    @Override
    public void stop(int stopAtMeter, int stopAtSecond) {
        super.stop(stopAtMeter, stopAtSecond);
    }

    @Override
    public void onLocationChanged(int lat, int lng, double altitude, int accuracy, double speed) {
        super.onLocationChanged(lat, lng, altitude, accuracy, speed);
    }

    @Override
    public void pause(boolean auto) {
        super.pause(auto);
    }

    @Override
    public boolean isRunningPause() {
        int status = getStatus();
        // Manual and automatic pause both count.
        return status == STATUS_PAUSE || status == STATUS_AUTO_PAUSE;
    }

    @Override
    public boolean isRunning() {
        int status = getStatus();
        return status == STATUS_RUNNING;
    }

    @Override
    public boolean isStart() {
        int status = getStatus();
        // A paused record still counts as started.
        return status != STATUS_STOP;
    }

    @Override
    public void resetRecord() {
        reset();
    }

    @Override
    public void saveRunningStatus() {
        // Runs saveRunningStatusSync on ThreadManager, so the JSON reflects info as it is when the
        // task runs, not when this was called.
        ThreadManager.getInstance().execute(this::saveRunningStatusSync);
    }

    @Override
    public void saveRunningStatusSync() {
        RecordBackupManager.save(JSON.toJSONString(info));
    }

    @Override
    public int getGoalMeter() {
        return info.getGoalMeter();
    }

    @Override
    public int getCoupon() {
        return info.getCoupon();
    }

    @Override
    public int getTrackId() {
        return info.getTrackId();
    }

    @Override
    public int getGoalSecond() {
        return info.getGoalSecond();
    }

    @Override
    public Info getInfo() {
        if (info == null) {
            initRunInfo();
        }

        return info;
    }

    @Override
    public String getRunInfoSettingsString() {
        return JSON.toJSONString(getInfo());
    }

    /**
     * 按累计距离(arrayPace[i][2])生成每公里节点，包含半马(21097m)和全马(42195m)节点
     */
    private static List<int[]> getKmNodes(int[][] arrayPace) {
        List<int[]> kmNodes = new ArrayList<>();
        // Threshold in metres, normally stepping by 1000 but going 21000, 21097, 22000 and 42000,
        // 42195, 43000 around the marathon marks.
        int type = 1000;

        int lastKmDis = 0;

        int tempTotalDis;

        int size = arrayPace.length;

        // At most one node is added per row, so a row passing two thresholds leaves the second for
        // a later row; an empty array gives an empty list.
        for (int j = 0; j < size; j++) {
            if (arrayPace[j][2] >= type) {
                // Differences use row index times 5, not the distances in the array: thresholds
                // 1000 and 2000 first reached at rows 40 and 90 give {1000, 200, 40} and {2000,
                // 250, 90}.
                tempTotalDis = j * 5;
                if (type == 21000) {
                    kmNodes.add(new int[]{type, tempTotalDis - lastKmDis, j});
                    lastKmDis = tempTotalDis;
                    type += 97;
                } else if (type == 21097) {
                    // This two-value node leaves lastKmDis alone, so the 22000 node's difference
                    // counts from the 21000 node.
                    kmNodes.add(new int[]{type, 500});
                    type += 903;
                } else if (type == 42000) {
                    kmNodes.add(new int[]{type, tempTotalDis - lastKmDis, j});
                    lastKmDis = tempTotalDis;
                    type += 195;
                } else if (type == 42195) {
                    kmNodes.add(new int[]{type, 500});
                    type += 805;
                } else {
                    kmNodes.add(new int[]{type, tempTotalDis - lastKmDis, j});
                    type += 1000;
                    lastKmDis = tempTotalDis;
                }
            }
        }
        return kmNodes;
    }
}
