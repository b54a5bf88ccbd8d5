/*
 * Exposes an ANT+ fitness equipment device to React Native, keyed by a handle string chosen on the
 * JS side. JS first calls requestAccess, whose result receiver passes the connection, result and
 * initial state to the inherited onRequestAccessResultReceived with that handle; later calls fetch
 * the connection with getDevice(handle) and only log and return when it is null. subscribeEvents
 * turns trainer, general data, manufacturer, battery and RSSI callbacks into emitted events, while
 * the request methods send target power, basic resistance or spin-down calibration commands.
 * Command outcomes are only logged, except calibration, which settles a promise and reports
 * progress and results through three events.
 */
package com.melvovex.antplus;

import android.util.Log;

import com.dsi.ant.plugins.antplus.pcc.AntPlusFitnessEquipmentPcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestStatus;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.Map;

import javax.annotation.Nonnull;

public class AntPlusFitnessEquipmentPccModule extends AntPlusCommonPccModule<AntPlusFitnessEquipmentPcc> {
    /**
     * Event names specific to this device type; getConstants exports each under its own name next
     * to the shared ones from the parent classes.
     */
    private static final String EVENT_CALCULATED_TRAINER_POWER = "EVENT_CALCULATED_TRAINER_POWER";
    private static final String EVENT_GENERAL_FITNESS_EQUIPMENT_DATA = "EVENT_GENERAL_FITNESS_EQUIPMENT_DATA";
    private static final String EVENT_NEW_TRAINER_STATUS = "EVENT_NEW_TRAINER_STATUS";
    private static final String EVENT_RAW_TRAINER_DATA = "EVENT_RAW_TRAINER_DATA";
    private static final String EVENT_SPINDOWN_CALIBRATION_REQUEST_FINISHED = "EVENT_SPINDOWN_CALIBRATION_REQUEST_FINISHED";
    private static final String EVENT_SPINDOWN_CALIBRATION_NEW_CALIBRATION_RESPONSE = "EVENT_SPINDOWN_CALIBRATION_NEW_CALIBRATION_RESPONSE";
    private static final String EVENT_SPINDOWN_CALIBRATION_NEW_CALIBRATION_IN_PROGRESS = "EVENT_SPINDOWN_CALIBRATION_NEW_CALIBRATION_IN_PROGRESS";

    public AntPlusFitnessEquipmentPccModule(@Nonnull final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = super.getConstants();
        constants.put(EVENT_CALCULATED_TRAINER_POWER, EVENT_CALCULATED_TRAINER_POWER);
        constants.put(EVENT_GENERAL_FITNESS_EQUIPMENT_DATA, EVENT_GENERAL_FITNESS_EQUIPMENT_DATA);
        constants.put(EVENT_NEW_TRAINER_STATUS, EVENT_NEW_TRAINER_STATUS);
        constants.put(EVENT_RAW_TRAINER_DATA, EVENT_RAW_TRAINER_DATA);
        constants.put(EVENT_SPINDOWN_CALIBRATION_REQUEST_FINISHED, EVENT_SPINDOWN_CALIBRATION_REQUEST_FINISHED);
        constants.put(EVENT_SPINDOWN_CALIBRATION_NEW_CALIBRATION_RESPONSE, EVENT_SPINDOWN_CALIBRATION_NEW_CALIBRATION_RESPONSE);
        constants.put(EVENT_SPINDOWN_CALIBRATION_NEW_CALIBRATION_IN_PROGRESS, EVENT_SPINDOWN_CALIBRATION_NEW_CALIBRATION_IN_PROGRESS);

        return constants;
    }

    @Override
    protected String getLogTag() {
        return "AntPlusFitnessEquipmentPcc";
    }

    @Override
    protected DeviceType getDeviceType() {
        // Tells the base class which ANT+ device type this module handles.
        return DeviceType.FITNESS_EQUIPMENT;
    }

