// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): makes icons from the app's
// resources.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {
    private static Resources resources;

    /** Each MapView hands over its app's resources, as the SDK takes its context from the map. */
    public static void setResources(Resources appResources) {
        resources = appResources;
    }

    /** Decodes the image; a missing resource throws Resources.NotFoundException. */
    public static BitmapDescriptor fromResource(int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
        if (bitmap == null) {
            throw new Resources.NotFoundException("Resource ID #0x" + Integer.toHexString(resourceId) + " is no image");
        }
        return new BitmapDescriptor(bitmap);
    }
}
