/*
 * Names a group of segments and the color that strokes them.
 */
package com.melvovex.chartview

data class DrawObject constructor(val name: String, val color: String, val lines: List<Line>) {
}
