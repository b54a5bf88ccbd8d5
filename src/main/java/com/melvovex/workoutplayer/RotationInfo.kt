/*
 * A snapshot of one orientation reading, built by RotationEvents for its listener.
 */
package com.melvovex.workoutplayer

data class RotationInfo(val degrees: Int, val orientation: Orientation, val isPortrait: Boolean, val isLandscape: Boolean)
