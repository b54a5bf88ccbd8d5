// Stand-in for the ANT+ plugin library's AntPlusBikeSpdCadCommonPcc (not served here): the battery
// event of speed and cadence sensors, its receiver kept on the sensor object.
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.BatteryStatus;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;

import java.math.BigDecimal;
import java.util.EnumSet;

public abstract class AntPlusBikeSpdCadCommonPcc extends AntPlusLegacyCommonPcc {
  public interface IBatteryStatusReceiver {
    void onNewBatteryStatus(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal batteryVoltage,
        BatteryStatus batteryStatus);
  }

  public IBatteryStatusReceiver batteryStatusReceiver;

  protected AntPlusBikeSpdCadCommonPcc(int antDeviceNumber, String deviceName, DeviceType deviceType) {
    super(antDeviceNumber, deviceName, deviceType);
  }

  public void subscribeBatteryStatusEvent(IBatteryStatusReceiver receiver) {
    batteryStatusReceiver = receiver;
  }
}
