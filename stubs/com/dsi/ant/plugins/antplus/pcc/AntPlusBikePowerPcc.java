// Stand-in for the ANT+ plugin library's bike power meter (not served here): an object whoever plays
// the sensor adds to the sensors in range; the app's receivers, and those of a manual calibration it
// accepted, are kept in its fields.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusBikePowerPcc extends AntPlusCommonPcc {
  /**
   * This stub defines only one data source, and CalibrationId below has only one value, while the
   * library's enums name several more of each.
   */
  public enum DataSource {
    CRANK_TORQUE_DATA(3);

    private final int value;

    DataSource(int value) {
      this.value = value;
    }

    public int getIntValue() {
      return value;
    }
  }

  public enum CalibrationId {
    MANUAL_ZERO_SUCCESS(1);

    private final int value;

    CalibrationId(int value) {
      this.value = value;
    }

    public int getIntValue() {
      return value;
    }
  }

  public static class CalibrationMessage {
    public final CalibrationId calibrationId;
    public final int calibrationData;
    public final Integer ctfOffset;

    public CalibrationMessage(CalibrationId calibrationId, int calibrationData, Integer ctfOffset) {
      this.calibrationId = calibrationId;
      this.calibrationData = calibrationData;
      this.ctfOffset = ctfOffset;
    }
  }

  public interface IInstantaneousCadenceReceiver {
    void onNewInstantaneousCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, DataSource dataSource,
        int instantaneousCadence);
  }

  public interface ICalculatedPowerReceiver {
    void onNewCalculatedPower(long estTimestamp, EnumSet<EventFlag> eventFlags, DataSource dataSource,
        BigDecimal calculatedPower);
  }

  public interface IPedalPowerBalanceReceiver {
    void onNewPedalPowerBalance(long estTimestamp, EnumSet<EventFlag> eventFlags, boolean rightPedalIndicator,
        int pedalPowerPercentage);
  }

  public interface ICalculatedCrankCadenceReceiver {
    void onNewCalculatedCrankCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, DataSource dataSource,
        BigDecimal calculatedCrankCadence);
  }

  public abstract static class CalculatedWheelSpeedReceiver {
    public final BigDecimal threshold;

    public CalculatedWheelSpeedReceiver(BigDecimal threshold) {
      this.threshold = threshold;
    }

    public abstract void onNewCalculatedWheelSpeed(long estTimestamp, EnumSet<EventFlag> eventFlags,
        DataSource dataSource, BigDecimal calculatedWheelSpeed);
  }

  public interface ICalibrationMessageReceiver {
    void onNewCalibrationMessage(long estTimestamp, EnumSet<EventFlag> eventFlags, CalibrationMessage calibrationMessage);
  }

  public interface IMeasurementOutputDataReceiver {
    void onNewMeasurementOutputData(long estTimestamp, EnumSet<EventFlag> eventFlags, int numOfDataTypes,
        int dataType, BigDecimal timeStamp, BigDecimal measurementValue);
  }

  public IInstantaneousCadenceReceiver instantaneousCadenceReceiver;
  public ICalculatedPowerReceiver calculatedPowerReceiver;
  public IPedalPowerBalanceReceiver pedalPowerBalanceReceiver;
  public ICalculatedCrankCadenceReceiver calculatedCrankCadenceReceiver;
  public CalculatedWheelSpeedReceiver calculatedWheelSpeedReceiver;
  public ICalibrationMessageReceiver calibrationMessageReceiver;
  public IMeasurementOutputDataReceiver measurementOutputDataReceiver;

  public AntPlusBikePowerPcc(int antDeviceNumber, String deviceName) {
    super(antDeviceNumber, deviceName, DeviceType.BIKE_POWER);
  }

  public static PccReleaseHandle<AntPlusBikePowerPcc> requestAccess(Context context, int antDeviceNumber,
      int searchProximityThreshold, IPluginAccessResultReceiver<AntPlusBikePowerPcc> resultReceiver,
      IDeviceStateChangeReceiver stateReceiver) {
    // searchProximityThreshold is dropped here, so a held sensor answers at any distance. The
    // library uses it to limit the search to sensors near the device.
    return requestAccessToSensor(context, AntPlusBikePowerPcc.class, antDeviceNumber, resultReceiver, stateReceiver);
  }

  public void subscribeInstantaneousCadenceEvent(IInstantaneousCadenceReceiver receiver) {
    instantaneousCadenceReceiver = receiver;
  }

  public void subscribeCalculatedPowerEvent(ICalculatedPowerReceiver receiver) {
    calculatedPowerReceiver = receiver;
  }

  public void subscribePedalPowerBalanceEvent(IPedalPowerBalanceReceiver receiver) {
    pedalPowerBalanceReceiver = receiver;
  }

  public void subscribeCalculatedCrankCadenceEvent(ICalculatedCrankCadenceReceiver receiver) {
    calculatedCrankCadenceReceiver = receiver;
  }

  public void subscribeCalculatedWheelSpeedEvent(CalculatedWheelSpeedReceiver receiver) {
    calculatedWheelSpeedReceiver = receiver;
  }

  /** Whether the sensor accepted the request; it answers through the receivers kept here. */
  public boolean requestManualCalibration(IRequestFinishedReceiver requestFinishedReceiver,
      ICalibrationMessageReceiver calibrationMessageReceiver,
      IMeasurementOutputDataReceiver measurementOutputDataReceiver) {
    // Accepting only stores the three receivers, replacing any earlier ones. Unlike the library,
    // nothing is sent to the power meter.
    if (!acceptsRequests) {
      return false;
    }
    this.requestFinishedReceiver = requestFinishedReceiver;
    this.calibrationMessageReceiver = calibrationMessageReceiver;
    this.measurementOutputDataReceiver = measurementOutputDataReceiver;
    return true;
  }
}
