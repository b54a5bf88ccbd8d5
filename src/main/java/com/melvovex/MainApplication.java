/*
 * Acts as the Android application object and owns the single React Native host. onCreate calls
 * super first, then starts Flipper with the host's instance manager, so that instance manager
 * exists from application start rather than from the first activity.
 */
package com.melvovex;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.melvovex.antplus.AntPlusPackage;
import com.melvovex.chartview.ChartPackage;
import com.melvovex.inappreview.InAppReviewPackage;
import com.melvovex.socialsharing.SocialSharingPackage;
import com.melvovex.trraygun.TRRaygunPackage;
import com.melvovex.usb.UsbPackage;
import com.melvovex.workoutplayer.WorkoutPlayerPackage;
import com.melvovex.workoutplayerstats.StatsPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The React application: its host creates every native module and view manager from the packages
 * listed here.
 */
public class MainApplication extends Application implements ReactApplication {
  /**
   * Built once per application and returned by getReactNativeHost, so every caller shares one host
   * and one instance manager.
   */
  private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      // Arrays.asList gives a fixed-size list, and a package not named here is not registered
      // through this host.
      return Arrays.asList(
          new TRRaygunPackage(),
          new AntPlusPackage(),
          new ChartPackage(),
          new UsbPackage(),
          new SocialSharingPackage(),
          new InAppReviewPackage(),
          new WorkoutPlayerPackage(),
          new StatsPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
  }
}
