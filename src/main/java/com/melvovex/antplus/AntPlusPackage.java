/*
 * Gives React Native eight new ANT+ module objects on each call, all built on the same application
 * context, and an empty view-manager list.
 */
package com.melvovex.antplus;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Registers the ANT+ modules with React Native: plugin queries, diagnostics, multi-device search
 * and the five sensor modules. This package adds no view managers.
 */
public class AntPlusPackage implements ReactPackage {
    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // Each module holds the same reactContext; the list is fixed-size, so adding a module
        // means adding a constructor call here.
        return Arrays.<NativeModule>asList(
                new AntPluginPccModule(reactContext),
                new AntPlusTestModule(reactContext),
                new AntMultiDeviceSearchModule(reactContext),
                new AntPlusHeartRatePccModule(reactContext),
                new AntPlusBikeCadencePccModule(reactContext),
                new AntPlusBikeSpeedDistancePccModule(reactContext),
                new AntPlusBikePowerPccModule(reactContext),
                new AntPlusFitnessEquipmentPccModule(reactContext));
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // An immutable empty list, since these ANT+ modules expose no views.
        return Collections.emptyList();
    }
}
