/*
 * Inflates the workout player header and, in start, wires its primary and secondary buttons to
 * send onPrimary and onSecondary through uiEventHandler with null data. It overrides no update.
 */
package com.melvovex.workoutplayer

import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.react.uimanager.ThemedReactContext
import com.melvovex.R

class HeaderController(context: ThemedReactContext) :
    ViewController<ConstraintLayout, Any>(context) {

    override val resourceId = R.layout.workout_player_header

    override fun start() {
        view.findViewById<Button>(R.id.btnPrimary).apply {
            // The safe call means clicks are ignored until a handler is assigned.
            setOnClickListener { uiEventHandler?.invoke("onPrimary", null) }
        }

        view.findViewById<Button>(R.id.btnSecondary).apply {
            setOnClickListener { uiEventHandler?.invoke("onSecondary", null) }
        }
    }
}