    /**
     * React Native exposes the module to JS under this name; it is the same string as the log tag.
     */
    @Nonnull
    @Override
    public String getName() {
        return "AntPlusFitnessEquipmentPcc";
    }

    @Override
    @ReactMethod
    public void close(String handle) {
        super.close(handle);
    }

    /**
     * Opens access to the device with the given ANT device number; the result and every later
     * callback are routed through base-class methods keyed by this handle, so JS must use the same
     * handle in all later calls.
     */
    @ReactMethod
    public void requestAccess(final String handle, int antDeviceNumber) {
        Log.w(getLogTag(),  handle + " :: requestAccess");
        // onRequestAccess receives whatever requestNewOpenAccess returns for this handle; the
        // connection itself arrives later in the result receiver.
        onRequestAccess(handle, AntPlusFitnessEquipmentPcc.requestNewOpenAccess(
                getReactApplicationContext(),
                antDeviceNumber,
                0,
                new AntPluginPcc.IPluginAccessResultReceiver<AntPlusFitnessEquipmentPcc>() {
                    @Override
                    public void onResultReceived(AntPlusFitnessEquipmentPcc pcc,
                                                 RequestAccessResult resultCode,
                                                 DeviceState INITIAL_DEVICE_STATE) {
                        // Result, connection and initial state go to the base class with the
                        // handle captured from the outer call.
                        onRequestAccessResultReceived(handle, pcc, resultCode, INITIAL_DEVICE_STATE);
                    }
                },
                new AntPluginPcc.IDeviceStateChangeReceiver() {
                    @Override
                    public void onDeviceStateChange(DeviceState newDeviceState) {
                        // Qualified with the outer class because the anonymous receiver has a
                        // method of the same name, which an unqualified call would resolve to,
                        // recursing into itself.
                        AntPlusFitnessEquipmentPccModule.this.onDeviceStateChange(handle, newDeviceState);
                    }
                },
                new AntPlusFitnessEquipmentPcc.IFitnessEquipmentStateReceiver() {
                    // Equipment type and state updates are accepted here but produce no event.
                    @Override
                    public void onNewFitnessEquipmentState(long estTimestamp,
                                                           EnumSet<EventFlag> eventFlags,
                                                           AntPlusFitnessEquipmentPcc.EquipmentType equipmentType,
                                                           AntPlusFitnessEquipmentPcc.EquipmentState equipmentState) {
                    }
                }));
    }

