// Stand-in for the ANT+ plugin library's fitness equipment (smart trainer) (not served here): an
// object whoever plays the trainer adds to the sensors in range; the app's receivers, the values of
// the requests it accepted and their receivers are kept in its fields.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusFitnessEquipmentPcc extends AntPlusCommonPcc {
  /**
   * This stub defines one equipment type, one state and one data source each, where the library's
   * enums list several more.
   */
  public enum EquipmentType {
    TRAINER
  }

  public enum EquipmentState {
    READY
  }

  public enum TrainerDataSource {
    TRAINER_DATA
  }

  public enum HeartRateDataSource {
    UNKNOWN
  }

  public enum TrainerStatusFlag {
    UNRECOGNIZED_FLAG_PRESENT,
    BICYCLE_POWER_CALIBRATION_REQUIRED,
    RESISTANCE_CALIBRATION_REQUIRED,
    USER_CONFIGURATION_REQUIRED,
    MAXIMUM_POWER_LIMIT_REACHED,
    MINIMUM_POWER_LIMIT_REACHED
  }

  public enum SpeedCondition {
    TOO_LOW(1);

    private final int value;

    SpeedCondition(int value) {
      this.value = value;
    }

    public int getIntValue() {
      return value;
    }
  }

  public enum TemperatureCondition {
    OK(2);

    private final int value;

    TemperatureCondition(int value) {
      this.value = value;
    }

    public int getIntValue() {
      return value;
    }
  }

  /** A spin-down calibration's result; the optional values are null when the trainer has none. */
  public static class CalibrationResponse {
    public boolean spinDownCalibrationSuccess;
    public boolean zeroOffsetCalibrationSuccess;
    public Integer spinDownTime;
    public Integer zeroOffset;
    public BigDecimal temperature;
  }

  /** A spin-down calibration's progress; the optional values are null when the trainer has none. */
  public static class CalibrationInProgress {
    public boolean spinDownCalibrationPending;
    public boolean zeroOffsetCalibrationPending;
    public SpeedCondition speedCondition;
    public TemperatureCondition temperatureCondition;
    public BigDecimal targetSpeed;
    public Integer targetSpinDownTime;
    public BigDecimal currentTemperature;
  }

  public interface IFitnessEquipmentStateReceiver {
    void onNewFitnessEquipmentState(long estTimestamp, EnumSet<EventFlag> eventFlags, EquipmentType equipmentType,
        EquipmentState equipmentState);
  }

  public interface ICalculatedTrainerPowerReceiver {
    void onNewCalculatedTrainerPower(long estTimestamp, EnumSet<EventFlag> eventFlags, TrainerDataSource dataSource,
        BigDecimal calculatedPower);
  }

  public interface IRawTrainerDataReceiver {
    void onNewRawTrainerData(long estTimestamp, EnumSet<EventFlag> eventFlags, long eventCount,
        int instantaneousCadence, int instantaneousPower, long accumulatedPower);
  }

  public interface ITrainerStatusReceiver {
    void onNewTrainerStatus(long estTimestamp, EnumSet<EventFlag> eventFlags, EnumSet<TrainerStatusFlag> trainerStatusFlags);
  }

  public interface IGeneralFitnessEquipmentDataReceiver {
    void onNewGeneralFitnessEquipmentData(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal elapsedTime,
        long cumulativeDistance, BigDecimal instantaneousSpeed, boolean isVirtual, int heartRate,
        HeartRateDataSource heartRateDataSource);
  }

  public interface ICalibrationResponseReceiver {
    void onNewCalibrationResponse(long estTimestamp, EnumSet<EventFlag> eventFlags, CalibrationResponse calibrationResponse);
  }

  public interface ICalibrationInProgressReceiver {
    void onNewCalibrationInProgress(long estTimestamp, EnumSet<EventFlag> eventFlags, CalibrationInProgress calibrationInProgress);
  }

  /** The trainer's own requests and events. */
  public class TrainerMethods {
    public void subscribeCalculatedTrainerPowerEvent(ICalculatedTrainerPowerReceiver receiver) {
      calculatedTrainerPowerReceiver = receiver;
    }

    public void subscribeRawTrainerDataEvent(IRawTrainerDataReceiver receiver) {
      rawTrainerDataReceiver = receiver;
    }

    public void subscribeTrainerStatusEvent(ITrainerStatusReceiver receiver) {
      trainerStatusReceiver = receiver;
    }

    /**
     * Setting target power or basic resistance only stores the value and its receiver here; the
     * library sends the command to the trainer.
     */
    public boolean requestSetTargetPower(BigDecimal power, IRequestFinishedReceiver receiver) {
      if (!acceptsRequests) {
        return false;
      }
      targetPower = power;
      requestFinishedReceiver = receiver;
      return true;
    }

    public boolean requestSetBasicResistance(BigDecimal resistance, IRequestFinishedReceiver receiver) {
      if (!acceptsRequests) {
        return false;
      }
      basicResistance = resistance;
      requestFinishedReceiver = receiver;
      return true;
    }
  }

  private final TrainerMethods trainerMethods = new TrainerMethods();

  public IFitnessEquipmentStateReceiver fitnessEquipmentStateReceiver;
  public ICalculatedTrainerPowerReceiver calculatedTrainerPowerReceiver;
  public IRawTrainerDataReceiver rawTrainerDataReceiver;
  public ITrainerStatusReceiver trainerStatusReceiver;
  public IGeneralFitnessEquipmentDataReceiver generalFitnessEquipmentDataReceiver;
  public ICalibrationResponseReceiver calibrationResponseReceiver;
  public ICalibrationInProgressReceiver calibrationInProgressReceiver;
  public BigDecimal targetPower;
  public BigDecimal basicResistance;

  public AntPlusFitnessEquipmentPcc(int antDeviceNumber, String deviceName) {
    super(antDeviceNumber, deviceName, DeviceType.FITNESS_EQUIPMENT);
  }

  public static PccReleaseHandle<AntPlusFitnessEquipmentPcc> requestNewOpenAccess(Context context,
      int antDeviceNumber, int searchProximityThreshold,
      IPluginAccessResultReceiver<AntPlusFitnessEquipmentPcc> resultReceiver,
      IDeviceStateChangeReceiver stateReceiver, IFitnessEquipmentStateReceiver equipmentStateReceiver) {
    // searchProximityThreshold is dropped, unlike in the library. The equipment state receiver is
    // set on the trainer only when a trainer is returned, and before the result receiver runs.
    return requestAccessToSensor(context, AntPlusFitnessEquipmentPcc.class, antDeviceNumber,
        (trainer, resultCode, initialDeviceState) -> {
          if (trainer != null) {
            trainer.fitnessEquipmentStateReceiver = equipmentStateReceiver;
          }
          resultReceiver.onResultReceived(trainer, resultCode, initialDeviceState);
        }, stateReceiver);
  }

  public TrainerMethods getTrainerMethods() {
    return trainerMethods;
  }

  public void subscribeGeneralFitnessEquipmentDataEvent(IGeneralFitnessEquipmentDataReceiver receiver) {
    generalFitnessEquipmentDataReceiver = receiver;
  }

  /** Whether the trainer accepted the request; it answers through the receivers kept here. */
  public boolean requestSpinDownCalibration(IRequestFinishedReceiver requestFinishedReceiver,
      ICalibrationResponseReceiver calibrationResponseReceiver,
      ICalibrationInProgressReceiver calibrationInProgressReceiver) {
    // Only the receivers are stored; unlike the library, no spin-down request reaches the trainer.
    if (!acceptsRequests) {
      return false;
    }
    this.requestFinishedReceiver = requestFinishedReceiver;
    this.calibrationResponseReceiver = calibrationResponseReceiver;
    this.calibrationInProgressReceiver = calibrationInProgressReceiver;
    return true;
  }
}
