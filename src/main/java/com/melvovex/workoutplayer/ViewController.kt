package com.melvovex.workoutplayer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter

abstract class ViewController<ViewType : ViewGroup, in DataType : Any>(
        protected val context: ThemedReactContext
) {
    lateinit var view: ViewType
        protected set

    protected var uiEventHandler: ((name: String, data: Any?) -> Unit)? = null

    protected abstract val resourceId: Int?

    open fun initialize(parent: ViewGroup?) {
        // With a null resourceId no view is assigned, so start() must not read view unless a
        // subclass has set it.
        resourceId?.let {
            val inflater = LayoutInflater.from(context)
            // Inflating into a parent attaches the layout and returns the parent itself, so view
            // is parent; with no parent, view is the layout's own root. The generic cast is
            // unchecked.
            this.view = inflater.inflate(it, parent) as ViewType
            // Needed to capture non-interactive views
            this.view.setOnClickListener {}
        }

        start()
    }

    open fun update(data: DataType) {}

    protected open fun start() {}

    protected fun sendBridgeEvent(eventName: String, event: WritableMap? = null) {
        val eventEmitter = context.getJSModule(RCTEventEmitter::class.java)
        // Uses view's id as the React target, so view must be set first.
        eventEmitter.receiveEvent(view.id, eventName, event)
    }

    internal fun onUIEvent(handler: (name: String, data: Any?) -> Unit) {
        // Keeps only one handler; a later call replaces the earlier one.
        this.uiEventHandler = handler
    }

    internal fun onTouchEvent(handler: (type: TouchType) -> Unit) {
        val tracker = TouchTracker(handler)
        // Replaces any earlier touch listener, and each call starts a fresh tracker.
        view.setOnTouchListener { _, event -> tracker.update(event) }
    }

    /**
     * The listener is already enabled on return; keep it to disable it.
     */
    protected fun onRotationEvent(handler: (info: RotationInfo) -> Unit): RotationEvents = RotationEvents(context, handler)
}