    /**
     * Must run after requestAccess has delivered a connection for this handle, otherwise getDevice
     * yields null and nothing is subscribed.
     */
    @ReactMethod
    public void subscribeEvents(final String handle) {
        Log.w(getLogTag(),  handle + " :: subscribeEvents");
        final AntPlusFitnessEquipmentPcc pcc = getDevice(handle);
        if (pcc == null) {
            Log.w(getLogTag(),  handle + " :: subscribeEvents Device does not exist");
            return;
        }

        // Trainer-specific subscriptions go through the TrainerMethods object; general data and
        // manufacturer identification are subscribed on the connection itself.
        AntPlusFitnessEquipmentPcc.TrainerMethods trainerMethods = pcc.getTrainerMethods();

        // Each receiver below captures the handle, so events from different devices reach JS
        // tagged apart.
        trainerMethods.subscribeCalculatedTrainerPowerEvent(new AntPlusFitnessEquipmentPcc.ICalculatedTrainerPowerReceiver() {
            @Override
            public void onNewCalculatedTrainerPower(long estTimestamp, EnumSet<EventFlag> eventFlags, AntPlusFitnessEquipmentPcc.TrainerDataSource dataSource, BigDecimal calculatedPower) {
                Log.w(getLogTag(),  handle + " :: onNewCalculatedTrainerPower - " + dataSource + "|" + calculatedPower);
                WritableMap event = createEventMap(estTimestamp, eventFlags);
                // The BigDecimal power is converted to a double so JS gets a plain number.
                event.putDouble("calculatedPower", calculatedPower.doubleValue());
                emit(EVENT_CALCULATED_TRAINER_POWER, handle, event);
            }
        });

        trainerMethods.subscribeRawTrainerDataEvent(new AntPlusFitnessEquipmentPcc.IRawTrainerDataReceiver() {
            @Override
            public void onNewRawTrainerData(long estTimestamp, EnumSet<EventFlag> eventFlags, long eventCount, int instantaneousCadence, int instantaneousPower, long accumulatedPower) {
                Log.w(getLogTag(),  handle + " :: onNewRawTrainerData - " + instantaneousCadence + "|" + instantaneousPower + "|" + accumulatedPower);
                // Only readings with instantaneousPower of 0 or more produce an event, for example
                // -1 is skipped while 0 is sent; the event carries the cadence, not the power.
                if (instantaneousPower > -1) {
                    WritableMap event = createEventMap(estTimestamp, eventFlags);
                    event.putDouble("instantaneousCadence", instantaneousCadence);
                    emit(EVENT_RAW_TRAINER_DATA, handle, event);
                }
            }

        });

        trainerMethods.subscribeTrainerStatusEvent(new AntPlusFitnessEquipmentPcc.ITrainerStatusReceiver() {
            @Override
            public void onNewTrainerStatus(long estTimestamp, EnumSet<EventFlag> eventFlags, EnumSet<AntPlusFitnessEquipmentPcc.TrainerStatusFlag> trainerStatusFlags) {
                WritableMap event = createEventMap(estTimestamp, eventFlags);
                // Every flag becomes its own boolean key, so all six keys are present on each
                // event and are false for flags missing from the set; an empty set gives six false
                // values.
                event.putBoolean("UNRECOGNIZED_FLAG_PRESENT", trainerStatusFlags.contains(AntPlusFitnessEquipmentPcc.TrainerStatusFlag.UNRECOGNIZED_FLAG_PRESENT));
                event.putBoolean("BICYCLE_POWER_CALIBRATION_REQUIRED", trainerStatusFlags.contains(AntPlusFitnessEquipmentPcc.TrainerStatusFlag.BICYCLE_POWER_CALIBRATION_REQUIRED));
                event.putBoolean("RESISTANCE_CALIBRATION_REQUIRED", trainerStatusFlags.contains(AntPlusFitnessEquipmentPcc.TrainerStatusFlag.RESISTANCE_CALIBRATION_REQUIRED));
                event.putBoolean("USER_CONFIGURATION_REQUIRED", trainerStatusFlags.contains(AntPlusFitnessEquipmentPcc.TrainerStatusFlag.USER_CONFIGURATION_REQUIRED));
                event.putBoolean("MAXIMUM_POWER_LIMIT_REACHED", trainerStatusFlags.contains(AntPlusFitnessEquipmentPcc.TrainerStatusFlag.MAXIMUM_POWER_LIMIT_REACHED));
                event.putBoolean("MINIMUM_POWER_LIMIT_REACHED", trainerStatusFlags.contains(AntPlusFitnessEquipmentPcc.TrainerStatusFlag.MINIMUM_POWER_LIMIT_REACHED));
                emit(EVENT_NEW_TRAINER_STATUS, handle, event);
            }
        });

        pcc.subscribeGeneralFitnessEquipmentDataEvent(new AntPlusFitnessEquipmentPcc.IGeneralFitnessEquipmentDataReceiver() {
            @Override
            public void onNewGeneralFitnessEquipmentData(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal elapsedTime, long cumulativeDistance, BigDecimal instantaneousSpeed, boolean isVirtual, int heartRate, AntPlusFitnessEquipmentPcc.HeartRateDataSource heartRateDataSource) {
                Log.w(getLogTag(),  handle + " :: onNewGeneralFitnessEquipmentData - " + cumulativeDistance + "|" + instantaneousSpeed + "|" + isVirtual + "|" + heartRate);
                WritableMap event = createEventMap(estTimestamp, eventFlags);
                // Of the general data only the speed is forwarded; elapsed time, distance, heart
                // rate and the virtual flag appear only in the log line above.
                event.putDouble("instantaneousSpeed", instantaneousSpeed.doubleValue());
                emit(EVENT_GENERAL_FITNESS_EQUIPMENT_DATA, handle, event);
            }
        });

        pcc.subscribeManufacturerIdentificationEvent(new AntPlusCommonPcc.IManufacturerIdentificationReceiver() {
            @Override
            public void onNewManufacturerIdentification(long estTimestamp, EnumSet<EventFlag> eventFlags, int hardwareRevision, int manufacturerID, int modelNumber) {
                // Forwards to the shared handler in the parent class, which builds the event and
                // emits it under the handle.
                AntPlusFitnessEquipmentPccModule.this.onNewManufacturerIdentification(handle, estTimestamp, eventFlags, hardwareRevision, manufacturerID, modelNumber);
            }
        });

        // Battery and RSSI use the inherited helpers with the same handle, so their events are
        // tagged like the ones above.
        super.subscribeBatteryStatusEvent(handle, pcc);
        super.subscribeRssiEvent(handle, pcc);
    }

