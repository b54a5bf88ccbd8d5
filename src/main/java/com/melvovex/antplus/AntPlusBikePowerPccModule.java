/*
 * Bridges an ANT+ bike power sensor to React Native JavaScript, with one device per caller-chosen
 * handle string. requestAccess asks the plugin for a connection and passes the release handle, the
 * later access result and later state changes to the inherited handlers, each tagged with that
 * handle. subscribeEvents and requestManualCalibration then look the device up with
 * getDevice(handle). They register receivers that turn plugin callbacks into maps, which are
 * emitted under the event names published by getConstants. Both return early after a log line when
 * no device is found for the handle, so they have no effect until a device is available for that
 * handle.
 */
package com.melvovex.antplus;

import android.util.Log;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestStatus;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.Map;

import javax.annotation.Nonnull;

public class AntPlusBikePowerPccModule extends AntPlusCommonPccModule<AntPlusBikePowerPcc> {

    /**
     * Each name is both a key in the exported constants and the name passed to emit, so JavaScript
     * listeners can read event names from the constants instead of repeating the literals.
     */
    private static final String EVENT_CALCULATED_CRANK_CADENCE = "EVENT_CALCULATED_CRANK_CADENCE";
    private static final String EVENT_CALCULATED_POWER = "EVENT_CALCULATED_POWER";
    private static final String EVENT_CALCULATED_WHEEL_SPEED = "EVENT_CALCULATED_WHEEL_SPEED";
    private static final String EVENT_INSTANTANEOUS_CADENCE = "EVENT_INSTANTANEOUS_CADENCE";
    private static final String EVENT_PEDAL_POWER_BALANCE = "EVENT_PEDAL_POWER_BALANCE";
    private static final String EVENT_MANUAL_CALIBRATION_NEW_CALIBRATION_MESSAGE = "EVENT_MANUAL_CALIBRATION_NEW_CALIBRATION_MESSAGE";
    private static final String EVENT_MANUAL_CALIBRATION_REQUEST_FINISHED = "EVENT_MANUAL_CALIBRATION_REQUEST_FINISHED";

    protected AntPlusBikePowerPccModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // The name JavaScript uses to find this module among the native modules; getLogTag reuses
        // it, so log lines carry the same text.
        return "AntPlusBikePowerPcc";
    }

    @Override
    public Map<String, Object> getConstants() {
        // Starts from the inherited constants so the base module's entries stay available, then
        // adds each event name mapped to itself.
        final Map<String, Object> constants = super.getConstants();

        constants.put(EVENT_CALCULATED_CRANK_CADENCE, EVENT_CALCULATED_CRANK_CADENCE);
        constants.put(EVENT_CALCULATED_POWER, EVENT_CALCULATED_POWER);
        constants.put(EVENT_CALCULATED_WHEEL_SPEED, EVENT_CALCULATED_WHEEL_SPEED);
        constants.put(EVENT_INSTANTANEOUS_CADENCE, EVENT_INSTANTANEOUS_CADENCE);
        constants.put(EVENT_PEDAL_POWER_BALANCE, EVENT_PEDAL_POWER_BALANCE);
        constants.put(EVENT_MANUAL_CALIBRATION_NEW_CALIBRATION_MESSAGE, EVENT_MANUAL_CALIBRATION_NEW_CALIBRATION_MESSAGE);
        constants.put(EVENT_MANUAL_CALIBRATION_REQUEST_FINISHED, EVENT_MANUAL_CALIBRATION_REQUEST_FINISHED);

        return constants;
    }

    @Override
    protected String getLogTag() {
        return getName();
    }

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.BIKE_POWER;
    }

    @Override
    @ReactMethod
    public void close(String handle) {
        // Re-declared only to carry @ReactMethod so JavaScript can call close on this module; all
        // behaviour is the base class's.
        super.close(handle);
    }

    @ReactMethod
    public void requestAccess(final String handle, int deviceNumber) {
        Log.w(getLogTag(), handle + " :: requestAccess");
        // Both receivers capture handle, so plugin callbacks, which carry no handle of their own,
        // reach the base handlers for the request that created them; another requestAccess with a
        // different handle gets its own pair.
        final AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikePowerPcc> accessResultReceiver = new AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikePowerPcc>() {
            @Override
            public void onResultReceived(AntPlusBikePowerPcc result, RequestAccessResult resultCode, DeviceState initialDeviceState) {
                AntPlusBikePowerPccModule.this.onRequestAccessResultReceived(handle, result, resultCode, initialDeviceState);
            }
        };
        final AntPluginPcc.IDeviceStateChangeReceiver deviceStateReceiver = new AntPluginPcc.IDeviceStateChangeReceiver() {
            @Override
            public void onDeviceStateChange(final DeviceState newDeviceState) {
                AntPlusBikePowerPccModule.this.onDeviceStateChange(handle, newDeviceState);
            }
        };

        // The plugin call returns a release handle at once, while the access result arrives later
        // through accessResultReceiver; the release handle goes straight to onRequestAccess
        // together with the caller's handle.
        final PccReleaseHandle<AntPlusBikePowerPcc> requestAccess = AntPlusBikePowerPcc.requestAccess(getReactApplicationContext(), deviceNumber, 0, accessResultReceiver, deviceStateReceiver);
        onRequestAccess(handle, requestAccess);
    }

    @ReactMethod
    public void subscribeEvents(final String handle, double threshold) {
        Log.w(getLogTag(), handle + " :: subscribeEvents");
        // A null result means no device is known for this handle; the method then logs and returns
        // without subscribing to anything.
        AntPlusBikePowerPcc device = getDevice(handle);
        if (device == null) {
            Log.w(getLogTag(), handle + " :: subscribeEvents Device does not exist");
            return;
        }

        // Every receiver below builds its payload the same way: createEventMap supplies the
        // timestamp and event flag fields, the receiver adds its own values, and emit sends the
        // map under one event name together with the handle so listeners can tell devices apart.
        device.subscribeInstantaneousCadenceEvent(new AntPlusBikePowerPcc.IInstantaneousCadenceReceiver() {
            @Override
            public void onNewInstantaneousCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, AntPlusBikePowerPcc.DataSource dataSource, int instantaneousCadence) {
                Log.w(getLogTag(), handle + " :: onNewInstantaneousCadence - " + dataSource + "|" + instantaneousCadence);
                final WritableMap eventMap = BaseAntPluginPccModule.createEventMap(estTimestamp, eventFlags);
                // dataSource is sent as the enum's integer from getIntValue, not its name, so
                // JavaScript compares numbers.
                eventMap.putInt("dataSource", dataSource.getIntValue());
                eventMap.putInt("instantaneousCadence", instantaneousCadence);
                emit(EVENT_INSTANTANEOUS_CADENCE, handle, eventMap);
            }
        });

        device.subscribeCalculatedPowerEvent(new AntPlusBikePowerPcc.ICalculatedPowerReceiver() {
            @Override
            public void onNewCalculatedPower(long estTimestamp, EnumSet<EventFlag> eventFlags, AntPlusBikePowerPcc.DataSource dataSource, BigDecimal calculatedPower) {
                Log.w(getLogTag(), handle + " :: onNewCalculatedPower - " + dataSource + "|" + calculatedPower);
                final WritableMap eventMap = BaseAntPluginPccModule.createEventMap(estTimestamp, eventFlags);
                // WritableMap holds plain numbers, so the BigDecimal is reduced with doubleValue;
                // extra digits are rounded, e.g. 250.12345678901234567 arrives as about
                // 250.12345678901235.
                eventMap.putDouble("calculatedPower", calculatedPower.doubleValue());
                eventMap.putInt("dataSource", dataSource.getIntValue());
                emit(EVENT_CALCULATED_POWER, handle, eventMap);
            }
        });

        device.subscribePedalPowerBalanceEvent(new AntPlusBikePowerPcc.IPedalPowerBalanceReceiver() {
            @Override
            public void onNewPedalPowerBalance(long estTimestamp, EnumSet<EventFlag> eventFlags, boolean rightPedalIndicator, int pedalPowerPercentage) {
                Log.w(getLogTag(), handle + " :: onNewPedalPowerBalance - " + rightPedalIndicator + "|" + pedalPowerPercentage);
                // The pedal balance callback has no data source, so this payload holds only the
                // base fields, rightPedalIndicator and pedalPowerPercentage as the plugin gave
                // them.
                final WritableMap eventMap = BaseAntPluginPccModule.createEventMap(estTimestamp, eventFlags);
                eventMap.putBoolean("rightPedalIndicator", rightPedalIndicator);
                eventMap.putInt("pedalPowerPercentage", pedalPowerPercentage);
                emit(EVENT_PEDAL_POWER_BALANCE, handle, eventMap);
            }
        });

        device.subscribeCalculatedCrankCadenceEvent(new AntPlusBikePowerPcc.ICalculatedCrankCadenceReceiver() {
            @Override
            public void onNewCalculatedCrankCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, AntPlusBikePowerPcc.DataSource dataSource, BigDecimal calculatedCrankCadence) {
                Log.w(getLogTag(), handle + " :: onNewCalculatedCrankCadence - " + dataSource + "|" + calculatedCrankCadence);
                final WritableMap eventMap = BaseAntPluginPccModule.createEventMap(estTimestamp, eventFlags);
                eventMap.putInt("dataSource", dataSource.getIntValue());
                eventMap.putDouble("calculatedCrankCadence", calculatedCrankCadence.doubleValue());
                emit(EVENT_CALCULATED_CRANK_CADENCE, handle, eventMap);
            }
        });

        device.subscribeManufacturerIdentificationEvent(new AntPlusCommonPcc.IManufacturerIdentificationReceiver() {
            @Override
            public void onNewManufacturerIdentification(long estTimestamp, EnumSet<EventFlag> eventFlags, int hardwareRevision, int manufacturerID, int modelNumber) {
                // Manufacturer identification is handed to the inherited
                // onNewManufacturerIdentification, so its event name and payload come from the
                // base module, not from the constants of this class.
                AntPlusBikePowerPccModule.this.onNewManufacturerIdentification(handle, estTimestamp, eventFlags, hardwareRevision, manufacturerID, modelNumber);
            }
        });

        // threshold arrives from JavaScript as a double, and new BigDecimal(double) keeps its
        // exact binary value, so 2.1 becomes
        // 2.100000000000000088817841970012523233890533447265625; that value is passed to the
        // receiver's constructor.
        device.subscribeCalculatedWheelSpeedEvent(new AntPlusBikePowerPcc.CalculatedWheelSpeedReceiver(new BigDecimal(threshold)) {
            @Override
            public void onNewCalculatedWheelSpeed(long estTimestamp, EnumSet<EventFlag> eventFlags, AntPlusBikePowerPcc.DataSource dataSource, BigDecimal calculatedWheelSpeed) {
                // Unlike the power and cadence payloads, this one has no dataSource; it holds only
                // the base fields and calculatedWheelSpeed.
                final WritableMap eventMap = BaseAntPluginPccModule.createEventMap(estTimestamp, eventFlags);
                eventMap.putDouble("calculatedWheelSpeed", calculatedWheelSpeed.doubleValue());
                emit(EVENT_CALCULATED_WHEEL_SPEED, handle, eventMap);
            }
        });

        // These inherited helpers take the device found above, so they run only after the lookup
        // succeeded and all other subscriptions were registered.
        subscribeBatteryStatusEvent(handle, device);
        subscribeRssiEvent(handle, device);
    }

    /**
     * Results arrive later as events. The promise is rejected only when the plugin returns false,
     * meaning the request was not started. A missing device just logs and returns.
     */
    @ReactMethod
    public void requestManualCalibration(final String handle, Promise promise) {
        Log.w(getLogTag(), handle + " :: requestManualCalibration");
        AntPlusBikePowerPcc device = getDevice(handle);
        if (device == null) {
            Log.w(getLogTag(), handle + " :: requestManualCalibration Device does not exist");
            return;
        }
        // The plugin call gets three receivers, for the finished status, for calibration messages
        // and for measurement output, and only the first two produce events; its boolean return
        // value decides which way the promise is settled.
        if (!device.requestManualCalibration(new AntPlusCommonPcc.IRequestFinishedReceiver() {
            @Override
            public void onNewRequestFinished(RequestStatus requestStatus) {
                // Built with Arguments.createMap rather than createEventMap, so the finished event
                // carries requestStatus only, with no timestamp or event flag fields.
                final WritableMap eventMap = Arguments.createMap();
                eventMap.putInt("requestStatus", requestStatus.getIntValue());
                emit(EVENT_MANUAL_CALIBRATION_REQUEST_FINISHED, handle, eventMap);
            }
        }, new AntPlusBikePowerPcc.ICalibrationMessageReceiver() {
            @Override
            public void onNewCalibrationMessage(long estTimestamp, EnumSet<EventFlag> eventFlags, AntPlusBikePowerPcc.CalibrationMessage calibrationMessage) {
                final WritableMap eventMap = BaseAntPluginPccModule.createEventMap(estTimestamp, eventFlags);
                eventMap.putInt("calibrationData", calibrationMessage.calibrationData);
                eventMap.putInt("calibrationId", calibrationMessage.calibrationId.getIntValue());
                // ctfOffset is a nullable Integer, and putInt takes a primitive int, so passing
                // null would throw on unboxing; when there is no offset the key is left out, and
                // listeners must treat it as optional.
                if (calibrationMessage.ctfOffset != null) {
                    eventMap.putInt("ctfOffset", calibrationMessage.ctfOffset);
                }
                emit(EVENT_MANUAL_CALIBRATION_NEW_CALIBRATION_MESSAGE, handle, eventMap);
            }
        }, new AntPlusBikePowerPcc.IMeasurementOutputDataReceiver() {
            // Measurement output data is received but not forwarded, which is why there is no
            // event name for it.
            @Override
            public void onNewMeasurementOutputData(long estTimestamp, EnumSet<EventFlag> eventFlags, int numOfDataTypes, int dataType, BigDecimal timeStamp, BigDecimal measurementValue) {
                // Do nothing
            }
        })) {
            promise.reject(new Exception("Manual calibration request failed"));
        } else {
            promise.resolve(null);
        }
    }
}
