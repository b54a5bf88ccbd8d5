// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the app is built without the New
// Architecture (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED), so Fabric is off.
package com.facebook.react.defaults;

public class DefaultNewArchitectureEntryPoint {
  public static boolean getFabricEnabled() {
    return false;
  }
}
