/*
 * Adds to the base module the subscriptions shared by ANT+ devices that use the legacy common data
 * pages: cumulative operating time, manufacturer and serial, version and model, and signal
 * strength. Each subscribe method looks up the connected device by its JS handle and returns
 * quietly if none is registered. Otherwise it attaches a plugin receiver that builds an event map
 * with the common timestamp and flags and emits it under an event name this class adds to the
 * constants. Concrete modules re-declare these methods with @ReactMethod so that JavaScript can
 * reach them.
 */
package com.melvovex.antplus;

import android.util.Log;

import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusLegacyCommonPcc;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Binding T to AntPlusLegacyCommonPcc lets getDevice results call the legacy common subscribe
 * methods directly.
 */
abstract class AntPlusLegacyCommonPccModule<T extends AntPlusLegacyCommonPcc> extends BaseAntPluginPccModule<T> {
    private static final String EVENT_CUMULATIVE_OPERATING_TIME = "EVENT_CUMULATIVE_OPERATING_TIME";
    private static final String EVENT_MANUFACTURER_SERIAL_DATA = "EVENT_MANUFACTURER_SERIAL_DATA";
    private static final String EVENT_RSSI_DATA = "EVENT_RSSI_DATA";
    private static final String EVENT_VERSION_MODEL_DATA = "EVENT_VERSION_MODEL_DATA";

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // The base map is copied into a new HashMap, so the additions never write into the map the
        // superclass returned. requireNonNull makes a null base result fail here instead of at a
        // later put.
        final Map<String, Object> constants = new HashMap<>(Objects.requireNonNull(super.getConstants()));
        constants.put(EVENT_CUMULATIVE_OPERATING_TIME, EVENT_CUMULATIVE_OPERATING_TIME);
        constants.put(EVENT_MANUFACTURER_SERIAL_DATA, EVENT_MANUFACTURER_SERIAL_DATA);
        constants.put(EVENT_RSSI_DATA, EVENT_RSSI_DATA);
        constants.put(EVENT_VERSION_MODEL_DATA, EVENT_VERSION_MODEL_DATA);
        return constants;
    }

    protected AntPlusLegacyCommonPccModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * This only has an effect after the access result has registered a device for handle. Before
     * that, or after close, it logs and does nothing.
     */
    public void subscribeCumulativeOperatingTimeEvent(final String handle) {
        Log.w(getLogTag(), handle + " :: subscribeCumulativeOperatingTimeEvent");
        AntPlusLegacyCommonPcc device = getDevice(handle);
        if (device == null) {
            return;
        }

        device.subscribeCumulativeOperatingTimeEvent(new AntPlusLegacyCommonPcc.ICumulativeOperatingTimeReceiver() {
            @Override
            public void onNewCumulativeOperatingTime(long estTimestamp, EnumSet<EventFlag> eventFlags, long timeInMilliseconds) {
                Log.w(getLogTag(), handle + " :: onNewCumulativeOperatingTime - " + timeInMilliseconds);
                WritableMap map = createEventMap(estTimestamp, eventFlags);
                // The long millisecond count is sent with putDouble because bridge maps have no
                // long type. Counts stay exact up to 2^53 ms.
                map.putDouble("cumulativeOperatingTime", timeInMilliseconds);
                emit(EVENT_CUMULATIVE_OPERATING_TIME, handle, map);
            }
        });
    }

    public void subscribeManufacturerAndSerialEvent(final String handle) {
        Log.w(getLogTag(), handle + " :: subscribeManufacturerAndSerialEvent");
        AntPlusLegacyCommonPcc device = getDevice(handle);
        if (device == null) {
            return;
        }

        device.subscribeManufacturerAndSerialEvent(new AntPlusLegacyCommonPcc.IManufacturerAndSerialReceiver() {
            @Override
            public void onNewManufacturerAndSerial(long estTimestamp, EnumSet eventFlags, int manufacturerId, int serialNumber) {
                Log.w(getLogTag(), handle + " :: onNewManufacturerAndSerial - " + manufacturerId + "|" + serialNumber);
                WritableMap map = createEventMap(estTimestamp, eventFlags);
                // The manufacturer ID and serial number go out as plain ints with no formatting.
                map.putInt("manufacturerId", manufacturerId);
                map.putInt("serialNumber", serialNumber);
                emit(EVENT_MANUFACTURER_SERIAL_DATA, handle, map);
            }
        });
    }

    public void subscribeVersionAndModelEvent(final String handle) {
        Log.w(getLogTag(), handle + " :: subscribeVersionAndModelEvent");
        AntPlusLegacyCommonPcc device = getDevice(handle);
        if (device == null) {
            return;
        }

        device.subscribeVersionAndModelEvent(new AntPlusLegacyCommonPcc.IVersionAndModelReceiver() {
            @Override
            public void onNewVersionAndModel(long estTimestamp, EnumSet eventFlags, int hardwareVersion, int softwareVersion, int modelNumber) {
                Log.w(getLogTag(), handle + " :: onNewVersionAndModel - " + hardwareVersion + "|" + softwareVersion + "|" + modelNumber);
                WritableMap map = createEventMap(estTimestamp, eventFlags);
                // Hardware version, software version and model number are sent as three separate
                // integers.
                map.putInt("hardwareVersion", hardwareVersion);
                map.putInt("softwareVersion", softwareVersion);
                map.putInt("modelNumber", modelNumber);
                emit(EVENT_VERSION_MODEL_DATA, handle, map);
            }
        });
    }

    public void subscribeRssiEvent(final String handle) {
        Log.w(getLogTag(), handle + " :: subscribeRssiEvent");
        AntPlusLegacyCommonPcc device = getDevice(handle);
        if (device == null) {
            return;
        }

        // The RSSI receiver type comes from AntPlusCommonPcc, not from the legacy class, even
        // though the subscription is made on the legacy device.
        device.subscribeRssiEvent(new AntPlusCommonPcc.IRssiReceiver() {
            @Override
            public void onRssiData(long estTimestamp, EnumSet<EventFlag> eventFlags, int rssiValue) {
                Log.w(getLogTag(), handle + " :: onRssiData - " + rssiValue);
                WritableMap map = createEventMap(estTimestamp, eventFlags);
                // rssi is the integer value exactly as the plugin passed it.
                map.putInt("rssi", rssiValue);
                emit(EVENT_RSSI_DATA, handle, map);
            }
        });
    }
}
