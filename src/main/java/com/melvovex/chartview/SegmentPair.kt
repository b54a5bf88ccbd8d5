/*
 * A label spacing in ticks and how many spacings the axis spans.
 */
package com.melvovex.chartview

data class SegmentPair constructor(val length: Int, val count: Int) {}
