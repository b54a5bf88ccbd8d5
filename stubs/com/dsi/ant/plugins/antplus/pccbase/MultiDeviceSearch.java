// Stand-in for the ANT+ plugin library's search base (not served here): holds the search result.
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;

public class MultiDeviceSearch {
  /** A sensor found by a search. The stand-in's service keeps no preferred or known devices. */
  public static class MultiDeviceSearchResult {
    public final int resultID;
    private final AntPluginPcc sensor;

    public MultiDeviceSearchResult(int resultID, AntPluginPcc sensor) {
      this.resultID = resultID;
      this.sensor = sensor;
    }

    public int getAntDeviceNumber() {
      return sensor.getAntDeviceNumber();
    }

    public DeviceType getAntDeviceType() {
      return sensor.getDeviceType();
    }

    public String getDeviceDisplayName() {
      return sensor.getDeviceName();
    }

    public boolean isAlreadyConnected() {
      return sensor.getCurrentDeviceState() != DeviceState.DEAD;
    }

    public boolean isPreferredDevice() {
      return false;
    }

    public boolean isUserRecognizedDevice() {
      return false;
    }
  }
}
