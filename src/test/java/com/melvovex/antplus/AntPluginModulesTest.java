/*
 * Exercises the three ANT+ modules that act on the plugin service as a whole: version queries, the
 * diagnostic toast and multi-device search. Calls go through the JavaScript test helper on a
 * started MainActivity. The service is made present by installing a package into Robolectric's
 * package manager. Sensors become visible when they are added to the static
 * AntPluginPcc.sensorsInRange collection, which leaveRange clears after each test.
 */
package com.melvovex.antplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.ReadableMap;
import com.melvovex.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AntPluginModulesTest {
  /**
   * The package name the modules look for, and the one the dependency queries report back
   * unchanged.
   */
  private static final String SERVICE = "com.dsi.ant.plugins.antplus";

  private MainActivity activity;
  private JavaScript js;

  @Before
  public void startApp() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    js = JavaScript.of(activity);
  }

  @After
  public void leaveRange() {
    // sensorsInRange is static, so without clearing it, sensors from one test would be found by
    // the next.
    AntPluginPcc.sensorsInRange.clear();
  }

  private void installService() {
    PackageInfo service = new PackageInfo();
    service.packageName = SERVICE;
    // These are the values the version queries return once the package is installed, distinct from
    // the library's own 30900 and 3.9.0.
    service.versionCode = 30905;
    service.versionName = "3.9.5";
    shadowOf(activity.getPackageManager()).installPackage(service);
    // A launcher activity in the service package, which startPluginManagerActivity starts in the
    // first test.
    ComponentName manager = new ComponentName(SERVICE, SERVICE + ".PluginManager");
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(manager);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(manager, launcher);
  }

  private Object call(String module, String method, Object... args) throws Exception {
    // The looper is idled after the call so any work it posted to the main thread has run before
    // the caller asserts.
    Object value = js.call(module, method, args).value;
    shadowOf(Looper.getMainLooper()).idle();
    return value;
  }

  @Test
  public void pluginQueriesFollowTheInstalledService() throws Exception {
    Map<String, Object> constants = ((AntPluginPccModule) js.module("AntPluginPcc")).getConstants();
    // Constants describe the plugin library the app was built with, so they stay 30900 and 3.9.0
    // whatever service is installed.
    assertEquals(30900, constants.get("PLUGINLIB_VERSION_NUMBER"));
    assertEquals("3.9.0", constants.get("PLUGINLIB_VERSION_STRING"));
    // With no service package, the version number is -1 and the version string is null.
    assertEquals(-1, call("AntPluginPcc", "getInstalledPluginsVersionNumber"));
    assertNull(call("AntPluginPcc", "getInstalledPluginsVersionString"));
    assertEquals(false, call("AntPluginPcc", "startPluginManagerActivity"));

    // The dependency queries are checked only after a requestAccess has been made with the service
    // absent.
    call("AntPlusHeartRatePcc", "requestAccess", "hr", 0);
    assertEquals("ANT+ Plugins Service", call("AntPluginPcc", "getMissingDependencyName"));
    assertEquals(SERVICE, call("AntPluginPcc", "getMissingDependencyPackageName"));

    installService();
    assertEquals(30905, call("AntPluginPcc", "getInstalledPluginsVersionNumber"));
    assertEquals("3.9.5", call("AntPluginPcc", "getInstalledPluginsVersionString"));
    // true together with the next check shows an activity from the service package was really
    // started.
    assertEquals(true, call("AntPluginPcc", "startPluginManagerActivity"));
    assertEquals(SERVICE, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
  }

  @Test
  public void diagnosticsShowAToastAndResolveAfterTheDelay() throws Exception {
    installService();
    // 500 is the delay in milliseconds before the promise settles; the toast is shown at once.
    JavaScript.Result result = js.call("AntPlusTestModule", "show", "Hello", 500);

    String toast = ShadowToast.getTextOfLatestToast();
    for (String part : Arrays.asList("Hello", "Built w/ PluginLib: 3.9.0", "Installed Plugin Version: 3.9.5")) {
      assertTrue(toast, toast.contains(part));
    }
    // 499 ms of looper time leaves the promise unsettled; one more millisecond reaches 500 and
    // settles it.
    ShadowLooper.idleMainLooper(499, java.util.concurrent.TimeUnit.MILLISECONDS);
    assertFalse(result.settled);
    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
    ReadableMap map = (ReadableMap) result.value;
    assertEquals("3.9.0", map.getString("libVersion"));
    assertEquals("3.9.5", map.getString("installedPluginsVersion"));
    assertTrue(map.getString("msg").startsWith("AntPluginPcc\nBuilt w/ PluginLib: 3.9.0"));
  }

  @Test
  public void multiDeviceSearchReportsSensorsOfItsTypesUntilStopped() throws Exception {
    installService();
    AntPlusHeartRatePcc strap = new AntPlusHeartRatePcc(4321, "HRM strap");
    // Heart rate, bike power and a weight scale: only two found events are expected, so the scale
    // is not reported.
    AntPluginPcc.sensorsInRange.addAll(Arrays.asList(strap, new AntPlusBikePowerPcc(77, "Power meter"),
        new AntPluginPcc(5, "Scale", DeviceType.WEIGHT_SCALE) {}));

    call("MultiDeviceSearch", "start");
    // A second start sends no second SEARCH_STARTED and repeats no found events, so a running
    // search ignores it.
    call("MultiDeviceSearch", "start");
    assertEquals(Arrays.asList(true), js.received("MULTIDEVICESEARCH_EVENT_SEARCH_STARTED"));
    List<Object> found = js.received("MULTIDEVICESEARCH_EVENT_DEVICE_FOUND");
    assertEquals(2, found.size());
    // Found events keep the order the sensors were added, strap first and power meter second.
    ReadableMap strapFound = (ReadableMap) found.get(0);
    assertEquals(4321, strapFound.getInt("deviceNumber"));
    assertEquals(DeviceType.HEARTRATE.getIntValue(), strapFound.getInt("deviceType"));
    assertEquals("HRM strap", strapFound.getString("displayName"));
    assertFalse(strapFound.getBoolean("isAlreadyConnected"));
    assertEquals(DeviceType.BIKE_POWER.getIntValue(), ((ReadableMap) found.get(1)).getInt("deviceType"));

    // The RSSI update goes through the callback the search set on the sensor and carries the same
    // resultId as the strap's found event.
    strap.searchRssiCallback.onRssiUpdate(strap.searchResultId, -61);
    ReadableMap rssi = (ReadableMap) js.received("MULTIDEVICESEARCH_EVENT_RSSI_UPDATE").get(0);
    assertEquals(strapFound.getInt("resultId"), rssi.getInt("resultId"));
    assertEquals(-61, rssi.getInt("rssi"));

    call("MultiDeviceSearch", "stop");
    call("MultiDeviceSearch", "start");
    // After stop, a fresh start sends SEARCH_STARTED again, so stop ended the running search.
    assertEquals(Arrays.asList(true, true), js.received("MULTIDEVICESEARCH_EVENT_SEARCH_STARTED"));
  }

  @Test
  public void multiDeviceSearchStopsWithoutTheService() throws Exception {
    AntPluginPcc.sensorsInRange.add(new AntPlusHeartRatePcc(4321, "HRM strap"));

    // With the strap in range but no service, start reports DEPENDENCY_NOT_INSTALLED on
    // SEARCH_STOPPED and sends neither started nor found events.
    call("MultiDeviceSearch", "start");
    assertEquals(Arrays.asList(RequestAccessResult.DEPENDENCY_NOT_INSTALLED.getIntValue()),
        js.received("MULTIDEVICESEARCH_EVENT_SEARCH_STOPPED"));
    assertTrue(js.received("MULTIDEVICESEARCH_EVENT_SEARCH_STARTED").isEmpty());
    assertTrue(js.received("MULTIDEVICESEARCH_EVENT_DEVICE_FOUND").isEmpty());
  }
}
