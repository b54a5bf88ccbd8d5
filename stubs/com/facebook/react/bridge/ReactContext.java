// Stand-in for React Native's ReactContext: the context that native modules and views share, with
// their lifecycle listeners and the current activity. JS modules are answered by the JavaScript
// stand-in.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  /** The application's React context; a themed context shares its modules, listeners and JS. */
  private final ReactContext host;
  final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
  final JavaScript javaScript = new JavaScript(this);
  private final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
  private Activity currentActivity;

  protected ReactContext(Context base, ReactContext host) {
    super(base);
    this.host = host == null ? this : host;
  }

  /** Registers and initialises the modules, as the instance manager does once per context. */
  public void initializeWithModules(List<NativeModule> modules) {
    for (NativeModule module : modules) {
      host.nativeModules.put(module.getName(), module);
    }
    for (NativeModule module : modules) {
      module.initialize();
    }
  }

  public <T> T getJSModule(Class<T> type) {
    JavaScript js = host.javaScript;
    if (type == RCTDeviceEventEmitter.class) {
      return type.cast((RCTDeviceEventEmitter) (name, data) -> js.receive(-1, name, data));
    }
    if (type == RCTEventEmitter.class) {
      return type.cast((RCTEventEmitter) (tag, name, data) -> js.receive(tag, name, data));
    }
    throw new IllegalArgumentException("No JS module " + type.getName());
  }

  public <T extends NativeModule> T getNativeModule(Class<T> type) {
    for (NativeModule module : host.nativeModules.values()) {
      if (type.isInstance(module)) {
        return type.cast(module);
      }
    }
    return null;
  }

  public void addLifecycleEventListener(LifecycleEventListener listener) {
    host.lifecycleListeners.add(listener);
  }

  public Activity getCurrentActivity() {
    return host.currentActivity;
  }

  public void onHostResume(Activity activity) {
    host.currentActivity = activity;
    for (LifecycleEventListener listener : host.lifecycleListeners) {
      listener.onHostResume();
    }
  }

  public void onHostPause() {
    for (LifecycleEventListener listener : host.lifecycleListeners) {
      listener.onHostPause();
    }
  }

  public void onHostDestroy() {
    for (LifecycleEventListener listener : host.lifecycleListeners) {
      listener.onHostDestroy();
    }
    host.currentActivity = null;
  }
}
