// Stand-in for the ANT+ plugin library's DeviceState (not served here): the state of a sensor's connection.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum DeviceState {
  DEAD(0),
  TRACKING(1);

  private final int value;

  DeviceState(int value) {
    this.value = value;
  }

  public int getIntValue() {
    return value;
  }
}