    @ReactMethod
    public void requestSetTargetPower(final String handle, float power) {
        final String TAG = getLogTag();
        Log.w(TAG,  handle + " :: requestSetTargetPower - " + power);
        final AntPlusFitnessEquipmentPcc pcc = getDevice(handle);
        if (pcc == null) {
            Log.w(getLogTag(),  handle + " :: requestSetTargetPower Device does not exist");
            return;
        }
        // new BigDecimal(float) widens to double and keeps its exact binary value: 150f becomes
        // exactly 150 and 150.5f exactly 150.5.
        BigDecimal bd = new BigDecimal(power);
        // success reports only whether the request was sent; the device's answer arrives later in
        // onNewRequestFinished, where anything but SUCCESS is logged. JS gets no reply either way.
        boolean success = pcc.getTrainerMethods().requestSetTargetPower(bd, new AntPlusCommonPcc.IRequestFinishedReceiver() {
            @Override
            public void onNewRequestFinished(RequestStatus requestStatus) {
                if (requestStatus != RequestStatus.SUCCESS) {
                    Log.w(TAG,  handle + " :: requestSetTargetPower request finished with failure " + requestStatus.toString());
                }
            }
        });

        if (!success) {
            Log.w(TAG,  handle + " :: requestSetTargetPower request failed ");
        }
    }

    @ReactMethod
    public void requestSetBasicResistance(final String handle, float resistance) {
        final String TAG = getLogTag();
        Log.w(TAG,  handle + " :: requestSetBasicResistance - " + resistance);
        final AntPlusFitnessEquipmentPcc pcc = getDevice(handle);
        if (pcc == null) {
            Log.w(getLogTag(),  handle + " :: requestSetBasicResistance Device does not exist");
            return;
        }
        // Converted the same way as the target power, for example 25.5f becomes exactly 25.5; send
        // failures and non-SUCCESS answers are only logged, as in requestSetTargetPower.
        BigDecimal bd = new BigDecimal(resistance);
        boolean success = pcc.getTrainerMethods().requestSetBasicResistance(bd, new AntPlusCommonPcc.IRequestFinishedReceiver() {
            @Override
            public void onNewRequestFinished(RequestStatus requestStatus) {
                if (requestStatus != RequestStatus.SUCCESS) {
                    Log.w(TAG,  handle + " :: requestSetBasicResistance request finished with failure " + requestStatus.toString());
                }
            }
        });

        if (!success) {
            Log.w(TAG,  handle + " :: requestSetBasicResistance request failed ");
        }
    }

