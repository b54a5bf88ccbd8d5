/*
 * Exposes static queries of the ANT+ plugin library to JavaScript. Each method resolves the given
 * promise directly with the library call's return value, and none of them rejects. getConstants
 * adds two fixed plugin-library version values that need no call at run time.
 */
package com.melvovex.antplus;

import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

public class AntPluginPccModule extends ReactContextBaseJavaModule {
    private static final String PLUGINLIB_VERSION_NUMBER = "PLUGINLIB_VERSION_NUMBER";
    private static final String PLUGINLIB_VERSION_STRING = "PLUGINLIB_VERSION_STRING";

    public AntPluginPccModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "AntPluginPcc";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // These version values are hard-coded here. They are not read from the library or the
        // device, unlike getInstalledPluginsVersionNumber and getInstalledPluginsVersionString,
        // which query the plugins installed on the device.
        constants.put(PLUGINLIB_VERSION_NUMBER, Integer.valueOf(3_09_00));
        constants.put(PLUGINLIB_VERSION_STRING, "3.9.0");

        return constants;
    }

    @ReactMethod
    public void getInstalledPluginsVersionNumber(Promise promise) {
        promise.resolve(AntPluginPcc.getInstalledPluginsVersionNumber(getReactApplicationContext()));
    }

    @ReactMethod
    public void getInstalledPluginsVersionString(Promise promise) {
        promise.resolve(AntPluginPcc.getInstalledPluginsVersionString(getReactApplicationContext()));
    }

    @ReactMethod
    public void getMissingDependencyName(Promise promise) {
        promise.resolve(AntPluginPcc.getMissingDependencyName());
    }

    @ReactMethod
    public void getMissingDependencyPackageName(Promise promise) {
        promise.resolve(AntPluginPcc.getMissingDependencyPackageName());
    }

    @ReactMethod
    public void startPluginManagerActivity(Promise promise) {
        // The activity that is current when JavaScript calls this is passed through unchanged, and
        // the promise resolves with whatever the library returns for it.
        promise.resolve(AntPluginPcc.startPluginManagerActivity(getCurrentActivity()));
    }
}
