/*
 * Listens to the device orientation sensor from construction and, on each reported angle, stores
 * it and sends the listener a RotationInfo. The orientation flags are recomputed from the stored
 * degrees on each read.
 */
package com.melvovex.workoutplayer

import android.view.OrientationEventListener
import com.facebook.react.uimanager.ThemedReactContext

class RotationEvents(
        context: ThemedReactContext,
        private val listener: (RotationInfo) -> Unit
) : OrientationEventListener(context) {
    companion object {
        val PORTRAIT = Orientation.PORTRAIT
        val LANDSCAPE = Orientation.LANDSCAPE
    }

    /**
     * This is the last angle the sensor reported, and it stays 0 until the first callback.
     */
    var degrees = 0
        private set

    /**
     * Portrait within 45 degrees of upright or upside down; an unknown angle (-1, lying flat) reads
     * as portrait too.
     */
    val isPortrait: Boolean
        get() = (degrees + 45) % 180 < 90

    val isLandscape: Boolean
        get() = !isPortrait

    val orientation: Orientation
        get() = if (isPortrait) PORTRAIT else LANDSCAPE

    init {
        // This starts sensor callbacks immediately.
        enable()
    }

    override fun onOrientationChanged(degrees: Int) {
        // Stored first because orientation, isPortrait and isLandscape read this field; e.g. 100
        // gives 145 % 180 = 145, landscape, and 200 gives 65, portrait.
        this.degrees = degrees
        listener(RotationInfo(degrees, orientation, isPortrait, isLandscape))
    }
}
