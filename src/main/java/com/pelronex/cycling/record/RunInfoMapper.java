/*
 * Builds a RunInfo snapshot of the current record from the record manager. It collects totals,
 * start and end times, the point list, km nodes, pauses, altitude and heart-rate series, and a
 * climb total computed from the altitudes. A missing run id is replaced with a random UUID and
 * reported through RxJavaPluginUtils.handleException. A distance below the last km node is raised
 * to that node and reported the same way. The manager is fetched again on every access.
 */
package com.pelronex.cycling.record;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import co.evterix.app.aidl.RunInfo;
import co.evterix.app.jni.RecordManager;
import co.evterix.app.record.RecordManagerImpl;
import co.evterix.app.record.utils.RxJavaPluginUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class RunInfoMapper {
    private Context context;

    public RunInfoMapper(Context context) {
        this.context = context;
    }

    private RecordManager getManager() {
        return RecordManagerImpl.getManager(context);
    }


    public RunInfo getRunInfo() throws RemoteException {
        RunInfo info = new RunInfo();
        // nextInt(1000000) yields 0..999999, so fid lies in -999999..0.
        info.setFid(-new Random().nextInt(1000000));
        info.setMeter(getManager().getMeter());
        info.setRunid(getManager().getRunid());
        info.setMaxSpeed(getManager().getMaxSpeed());

        if (TextUtils.isEmpty(info.getRunid())) {
            // A UUID without hyphens gives a 32-character hex id.
            info.setRunid(UUID.randomUUID().toString().replace("-", ""));
            RxJavaPluginUtils.handleException(new Throwable("RUNID缺失"));
        }

        info.setSecond(getManager().getSecond());
        // Milliseconds divided by 1000 give the end time in whole seconds since the epoch.
        info.setEndtime(System.currentTimeMillis() / 1000);
        info.setStarttime(getManager().getRealStartTime());


        List<Integer> timeDistance = new ArrayList();
        List<int[]> content = new ArrayList<>();
        // getLatLngs(0) only gates the loop; the data itself comes from getLatLngsFull. Index 2 of
        // every point goes to timeDistance. The six-value copy goes to content only when both
        // index 0 and index 1 are nonzero. Points with a zero coordinate are therefore counted in
        // timeDistance but left out of content, so the two lists can differ in length. Each point
        // needs at least six entries.
        if (getManager().getLatLngs(0).length > 0) {
            for (int[] latlng : getManager().getLatLngsFull()) {
                timeDistance.add(latlng[2]);
                if (latlng[0] != 0 && latlng[1] != 0) {
                    content.add(new int[]{latlng[0], latlng[1],latlng[2], latlng[3],latlng[4], latlng[5]});
                }
            }
        }

        // The overload is chosen by the target type: nodes and pauses are int[][], altitudes
        // double[], heart rates int[].
        List<int[]> node = toList(getManager().getKmNodes());
        List<int[]> pause = toList(getManager().getPauses());
        List<Float> altitude = toList(getManager().getAltitudes());
        List<Integer> heartrate = toList(getManager().getHeartRates());
        double climb = 0;
        if (altitude.size() == 0) {
            climb = 0;
        } else {
            // cur is the reference altitude. A rise of more than 1 is added to climb and cur moves
            // up to it. Any drop moves cur down without subtracting. A rise of 0 to 1 leaves cur
            // in place, so small steps can add up. Example: 100, 100.6, 101.2 skips 0.6, then adds
            // 1.2 measured from 100, and cur becomes 101.2.
            double cur = altitude.get(0);
            for (int i = 1; i < altitude.size(); i++) {
                double a = altitude.get(i);
                double sub = a - cur;
                if (sub > 1) {
                    climb += sub;
                } else if (sub < 0) {
                } else {
                    continue;
                }
                cur = a;
            }
        }

        info.setSampleinterval(1);
        info.setTimeDistance(timeDistance);
        info.setContent(content);
        info.setAltitude(altitude);
        info.setHeartrate(heartrate);
        info.setNode(node);
        info.setPause(pause);
        // Rounded up, so a climb of 1.2 is stored as 2.
        info.setClimb((int) Math.ceil(climb));
        info.setHeartratesource(getManager().getInfo().getHeartRateDeviceName());
        // Runs last so it sees the node list and meter already set; its boolean result is not used
        // here.
        handleNodeError(info);
        return info;
    }

    private void moveHalf(List list) {
        for (int i = 1; i < list.size(); i++) {
            list.remove(i);
        }
    }

    private boolean handleNodeError(RunInfo runInfo) {
        if(runInfo.getNode().size() > 0 ){
            // Index 0 of the last node is taken as the node maximum. If the meter total is below
            // it, the total is raised to it and reported, and only then is true returned.
            int maxKm = runInfo.getNode().get(runInfo.getNode().size() - 1)[0];
            if (runInfo.getMeter() < maxKm) {
                runInfo.setMeter(maxKm);
                RxJavaPluginUtils.handleException( new Throwable("算法出错，公里数小于公里节点最大值"));
                return true;
            }
        }
        return false;
    }

    private List<float[]> toList(double[][] datas) {
        List<float[]> result = new ArrayList<>();
        for (int i = 0; i < datas.length; i++) {
            double[] val = datas[i];
            float[] fVal = new float[val.length];
            for (int j = 0; j < val.length; j++) {
                fVal[j] = (float) val[j];
            }
            result.add(fVal);
        }
        return result;
    }

    private List<int[]> toList(int[][] datas) {
        // Row arrays are added without copying, so the lists share the arrays returned by the
        // manager.
        List<int[]> result = new ArrayList<>();
        for (int i = 0; i < datas.length; i++) {
            result.add(datas[i]);
        }
        return result;
    }

    private List<Integer> toList(int[] datas) {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < datas.length; i++) {
            result.add(datas[i]);
        }
        return result;
    }

    private List<Float> toList(double[] datas) {
        // Each double is narrowed to float.
        List<Float> result = new ArrayList<>();
        for (int i = 0; i < datas.length; i++) {
            result.add((float) datas[i]);
        }
        return result;
    }


    private class RecordError1Exception extends Exception {
        public RecordError1Exception(String s) {
            super( s );
        }
    }
    private class RecordError2Exception extends Exception {
        public RecordError2Exception(String s) {
            super( s );
        }
    }

}
