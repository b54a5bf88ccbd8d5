// Stand-in for the ANT+ plugin library's MultiDeviceSearch (not served here): on creation it starts,
// then finds every sensor in range of an asked-for type; a found sensor reports its RSSI through the
// search's RssiCallback. Without the ANT+ Plugins Service it starts nothing and stops at once.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.util.EnumSet;

public class MultiDeviceSearch {
  public enum RssiSupport {
    AVAILABLE
  }

  public interface SearchCallbacks {
    void onDeviceFound(com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult result);

    void onSearchStopped(RequestAccessResult reason);

    void onSearchStarted(RssiSupport rssiSupport);
  }

  public interface RssiCallback {
    void onRssiUpdate(int resultId, int rssi);
  }

  private static int nextResultId = 1;

  private final RssiCallback rssiCallback;
  private boolean closed;

  public MultiDeviceSearch(Context context, EnumSet<DeviceType> deviceTypes, SearchCallbacks callbacks,
      RssiCallback rssiCallback) {
    this.rssiCallback = rssiCallback;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (closed) {
        return;
      }
      if (AntPluginPcc.isServiceMissing(context)) {
        callbacks.onSearchStopped(RequestAccessResult.DEPENDENCY_NOT_INSTALLED);
        return;
      }
      callbacks.onSearchStarted(RssiSupport.AVAILABLE);
      for (AntPluginPcc sensor : AntPluginPcc.sensorsInRange) {
        if (deviceTypes.contains(sensor.getDeviceType())) {
          sensor.searchResultId = nextResultId++;
          sensor.searchRssiCallback = rssiCallback;
          callbacks.onDeviceFound(
              new com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult(sensor.searchResultId, sensor));
        }
      }
    });
  }

  public void close() {
    closed = true;
    for (AntPluginPcc sensor : AntPluginPcc.sensorsInRange) {
      if (sensor.searchRssiCallback == rssiCallback) {
        sensor.searchRssiCallback = null;
      }
    }
  }
}
