/*
 * A (from, to) tick extent; ChartView reads only the second value.
 */
package com.melvovex.chartview

data class WorkoutPlayerChartData constructor(
    val extent: Pair<Int, Int>
)
