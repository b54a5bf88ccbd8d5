/*
 * Feeds PowerBarData into a PowerBarView. initialize must run first to create the view and add it
 * to the parent when there is one. Each update then pushes the color, the three positions and the
 * dot's visibility.
 */
package com.melvovex.workoutplayerstats

import android.view.ViewGroup
import com.facebook.react.uimanager.ThemedReactContext
import com.melvovex.workoutplayer.ViewController

class PowerbarController(context: ThemedReactContext) :
    ViewController<PowerBarView, PowerBarData>(context) {

    override val resourceId: Nothing? = null

    override fun initialize(parent: ViewGroup?) {
        view = PowerBarView(context)
        parent?.addView(view)
    }

    override fun update(data: PowerBarData) {
        view.setBarColor(data.color)
        // A value of 75 percent becomes 0.75, so the bar fills three quarters of the view's width.
        view.setBarPercentage(data.smoothedPowerPercent / 100.0)
        view.setLinePercentage(data.targetPowerPercent / 100.0)
        view.setDotPercentage(data.averageIntervalPowerPercent / 100.0)
        view.setDotVisible(data.showDot)
    }
}
