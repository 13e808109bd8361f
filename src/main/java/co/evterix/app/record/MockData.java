/*
 * Supplies simulated GPS fixes. A JSON array of [latitude, longitude] pairs is read from the app's
 * assets once, and for a given second the matching pair is returned, wrapped in a Location stamped
 * with the current time.
 */
package co.evterix.app.record;

import android.content.Context;
import android.location.Location;

import co.evterix.app.record.utils.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 从 mock_path.json 读取模拟坐标
 */
public class MockData {
    private Context context;

    public MockData(Context context) {
        this.context = context;
    }


    public Location getLocation(int sec) {
        // A negative second returns null instead of reaching the list lookup.
        if (sec < 0) {
            System.out.println("时间非法:" + sec);
            return null;
        }

        Location location = new Location("gps");
        double[] d = getLatLng(sec);

        location.setLatitude(d[0]);
        location.setLongitude(d[1]);

        location.setTime(System.currentTimeMillis());
        return location;
    }

    private List<double[]> data;

    public double[] getLatLng(int sec) {
        // The asset is parsed on the first call and cached in data for later calls; each value is
        // read as a float before being widened to double.
        if (data == null) {
            data = new ArrayList<>();
            String s = FileUtils.readAssest(context, "mock_path.json");
            JSONArray array = JSON.parseArray(s);
            for (int i = 0; i < array.size(); i++) {
                JSONArray car = array.getJSONArray(i);
                data.add(new double[] {car.getFloatValue(0), car.getFloatValue(1)});
            }
        }

        // The index wraps every 7200 seconds, so sec 7205 reads entry 5.
        int secCut = sec % 7200;
        return data.get(secCut);
    }

}
