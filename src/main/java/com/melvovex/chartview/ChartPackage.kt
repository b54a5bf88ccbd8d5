package com.melvovex.chartview

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class ChartPackage : ReactPackage {

    /**
     * This package adds no native modules, only the chart's view manager.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return emptyList()
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ChartManager> {
        return listOf(ChartManager(reactContext))
    }
}
