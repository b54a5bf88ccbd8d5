/*
 * Drives the five ANT+ sensor modules from JavaScript against sensors placed in the static
 * in-range collection. A requestAccess call binds a string handle to a sensor, and subscribe calls
 * on that handle install receivers on it. The test then invokes those receivers directly and
 * checks the event maps that JavaScript receives. Every reading uses timestamp 1000 and the
 * WAS_BUFFERED flag so that event can verify the shared fields. Each sensor test ends with
 * assertGrantedAndClosed, and the last tests cover handle reuse, unknown handles, a refused
 * request and merged constants.
 */
package com.melvovex.antplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeSpeedDistancePcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusFitnessEquipmentPcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.BatteryStatus;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestStatus;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.ReadableMap;
import com.melvovex.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AntPlusSensorModulesTest {
  /**
   * Every receiver call passes this set, and event expects it back as the one-element list [2.0].
   */
  private static final EnumSet<EventFlag> FLAGS = EnumSet.of(EventFlag.WAS_BUFFERED);

  private JavaScript js;

  @Before
  public void startAppWithTheService() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    PackageInfo service = new PackageInfo();
    // Only the package name is set: requestAccess succeeds here without a version or a launcher
    // activity.
    service.packageName = "com.dsi.ant.plugins.antplus";
    shadowOf(activity.getPackageManager()).installPackage(service);
    // The service is installed before the looper is idled, so it is present before any posted
    // start-up work runs.
    shadowOf(Looper.getMainLooper()).idle();
    js = JavaScript.of(activity);
  }

  @After
  public void leaveRange() {
    // Clears the static collection so sensors from one test are not found by the next.
    AntPluginPcc.sensorsInRange.clear();
  }

  private <T extends AntPluginPcc> T inRange(T sensor) {
    // requestAccess can only find sensors in this collection; returning the argument keeps a typed
    // reference for invoking its receivers.
    AntPluginPcc.sensorsInRange.add(sensor);
    return sensor;
  }

  private void call(String module, String method, Object... args) throws Exception {
    js.call(module, method, args);
    // Idling after each call lets any main-thread work it posted finish before the test inspects
    // receivers or events.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private ReadableMap last(String event) {
    List<Object> events = js.received(event);
    // Null when no event of that name has arrived; otherwise the most recent one, since some tests
    // send the same event more than once.
    return events.isEmpty() ? null : (ReadableMap) events.get(events.size() - 1);
  }

  /** The last event of that name, after checking the fields every sensor event carries. */
  private ReadableMap event(String name, String handle) {
    ReadableMap event = last(name);
    // __handle tells JavaScript which requestAccess handle's sensor sent the event.
    assertEquals(handle, event.getString("__handle"));
    // Every receiver is called with 1000, which arrives as a double; a delta of 0 demands an exact
    // match.
    assertEquals(1000.0, event.getDouble("estTimestamp"), 0);
    // Matches FLAGS: its one flag arrives as a number inside a list.
    assertEquals(Arrays.asList(2.0), event.getArray("eventFlags").toArrayList());
    return event;
  }

  /**
   * Closes the handle, so each test calls this last, after all readings have been checked.
   */
  private void assertGrantedAndClosed(String module, String handle, AntPluginPcc sensor, DeviceType type) throws Exception {
    // Reads the latest access result, so no other requestAccess may come between the one being
    // checked and this call.
    ReadableMap access = last("EVENT_REQUEST_ACCESS_RESULT_RECEIVED");
    assertEquals(handle, access.getString("__handle"));
    assertEquals(sensor.getAntDeviceNumber(), access.getMap("device").getInt("deviceNumber"));
    assertEquals(type.getIntValue(), access.getMap("device").getInt("deviceType"));
    assertEquals(RequestAccessResult.SUCCESS.getIntValue(), access.getInt("resultCode"));
    // A granted sensor reports TRACKING as its initial state.
    assertEquals(DeviceState.TRACKING.getIntValue(), access.getInt("initialDeviceState"));
    // Closing produces the DEAD state change checked next, and that event carries the same device
    // type as the access result.
    call(module, "close", handle);
    assertEquals(DeviceState.DEAD.getIntValue(), last("EVENT_DEVICE_STATE_CHANGE").getInt("deviceState"));
    assertEquals(type.getIntValue(), last("EVENT_DEVICE_STATE_CHANGE").getInt("deviceType"));
  }

  @Test
  public void heartRateSensorReadingsReachJs() throws Exception {
    AntPlusHeartRatePcc strap = inRange(new AntPlusHeartRatePcc(4321, "HRM strap"));
    // 4321 matches the strap's device number; hr1 names the binding in every later call.
    call("AntPlusHeartRatePcc", "requestAccess", "hr1", 4321);
    // deviceName carries the display name given in the sensor's constructor.
    assertEquals("HRM strap", last("EVENT_REQUEST_ACCESS_RESULT_RECEIVED").getMap("device").getString("deviceName"));
    for (String subscribe : Arrays.asList("subscribeHeartRateDataEvent", "subscribeCalculatedRrIntervalEvent",
        "subscribePage4AddtDataEvent", "subscribeCumulativeOperatingTimeEvent", "subscribeManufacturerAndSerialEvent",
        "subscribeVersionAndModelEvent", "subscribeRssiEvent")) {
      // Each subscribe installs one receiver field on the strap; before it, the field is null and
      // invoking it would throw a NullPointerException.
      call("AntPlusHeartRatePcc", subscribe, "hr1");
    }

    // After timestamp and flags come computed rate 142, beat count 77, beat event time 0.5 and the
    // data state, which map to the four fields checked below.
    strap.heartRateDataReceiver.onNewHeartRateData(1000, FLAGS, 142, 77, new BigDecimal("0.5"), AntPlusHeartRatePcc.DataState.LIVE_DATA);
    ReadableMap heartRate = event("EVENT_HEARTRATE_DATA", "hr1");
    assertEquals(142, heartRate.getInt("computedHeartRate"));
    // The beat count is read back as a double, so it is compared as 77.0.
    assertEquals(77.0, heartRate.getDouble("heartBeatCount"), 0);
    assertEquals(0.5, heartRate.getDouble("heartBeatEventTime"), 0);
    assertEquals(AntPlusHeartRatePcc.DataState.LIVE_DATA.getIntValue(), heartRate.getInt("dataState"));
    // The BigDecimal 812.5 reaches JavaScript as the double 812.5; the RrFlag is passed but not
    // checked.
    strap.calculatedRrIntervalReceiver.onNewCalculatedRrInterval(1000, FLAGS, new BigDecimal("812.5"), AntPlusHeartRatePcc.RrFlag.MEASURED);
    assertEquals(812.5, event("EVENT_CALCULATED_RR_INTERVAL", "hr1").getDouble("calculatedRrInterval"), 0);
    strap.page4AddtDataReceiver.onNewPage4AddtData(1000, FLAGS, 3, new BigDecimal("0.25"));
    assertEquals(0.25, event("EVENT_PAGE4_ADDT_DATA", "hr1").getDouble("previousHeartBeatEventTime"), 0);
    // 3_600_000 is exactly representable as a double, so the exact comparison holds.
    strap.cumulativeOperatingTimeReceiver.onNewCumulativeOperatingTime(1000, FLAGS, 3_600_000);
    assertEquals(3_600_000.0, event("EVENT_CUMULATIVE_OPERATING_TIME", "hr1").getDouble("cumulativeOperatingTime"), 0);
    strap.manufacturerAndSerialReceiver.onNewManufacturerAndSerial(1000, FLAGS, 1, 99);
    assertEquals(99, event("EVENT_MANUFACTURER_SERIAL_DATA", "hr1").getInt("serialNumber"));
    strap.versionAndModelReceiver.onNewVersionAndModel(1000, FLAGS, 2, 3, 4);
    assertEquals(4, event("EVENT_VERSION_MODEL_DATA", "hr1").getInt("modelNumber"));
    strap.rssiReceiver.onRssiData(1000, FLAGS, -60);
    assertEquals(-60, event("EVENT_RSSI_DATA", "hr1").getInt("rssi"));

    // Checked after the readings because this helper closes the handle and kills the device.
    assertGrantedAndClosed("AntPlusHeartRatePcc", "hr1", strap, DeviceType.HEARTRATE);
    // After closing, subscribing again leaves the cleared field null, so a closed handle no longer
    // reaches its sensor.
    strap.heartRateDataReceiver = null;
    call("AntPlusHeartRatePcc", "subscribeHeartRateDataEvent", "hr1");
    assertNull(strap.heartRateDataReceiver);
  }

  @Test
  public void cadenceSensorReadingsReachJs() throws Exception {
    AntPlusBikeCadencePcc sensor = inRange(new AntPlusBikeCadencePcc(12, "Cadence"));
    // Device number 0 is granted sensor 12, the only cadence sensor in range; the effect of the
    // trailing false is not checked here.
    call("AntPlusBikeCadencePcc", "requestAccess", "cad", 0, false);
    for (String subscribe : Arrays.asList("subscribeCalculatedCadenceEvent", "subscribeMotionAndCadenceDataEvent",
        "subscribeRawCadenceDataEvent", "subscribeBatteryStatusEvent", "subscribeCumulativeOperatingTimeEvent")) {
      call("AntPlusBikeCadencePcc", subscribe, "cad");
    }

    sensor.calculatedCadenceReceiver.onNewCalculatedCadence(1000, FLAGS, new BigDecimal("88.5"));
    assertEquals(88.5, event("EVENT_CALCULATED_CADENCE", "cad").getDouble("calculatedCadence"), 0);
    sensor.motionAndCadenceDataReceiver.onNewMotionAndCadenceData(1000, FLAGS, true);
    assertTrue(event("EVENT_MOTION_AND_CADENCE_DATA", "cad").getBoolean("isPedallingStopped"));
    // Raw data carries event time 12.25 and 345 cumulative revolutions; only the count is checked.
    sensor.rawCadenceDataReceiver.onNewRawCadenceData(1000, FLAGS, new BigDecimal("12.25"), 345);
    assertEquals(345.0, event("EVENT_RAW_CADENCE_DATA", "cad").getDouble("cumulativeRevolutions"), 0);
    // Voltage 2.9 and status LOW arrive as two fields of one event, and the status is compared by
    // its integer value.
    sensor.batteryStatusReceiver.onNewBatteryStatus(1000, FLAGS, new BigDecimal("2.9"), BatteryStatus.LOW);
    assertEquals(BatteryStatus.LOW.getIntValue(), event("EVENT_BATTERY_STATUS", "cad").getInt("batteryStatus"));
    // last instead of event, because the shared fields of this same event were checked one line
    // above.
    assertEquals(2.9, last("EVENT_BATTERY_STATUS").getDouble("batteryVoltage"), 0);
    sensor.cumulativeOperatingTimeReceiver.onNewCumulativeOperatingTime(1000, FLAGS, 60_000);
    assertEquals(60_000.0, event("EVENT_CUMULATIVE_OPERATING_TIME", "cad").getDouble("cumulativeOperatingTime"), 0);

    // Cadence sensors report the BIKE_CADENCE device type in both the access result and the state
    // change.
    assertGrantedAndClosed("AntPlusBikeCadencePcc", "cad", sensor, DeviceType.BIKE_CADENCE);
  }

  @Test
  public void speedDistanceSensorReadingsReachJs() throws Exception {
    AntPlusBikeSpeedDistancePcc sensor = inRange(new AntPlusBikeSpeedDistancePcc(13, "Speed"));
    // Here the device number 13 matches the sensor exactly; the effect of the trailing true is not
    // checked here.
    call("AntPlusBikeSpeedDistancePcc", "requestAccess", "spd", 13, true);
    // The 2.1 given to the two calculated subscriptions becomes each receiver's threshold, as
    // checked below.
    call("AntPlusBikeSpeedDistancePcc", "subscribeCalculatedAccumulatedDistanceEvent", "spd", 2.1);
    call("AntPlusBikeSpeedDistancePcc", "subscribeCalculatedSpeedEvent", "spd", 2.1);
    for (String subscribe : Arrays.asList("subscribeMotionAndSpeedDataEvent", "subscribeRawSpeedAndDistanceDataEvent",
        "subscribeBatteryStatusEvent", "subscribeVersionAndModelEvent")) {
      call("AntPlusBikeSpeedDistancePcc", subscribe, "spd");
    }

    // new BigDecimal(2.1) keeps the double's full binary expansion, slightly above 2.1;
    // BigDecimal.equals also compares scale, so only a BigDecimal built the same way from the
    // double matches.
    assertEquals(new BigDecimal(2.1), sensor.calculatedAccumulatedDistanceReceiver.threshold);
    assertEquals(new BigDecimal(2.1), sensor.calculatedSpeedReceiver.threshold);
    sensor.calculatedAccumulatedDistanceReceiver.onNewCalculatedAccumulatedDistance(1000, FLAGS, new BigDecimal("1500.5"));
    assertEquals(1500.5, event("EVENT_CALCULATED_ACCUMULATED_DISTANCE", "spd").getDouble("calculatedAccumulatedDistance"), 0);
    sensor.calculatedSpeedReceiver.onNewCalculatedSpeed(1000, FLAGS, new BigDecimal("32.5"));
    assertEquals(32.5, event("EVENT_CALCULATED_SPEED", "spd").getDouble("calculatedSpeed"), 0);
    sensor.motionAndSpeedDataReceiver.onNewMotionAndSpeedData(1000, FLAGS, false);
    assertFalse(event("EVENT_MOTION_AND_SPEED_DATA", "spd").getBoolean("isBikeStopped"));
    // Raw values are event time 7.5 and 900 revolutions; the time is reported as
    // timestampOfLastEvent.
    sensor.rawSpeedAndDistanceDataReceiver.onNewRawSpeedAndDistanceData(1000, FLAGS, new BigDecimal("7.5"), 900);
    assertEquals(7.5, event("EVENT_RAW_SPEED_AND_DISTANCE_DATA", "spd").getDouble("timestampOfLastEvent"), 0);
    sensor.batteryStatusReceiver.onNewBatteryStatus(1000, FLAGS, new BigDecimal("3.0"), BatteryStatus.GOOD);
    assertEquals(BatteryStatus.GOOD.getIntValue(), event("EVENT_BATTERY_STATUS", "spd").getInt("batteryStatus"));
    // Of arguments 1, 2 and 3, the second is reported as softwareVersion.
    sensor.versionAndModelReceiver.onNewVersionAndModel(1000, FLAGS, 1, 2, 3);
    assertEquals(2, event("EVENT_VERSION_MODEL_DATA", "spd").getInt("softwareVersion"));

    // Speed-distance sensors report the BIKE_SPD device type.
    assertGrantedAndClosed("AntPlusBikeSpeedDistancePcc", "spd", sensor, DeviceType.BIKE_SPD);
  }

  @Test
  public void powerMeterReadingsAndManualCalibrationReachJs() throws Exception {
    AntPlusBikePowerPcc meter = inRange(new AntPlusBikePowerPcc(77, "Power meter"));
    // Device number 77 matches the meter.
    call("AntPlusBikePowerPcc", "requestAccess", "pm", 77);
    // One subscribeEvents call installs every power receiver at once, and its 2.1 becomes the
    // wheel-speed threshold checked below.
    call("AntPlusBikePowerPcc", "subscribeEvents", "pm", 2.1);

    // Each reading below that carries a data source uses crank torque data, and the power event
    // returns it as dataSource.
    AntPlusBikePowerPcc.DataSource crank = AntPlusBikePowerPcc.DataSource.CRANK_TORQUE_DATA;
    meter.instantaneousCadenceReceiver.onNewInstantaneousCadence(1000, FLAGS, crank, 91);
    assertEquals(91, event("EVENT_INSTANTANEOUS_CADENCE", "pm").getInt("instantaneousCadence"));
    meter.calculatedPowerReceiver.onNewCalculatedPower(1000, FLAGS, crank, new BigDecimal("251.5"));
    assertEquals(251.5, event("EVENT_CALCULATED_POWER", "pm").getDouble("calculatedPower"), 0);
    assertEquals(crank.getIntValue(), last("EVENT_CALCULATED_POWER").getInt("dataSource"));
    // 52 arrives as pedalPowerPercentage; the boolean before it is not checked.
    meter.pedalPowerBalanceReceiver.onNewPedalPowerBalance(1000, FLAGS, true, 52);
    assertEquals(52, event("EVENT_PEDAL_POWER_BALANCE", "pm").getInt("pedalPowerPercentage"));
    meter.calculatedCrankCadenceReceiver.onNewCalculatedCrankCadence(1000, FLAGS, crank, new BigDecimal("90.5"));
    assertEquals(90.5, event("EVENT_CALCULATED_CRANK_CADENCE", "pm").getDouble("calculatedCrankCadence"), 0);
    // Of arguments 4, 32 and 9, the middle one is reported as manufacturerId.
    meter.manufacturerIdentificationReceiver.onNewManufacturerIdentification(1000, FLAGS, 4, 32, 9);
    assertEquals(32, event("EVENT_NEW_MANUFACTURER_IDENTIFICATION", "pm").getInt("manufacturerId"));
    assertEquals(new BigDecimal(2.1), meter.calculatedWheelSpeedReceiver.threshold);
    meter.calculatedWheelSpeedReceiver.onNewCalculatedWheelSpeed(1000, FLAGS, crank, new BigDecimal("30.5"));
    assertEquals(30.5, event("EVENT_CALCULATED_WHEEL_SPEED", "pm").getDouble("calculatedWheelSpeed"), 0);
    // The power meter's battery receiver takes more arguments than the cadence one; only the
    // voltage 3.5 is checked.
    meter.batteryStatusReceiver.onNewBatteryStatus(1000, FLAGS, 5, new BigDecimal("3.5"), BatteryStatus.GOOD, 0, 0, 0);
    assertEquals(3.5, event("EVENT_BATTERY_STATUS", "pm").getDouble("batteryVoltage"), 0);
    meter.rssiReceiver.onRssiData(1000, FLAGS, -70);
    assertEquals(-70, event("EVENT_RSSI_DATA", "pm").getInt("rssi"));

    // The request installs calibrationMessageReceiver and requestFinishedReceiver, which are then
    // invoked directly.
    call("AntPlusBikePowerPcc", "requestManualCalibration", "pm");
    meter.calibrationMessageReceiver.onNewCalibrationMessage(1000, FLAGS,
        new AntPlusBikePowerPcc.CalibrationMessage(AntPlusBikePowerPcc.CalibrationId.MANUAL_ZERO_SUCCESS, 512, 300));
    // With a ctfOffset of 300 the field appears in the event.
    assertEquals(300, event("EVENT_MANUAL_CALIBRATION_NEW_CALIBRATION_MESSAGE", "pm").getInt("ctfOffset"));
    meter.calibrationMessageReceiver.onNewCalibrationMessage(1000, FLAGS,
        new AntPlusBikePowerPcc.CalibrationMessage(AntPlusBikePowerPcc.CalibrationId.MANUAL_ZERO_SUCCESS, 512, null));
    // With a null ctfOffset the key is left out of the map instead of being sent as null, while
    // calibrationData 512 is still sent.
    assertEquals(512, event("EVENT_MANUAL_CALIBRATION_NEW_CALIBRATION_MESSAGE", "pm").getInt("calibrationData"));
    assertFalse(last("EVENT_MANUAL_CALIBRATION_NEW_CALIBRATION_MESSAGE").toHashMap().containsKey("ctfOffset"));
    meter.requestFinishedReceiver.onNewRequestFinished(RequestStatus.SUCCESS);
    // Read with last, not event, because onNewRequestFinished takes no timestamp or flags.
    assertEquals(RequestStatus.SUCCESS.getIntValue(), last("EVENT_MANUAL_CALIBRATION_REQUEST_FINISHED").getInt("requestStatus"));

    // With acceptsRequests false, the meter refuses and the module rejects the promise with this
    // message.
    meter.acceptsRequests = false;
    // js.call is used directly so the rejection's error can be read from the result.
    assertEquals("Manual calibration request failed",
        js.call("AntPlusBikePowerPcc", "requestManualCalibration", "pm").error.getMessage());
    assertGrantedAndClosed("AntPlusBikePowerPcc", "pm", meter, DeviceType.BIKE_POWER);
  }

  @Test
  public void trainerEventsRequestsAndSpinDownCalibrationReachJs() throws Exception {
    AntPlusFitnessEquipmentPcc trainer = inRange(new AntPlusFitnessEquipmentPcc(99, "Trainer"));
    // Device number 99 matches the trainer.
    call("AntPlusFitnessEquipmentPcc", "requestAccess", "fe", 99);
    // Unlike the power meter, the trainer's subscribeEvents takes no threshold.
    call("AntPlusFitnessEquipmentPcc", "subscribeEvents", "fe");

    trainer.calculatedTrainerPowerReceiver.onNewCalculatedTrainerPower(1000, FLAGS,
        AntPlusFitnessEquipmentPcc.TrainerDataSource.TRAINER_DATA, new BigDecimal("210.5"));
    assertEquals(210.5, event("EVENT_CALCULATED_TRAINER_POWER", "fe").getDouble("calculatedPower"), 0);
    trainer.rawTrainerDataReceiver.onNewRawTrainerData(1000, FLAGS, 1, 85, 200, 5000);
    // Cadence 85 produces a map with only instantaneousCadence and the three shared fields; the
    // other arguments of this reading are not forwarded.
    assertEquals(Map.of("instantaneousCadence", 85.0, "__handle", "fe", "estTimestamp", 1000.0, "eventFlags", Arrays.asList(2.0)),
        event("EVENT_RAW_TRAINER_DATA", "fe").toHashMap());
    // A reading with -1 as its third argument sends no event, so the count stays at 1.
    trainer.rawTrainerDataReceiver.onNewRawTrainerData(1000, FLAGS, 2, 86, -1, 5000);
    assertEquals(1, js.received("EVENT_RAW_TRAINER_DATA").size());
    // Only RESISTANCE_CALIBRATION_REQUIRED is set; each status flag becomes its own boolean key,
    // and the other five read as false.
    trainer.trainerStatusReceiver.onNewTrainerStatus(1000, FLAGS,
        EnumSet.of(AntPlusFitnessEquipmentPcc.TrainerStatusFlag.RESISTANCE_CALIBRATION_REQUIRED));
    ReadableMap status = event("EVENT_NEW_TRAINER_STATUS", "fe");
    assertTrue(status.getBoolean("RESISTANCE_CALIBRATION_REQUIRED"));
    for (String flag : Arrays.asList("UNRECOGNIZED_FLAG_PRESENT", "BICYCLE_POWER_CALIBRATION_REQUIRED",
        "USER_CONFIGURATION_REQUIRED", "MAXIMUM_POWER_LIMIT_REACHED", "MINIMUM_POWER_LIMIT_REACHED")) {
      assertFalse(flag, status.getBoolean(flag));
    }
    // Of the general data arguments, only speed 8.25 is checked, as instantaneousSpeed.
    trainer.generalFitnessEquipmentDataReceiver.onNewGeneralFitnessEquipmentData(1000, FLAGS, BigDecimal.TEN, 100,
        new BigDecimal("8.25"), true, 0, AntPlusFitnessEquipmentPcc.HeartRateDataSource.UNKNOWN);
    assertEquals(8.25, event("EVENT_GENERAL_FITNESS_EQUIPMENT_DATA", "fe").getDouble("instantaneousSpeed"), 0);
    // Of arguments 1, 89 and 2, the middle one is reported as manufacturerId.
    trainer.manufacturerIdentificationReceiver.onNewManufacturerIdentification(1000, FLAGS, 1, 89, 2);
    assertEquals(89, event("EVENT_NEW_MANUFACTURER_IDENTIFICATION", "fe").getInt("manufacturerId"));
    trainer.batteryStatusReceiver.onNewBatteryStatus(1000, FLAGS, 0, new BigDecimal("3.1"), BatteryStatus.GOOD, 0, 0, 0);
    assertEquals(BatteryStatus.GOOD.getIntValue(), event("EVENT_BATTERY_STATUS", "fe").getInt("batteryStatus"));
    trainer.rssiReceiver.onRssiData(1000, FLAGS, -55);
    assertEquals(-55, event("EVENT_RSSI_DATA", "fe").getInt("rssi"));

    // JavaScript's 250 is stored as a BigDecimal; compareTo ignores scale, so 250 and 250.0 both
    // give 0.
    call("AntPlusFitnessEquipmentPcc", "requestSetTargetPower", "fe", 250);
    assertEquals(0, new BigDecimal(250).compareTo(trainer.targetPower));
    // 30.5 likewise reaches basicResistance, and compareTo tolerates a scale such as 30.50.
    call("AntPlusFitnessEquipmentPcc", "requestSetBasicResistance", "fe", 30.5);
    assertEquals(0, new BigDecimal("30.5").compareTo(trainer.basicResistance));

    // The request installs the calibration response, in-progress and request-finished receivers
    // invoked below.
    call("AntPlusFitnessEquipmentPcc", "requestSpinDownCalibration", "fe");
    // Only success and spin-down time are set; zeroOffset and temperature stay unset and so are
    // absent from the event.
    AntPlusFitnessEquipmentPcc.CalibrationResponse response = new AntPlusFitnessEquipmentPcc.CalibrationResponse();
    response.spinDownCalibrationSuccess = true;
    response.spinDownTime = 4200;
    trainer.calibrationResponseReceiver.onNewCalibrationResponse(1000, FLAGS, response);
    ReadableMap responseEvent = event("EVENT_SPINDOWN_CALIBRATION_NEW_CALIBRATION_RESPONSE", "fe");
    assertTrue(responseEvent.getBoolean("spinDownCalibrationSuccess"));
    assertEquals(4200, responseEvent.getInt("spinDownTime"));
    assertFalse(responseEvent.toHashMap().containsKey("zeroOffset"));
    assertFalse(responseEvent.toHashMap().containsKey("temperature"));
    // Progress with speed TOO_LOW, temperature OK and target 35.5; targetSpinDownTime stays unset
    // and so is absent.
    AntPlusFitnessEquipmentPcc.CalibrationInProgress progress = new AntPlusFitnessEquipmentPcc.CalibrationInProgress();
    progress.speedCondition = AntPlusFitnessEquipmentPcc.SpeedCondition.TOO_LOW;
    progress.temperatureCondition = AntPlusFitnessEquipmentPcc.TemperatureCondition.OK;
    progress.targetSpeed = new BigDecimal("35.5");
    trainer.calibrationInProgressReceiver.onNewCalibrationInProgress(1000, FLAGS, progress);
    ReadableMap progressEvent = event("EVENT_SPINDOWN_CALIBRATION_NEW_CALIBRATION_IN_PROGRESS", "fe");
    assertEquals(35.5, progressEvent.getDouble("targetSpeed"), 0);
    assertEquals(AntPlusFitnessEquipmentPcc.SpeedCondition.TOO_LOW.getIntValue(), progressEvent.getInt("speedCondition"));
    assertFalse(progressEvent.toHashMap().containsKey("targetSpinDownTime"));
    // Like the power meter's, the finished status arrives without a timestamp or flags.
    trainer.requestFinishedReceiver.onNewRequestFinished(RequestStatus.SUCCESS);
    assertEquals(RequestStatus.SUCCESS.getIntValue(), last("EVENT_SPINDOWN_CALIBRATION_REQUEST_FINISHED").getInt("requestStatus"));

    // A refusal again rejects the promise, with a message naming the spindown request.
    trainer.acceptsRequests = false;
    assertEquals("Spindown calibration request failed",
        js.call("AntPlusFitnessEquipmentPcc", "requestSpinDownCalibration", "fe").error.getMessage());
    // Fitness equipment reports the FITNESS_EQUIPMENT device type.
    assertGrantedAndClosed("AntPlusFitnessEquipmentPcc", "fe", trainer, DeviceType.FITNESS_EQUIPMENT);
  }

  @Test
  public void handlesKeepTheirFirstSensorAndUnknownOrRefusedHandlesGetNothing() throws Exception {
    // Two heart-rate sensors, numbered 1 and 2, that are both requested under the same handle.
    AntPlusHeartRatePcc first = inRange(new AntPlusHeartRatePcc(1, "First"));
    AntPlusHeartRatePcc second = inRange(new AntPlusHeartRatePcc(2, "Second"));
    call("AntPlusHeartRatePcc", "requestAccess", "hr", 1);
    // The second requestAccess on hr does not replace the first binding: the subscribe below
    // reaches only sensor 1.
    call("AntPlusHeartRatePcc", "requestAccess", "hr", 2);
    call("AntPlusHeartRatePcc", "subscribeRssiEvent", "hr");
    assertTrue(first.rssiReceiver != null);
    assertNull(second.rssiReceiver);
    // Closing hr kills only sensor 1, and sensor 2 stays TRACKING.
    call("AntPlusHeartRatePcc", "close", "hr");
    assertEquals(DeviceState.DEAD, first.getCurrentDeviceState());
    assertEquals(DeviceState.TRACKING, second.getCurrentDeviceState());

    // A handle never passed to requestAccess installs nothing on either sensor.
    call("AntPlusHeartRatePcc", "subscribeHeartRateDataEvent", "unknown");
    assertNull(first.heartRateDataReceiver);
    assertNull(second.heartRateDataReceiver);

    // No sensor numbered 404 is in range, so the request ends in SEARCH_TIMEOUT with state DEAD
    // and a null device map.
    call("AntPlusHeartRatePcc", "requestAccess", "missing", 404);
    ReadableMap refused = last("EVENT_REQUEST_ACCESS_RESULT_RECEIVED");
    assertEquals(RequestAccessResult.SEARCH_TIMEOUT.getIntValue(), refused.getInt("resultCode"));
    assertEquals(DeviceState.DEAD.getIntValue(), refused.getInt("initialDeviceState"));
    assertNull(refused.getMap("device"));
  }

  @Test
  public void baseConstantsMergeIntoEachModule() {
    // Each module's constants map every event name to itself, mixing shared names with the
    // module's own.
    Map<String, Object> heartRate = ((BaseAntPluginPccModule<?>) js.module("AntPlusHeartRatePcc")).getConstants();
    Map<String, Object> cadence = ((BaseAntPluginPccModule<?>) js.module("AntPlusBikeCadencePcc")).getConstants();
    Map<String, Object> power = ((BaseAntPluginPccModule<?>) js.module("AntPlusBikePowerPcc")).getConstants();
    for (String name : Arrays.asList("EVENT_DEVICE_STATE_CHANGE", "EVENT_REQUEST_ACCESS_RESULT_RECEIVED",
        "EVENT_CUMULATIVE_OPERATING_TIME", "EVENT_HEARTRATE_DATA")) {
      assertEquals(name, heartRate.get(name));
    }
    for (String name : Arrays.asList("EVENT_DEVICE_STATE_CHANGE", "EVENT_VERSION_MODEL_DATA", "EVENT_BATTERY_STATUS",
        "EVENT_CALCULATED_CADENCE")) {
      assertEquals(name, cadence.get(name));
    }
    for (String name : Arrays.asList("EVENT_REQUEST_ACCESS_RESULT_RECEIVED", "EVENT_BATTERY_STATUS",
        "EVENT_NEW_MANUFACTURER_IDENTIFICATION", "EVENT_CALCULATED_POWER")) {
      assertEquals(name, power.get(name));
    }
    // Battery status appears for cadence and power but not for heart rate, so names are merged per
    // module rather than shared by all.
    assertSame(null, heartRate.get("EVENT_BATTERY_STATUS"));
  }
}
