/*
 * Adapts React Native host lifecycle callbacks into one Kotlin lambda, forwarding each resume,
 * pause or destroy as the matching LifecycleEvent.
 */
package com.melvovex.workoutplayer

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.uimanager.ThemedReactContext

class LifecycleEvents(context: ThemedReactContext, private val listener: (LifecycleEvent) -> Unit) : LifecycleEventListener {
    companion object {
        val PAUSE = LifecycleEvent.PAUSE
        val RESUME = LifecycleEvent.RESUME
        val DESTROY = LifecycleEvent.DESTROY
    }

    init {
        // Registering in init means callbacks start as soon as the instance is built.
        context.addLifecycleEventListener(this)
    }

    override fun onHostResume() { listener(RESUME) }

    override fun onHostPause() { listener(PAUSE) }

    override fun onHostDestroy() { listener(DESTROY) }
}
