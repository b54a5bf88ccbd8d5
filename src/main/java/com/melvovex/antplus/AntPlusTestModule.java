/*
 * A diagnostic module that shows a toast with the caller's message and the plugin versions, then
 * resolves the JS promise with the same information after the requested delay. The library version
 * is fixed in code, while the installed plugin version is read on the device.
 */
package com.melvovex.antplus;

import android.os.Handler;
import android.widget.Toast;

import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nonnull;

public class AntPlusTestModule extends ReactContextBaseJavaModule {

    public AntPlusTestModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @Nonnull
    public String getName() {
        return "AntPlusTestModule";
    }

    @ReactMethod
    public void show(String message, int delay, Promise promise) {
        final String libVersion = "3.9.0";
        final String installedPluginsVersion = AntPluginPcc.getInstalledPluginsVersionString(getReactApplicationContext());
        final String msg = "AntPluginPcc\nBuilt w/ PluginLib: " + libVersion + "\nInstalled Plugin Version: " + installedPluginsVersion;
        final ReactApplicationContext context = getReactApplicationContext();
        Toast.makeText(getCurrentActivity(), message + "\n" + msg, Toast.LENGTH_SHORT).show();
        // Handler.postDelayed takes the delay in milliseconds. The promise settles only after that
        // wait, so a JS caller that awaits show waits at least delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final WritableMap map = Arguments.createMap();
                map.putString("libVersion", libVersion);
                // The installed version is queried again when the promise resolves. If plugins
                // changed during the delay, this value can differ from the one inside msg.
                map.putString("installedPluginsVersion", AntPluginPcc.getInstalledPluginsVersionString(context));
                map.putString("msg", msg);
                promise.resolve(map);
            }
        }, delay);
    }
}
