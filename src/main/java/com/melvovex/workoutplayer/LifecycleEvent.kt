/*
 * The three host lifecycle states that LifecycleEvents passes to its listener.
 */
package com.melvovex.workoutplayer

enum class LifecycleEvent {
    PAUSE,
    RESUME,
    DESTROY
}
