// Stand-in for the ANT+ plugin library's heart-rate sensor (not served here): an object whoever
// plays the sensor adds to the sensors in range; the app's receivers are kept in its fields.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusLegacyCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * Heart-rate sensor whose subscribe methods only store the receiver in a public field, replacing
 * any earlier one, for whoever plays the sensor to call; unlike the ANT+ library, a public
 * constructor builds it directly.
 */
public class AntPlusHeartRatePcc extends AntPlusLegacyCommonPcc {
  public enum RrFlag {
    MEASURED(1);

    private final int value;

    RrFlag(int value) {
      this.value = value;
    }

    public int getIntValue() {
      return value;
    }
  }

  public enum DataState {
    LIVE_DATA(1);

    private final int value;

    DataState(int value) {
      this.value = value;
    }

    public int getIntValue() {
      return value;
    }
  }

  public interface ICalculatedRrIntervalReceiver {
    void onNewCalculatedRrInterval(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedRrInterval, RrFlag rrFlag);
  }

  public interface IHeartRateDataReceiver {
    void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, int computedHeartRate,
        long heartBeatCount, BigDecimal heartBeatEventTime, DataState dataState);
  }

  public interface IPage4AddtDataReceiver {
    void onNewPage4AddtData(long estTimestamp, EnumSet<EventFlag> eventFlags, int manufacturerSpecificByte,
        BigDecimal previousHeartBeatEventTime);
  }

  public ICalculatedRrIntervalReceiver calculatedRrIntervalReceiver;
  public IHeartRateDataReceiver heartRateDataReceiver;
  public IPage4AddtDataReceiver page4AddtDataReceiver;

  public AntPlusHeartRatePcc(int antDeviceNumber, String deviceName) {
    super(antDeviceNumber, deviceName, DeviceType.HEARTRATE);
  }

  public static PccReleaseHandle<AntPlusHeartRatePcc> requestAccess(Context context, int antDeviceNumber,
      int searchProximityThreshold, IPluginAccessResultReceiver<AntPlusHeartRatePcc> resultReceiver,
      IDeviceStateChangeReceiver stateReceiver) {
    // searchProximityThreshold is ignored here, so any matching sensor in range is handed over;
    // the ANT+ library limits its search by that threshold.
    return requestAccessToSensor(context, AntPlusHeartRatePcc.class, antDeviceNumber, resultReceiver, stateReceiver);
  }

  public void subscribeCalculatedRrIntervalEvent(ICalculatedRrIntervalReceiver receiver) {
    calculatedRrIntervalReceiver = receiver;
  }

  public void subscribeHeartRateDataEvent(IHeartRateDataReceiver receiver) {
    heartRateDataReceiver = receiver;
  }

  public void subscribePage4AddtDataEvent(IPage4AddtDataReceiver receiver) {
    page4AddtDataReceiver = receiver;
  }
}
