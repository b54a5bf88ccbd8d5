/*
 * Hands React Native one TRRaygunModule built on the given context, and no view managers.
 */
package com.melvovex.trraygun;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Registers TRRaygunModule with React Native; this package adds no view managers.
 */
public class TRRaygunPackage implements ReactPackage {
  @Nonnull
  @Override
  public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
    // Double-brace initialisation: an anonymous ArrayList subclass whose instance initialiser adds
    // the one module, giving a one-element list that can still grow.
    return new ArrayList<NativeModule>() {{add(new TRRaygunModule(reactContext));}};
  }

  @Nonnull
  @Override
  public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
