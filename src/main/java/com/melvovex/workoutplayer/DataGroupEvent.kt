/*
 * A React Native UI event named onDataGroupPress. When dispatched, it logs the view tag and sends
 * the event to JavaScript for that tag with no payload.
 */
package com.melvovex.workoutplayer

import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter
import timber.log.Timber

class DataGroupEvent(viewId: Int) : Event<DataGroupEvent?>(viewId) {

    override fun getEventName() = "onDataGroupPress"

    override fun dispatch(rctEventEmitter: RCTEventEmitter?) {
        Timber.d("DISPATCH VIEW ID: %d", viewTag)
        // If the emitter is null, the safe call skips sending.
        rctEventEmitter?.receiveEvent(viewTag, eventName, null)
    }
}
