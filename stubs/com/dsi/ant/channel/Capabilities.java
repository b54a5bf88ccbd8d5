// Stand-in for the ANT radio library's Capabilities (not served here): the capability flags of an
// ANT channel, as they cross the channel binder.
package com.dsi.ant.channel;

import android.os.Parcel;
import android.os.Parcelable;

public class Capabilities implements Parcelable {
  private final boolean rssi;
  private final boolean rxMessageTimestamp;
  private final boolean backgroundScanning;

  public Capabilities(boolean rssi, boolean rxMessageTimestamp, boolean backgroundScanning) {
    this.rssi = rssi;
    this.rxMessageTimestamp = rxMessageTimestamp;
    this.backgroundScanning = backgroundScanning;
  }

  public boolean hasRssi() {
    return rssi;
  }

  public boolean hasRxMessageTimestamp() {
    return rxMessageTimestamp;
  }

  public boolean hasBackgroundScanning() {
    return backgroundScanning;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBooleanArray(new boolean[] {rssi, rxMessageTimestamp, backgroundScanning});
  }

  public static final Creator<Capabilities> CREATOR = new Creator<Capabilities>() {
    @Override
    public Capabilities createFromParcel(Parcel source) {
      boolean[] flags = source.createBooleanArray();
      return new Capabilities(flags[0], flags[1], flags[2]);
    }

    @Override
    public Capabilities[] newArray(int size) {
      return new Capabilities[size];
    }
  };
}
