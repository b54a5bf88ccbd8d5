// Stand-in for React Native's ReactActivityDelegate: shows the root view and ties the activity's
// lifecycle to the instance manager.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Ignores the main component name and shows an empty FrameLayout, where React Native's delegate
 * renders that component in a ReactRootView.
 */
public class ReactActivityDelegate {
  private final Activity activity;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost();
  }

  protected void onCreate(Bundle savedInstanceState) {
    activity.setContentView(new FrameLayout(activity));
    getReactNativeHost().getReactInstanceManager().createReactContextInBackground();
  }

  protected void onResume() {
    getReactNativeHost().getReactInstanceManager().onHostResume(activity);
  }

  protected void onPause() {
    getReactNativeHost().getReactInstanceManager().onHostPause();
  }

  protected void onDestroy() {
    getReactNativeHost().getReactInstanceManager().onHostDestroy();
  }
}
