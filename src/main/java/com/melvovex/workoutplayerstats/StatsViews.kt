/*
 * Holds direct references to the child views of an inflated stats layout, each found by resource
 * id once, when the holder is constructed.
 */
package com.melvovex.workoutplayerstats

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvovex.R

/**
 * The given view must contain every id below, because the lookups run eagerly and a missing id
 * fails construction, since each field is declared non-null.
 */
class StatsViews(view: View) {
    /**
     * Seven metrics each get a group, a label and a value view: power, interval time, heart rate,
     * target, total time, cadence and end time.
     */
    val powerGroup: ViewGroup = view.findViewById(R.id.constraintPower)
    val intervalTimeGroup: ViewGroup = view.findViewById(R.id.constraintIntervalTime)
    val heartRateGroup: ViewGroup = view.findViewById(R.id.constraintHeartRate)
    val targetGroup: ViewGroup = view.findViewById(R.id.constraintTarget)
    val totalTimeGroup: ViewGroup = view.findViewById(R.id.constraintTotalTime)
    val cadenceGroup: ViewGroup = view.findViewById(R.id.constraintCadence)
    val endTimeGroup: ViewGroup = view.findViewById(R.id.constraintEndTime)
    val powerLabel: TextView = view.findViewById(R.id.dataPowerLabel)
    val intervalTimeLabel: TextView = view.findViewById(R.id.dataIntervalTimeLabel)
    val heartRateLabel: TextView = view.findViewById(R.id.dataHeartRateLabel)
    val targetLabel: TextView = view.findViewById(R.id.dataTargetLabel)
    val totalTimeLabel: TextView = view.findViewById(R.id.dataTotalTimeLabel)
    val cadenceLabel: TextView = view.findViewById(R.id.dataCadenceLabel)
    val endTimeLabel: TextView = view.findViewById(R.id.endTimeLabel)
    val powerValue: TextView = view.findViewById(R.id.dataPowerValue)
    val intervalTimeValue: TextView = view.findViewById(R.id.dataIntervalTimeValue)
    val heartRateValue: TextView = view.findViewById(R.id.dataHeartRateValue)
    val targetValue: TextView = view.findViewById(R.id.dataTargetValue)
    val totalTimeValue: TextView = view.findViewById(R.id.dataTotalTimeValue)
    val cadenceValue: TextView = view.findViewById(R.id.dataCadenceValue)
    val endTimeValue: TextView = view.findViewById(R.id.endTimeValue)
    /**
     * The power bar is typed as a ConstraintLayout rather than a plain ViewGroup, so callers can
     * use its constraint API.
     */
    val powerBar: ConstraintLayout = view.findViewById(R.id.powerBar)
}
