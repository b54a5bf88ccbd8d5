// Stand-in for the ANT+ plugin library's RequestStatus (not served here): the outcome of a request sent to a sensor.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum RequestStatus {
  SUCCESS(0);

  private final int value;

  RequestStatus(int value) {
    this.value = value;
  }

  public int getIntValue() {
    return value;
  }
}
