/*
 * The two coarse screen orientations that RotationEvents derives from the sensor angle.
 */
package com.melvovex.workoutplayer

enum class Orientation {
    PORTRAIT,
    LANDSCAPE
}
