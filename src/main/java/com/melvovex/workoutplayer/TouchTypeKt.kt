package com.melvovex.workoutplayer

import android.view.MotionEvent

/**
 * Compares the full action value, so cancel and multi-touch pointer actions become UNKNOWN.
 */
fun touchTypeFromAction(action: Int): TouchType =
    when (action) {
        MotionEvent.ACTION_DOWN -> TouchType.BEGIN
        MotionEvent.ACTION_UP -> TouchType.END
        MotionEvent.ACTION_MOVE -> TouchType.MOVE
        else -> TouchType.UNKNOWN
    }
