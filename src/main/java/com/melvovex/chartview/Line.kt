/*
 * One segment between two (tick, watts) points of recorded data.
 */
package com.melvovex.chartview

data class Line constructor(val from: Pair<Int, Int>, val to: Pair<Int, Int>) {
}
