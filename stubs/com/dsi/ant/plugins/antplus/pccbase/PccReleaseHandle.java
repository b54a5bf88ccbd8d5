// Stand-in for the ANT+ plugin library's PccReleaseHandle (not served here): closing it releases the
// sensor that the request got, or cancels a request still pending.
package com.dsi.ant.plugins.antplus.pccbase;

public class PccReleaseHandle<T extends AntPluginPcc> {
  boolean closed;
  T device;

  PccReleaseHandle() {
  }

  public void close() {
    closed = true;
    if (device != null) {
      device.releaseAccess();
      device = null;
    }
  }
}
