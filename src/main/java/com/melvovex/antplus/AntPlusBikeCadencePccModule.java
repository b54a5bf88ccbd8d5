/*
 * React Native module for ANT+ bike cadence sensors, built on a shared speed/cadence base class.
 * requestAccess asks the plugin for a cadence device and passes the release handle, the access
 * result and later state changes to inherited methods, each tagged with a handle string chosen by
 * JavaScript. Each subscribe method looks up the device for a handle, registers a plugin receiver,
 * and turns every reading into a map that is emitted with the same handle. Subscriptions therefore
 * depend on an earlier requestAccess for that handle. The overridden common methods delegate
 * unchanged but carry @ReactMethod, so JavaScript can call them on this module.
 */
package com.melvovex.antplus;

import android.util.Log;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc;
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

public class AntPlusBikeCadencePccModule extends AntPlusBikeSpdCadCommonPccModule<AntPlusBikeCadencePcc> {
    private static final String EVENT_CALCULATED_CADENCE = "EVENT_CALCULATED_CADENCE";
    private static final String EVENT_MOTION_AND_CADENCE_DATA = "EVENT_MOTION_AND_CADENCE_DATA";
    private static final String EVENT_RAW_CADENCE_DATA = "EVENT_RAW_CADENCE_DATA";

    public AntPlusBikeCadencePccModule(ReactApplicationContext context) {
        super(context);
    }

    /**
     * @return The common constants plus the event names of this module
     */
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> m = super.getConstants();

        // Each event name maps to itself, so JavaScript can read the exact string that emit uses
        // for that event.
        m.put(EVENT_CALCULATED_CADENCE, EVENT_CALCULATED_CADENCE);
        m.put(EVENT_MOTION_AND_CADENCE_DATA, EVENT_MOTION_AND_CADENCE_DATA);
        m.put(EVENT_RAW_CADENCE_DATA, EVENT_RAW_CADENCE_DATA);

