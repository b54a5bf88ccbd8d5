/*
 * Turns raw touch events into TouchType callbacks and records whether the pointer moved during the
 * current gesture.
 */
package com.melvovex.workoutplayer

import android.view.MotionEvent

class TouchTracker(private val handler: (TouchType) -> Unit) {
    private var moved = false

    fun update(event: MotionEvent): Boolean {
        val type = touchTypeFromAction(event.action)
        handler(type)
        when (type) {
            TouchType.BEGIN -> moved = false
            TouchType.MOVE -> moved = true
            TouchType.END -> Unit
            TouchType.UNKNOWN -> Unit
        }
        // True only on an UP after movement, consuming it; DOWN, MOVE, UP returns true, DOWN, UP
        // returns false.
        return if (type == TouchType.END) moved else false
    }
}
