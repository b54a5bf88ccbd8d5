// Stand-in for the ANT+ plugin library's AntPluginPcc (not served here). The ANT+ Plugins Service
// app and the sensors cannot be had here: the service counts as installed when its package is, and
// the sensors in range are the objects that whoever plays them adds to sensorsInRange. The
// receivers that the app subscribes are kept on the sensor object, for the sensor to feed readings
// through.
package com.dsi.ant.plugins.antplus.pccbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.MultiDeviceSearch;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AntPluginPcc {
  public interface IPluginAccessResultReceiver<T extends AntPluginPcc> {
    void onResultReceived(T result, RequestAccessResult resultCode, DeviceState initialDeviceState);
  }

  public interface IDeviceStateChangeReceiver {
    void onDeviceStateChange(DeviceState newDeviceState);
  }

  static final String SERVICE_NAME = "ANT+ Plugins Service";
  static final String SERVICE_PACKAGE = "com.dsi.ant.plugins.antplus";

  /** The sensors in range; whoever plays a sensor adds it here. */
  public static final List<AntPluginPcc> sensorsInRange = new CopyOnWriteArrayList<>();

  private static String missingDependencyName;
  private static String missingDependencyPackageName;

  private final int antDeviceNumber;
  private final String deviceName;
  private final DeviceType deviceType;
  private DeviceState currentDeviceState = DeviceState.DEAD;

  /** Whether the sensor accepts the requests sent to it; whoever plays it may set it false. */
  public boolean acceptsRequests = true;
  public IDeviceStateChangeReceiver deviceStateChangeReceiver;
  /** Set when a multi-device search finds this sensor, so that it can report its RSSI there. */
  public MultiDeviceSearch.RssiCallback searchRssiCallback;
  public int searchResultId;

  protected AntPluginPcc(int antDeviceNumber, String deviceName, DeviceType deviceType) {
    this.antDeviceNumber = antDeviceNumber;
    this.deviceName = deviceName;
    this.deviceType = deviceType;
  }

  public int getAntDeviceNumber() {
    return antDeviceNumber;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public DeviceType getDeviceType() {
    return deviceType;
  }

  public DeviceState getCurrentDeviceState() {
    return currentDeviceState;
  }

  /** The service's versionCode, or -1 when it is not installed. */
  public static int getInstalledPluginsVersionNumber(Context context) {
    PackageInfo service = installedService(context);
    return service == null ? -1 : service.versionCode;
  }

  /** The service's versionName, or null when it is not installed. */
  public static String getInstalledPluginsVersionString(Context context) {
    PackageInfo service = installedService(context);
    return service == null ? null : service.versionName;
  }

  public static String getMissingDependencyName() {
    return missingDependencyName;
  }

  public static String getMissingDependencyPackageName() {
    return missingDependencyPackageName;
  }

  public static boolean startPluginManagerActivity(Activity activity) {
    Intent launch = activity.getPackageManager().getLaunchIntentForPackage(SERVICE_PACKAGE);
    if (launch == null) {
      return false;
    }
    activity.startActivity(launch);
    return true;
  }

  private static PackageInfo installedService(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /** Whether the service is not installed; if so, it becomes the missing dependency. */
  public static boolean isServiceMissing(Context context) {
    if (installedService(context) != null) {
      return false;
    }
    missingDependencyName = SERVICE_NAME;
    missingDependencyPackageName = SERVICE_PACKAGE;
    return true;
  }

  /**
   * Returns the release handle at once; the result comes later on the main looper: the first sensor
   * in range of that class and device number (0: any), tracking, or why there is none.
   */
  protected static <T extends AntPluginPcc> PccReleaseHandle<T> requestAccessToSensor(
      Context context, Class<T> type, int antDeviceNumber,
      IPluginAccessResultReceiver<T> resultReceiver, IDeviceStateChangeReceiver stateReceiver) {
    PccReleaseHandle<T> handle = new PccReleaseHandle<>();
    new Handler(Looper.getMainLooper()).post(() -> {
      if (handle.closed) {
        return;
      }
      if (isServiceMissing(context)) {
        resultReceiver.onResultReceived(null, RequestAccessResult.DEPENDENCY_NOT_INSTALLED, DeviceState.DEAD);
        return;
      }
      for (AntPluginPcc sensor : sensorsInRange) {
        if (type.isInstance(sensor) && (antDeviceNumber == 0 || sensor.antDeviceNumber == antDeviceNumber)) {
          sensor.currentDeviceState = DeviceState.TRACKING;
          sensor.deviceStateChangeReceiver = stateReceiver;
          handle.device = type.cast(sensor);
          resultReceiver.onResultReceived(handle.device, RequestAccessResult.SUCCESS, DeviceState.TRACKING);
          return;
        }
      }
      resultReceiver.onResultReceived(null, RequestAccessResult.SEARCH_TIMEOUT, DeviceState.DEAD);
    });
    return handle;
  }

  void releaseAccess() {
    currentDeviceState = DeviceState.DEAD;
    if (deviceStateChangeReceiver != null) {
      deviceStateChangeReceiver.onDeviceStateChange(DeviceState.DEAD);
    }
  }
}