        return m;
    }

    /**
     * @return The name of this module type, as it will be known to react-native
     */
    @Override
    public String getName() {
        return "AntPlusBikeCadencePcc";
    }

    /**
     * @return The device type this module can connect to.
     */
    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.BIKE_CADENCE;
    }

    /**
     * @return A string identifying the device type this module can connect to. To be used as a logging tag.
     */
    @Override
    protected String getLogTag() {
        return "BikeCadencePcc";
    }

    @ReactMethod
    public void requestAccess(final String handle, final int deviceNumber, final boolean searchOnly){
        // The module is captured so that the anonymous receivers can call its inherited handlers.
        final AntPlusBikeCadencePccModule module = this;

        // The receiver adds the caller's handle to the plugin's result, so the base class can link
        // the device to the JavaScript session that asked for it.
        AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikeCadencePcc> onPccResultReceiver = new AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikeCadencePcc>() {
            @Override
            public void onResultReceived(AntPlusBikeCadencePcc antPlusBikeCadencePcc, RequestAccessResult requestAccessResult, DeviceState deviceState) {
                module.onRequestAccessResultReceived(handle, antPlusBikeCadencePcc, requestAccessResult, deviceState);
            }
        };

        AntPluginPcc.IDeviceStateChangeReceiver onStateChangeReceiver = new AntPluginPcc.IDeviceStateChangeReceiver() {
            @Override
            public void onDeviceStateChange(DeviceState deviceState) {
                module.onDeviceStateChange(handle, deviceState);
            }
        };

        // This call returns a release handle at once, while the device itself arrives later
        // through onPccResultReceiver.
        PccReleaseHandle<AntPlusBikeCadencePcc> device = AntPlusBikeCadencePcc.requestAccess(this.getReactApplicationContext(),
                deviceNumber, 0, searchOnly, onPccResultReceiver, onStateChangeReceiver);

        onRequestAccess(handle, device);
    }

    @ReactMethod
    @Override
    public void close(String handle) { super.close(handle); }

    @ReactMethod
    @Override
    public void subscribeBatteryStatusEvent(String handle) { super.subscribeBatteryStatusEvent(handle); }

    @ReactMethod
    @Override
    public void subscribeCumulativeOperatingTimeEvent(String handle) { super.subscribeCumulativeOperatingTimeEvent(handle); }

    @ReactMethod
    @Override
    public void subscribeManufacturerAndSerialEvent(String handle) { super.subscribeManufacturerAndSerialEvent(handle); }

    @ReactMethod
    @Override
    public void subscribeRssiEvent(String handle) { super.subscribeRssiEvent(handle); }

    @ReactMethod
    @Override
    public void subscribeVersionAndModelEvent(String handle) { super.subscribeVersionAndModelEvent(handle); }

    @ReactMethod
    public void subscribeCalculatedCadenceEvent(final String handle) {
        // Subscription calls and every reading are logged at warning level under the module's log
        // tag.
        Log.w(getLogTag(), handle + " :: subscribeCalculatedCadenceEvent");

        AntPlusBikeCadencePcc device = getDevice(handle);
        // With no device for this handle, the subscription is skipped without any error or event
        // reaching JavaScript.
        if (device == null) return;

        final AntPlusBikeCadencePccModule module = this;

        device.subscribeCalculatedCadenceEvent(new AntPlusBikeCadencePcc.ICalculatedCadenceReceiver() {
            @Override
            public void onNewCalculatedCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedCadence) {
                Log.w(getLogTag(), handle + " :: onNewCalculatedCadence - " + calculatedCadence);

                // The base map holds the fields shared by every event (from estTimestamp and
                // eventFlags), and each receiver adds its own field on top.
                WritableMap map = BaseAntPluginPccModule.createEventMap(estTimestamp, eventFlags);
                // The BigDecimal is converted to a double because WritableMap has no decimal type,
                // so digits beyond double precision are lost.
                map.putDouble("calculatedCadence", calculatedCadence.doubleValue());

                module.emit(EVENT_CALCULATED_CADENCE, handle, map);
            }
        });
    }

    @ReactMethod
    public void subscribeMotionAndCadenceDataEvent(final String handle) {
        Log.w(getLogTag(), handle + " :: subscribeMotionAndCadenceDataEvent");

        AntPlusBikeCadencePcc device = getDevice(handle);
        if (device == null) return;

        final AntPlusBikeCadencePccModule module = this;

        device.subscribeMotionAndCadenceDataEvent(new AntPlusBikeCadencePcc.IMotionAndCadenceDataReceiver() {
            @Override
            public void onNewMotionAndCadenceData(long estTimestamp, EnumSet<EventFlag> eventFlags, boolean isPedallingStopped) {
                Log.w(getLogTag(), handle + " :: onNewMotionAndCadenceData - " + isPedallingStopped);

                WritableMap map = BaseAntPluginPccModule.createEventMap(estTimestamp, eventFlags);
                // The boolean from the plugin is passed through unchanged under the key
                // isPedallingStopped.
                map.putBoolean("isPedallingStopped", isPedallingStopped);

                module.emit(EVENT_MOTION_AND_CADENCE_DATA, handle, map);
            }
        });
    }

    @ReactMethod
    public void subscribeRawCadenceDataEvent(final String handle) {
        Log.w(getLogTag(), handle + " :: subscribeRawCadenceDataEvent");

        AntPlusBikeCadencePcc device = getDevice(handle);
        if (device == null) return;

        final AntPlusBikeCadencePccModule module = this;

        device.subscribeRawCadenceDataEvent(new AntPlusBikeCadencePcc.IRawCadenceDataReceiver() {
            @Override
            public void onNewRawCadenceData(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal timestampOfLastEvent, long cumulativeRevolutions) {
                Log.w(getLogTag(), handle + " :: onNewRawCadenceData - " + timestampOfLastEvent + "|" +cumulativeRevolutions);

                WritableMap map = BaseAntPluginPccModule.createEventMap(estTimestamp, eventFlags);
                // The BigDecimal is converted to a double here, as with calculatedCadence.
                map.putDouble("timestampOfLastEvent", timestampOfLastEvent.doubleValue());
                // The long count is stored as a double because putInt holds only 32-bit values.
                // For example, 3000000000 is larger than the int maximum of 2147483647, but a
                // double holds it exactly. Any count up to 2^53 stays exact.
                map.putDouble("cumulativeRevolutions", cumulativeRevolutions);

                module.emit(EVENT_RAW_CADENCE_DATA, handle, map);
            }
        });
    }

}
