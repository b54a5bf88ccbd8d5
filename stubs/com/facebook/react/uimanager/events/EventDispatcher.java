// Stand-in for React Native's EventDispatcher: hands each event to JS's RCTEventEmitter at once.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;

public class EventDispatcher {
  private final ReactContext reactContext;

  public EventDispatcher(ReactContext reactContext) {
    this.reactContext = reactContext;
  }

  public void dispatchEvent(Event event) {
    event.dispatch(reactContext.getJSModule(RCTEventEmitter.class));
  }
}
