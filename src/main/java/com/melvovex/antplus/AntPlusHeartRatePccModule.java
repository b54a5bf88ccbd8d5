/*
 * Exposes an ANT+ heart-rate sensor to JavaScript under the module name returned by getName. A JS
 * caller picks a string handle and calls requestAccess. The plugin later answers through the
 * result and state receivers, which the base class turns into events; the result receiver also
 * registers the connected device under that handle. Only after that registration do the subscribe
 * methods find a device, and each one attaches a plugin receiver that packs every reading into a
 * map tagged with the handle and emits it under one of the event names published by getConstants.
 */
package com.melvovex.antplus;

import android.util.Log;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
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

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Fixing the generic type to the heart-rate plugin lets getDevice return AntPlusHeartRatePcc, so
 * the heart-rate subscriptions need no casts.
 */
public class AntPlusHeartRatePccModule extends AntPlusLegacyCommonPccModule<AntPlusHeartRatePcc> {
    /**
     * Each event name is also its own value, so JavaScript can read the exact emitted string from
     * the constants map instead of spelling it out separately.
     */
    private static final String EVENT_CALCULATED_RR_INTERVAL = "EVENT_CALCULATED_RR_INTERVAL";
    private static final String EVENT_HEARTRATE_DATA = "EVENT_HEARTRATE_DATA";
    private static final String EVENT_PAGE4_ADDT_DATA = "EVENT_PAGE4_ADDT_DATA";

    public AntPlusHeartRatePccModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @Nonnull
    public String getName() {
        return "AntPlusHeartRatePcc";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // The inherited map already holds the two base and four common event names, so adding
        // these three gives nine entries.
        final Map<String, Object> constants = super.getConstants();
        constants.put(EVENT_CALCULATED_RR_INTERVAL, EVENT_CALCULATED_RR_INTERVAL);
        constants.put(EVENT_HEARTRATE_DATA, EVENT_HEARTRATE_DATA);
        constants.put(EVENT_PAGE4_ADDT_DATA, EVENT_PAGE4_ADDT_DATA);
        return constants;
    }

    @Override
    protected String getLogTag() {
        // The module name doubles as the tag for every log line, including those the base classes
        // write.
        return getName();
    }

    @Override
    protected DeviceType getDeviceType() {
        // The base class copies this type's integer value into the device-state and access-result
        // events.
        return DeviceType.HEARTRATE;
    }

    @ReactMethod
    public void requestAccess(final String handle, int antDeviceNumber) {
        Log.w(getLogTag(), handle + " :: requestAccess");

        // Both receivers capture handle, so plugin replies, which arrive later and outside this
        // call, are routed back to the JS caller that started the request.
        final AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc> resultReceiver = new AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc>() {
            @Override
            public void onResultReceived(AntPlusHeartRatePcc result, RequestAccessResult resultCode, DeviceState initialDeviceState) {
                onRequestAccessResultReceived(handle, result, resultCode, initialDeviceState);
            }
        };

        final AntPluginPcc.IDeviceStateChangeReceiver stateChangeReceiver = new AntPluginPcc.IDeviceStateChangeReceiver() {
            @Override
            public void onDeviceStateChange(DeviceState deviceState) {
                AntPlusHeartRatePccModule.this.onDeviceStateChange(handle, deviceState);
            }
        };

        // The release handle is stored at once, before any result arrives, so close can cancel a
        // request that is still pending. The device itself is stored only when the result receiver
        // fires with a non-null plugin.
        final PccReleaseHandle<AntPlusHeartRatePcc> releaseHandle = AntPlusHeartRatePcc.requestAccess(
                getReactApplicationContext(), antDeviceNumber, 0, resultReceiver, stateChangeReceiver);
        onRequestAccess(handle, releaseHandle);
    }

    @Override
    @ReactMethod
    public void close(String handle) {
        super.close(handle);
    }

    @ReactMethod
    @Override
    public void subscribeCumulativeOperatingTimeEvent(String handle) {
        super.subscribeCumulativeOperatingTimeEvent(handle);
    }

    @ReactMethod
    @Override
    public void subscribeManufacturerAndSerialEvent(String handle) {
        super.subscribeManufacturerAndSerialEvent(handle);
    }

    @ReactMethod
    @Override
    public void subscribeRssiEvent(String handle) {
        super.subscribeRssiEvent(handle);
    }

