/*
 * Exposes the workout player to React Native as the view named WorkoutPlayerView. Each
 * createViewInstance call builds a WorkoutPlayerController, initializes it and returns its view.
 * The manager registers onDataGroupPress as a bubbling event, under the same name for both phases,
 * so events of that name can reach JS handlers. It also accepts a color prop that is only logged.
 */
package com.melvovex.workoutplayer

import android.view.ViewGroup
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import timber.log.Timber

class WorkoutPlayerManager : ViewGroupManager<ViewGroup>() {

	/**
	 * Overwritten on every createViewInstance call, so it refers to the controller of the most
	 * recently created view.
	 */
	private var workoutPlayerCtrl: WorkoutPlayerController? = null

	override fun getName(): String {
		return "WorkoutPlayerView"
	}

	override fun createViewInstance(reactContext: ThemedReactContext): ViewGroup {

		val ctrl = WorkoutPlayerController(reactContext)
		ctrl.initialize(null)
		workoutPlayerCtrl = ctrl

		start()

		return ctrl.view
	}

	override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> {

		return MapBuilder.builder<String, Any>()
			.put(
				"onDataGroupPress",
				MapBuilder.of(
					"phasedRegistrationNames",
					MapBuilder.of("bubbled", "onDataGroupPress", "captured", "onDataGroupPress")))
			.build()
	}

	@ReactProp(name = "color")
	fun setColor(view: ViewGroup, color: String) {
		Timber.d("WorkoutPlayerModule: %s '%s'", "setColor", color)
	}

	fun start() {
	}

}
