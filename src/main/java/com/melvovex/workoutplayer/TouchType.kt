/*
 * Gesture phases and the mapping from MotionEvent action codes onto them.
 */
package com.melvovex.workoutplayer

import android.view.MotionEvent

enum class TouchType {
    BEGIN,
    END,
    MOVE,
    UNKNOWN
}

/**
 * ACTION_CANCEL and every other unlisted action code map to UNKNOWN.
 */
fun touchTypeFromAction(action: Int): TouchType =
    when (action) {
        MotionEvent.ACTION_DOWN -> TouchType.BEGIN
        MotionEvent.ACTION_UP -> TouchType.END
        MotionEvent.ACTION_MOVE -> TouchType.MOVE
        else -> TouchType.UNKNOWN
    }
