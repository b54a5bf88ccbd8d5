// Stand-in for React Native's ReactActivity: a plain Activity run through its delegate.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * Only four lifecycle calls reach the delegate here; React Native's ReactActivity also forwards
 * back presses and new intents.
 */
public abstract class ReactActivity extends Activity {
  private final ReactActivityDelegate delegate = createReactActivityDelegate();

  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  protected final ReactNativeHost getReactNativeHost() {
    return delegate.getReactNativeHost();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    delegate.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    delegate.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    delegate.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    delegate.onDestroy();
  }
}
