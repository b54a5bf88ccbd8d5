// Stand-in for the ANT+ plugin library's DeviceType (not served here): ANT+ device types, by their ANT+ device type numbers.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum DeviceType {
  BIKE_POWER(11),
  FITNESS_EQUIPMENT(17),
  WEIGHT_SCALE(119),
  HEARTRATE(120),
  BIKE_SPDCAD(121),
  BIKE_CADENCE(122),
  BIKE_SPD(123);

  private final int value;

  DeviceType(int value) {
    this.value = value;
  }

  public int getIntValue() {
    return value;
  }
}
