// Stand-in for the ANT+ plugin library's AntPlusCommonPcc (not served here): the common events of
// newer sensors. Subscribed receivers and request receivers are kept on the sensor object.
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.BatteryStatus;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestStatus;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * Common events of newer sensors, whose subscribe methods only keep the receiver in a public
 * field; no readings arrive unless whoever plays the sensor calls that receiver.
 */
public abstract class AntPlusCommonPcc extends AntPluginPcc {
  public interface IBatteryStatusReceiver {
    void onNewBatteryStatus(long estTimestamp, EnumSet<EventFlag> eventFlags, long operatingTime,
        BigDecimal batteryVoltage, BatteryStatus batteryStatus, int cumulativeOperatingTime,
        int numConjunctionOpTimes, int operatingTimeResolution);
  }

  public interface IRssiReceiver {
    void onRssiData(long estTimestamp, EnumSet<EventFlag> eventFlags, int rssiDbm);
  }

  public interface IManufacturerIdentificationReceiver {
    void onNewManufacturerIdentification(long estTimestamp, EnumSet<EventFlag> eventFlags,
        int hardwareRevision, int manufacturerID, int modelNumber);
  }

  public interface IRequestFinishedReceiver {
    void onNewRequestFinished(RequestStatus requestStatus);
  }

  public IBatteryStatusReceiver batteryStatusReceiver;
  public IRssiReceiver rssiReceiver;
  public IManufacturerIdentificationReceiver manufacturerIdentificationReceiver;
  /** The receiver of the last request the sensor accepted. */
  public IRequestFinishedReceiver requestFinishedReceiver;

  protected AntPlusCommonPcc(int antDeviceNumber, String deviceName, DeviceType deviceType) {
    super(antDeviceNumber, deviceName, deviceType);
  }

  public void subscribeBatteryStatusEvent(IBatteryStatusReceiver receiver) {
    batteryStatusReceiver = receiver;
  }

  public void subscribeRssiEvent(IRssiReceiver receiver) {
    rssiReceiver = receiver;
  }

  public void subscribeManufacturerIdentificationEvent(IManufacturerIdentificationReceiver receiver) {
    manufacturerIdentificationReceiver = receiver;
  }
}
