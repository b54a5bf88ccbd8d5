/*
 * Shared base for bike speed and cadence modules of any AntPlusBikeSpdCadCommonPcc subtype. It
 * adds the battery status event name to the inherited constants and a battery subscription. The
 * subscription finds the device by handle and emits each reading under that name. The method has
 * no @ReactMethod here, so subclasses re-declare it to make it callable from JavaScript.
 */
package com.melvovex.antplus;

import android.util.Log;

import com.dsi.ant.plugins.antplus.pcc.defines.BatteryStatus;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusBikeSpdCadCommonPcc;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.Map;

public abstract class AntPlusBikeSpdCadCommonPccModule<T extends AntPlusBikeSpdCadCommonPcc> extends AntPlusLegacyCommonPccModule<T> {

    private static final String EVENT_BATTERY_STATUS = "EVENT_BATTERY_STATUS";

    public AntPlusBikeSpdCadCommonPccModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = super.getConstants();

        constants.put(EVENT_BATTERY_STATUS, EVENT_BATTERY_STATUS);

        return constants;
    }

    public void subscribeBatteryStatusEvent(final String handle) {
        Log.w(getLogTag(), handle + " :: subscribeBatteryStatusEvent");
        T device = getDevice(handle);
        // When no device is found for the handle, the method returns without subscribing and
        // without logging the miss.
        if (device == null) {
            return;
        }
        device.subscribeBatteryStatusEvent(new AntPlusBikeSpdCadCommonPcc.IBatteryStatusReceiver() {
            @Override
            public void onNewBatteryStatus(long timestamp, EnumSet<EventFlag> eventFlags, BigDecimal batteryVoltage, BatteryStatus batteryStatus) {
                final WritableMap eventMap = BaseAntPluginPccModule.createEventMap(timestamp, eventFlags);
                // The status enum's integer is stored with putDouble, which widens it exactly, so
                // JavaScript gets the same whole number putInt would give.
                eventMap.putDouble("batteryStatus", batteryStatus.getIntValue());
                eventMap.putDouble("batteryVoltage", batteryVoltage.doubleValue());
                emit(EVENT_BATTERY_STATUS, handle, eventMap);
            }
        });
    }
}
