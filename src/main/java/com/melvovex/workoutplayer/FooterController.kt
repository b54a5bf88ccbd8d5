/*
 * Inflates the workout player footer and, in start, makes its two buttons report onIntensity and
 * onDevices with no data. It overrides no update.
 */
package com.melvovex.workoutplayer

import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.react.uimanager.ThemedReactContext
import com.melvovex.R

class FooterController(context: ThemedReactContext) :
  ViewController<ConstraintLayout, Any>(context) {

  override val resourceId = R.layout.workout_player_footer

  override fun start() {
    view.findViewById<Button>(R.id.btnIntensity).apply {
      // With no handler set, the click does nothing.
      setOnClickListener { uiEventHandler?.invoke("onIntensity", null) }
    }

    view.findViewById<Button>(R.id.btnDevices).apply {
      setOnClickListener { uiEventHandler?.invoke("onDevices", null) }
    }
  }
  }
