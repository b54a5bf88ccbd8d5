/*
 * Bridges ANT+ devices whose plugin connection extends AntPlusCommonPcc to React Native JS events,
 * covering manufacturer identification, battery status and RSSI. Each callback starts from the map
 * createEventMap gives for its timestamp and flags, adds its own fields, and passes the map to
 * emit together with the device handle, so JS listeners can tell devices apart. Subclasses supply
 * the connection and call the two subscribe helpers and the manufacturer handler from their own
 * subscription code.
 */
package com.melvovex.antplus;

import android.util.Log;

import com.dsi.ant.plugins.antplus.pcc.defines.BatteryStatus;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.Map;

import javax.annotation.Nonnull;

abstract class AntPlusCommonPccModule<T extends AntPlusCommonPcc> extends BaseAntPluginPccModule<T> {
    /**
     * Each event name is exported under a key equal to its value, so JS code reads the name from
     * the module constants instead of repeating the string.
     */
    private static final String EVENT_BATTERY_STATUS = "EVENT_BATTERY_STATUS";
    private static final String EVENT_NEW_MANUFACTURER_IDENTIFICATION = "EVENT_NEW_MANUFACTURER_IDENTIFICATION";
    private static final String EVENT_RSSI_DATA = "EVENT_RSSI_DATA";

    public AntPlusCommonPccModule(@Nonnull final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        // Starts from the base class map and adds to it, so that map must accept new entries; the
        // base constants stay present alongside these three.
        final Map<String, Object> constants = super.getConstants();
        constants.put(EVENT_BATTERY_STATUS, EVENT_BATTERY_STATUS);
        constants.put(EVENT_NEW_MANUFACTURER_IDENTIFICATION, EVENT_NEW_MANUFACTURER_IDENTIFICATION);
        constants.put(EVENT_RSSI_DATA, EVENT_RSSI_DATA);

        return constants;
    }

    /**
     * Subclasses call this from their own manufacturer identification receiver, passing the handle
     * first so the emitted event is tagged with the device it came from.
     */
    protected void onNewManufacturerIdentification(String handle, long estTimestamp, EnumSet<EventFlag> eventFlags, int hardwareRevision, int manufacturerID, int modelNumber) {
        Log.w(getLogTag(),  handle + " :: onNewManufacturerIdentification - " + handle + "|" + hardwareRevision + "|" + manufacturerID + "|" + modelNumber);
        WritableMap event = createEventMap(estTimestamp, eventFlags);
        event.putInt("hardwareRevision", hardwareRevision);
        event.putInt("manufacturerId", manufacturerID);
        event.putInt("modelNumber", modelNumber);

        emit(EVENT_NEW_MANUFACTURER_IDENTIFICATION, handle, event);
    }

    protected void subscribeBatteryStatusEvent(final String handle, T antPlusCommonPcc) {
        antPlusCommonPcc.subscribeBatteryStatusEvent(new AntPlusCommonPcc.IBatteryStatusReceiver() {
            @Override
            public void onNewBatteryStatus(long estTimestamp, EnumSet<EventFlag> eventFlags, long operatingTime, BigDecimal batteryVoltage, BatteryStatus batteryStatus, int cumulativeOperatingTime, int numConjunctionOpTimes, int operatingTimeResolution) {
                // Only the status code and the voltage reach JS; the operating-time fields are
                // dropped, and the status enum is sent as its integer value.
                WritableMap event = createEventMap(estTimestamp, eventFlags);
                event.putInt("batteryStatus", batteryStatus.getIntValue());
                event.putDouble("batteryVoltage", batteryVoltage.doubleValue());
                emit(EVENT_BATTERY_STATUS, handle, event);
            }
        });
    }

    protected void subscribeRssiEvent(final String handle, T antPlusCommonPcc) {
        Log.w(getLogTag(),  handle + " :: subscribeRssiEvent");
        antPlusCommonPcc.subscribeRssiEvent(new AntPlusCommonPcc.IRssiReceiver() {
            @Override
            public void onRssiData(long estTimestamp, EnumSet<EventFlag> eventFlags, int rssiDbm) {
                Log.w(getLogTag(),  handle + " :: onRssiData - " + rssiDbm);
                WritableMap event = createEventMap(estTimestamp, eventFlags);
                event.putInt("rssi", rssiDbm);
                emit(EVENT_RSSI_DATA, handle, event);
            }
        });
    }
}
