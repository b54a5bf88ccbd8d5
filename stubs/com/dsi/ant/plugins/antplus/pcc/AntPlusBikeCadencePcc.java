// Stand-in for the ANT+ plugin library's bike cadence sensor (not served here): an object whoever
// plays the sensor adds to the sensors in range; the app's receivers are kept in its fields.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusBikeSpdCadCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusBikeCadencePcc extends AntPlusBikeSpdCadCommonPcc {
  public interface ICalculatedCadenceReceiver {
    void onNewCalculatedCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedCadence);
  }

  public interface IMotionAndCadenceDataReceiver {
    void onNewMotionAndCadenceData(long estTimestamp, EnumSet<EventFlag> eventFlags, boolean isPedallingStopped);
  }

  public interface IRawCadenceDataReceiver {
    void onNewRawCadenceData(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal timestampOfLastEvent,
        long cumulativeRevolutions);
  }

  public ICalculatedCadenceReceiver calculatedCadenceReceiver;
  public IMotionAndCadenceDataReceiver motionAndCadenceDataReceiver;
  public IRawCadenceDataReceiver rawCadenceDataReceiver;

  public AntPlusBikeCadencePcc(int antDeviceNumber, String deviceName) {
    super(antDeviceNumber, deviceName, DeviceType.BIKE_CADENCE);
  }

  /** The stand-in's sensors are all in range, so searchOnly changes nothing here. */
  public static PccReleaseHandle<AntPlusBikeCadencePcc> requestAccess(Context context, int antDeviceNumber,
      int searchProximityThreshold, boolean searchOnly,
      IPluginAccessResultReceiver<AntPlusBikeCadencePcc> resultReceiver, IDeviceStateChangeReceiver stateReceiver) {
    return requestAccessToSensor(context, AntPlusBikeCadencePcc.class, antDeviceNumber, resultReceiver, stateReceiver);
  }

  public void subscribeCalculatedCadenceEvent(ICalculatedCadenceReceiver receiver) {
    calculatedCadenceReceiver = receiver;
  }

  public void subscribeMotionAndCadenceDataEvent(IMotionAndCadenceDataReceiver receiver) {
    motionAndCadenceDataReceiver = receiver;
  }

  public void subscribeRawCadenceDataEvent(IRawCadenceDataReceiver receiver) {
    rawCadenceDataReceiver = receiver;
  }
}