    @ReactMethod
    @Override
    public void subscribeVersionAndModelEvent(String handle) {
        super.subscribeVersionAndModelEvent(handle);
    }

    @ReactMethod
    public void subscribeCalculatedRrIntervalEvent(final String handle) {
        Log.w(getLogTag(), handle + " :: subscribeCalculatedRrIntervalEvent");
        // If no device is registered for this handle yet, or close has removed it, the
        // subscription is skipped and no event will ever fire for it.
        AntPlusHeartRatePcc device = getDevice(handle);
        if (device == null) {
            return;
        }

        device.subscribeCalculatedRrIntervalEvent(new AntPlusHeartRatePcc.ICalculatedRrIntervalReceiver() {
            @Override
            public void onNewCalculatedRrInterval(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedRrInterval, AntPlusHeartRatePcc.RrFlag rrFlag) {
                Log.w(getLogTag(), handle + " :: onNewCalculatedRrInterval - " + calculatedRrInterval + "|" + rrFlag);
                // createEventMap supplies the timestamp and flag list, so every event from this
                // module has those two keys plus the __handle key that emit adds.
                WritableMap map = createEventMap(estTimestamp, eventFlags);
                // The interval is converted with doubleValue, so a BigDecimal with more digits
                // than a double can hold reaches JavaScript rounded.
                map.putDouble("calculatedRrInterval", calculatedRrInterval.doubleValue());
                // The flag is sent as its integer value, so JavaScript must compare numbers, not
                // enum names.
                map.putInt("rrFlag", rrFlag.getIntValue());
                emit(EVENT_CALCULATED_RR_INTERVAL, handle, map);
            }
        });
    }

    @ReactMethod
    public void subscribeHeartRateDataEvent(final String handle) {
        Log.w(getLogTag(), handle + " :: subscribeHeartRateDataEvent");
        AntPlusHeartRatePcc device = getDevice(handle);
        if (device == null) {
            return;
        }

        device.subscribeHeartRateDataEvent(new AntPlusHeartRatePcc.IHeartRateDataReceiver() {
            @Override
            public void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, int computedHeartRate, long heartBeatCount, BigDecimal heartBeatEventTime, AntPlusHeartRatePcc.DataState dataState) {
                Log.w(getLogTag(), handle + " :: onNewHeartRateData - " + computedHeartRate + "|" + heartBeatCount);
                WritableMap map = createEventMap(estTimestamp, eventFlags);
                map.putInt("computedHeartRate", computedHeartRate);
                // heartBeatCount is a long sent as a double, exact up to 2^53.
                map.putDouble("heartBeatCount", heartBeatCount);
                // heartBeatEventTime is converted with doubleValue and may be rounded.
                map.putDouble("heartBeatEventTime", heartBeatEventTime.doubleValue());
                // dataState also travels as an integer code rather than a name.
                map.putInt("dataState", dataState.getIntValue());
                emit(EVENT_HEARTRATE_DATA, handle, map);
            }
        });
    }

    @ReactMethod
    public void subscribePage4AddtDataEvent(final String handle) {
        Log.w(getLogTag(), handle + " :: subscribePage4AddtDataEvent");
        AntPlusHeartRatePcc device = getDevice(handle);
        if (device == null) {
            return;
        }

        // The page 4 receiver sends the manufacturer-specific byte as an int and the previous beat
        // time as a double.
        device.subscribePage4AddtDataEvent(new AntPlusHeartRatePcc.IPage4AddtDataReceiver() {
            @Override
            public void onNewPage4AddtData(long estTimestamp, EnumSet<EventFlag> eventFlags, int manufacturerSpecificByte, BigDecimal previousHeartBeatEventTime) {
                Log.w(getLogTag(), handle + " :: onNewPage4AddtData - " + manufacturerSpecificByte + "|" + previousHeartBeatEventTime);
                WritableMap map = createEventMap(estTimestamp, eventFlags);
                map.putInt("manufacturerSpecificByte", manufacturerSpecificByte);
                // This is converted the same way as heartBeatEventTime, so a difference of the two
                // taken in JavaScript carries the rounding of both.
                map.putDouble("previousHeartBeatEventTime", previousHeartBeatEventTime.doubleValue());
                emit(EVENT_PAGE4_ADDT_DATA, handle, map);
            }
        });
    }
}
