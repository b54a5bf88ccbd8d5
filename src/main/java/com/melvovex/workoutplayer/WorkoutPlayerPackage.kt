/*
 * Registers the workout player with React Native: it supplies no native modules and a single view
 * manager, with a new WorkoutPlayerManager on each createViewManagers call.
 */
package com.melvovex.workoutplayer

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class WorkoutPlayerPackage : ReactPackage {

	override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
		return emptyList()
	}

	override fun createViewManagers(reactContext: ReactApplicationContext): List<WorkoutPlayerManager> {
		return listOf(WorkoutPlayerManager())
	}
}