    /**
     * Three receivers report on the calibration: one when the request finishes, one for each
     * calibration response and one for each progress update, each emitting its own event with the
     * handle.
     */
    @ReactMethod
    public void requestSpinDownCalibration(final String handle, Promise promise) {
        Log.w(getLogTag(),  handle + " :: requestSpinDownCalibration");
        final AntPlusFitnessEquipmentPcc pcc = getDevice(handle);
        if (pcc == null) {
            Log.w(getLogTag(),  handle + " :: requestSpinDownCalibration Device does not exist");
            return;
        }

        boolean success = pcc.requestSpinDownCalibration(
                new AntPlusCommonPcc.IRequestFinishedReceiver() {
                    @Override
                    public void onNewRequestFinished(RequestStatus requestStatus) {
                        // The finish event has no timestamp or flags, unlike the others, because
                        // this callback receives only the status, which is sent as its integer
                        // value.
                        WritableMap event = Arguments.createMap();
                        event.putInt("requestStatus", requestStatus.getIntValue());
                        emit(EVENT_SPINDOWN_CALIBRATION_REQUEST_FINISHED, handle, event);
                    }
                },
                new AntPlusFitnessEquipmentPcc.ICalibrationResponseReceiver() {
                    @Override
                    public void onNewCalibrationResponse(long estTimestamp, EnumSet<EventFlag> eventFlags, AntPlusFitnessEquipmentPcc.CalibrationResponse pcResponse) {
                        WritableMap event = createEventMap(estTimestamp, eventFlags);
                        event.putBoolean("spinDownCalibrationSuccess", pcResponse.spinDownCalibrationSuccess);
                        event.putBoolean("zeroOffsetCalibrationSuccess", pcResponse.zeroOffsetCalibrationSuccess);

                        // Optional response values are added only when not null, so JS must allow
                        // these keys to be missing; the two success flags are always sent.
                        if(pcResponse.spinDownTime != null) {
                            event.putInt("spinDownTime", pcResponse.spinDownTime.intValue());
                        }

                        if(pcResponse.zeroOffset != null) {
                            event.putInt("zeroOffset", pcResponse.zeroOffset.intValue());
                        }

                        if(pcResponse.temperature != null) {
                            event.putDouble("temperature", pcResponse.temperature.doubleValue());
                        }

                        emit(EVENT_SPINDOWN_CALIBRATION_NEW_CALIBRATION_RESPONSE, handle, event);
                    }
                },
                new AntPlusFitnessEquipmentPcc.ICalibrationInProgressReceiver() {
                    @Override
                    public void onNewCalibrationInProgress(long estTimestamp, EnumSet<EventFlag> eventFlags, AntPlusFitnessEquipmentPcc.CalibrationInProgress pcInProgress) {
                        WritableMap event = createEventMap(estTimestamp, eventFlags);
                        event.putBoolean("spinDownCalibrationPending", pcInProgress.spinDownCalibrationPending);
                        event.putBoolean("zeroOffsetCalibrationPending", pcInProgress.zeroOffsetCalibrationPending);

                        // Speed and temperature conditions are always sent as their enum integer
                        // values, while the target and current values below are added only when
                        // not null.
                        event.putInt("speedCondition", pcInProgress.speedCondition.getIntValue());
                        event.putInt("temperatureCondition", pcInProgress.temperatureCondition.getIntValue());

                        if (pcInProgress.targetSpeed != null) {
                            event.putDouble("targetSpeed", pcInProgress.targetSpeed.doubleValue());
                        }

                        if (pcInProgress.targetSpinDownTime != null) {
                            event.putInt("targetSpinDownTime", pcInProgress.targetSpinDownTime.intValue());
                        }

                        if (pcInProgress.currentTemperature != null) {
                            event.putDouble("currentTemperature", pcInProgress.currentTemperature.doubleValue());
                        }

                        emit(EVENT_SPINDOWN_CALIBRATION_NEW_CALIBRATION_IN_PROGRESS, handle, event);
                    }
                });

        // A request that was not sent rejects the JS promise rather than only logging.
        if (!success) {
            promise.reject(new Exception("Spindown calibration request failed"));
        } else {
            // The promise resolves as soon as the request is sent, before the calibration runs;
            // its outcome reaches JS only through the three events.
            promise.resolve(null);
        }
    }
}
