package com.pelronex.cycling.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Map;

/**
 * 调起地图App骑行导航
 */
public class NavigationMapUtils {

    /**
     * args: "map" ("gaode" or "baidu", as getMapApps lists them), the destination's "lat" and
     * "lng" (GCJ-02, as the AMap views use) and its "name". Any other map opens nothing.
     */
    public static void openMapApp(Activity activity, Map<String, Object> args) {
        String map = (String) args.get("map");
        String lat = String.valueOf(args.get("lat"));
        String lng = String.valueOf(args.get("lng"));
        String name = Uri.encode(String.valueOf(args.get("name")));
        String uri;
        if ("gaode".equals(map)) {
            // 高德路径规划，t=3 骑行，dev=0 坐标已是国测局坐标
            uri = "amapuri://route/plan/?sourceApplication=" + activity.getPackageName()
                    + "&dlat=" + lat + "&dlon=" + lng + "&dname=" + name + "&dev=0&t=3";
        } else if ("baidu".equals(map)) {
            // 百度路线规划，先纬度后经度
            uri = "baidumap://map/direction?destination=name:" + name + "|latlng:" + lat + "," + lng
                    + "&coord_type=gcj02&mode=riding&src=andr." + activity.getPackageName();
        } else {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
    }

    /**
     * 判断App是否安装
     */
    public static boolean appIsInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
