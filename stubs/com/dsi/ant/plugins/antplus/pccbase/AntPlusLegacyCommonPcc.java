// Stand-in for the ANT+ plugin library's AntPlusLegacyCommonPcc (not served here): the common events
// of older sensors, their receivers kept on the sensor object.
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;

import java.util.EnumSet;

/**
 * Subscribe methods here only keep the receiver in a public field, replacing any earlier one;
 * readings arrive only when whoever plays the sensor calls it.
 */
public abstract class AntPlusLegacyCommonPcc extends AntPluginPcc {
  public interface ICumulativeOperatingTimeReceiver {
    void onNewCumulativeOperatingTime(long estTimestamp, EnumSet<EventFlag> eventFlags, long cumulativeOperatingTime);
  }

  public interface IManufacturerAndSerialReceiver {
    void onNewManufacturerAndSerial(long estTimestamp, EnumSet<EventFlag> eventFlags, int manufacturerID, int serialNumber);
  }

  public interface IVersionAndModelReceiver {
    void onNewVersionAndModel(long estTimestamp, EnumSet<EventFlag> eventFlags, int hardwareVersion,
        int softwareVersion, int modelNumber);
  }

  public ICumulativeOperatingTimeReceiver cumulativeOperatingTimeReceiver;
  public IManufacturerAndSerialReceiver manufacturerAndSerialReceiver;
  public IVersionAndModelReceiver versionAndModelReceiver;
  public AntPlusCommonPcc.IRssiReceiver rssiReceiver;

  protected AntPlusLegacyCommonPcc(int antDeviceNumber, String deviceName, DeviceType deviceType) {
    super(antDeviceNumber, deviceName, deviceType);
  }

  public void subscribeCumulativeOperatingTimeEvent(ICumulativeOperatingTimeReceiver receiver) {
    cumulativeOperatingTimeReceiver = receiver;
  }

  public void subscribeManufacturerAndSerialEvent(IManufacturerAndSerialReceiver receiver) {
    manufacturerAndSerialReceiver = receiver;
  }

  public void subscribeVersionAndModelEvent(IVersionAndModelReceiver receiver) {
    versionAndModelReceiver = receiver;
  }

  public void subscribeRssiEvent(AntPlusCommonPcc.IRssiReceiver receiver) {
    rssiReceiver = receiver;
  }
}
