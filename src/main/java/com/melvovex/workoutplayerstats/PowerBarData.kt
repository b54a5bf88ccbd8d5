/*
 * Values for one power bar update; the controller divides each percent field by 100 to get a width
 * fraction.
 */
package com.melvovex.workoutplayerstats

data class PowerBarData(
    val averageIntervalPowerPercent: Double,
    val color: Int,
    val showDot: Boolean,
    val smoothedPowerPercent: Double,
    val targetPowerPercent: Double
)
