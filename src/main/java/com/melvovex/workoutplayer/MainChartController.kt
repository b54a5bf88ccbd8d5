/*
 * Main chart controller: the base class inflates its layout, and a click on the chart is reported
 * as an "onTap" UI event.
 */
package com.melvovex.workoutplayer

import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.react.uimanager.ThemedReactContext
import com.melvovex.R

class MainChartController(context: ThemedReactContext) :
        ViewController<ConstraintLayout, Any>(context) {
    override val resourceId = R.layout.workout_player_main_chart

    override fun start() {
        // The handler is read at click time with a safe call, so clicks are ignored until
        // onUIEvent sets one.
        view.setOnClickListener { this.uiEventHandler?.invoke("onTap", null) }
    }
}
