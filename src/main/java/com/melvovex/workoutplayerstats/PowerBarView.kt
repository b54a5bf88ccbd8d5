/*
 * Draws a power bar from three child views: a bar filled from the left edge, a thin vertical line
 * and a round dot, each placed at a fraction of this view's width. The children are positioned by
 * hand. onLayout places all three, and each setter places only its own child right away.
 */
package com.melvovex.workoutplayerstats

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.facebook.react.uimanager.ThemedReactContext
import com.melvovex.R
import kotlin.math.roundToInt

class PowerBarView(context: ThemedReactContext) : ViewGroup(context) {

    private val bar: View
    private val line: View
    private val dot: View

    // Bar, line, dot positions as fractions of the view width
    private var barPct = 0.0
    private var linePct = 0.0
    private var dotPct = 0.0

    // Fixed line width
    private val lineWidth = 8

    init {
        bar = View(context)
        line = View(context)
        dot = View(context)
        // The order of addView calls sets the drawing order, so the line is added last and draws
        // over the dot and the bar.
        addView(bar)
        addView(dot)
        addView(line)
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.tr_yellow4))
        dot.background =
            ContextCompat.getDrawable(context, R.drawable.powerbar_power_dot_background)
    }

    private val barWidth: Double
        get() = barPct * width

    private val linePos: Double
        get() = linePct * width

    private val dotPos: Double
        get() = dotPct * width

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        update()
    }

    private fun update() {
        updateBar()
        updateLine()
        updateDot()
    }

    private fun updateBar() {
        val barWidth = barWidth.roundToInt()
        val margin = 1
        bar.layout(0, margin, barWidth, height - 2 * margin)
    }

    private fun updateLine() {
        // Centres the 8-pixel line on its position. With a width of 200 and linePct 0.5, the left
        // edge is 100 - 4 = 96, so the line spans 96 to 104.
        val linePos = (linePos - lineWidth / 2.0).roundToInt()
        line.layout(linePos, 0, linePos + lineWidth, height)
    }

    private fun updateDot() {
        // The dot is a square inset one pixel at the top and bottom, and is centred horizontally
        // on its position in the same way as the line.
        val dotSize = height - 2
        val dotPos = (dotPos - dotSize / 2.0).roundToInt()
        val dotTop = 1
        dot.layout(dotPos, dotTop, dotPos + dotSize, dotTop + dotSize)
    }

    fun setBarPercentage(pct: Double) {
        // Until the first layout the width is 0, so this places the child at 0; onLayout then
        // places it correctly.
        barPct = pct
        updateBar()
    }

    fun setLinePercentage(pct: Double) {
        linePct = pct
        updateLine()
    }

    fun setDotPercentage(pct: Double) {
        dotPct = pct
        updateDot()
    }

    fun setDotVisible(visible: Boolean) {
        dot.visibility = if (visible) VISIBLE else INVISIBLE
    }

    fun setBarColor(color: Int) {
        bar.setBackgroundColor(color)
    }
}
