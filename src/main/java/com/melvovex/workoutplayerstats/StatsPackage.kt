/*
 * Registers the stats view manager with React Native: each createViewManagers call yields one new
 * StatsManager, and no native modules are exported.
 */
package com.melvovex.workoutplayerstats

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class StatsPackage : ReactPackage {
  override fun createViewManagers(reactContext: ReactApplicationContext): List<StatsManager> {
    return listOf(
        StatsManager())
  }

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return listOf();
  }
}
