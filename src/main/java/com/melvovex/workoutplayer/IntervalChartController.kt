/*
 * Controller for the interval chart; it only supplies a layout for the ViewController base to
 * inflate.
 */
package com.melvovex.workoutplayer

import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.react.uimanager.ThemedReactContext
import com.melvovex.R

class IntervalChartController(context: ThemedReactContext) :
        ViewController<ConstraintLayout, Any>(context) {
    override val resourceId = R.layout.workout_player_interval_chart
}
