// Stand-in for the Raygun crash-reporting client (Raygun is not served here). It keeps what the app
// sets and reports uncaught crashes to the log under the tag "Raygun" instead of the service.
package com.raygun.raygun4android;

import android.app.Application;
import android.util.Log;

import com.raygun.raygun4android.messages.shared.RaygunUserInfo;

import java.util.List;
import java.util.Map;

public class RaygunClient {
  private static Application application;
  private static String version;
  private static List<?> tags;
  private static RaygunUserInfo user;
  private static Map<String, Object> customData;
  private static boolean crashReportingEnabled;

  public static void init(Application app) {
    application = app;
  }

  public static void setVersion(String appVersion) {
    version = appVersion;
  }

  public static void setTags(List<?> crashTags) {
    tags = crashTags;
  }

  public static void setUser(RaygunUserInfo userInfo) {
    user = userInfo;
  }

  public static void setCustomData(Map<String, Object> data) {
    customData = data;
  }

  /**
   * Reports each uncaught crash, then hands it on to the handler that was there before. The handler
   * is attached once per process; later calls keep it.
   */
  public static void enableCrashReporting() {
    if (crashReportingEnabled) {
      return;
    }
    crashReportingEnabled = true;
    final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
      Log.e("Raygun", "crash " + throwable.getClass().getName() + ": " + throwable.getMessage()
          + " | app " + application.getPackageName() + " | version " + version + " | tags " + tags
          + " | user " + (user == null ? null : user.getIdentifier()) + " | customData " + customData);
      if (previous != null) {
        previous.uncaughtException(thread, throwable);
      }
    });
  }
}
