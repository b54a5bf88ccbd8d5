package com.melvovex.workoutplayer

/**
 * UNKNOWN collects every action that is not down, up or move.
 */
enum class TouchType {
    BEGIN,
    END,
    MOVE,
    UNKNOWN
}
