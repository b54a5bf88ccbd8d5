/*
 * Registers InAppReviewModule with React Native when this package is added to the host app's
 * package list, and supplies no view managers.
 */
package com.melvovex.inappreview

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class InAppReviewPackage: ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(InAppReviewModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*,*>> =
        emptyList()
}
