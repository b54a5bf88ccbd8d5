/*
 * Exposes an ANT+ bike speed and distance sensor to React Native JavaScript, with one device per
 * caller-chosen handle. requestAccess asks the plugin for the sensor, including whether raw speed
 * data is sent. It passes the release handle, the access result and state changes to the inherited
 * handlers. Each subscribe method then finds the device by handle on its own and registers one
 * receiver, so JavaScript subscribes only to the data it needs. Receivers turn plugin callbacks
 * into maps emitted under the names published by getConstants. Common subscriptions are inherited
 * and only re-declared here with @ReactMethod.
 */
package com.melvovex.antplus;

import android.util.Log;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeSpeedDistancePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.Map;

public class AntPlusBikeSpeedDistancePccModule extends AntPlusBikeSpdCadCommonPccModule<AntPlusBikeSpeedDistancePcc> {

    /**
     * Exported by getConstants and passed to emit, so JavaScript reads these event names from the
     * constants instead of repeating the strings.
     */
    private static final String EVENT_CALCULATED_ACCUMULATED_DISTANCE = "EVENT_CALCULATED_ACCUMULATED_DISTANCE";
    private static final String EVENT_CALCULATED_SPEED = "EVENT_CALCULATED_SPEED";
    private static final String EVENT_MOTION_AND_SPEED_DATA = "EVENT_MOTION_AND_SPEED_DATA";
    private static final String EVENT_RAW_SPEED_AND_DISTANCE_DATA = "EVENT_RAW_SPEED_AND_DISTANCE_DATA";

    public AntPlusBikeSpeedDistancePccModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AntPlusBikeSpeedDistancePcc";
    }

    @Override
    public Map<String, Object> getConstants() {
        // Inherited constants, including EVENT_BATTERY_STATUS from the speed and cadence base, are
        // kept, and these four names are added.
        final Map<String, Object> constants = super.getConstants();

        constants.put(EVENT_CALCULATED_ACCUMULATED_DISTANCE, EVENT_CALCULATED_ACCUMULATED_DISTANCE);
        constants.put(EVENT_CALCULATED_SPEED, EVENT_CALCULATED_SPEED);
        constants.put(EVENT_MOTION_AND_SPEED_DATA, EVENT_MOTION_AND_SPEED_DATA);
        constants.put(EVENT_RAW_SPEED_AND_DISTANCE_DATA, EVENT_RAW_SPEED_AND_DISTANCE_DATA);

        return constants;
    }

    @Override
    protected String getLogTag() {
        // A fixed string that differs from the module name returned by getName, so log lines use
        // this shorter tag.
        return "BikeSpeedDistancePcc";
    }

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.BIKE_SPD;
    }

    @ReactMethod
    public void requestAccess(final String handle, int deviceNumber, boolean sendRawSpeedData) {
        // Both receivers capture handle so the plugin's later callbacks reach the base handlers
        // for this request; unlike the subscribe methods, no log line is written here.
        final AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikeSpeedDistancePcc> accessResultReceiver = new AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikeSpeedDistancePcc>() {
            @Override
            public void onResultReceived(AntPlusBikeSpeedDistancePcc result, RequestAccessResult resultCode, DeviceState initialDeviceState) {
                AntPlusBikeSpeedDistancePccModule.this.onRequestAccessResultReceived(handle, result, resultCode, initialDeviceState);
            }
        };
        final AntPluginPcc.IDeviceStateChangeReceiver deviceStateReceiver = new AntPluginPcc.IDeviceStateChangeReceiver() {
            @Override
            public void onDeviceStateChange(final DeviceState newDeviceState) {
                AntPlusBikeSpeedDistancePccModule.this.onDeviceStateChange(handle, newDeviceState);
            }
        };

        // sendRawSpeedData is passed through to the plugin unchanged; the release handle returned
        // at once goes to onRequestAccess, while the access result arrives later via
        // accessResultReceiver.
        final PccReleaseHandle<AntPlusBikeSpeedDistancePcc> requestAccess = AntPlusBikeSpeedDistancePcc.requestAccess(getReactApplicationContext(), deviceNumber, 0, sendRawSpeedData, accessResultReceiver, deviceStateReceiver);
        onRequestAccess(handle, requestAccess);
    }

    @Override
    @ReactMethod
    public void close(String handle) {
        super.close(handle);
    }

    @Override
    @ReactMethod
    public void subscribeBatteryStatusEvent(String handle) {
        // These overrides add nothing but @ReactMethod, making the inherited subscriptions
        // callable from JavaScript with just a handle.
        super.subscribeBatteryStatusEvent(handle);
    }

    @Override
    @ReactMethod
    public void subscribeCumulativeOperatingTimeEvent(String handle) {
        super.subscribeCumulativeOperatingTimeEvent(handle);
    }

    @Override
    @ReactMethod
    public void subscribeManufacturerAndSerialEvent(String handle) {
        super.subscribeManufacturerAndSerialEvent(handle);
    }

    @Override
    @ReactMethod
    public void subscribeRssiEvent(String handle) {
        super.subscribeRssiEvent(handle);
    }

    @Override
    @ReactMethod
    public void subscribeVersionAndModelEvent(String handle) {
        super.subscribeVersionAndModelEvent(handle);
    }

    @ReactMethod
    public void subscribeCalculatedAccumulatedDistanceEvent(final String handle, double threshold) {
        Log.w(getLogTag(), handle + " :: subscribeCalculatedAccumulatedDistanceEvent - " + threshold);
        AntPlusBikeSpeedDistancePcc device = getDevice(handle);
        // When no device is found for the handle, only the log line above remains, so subscribing
        // before a device is available has no lasting effect and must be repeated later.
        if (device == null) {
            return;
        }

        // new BigDecimal(double) keeps the exact binary value, so a threshold of 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625 before it reaches the receiver
        // constructor.
        device.subscribeCalculatedAccumulatedDistanceEvent(new AntPlusBikeSpeedDistancePcc.CalculatedAccumulatedDistanceReceiver(new BigDecimal(threshold)) {
            @Override
            public void onNewCalculatedAccumulatedDistance(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedAccumulatedDistance) {
                Log.w(getLogTag(), handle + " :: onNewCalculatedAccumulatedDistance - " + calculatedAccumulatedDistance);
                final WritableMap eventMap = BaseAntPluginPccModule.createEventMap(estTimestamp, eventFlags);
                // The distance is reduced from BigDecimal to double, and the payload has no
                // dataSource field.
                eventMap.putDouble("calculatedAccumulatedDistance", calculatedAccumulatedDistance.doubleValue());
                emit(EVENT_CALCULATED_ACCUMULATED_DISTANCE, handle, eventMap);
            }
        });
    }

    @ReactMethod
    public void subscribeCalculatedSpeedEvent(final String handle, double threshold) {
        Log.w(getLogTag(), handle + " :: subscribeCalculatedSpeedEvent - " + threshold);
        AntPlusBikeSpeedDistancePcc device = getDevice(handle);
        if (device == null) {
            return;
        }

        // Every call registers a newly built receiver, so calling this again with another
        // threshold hands the plugin a fresh receiver built from that threshold.
        device.subscribeCalculatedSpeedEvent(new AntPlusBikeSpeedDistancePcc.CalculatedSpeedReceiver(new BigDecimal(threshold)) {
            @Override
            public void onNewCalculatedSpeed(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedSpeed) {
                Log.w(getLogTag(), handle + " :: onNewCalculatedSpeed - " + calculatedSpeed);
                final WritableMap eventMap = BaseAntPluginPccModule.createEventMap(estTimestamp, eventFlags);
                eventMap.putDouble("calculatedSpeed", calculatedSpeed.doubleValue());
                emit(EVENT_CALCULATED_SPEED, handle, eventMap);
            }
        });
    }

    @ReactMethod
    public void subscribeMotionAndSpeedDataEvent(final String handle) {
        Log.w(getLogTag(), handle + " :: subscribeMotionAndSpeedDataEvent");
        AntPlusBikeSpeedDistancePcc device = getDevice(handle);
        if (device == null) {
            return;
        }

        device.subscribeMotionAndSpeedDataEvent(new AntPlusBikeSpeedDistancePcc.IMotionAndSpeedDataReceiver() {
            @Override
            public void onNewMotionAndSpeedData(long estTimestamp, EnumSet<EventFlag> eventFlags, boolean isBikeStopped) {
                Log.w(getLogTag(), handle + " :: onNewMotionAndSpeedData - " + isBikeStopped);
                final WritableMap eventMap = BaseAntPluginPccModule.createEventMap(estTimestamp, eventFlags);
                // isBikeStopped is the only value added to the base timestamp and flag fields.
                eventMap.putBoolean("isBikeStopped", isBikeStopped);
                emit(EVENT_MOTION_AND_SPEED_DATA, handle, eventMap);
            }
        });
    }

    @ReactMethod
    public void subscribeRawSpeedAndDistanceDataEvent(final String handle) {
        Log.w(getLogTag(), handle + " :: subscribeRawSpeedAndDistanceDataEvent");
        AntPlusBikeSpeedDistancePcc device = getDevice(handle);
        if (device == null) {
            return;
        }

        device.subscribeRawSpeedAndDistanceDataEvent(new AntPlusBikeSpeedDistancePcc.IRawSpeedAndDistanceDataReceiver() {
            @Override
            public void onNewRawSpeedAndDistanceData(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal timestampOfLastEvent, long cumulativeRevolutions) {
                Log.w(getLogTag(), handle + " :: onNewRawSpeedAndDistanceData - " + timestampOfLastEvent + "|" + cumulativeRevolutions);
                final WritableMap eventMap = BaseAntPluginPccModule.createEventMap(estTimestamp, eventFlags);
                // The BigDecimal timestamp is reduced to a double with doubleValue, so digits
                // beyond double precision are rounded.
                eventMap.putDouble("timestampOfLastEvent", timestampOfLastEvent.doubleValue());
                // The long count is stored as a double, which is exact for any count up to 2^53,
                // that is 9,007,199,254,740,992.
                eventMap.putDouble("cumulativeRevolutions", cumulativeRevolutions);
                emit(EVENT_RAW_SPEED_AND_DISTANCE_DATA, handle, eventMap);
            }
        });
    }
}
