// Stand-in for React Native's NativeModule (React Native is not served here): called members only.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();

  void initialize();
}
