/*
 * Display-ready value strings for the same six panel fields.
 */
package com.melvovex.workoutplayer

data class DataGroupValues(
    val power: String,
    val intervalTime: String,
    val heartRate: String,
    val target: String,
    val totalTime: String,
    val cadence: String
)
