/*
 * Bridges the Raygun crash reporter to JavaScript under the name "TRRaygun". The static initRaygun
 * takes the Application, initializes RaygunClient and turns on crash reporting. The bridge methods
 * then set custom data, the user identifier, tags and the app version on RaygunClient's static
 * state, and each resolves with null. throwNativeException lets JavaScript provoke a native crash
 * to test reporting.
 */
package com.melvovex.trraygun;

import android.app.Application;
import android.os.Handler;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.raygun.raygun4android.RaygunClient;
import com.raygun.raygun4android.messages.shared.RaygunUserInfo;

public class TRRaygunModule extends ReactContextBaseJavaModule {
  public TRRaygunModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "TRRaygun";
  }

  @ReactMethod
  public void throwNativeException() {
    Handler handler = new Handler(this.getCurrentActivity().getMainLooper());
    handler.post(() -> {
        // Because the exception is thrown inside a Runnable posted to the main looper, it does not
        // reach the bridge call or a promise; it surfaces as an uncaught exception on the main
        // thread.
        throw new RuntimeException("Test native exception");
    });
  }

  @ReactMethod
  public void withCustomData(ReadableMap data, Promise promise) {
    RaygunClient.setCustomData(data.toHashMap());

    promise.resolve(null);
  }

  @ReactMethod
  public void setUser(ReadableMap user, Promise promise) {
    // Only the "identifier" key is read from the map; any other user fields are ignored.
    final String id = user.getString("identifier");
    RaygunClient.setUser(new RaygunUserInfo(id));

    promise.resolve(null);
  }

  @ReactMethod
  public void configure(ReadableMap config, Promise promise) {
    ReadableArray tags = config.getArray("tags");
    RaygunClient.setTags(tags.toArrayList());

    String appVersion = config.getString("appVersion");
    RaygunClient.setVersion(appVersion);

    promise.resolve(null);
  }

  public static void initRaygun(Application application) {
    RaygunClient.init(application);

    RaygunClient.enableCrashReporting();
  }
}
