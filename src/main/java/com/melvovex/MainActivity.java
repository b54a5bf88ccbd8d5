/*
 * Hosts the React Native component "MelvoVex" and reports the activity's lifecycle and memory
 * state to JavaScript as device events. onCreate shows the boot splash, calls
 * TRRaygunModule.initRaygun with the application, registers a one-shot listener for the React
 * context, and starts a timer that samples process memory. The lifecycle callbacks stop and
 * restart that timer and emit short status strings. Each emission looks up the current React
 * context and drops the event if none exists yet.
 */
package com.melvovex;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.melvovex.trraygun.TRRaygunModule;
import com.zoontek.rnbootsplash.RNBootSplash;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ReactActivity {
  /**
   * Set by each startMemoryLogger call and nulled on stop, so null means no sampling is scheduled.
   */
  private Timer memoryLogTimer;
  /**
   * Read from the timer thread by logMemoryUsage, which skips sampling while it is null.
   */
  private ActivityManager activityManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Runs before super.onCreate, so the splash is set up before the delegate creates the React
    // root view.
    RNBootSplash.init(R.drawable.background_splash, this);

    // Passing null means no prior instance state is restored; the saved bundle only feeds the flag
    // passed to listenForReactInstance.
    super.onCreate(null);
    TRRaygunModule.initRaygun(getApplication());
    activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    // True when the activity is recreated from saved state, and this value is included in the
    // EVENT_LOG message.
    listenForReactInstance(savedInstanceState != null);
    startMemoryLogger();
  }

  @Override
  protected String getMainComponentName() {
    return "MelvoVex";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new DefaultReactActivityDelegate(
        this,
        getMainComponentName(),
        // If you opted-in for the New Architecture, we enable the Fabric Renderer.
        DefaultNewArchitectureEntryPoint.getFabricEnabled()
    );
  }

  /**
   * One-shot listener: it removes itself after the first context, so later context re-creations
   * emit nothing. A context that already exists (the activity relaunched) is handed to it at once.
   */
  private void listenForReactInstance(boolean hasBundle) {
    ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();

    ReactInstanceManager.ReactInstanceEventListener listener = new ReactInstanceManager.ReactInstanceEventListener() {
      @Override
      public void onReactContextInitialized(ReactContext context) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EVENT_LOG", String.format("onReactContextInitialized , bundle: %b", hasBundle));
        reactInstanceManager.removeReactInstanceEventListener(this);
      }
    };
    reactInstanceManager.addReactInstanceEventListener(listener);
    if (reactInstanceManager.getCurrentReactContext() != null) {
      listener.onReactContextInitialized(reactInstanceManager.getCurrentReactContext());
    }
  }

  private void startMemoryLogger() {
    // onCreate and then onResume both call this, so cancelling first keeps only one timer logging.
    if (memoryLogTimer != null) {
      memoryLogTimer.cancel();
    }
    memoryLogTimer = new Timer();
    // The first sample comes 10 seconds after scheduling, and the task runs on the Timer's thread,
    // not the UI thread.
    memoryLogTimer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        logMemoryUsage();
      }
    }, 10000, 10000); // Logs memory usage every 10 seconds
  }

  private void stopMemoryLogger() {
    if (memoryLogTimer != null) {
      memoryLogTimer.cancel();
      memoryLogTimer = null;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    stopMemoryLogger();
    tryLogToReactNative(String.format("onPause, isFinishing: %b", isFinishing()));
  }

  @Override
  protected void onResume() {
    super.onResume();
    activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    startMemoryLogger();
    tryLogToReactNative("onResume");
  }

  @Override
  protected void onStop() {
    super.onStop();
    // onPause has usually nulled the timer already, and the null check makes this a no-op.
    stopMemoryLogger();
    tryLogToReactNative(String.format("onStop, isFinishing: %b", isFinishing()));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    stopMemoryLogger();
    // The separate event name lets JS tell teardown apart, and nothing is sent if the context is
    // already gone.
    tryLogOnDestroy(String.format("onDestroy, isFinishing: %b", isFinishing()));
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    tryLogToReactNative("onLowMemory");
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // The level is sent as the raw integer, for example "onTrimMemory: 20".
    tryLogOnTrimMemory(String.format("onTrimMemory: %d", level));
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Sent as an Android broadcast with the Configuration as the "newConfig" extra, so only
    // receivers registered for this action see it, not JS.
    Intent intent = new Intent("onConfigurationChanged");
    intent.putExtra("newConfig", newConfig);
    this.sendBroadcast(intent);
  }

  /**
   * Shared by the lifecycle hooks and the memory sampler; any failure only reaches logcat.
   */
  private void tryLogToReactNative(String event) {
    try {
      ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
      if (reactContext != null) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EVENT_LOG", event);
      }
    } catch (Exception e) {
      Log.d("logToReactNative", e.getMessage());
    }
  }

  /**
   * Differs from tryLogToReactNative only in the event name.
   */
  private void tryLogOnTrimMemory(String event) {
    try {
      ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
      if (reactContext != null) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EVENT_LOG_ON_TRIM_MEMORY", event);
      }
    } catch (Exception e) {
      Log.d("logToReactNative", e.getMessage());
    }
  }

  private void tryLogOnDestroy(String event) {
    try {
      ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
      if (reactContext != null) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EVENT_LOG_ON_DESTROY", event);
      }
    } catch (Exception e) {
      Log.d("logToReactNative", e.getMessage());
    }
  }

  /**
   * Builds one log line from this process's MemoryInfo and the native heap figures.
   */
  private void logMemoryUsage() {
    try {
      if (activityManager != null) {
        android.os.Debug.MemoryInfo[] memInfoArray = activityManager.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
        if (memInfoArray.length > 0) {
          android.os.Debug.MemoryInfo memInfoObject = memInfoArray[0];

          // The long is divided before widening to double, so the fraction is lost: 5000 bytes
          // gives 4, not 4.88.
          double freeMemory = android.os.Debug.getNativeHeapFreeSize() / 1024; // Free memory in KB
          double totalMemory = android.os.Debug.getNativeHeapSize() / 1024; // Total memory in KB
          double allocatedMemory = android.os.Debug.getNativeHeapAllocatedSize() / 1024; // Allocated memory in KB
          String nativeHeap = String.format("NativeHeapKB: %.0f NativeFreeKB: %.0f NativeAllocatedKB: %.0f", totalMemory, freeMemory, allocatedMemory);
          List<String> memInfoList = new ArrayList<>();

          // Each stat becomes "key:value", joined with spaces in the map's iteration order.
          Map<String, String> memInfoMap = memInfoObject.getMemoryStats();
          for (Map.Entry<String, String> entry : memInfoMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            memInfoList.add(String.format("%s:%s", key, value));
          }
          int totalPss = memInfoObject.getTotalPss();
          int totalPrivateDirty = memInfoObject.getTotalPrivateDirty();

          String memInfo = TextUtils.join(" ", memInfoList);
          // PSS and private dirty are in KB, so integer division truncates them to MB (2047 KB
          // logs as 1), while the native heap part keeps its KB labels.
          tryLogToReactNative(String.format("Memory(MB) PrivateDirty:%d PSS: %d %s %s", totalPrivateDirty / 1024, totalPss / 1024, nativeHeap, memInfo));
        }
      }
    } catch (Exception e) {
      Log.d("logMemoryUsage", e.getMessage());
    }
  }
}
