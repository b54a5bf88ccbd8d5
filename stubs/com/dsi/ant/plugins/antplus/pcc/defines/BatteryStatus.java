// Stand-in for the ANT+ plugin library's BatteryStatus (not served here): a sensor's battery state.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum BatteryStatus {
  GOOD(1),
  LOW(2);

  private final int value;

  BatteryStatus(int value) {
    this.value = value;
  }

  public int getIntValue() {
    return value;
  }
}
