/*
 * Looks up the data panel's twelve TextViews once, at construction, so controllers can set text
 * without repeated lookups. The fields form six label/value pairs. Each field is non-null, so an
 * id missing from the given view throws when the holder is built.
 */
package com.melvovex.workoutplayer

import android.view.View
import android.widget.TextView
import com.melvovex.R

class DataGroupViews(view: View) {
    /**
     * The label fields hold captions.
     */
    val powerLabel: TextView = view.findViewById(R.id.dataPowerLabel)
    val intervalTimeLabel: TextView = view.findViewById(R.id.dataIntervalTimeLabel)
    val heartRateLabel: TextView = view.findViewById(R.id.dataHeartRateLabel)
    val targetLabel: TextView = view.findViewById(R.id.dataTargetLabel)
    val totalTimeLabel: TextView = view.findViewById(R.id.dataTotalTimeLabel)
    val cadenceLabel: TextView = view.findViewById(R.id.dataCadenceLabel)
    /**
     * The value fields hold live readings.
     */
    val powerValue: TextView = view.findViewById(R.id.dataPowerValue)
    val intervalTimeValue: TextView = view.findViewById(R.id.dataIntervalTimeValue)
    val heartRateValue: TextView = view.findViewById(R.id.dataHeartRateValue)
    val targetValue: TextView = view.findViewById(R.id.dataTargetValue)
    val totalTimeValue: TextView = view.findViewById(R.id.dataTotalTimeValue)
    val cadenceValue: TextView = view.findViewById(R.id.dataCadenceValue)
}
