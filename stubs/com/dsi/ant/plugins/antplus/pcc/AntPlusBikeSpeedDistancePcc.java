// Stand-in for the ANT+ plugin library's bike speed/distance sensor (not served here): an object
// whoever plays the sensor adds to the sensors in range; the app's receivers are kept in its fields.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusBikeSpdCadCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusBikeSpeedDistancePcc extends AntPlusBikeSpdCadCommonPcc {
  public abstract static class CalculatedAccumulatedDistanceReceiver {
    public final BigDecimal threshold;

    public CalculatedAccumulatedDistanceReceiver(BigDecimal threshold) {
      this.threshold = threshold;
    }

    public abstract void onNewCalculatedAccumulatedDistance(long estTimestamp, EnumSet<EventFlag> eventFlags,
        BigDecimal calculatedAccumulatedDistance);
  }

  public abstract static class CalculatedSpeedReceiver {
    public final BigDecimal threshold;

    public CalculatedSpeedReceiver(BigDecimal threshold) {
      this.threshold = threshold;
    }

    public abstract void onNewCalculatedSpeed(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedSpeed);
  }

  public interface IMotionAndSpeedDataReceiver {
    void onNewMotionAndSpeedData(long estTimestamp, EnumSet<EventFlag> eventFlags, boolean isBikeStopped);
  }

  public interface IRawSpeedAndDistanceDataReceiver {
    void onNewRawSpeedAndDistanceData(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal timestampOfLastEvent,
        long cumulativeRevolutions);
  }

  public CalculatedAccumulatedDistanceReceiver calculatedAccumulatedDistanceReceiver;
  public CalculatedSpeedReceiver calculatedSpeedReceiver;
  public IMotionAndSpeedDataReceiver motionAndSpeedDataReceiver;
  public IRawSpeedAndDistanceDataReceiver rawSpeedAndDistanceDataReceiver;

  public AntPlusBikeSpeedDistancePcc(int antDeviceNumber, String deviceName) {
    super(antDeviceNumber, deviceName, DeviceType.BIKE_SPD);
  }

  /** The stand-in's sensors send what they are fed, so sendRawSpeedData changes nothing here. */
  public static PccReleaseHandle<AntPlusBikeSpeedDistancePcc> requestAccess(Context context, int antDeviceNumber,
      int searchProximityThreshold, boolean sendRawSpeedData,
      IPluginAccessResultReceiver<AntPlusBikeSpeedDistancePcc> resultReceiver, IDeviceStateChangeReceiver stateReceiver) {
    // searchProximityThreshold is dropped here as well, so no proximity limit applies. The
    // library, by contrast, uses it to limit the search to sensors near the device.
    return requestAccessToSensor(context, AntPlusBikeSpeedDistancePcc.class, antDeviceNumber, resultReceiver, stateReceiver);
  }

  public void subscribeCalculatedAccumulatedDistanceEvent(CalculatedAccumulatedDistanceReceiver receiver) {
    calculatedAccumulatedDistanceReceiver = receiver;
  }

  public void subscribeCalculatedSpeedEvent(CalculatedSpeedReceiver receiver) {
    calculatedSpeedReceiver = receiver;
  }

  public void subscribeMotionAndSpeedDataEvent(IMotionAndSpeedDataReceiver receiver) {
    motionAndSpeedDataReceiver = receiver;
  }

  public void subscribeRawSpeedAndDistanceDataEvent(IRawSpeedAndDistanceDataReceiver receiver) {
    rawSpeedAndDistanceDataReceiver = receiver;
  }
}
