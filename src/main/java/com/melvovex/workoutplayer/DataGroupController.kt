/*
 * Drives a workout-player panel inflated from a layout, filling six value and six label fields
 * from two string records. start builds the views holder and must run before either update. A tap
 * anywhere on the panel is reported as "tap" with no payload.
 */
package com.melvovex.workoutplayer

import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.react.uimanager.ThemedReactContext
import com.melvovex.R

class DataGroupController(context: ThemedReactContext) :
    ViewController<ConstraintLayout, DataGroupValues>(context) {

    /**
     * This is lateinit, so calling update before start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var views: DataGroupViews

    override val resourceId = R.layout.workout_player_main_data_group

    override fun start() {
        views = DataGroupViews(view)
        view.setOnClickListener { uiEventHandler?.invoke("tap", null) }
    }

    override fun update(data: DataGroupValues) = with(views) {
        powerValue.text = data.power
        intervalTimeValue.text = data.intervalTime
        heartRateValue.text = data.heartRate
        targetValue.text = data.target
        totalTimeValue.text = data.totalTime
        cadenceValue.text = data.cadence
    }

    /**
     * This overload writes the captions, while the override above writes the live values. Both
     * copy the strings unchanged.
     */
    fun update(labels: DataGroupLabels) = with(views) {
        powerLabel.text = labels.power
        intervalTimeLabel.text = labels.intervalTime
        heartRateLabel.text = labels.heartRate
        targetLabel.text = labels.target
        totalTimeLabel.text = labels.totalTime
        cadenceLabel.text = labels.cadence
    }
}
