/*
 * Caption strings for the six fields of the workout data panel.
 */
package com.melvovex.workoutplayer

data class DataGroupLabels(
    val power: String,
    val intervalTime: String,
    val heartRate: String,
    val target: String,
    val totalTime: String,
    val cadence: String
)
