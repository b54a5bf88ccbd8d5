// Stand-in for React Native's ReactInstanceManager: creates the React context with every package's
// modules and view managers, and hands the host activity's lifecycle on to it. The context is
// created on the main looper after the call that asks for it, as React Native does it in the
// background.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds one context from the packages' modules plus a UIManagerModule over all their view
 * managers, then replays a resume that came first and notifies listeners; lifecycle calls made
 * before the context exists only update the remembered activity.
 */
public class ReactInstanceManager {
  public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
  }

  private final Application application;
  private final List<ReactPackage> packages;
  private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
  private ReactApplicationContext currentContext;
  private boolean creating;
  private Activity resumedActivity;

  ReactInstanceManager(Application application, List<ReactPackage> packages) {
    this.application = application;
    this.packages = packages;
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    listeners.add(listener);
  }

  public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
    listeners.remove(listener);
  }

  public ReactContext getCurrentReactContext() {
    return currentContext;
  }

  public void createReactContextInBackground() {
    // A repeat call returns quietly here, where React Native's manager asserts that it is only
    // called to create the first context.
    if (creating || currentContext != null) {
      return;
    }
    creating = true;
    new Handler(Looper.getMainLooper()).post(this::setupReactContext);
  }

  private void setupReactContext() {
    ReactApplicationContext context = new ReactApplicationContext(application);
    List<NativeModule> modules = new ArrayList<>();
    List<ViewManager> viewManagers = new ArrayList<>();
    for (ReactPackage reactPackage : packages) {
      modules.addAll(reactPackage.createNativeModules(context));
      viewManagers.addAll(reactPackage.createViewManagers(context));
    }
    modules.add(new UIManagerModule(context, viewManagers));
    context.initializeWithModules(modules);
    currentContext = context;
    creating = false;
    if (resumedActivity != null) {
      context.onHostResume(resumedActivity);
    }
    for (ReactInstanceEventListener listener : listeners) {
      listener.onReactContextInitialized(context);
    }
  }

  public void onHostResume(Activity activity) {
    resumedActivity = activity;
    if (currentContext != null) {
      currentContext.onHostResume(activity);
    }
  }

  public void onHostPause() {
    resumedActivity = null;
    if (currentContext != null) {
      currentContext.onHostPause();
    }
  }

  public void onHostDestroy() {
    if (currentContext != null) {
      currentContext.onHostDestroy();
    }
  }
}
