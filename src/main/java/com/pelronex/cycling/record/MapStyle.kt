/*
 * Applies a custom AMap style read from two asset files. A Java-callable function and a Kotlin
 * extension do the same thing.
 */
package com.pelronex.cycling.record

import android.content.Context

import com.amap.api.maps.MapView
import com.amap.api.maps.model.CustomMapStyleOptions

/**
 * Sets the map's custom style from the style files in the app's assets.
 */
fun loadCustomStyle(mapView: MapView, context: Context) {
    val assets = context.assets
    // Both files are read whole and closed before the style is applied; a missing asset throws its
    // IOException out of this function.
    mapView.map.setCustomMapStyle(
        CustomMapStyleOptions()
            .setEnable(true)
            .setStyleData(assets.open("map_style/style.data").use { it.readBytes() })
            .setStyleExtraData(assets.open("map_style/style_extra.data").use { it.readBytes() })
    )
}

/**
 * Both functions would compile to a static loadCustomStyle(MapView, Context) in the same class,
 * and the JVM name keeps them apart.
 */
@JvmName("loadMapCustomStyle")
fun MapView.loadCustomStyle(context: Context) = loadCustomStyle(this, context)
