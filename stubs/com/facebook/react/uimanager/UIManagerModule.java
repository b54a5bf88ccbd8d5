// Stand-in for React Native's UIManagerModule: holds the view managers by name and the event
// dispatcher.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIManagerModule extends ReactContextBaseJavaModule {
  private final Map<String, ViewManager> viewManagers = new HashMap<>();
  private final EventDispatcher eventDispatcher;

  public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagerList) {
    super(reactContext);
    for (ViewManager viewManager : viewManagerList) {
      viewManagers.put(viewManager.getName(), viewManager);
    }
    eventDispatcher = new EventDispatcher(reactContext);
  }

  @Override
  public String getName() {
    return "UIManager";
  }

  public EventDispatcher getEventDispatcher() {
    return eventDispatcher;
  }

  public ViewManager getViewManager(String name) {
    // An unregistered name gives null here, where React Native's view manager registry throws.
    return viewManagers.get(name);
  }
}
