// Stand-in for the ANT+ plugin library's EventFlag (not served here): flags that come with a sensor reading.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum EventFlag {
  UNRECOGNIZED_FLAG_PRESENT(1),
  WAS_BUFFERED(2);

  private final long value;

  EventFlag(long value) {
    this.value = value;
  }

  public long getLongValue() {
    return value;
  }
}
