/*
 * Holds the machinery shared by every ANT+ plugin module: a per-handle registry of release handles
 * and devices, event emission to JavaScript, and the base events for access results and device
 * state changes. A subclass starts a plugin request, passes the release handle to onRequestAccess,
 * and routes the plugin callbacks to onRequestAccessResultReceived and onDeviceStateChange. The
 * result callback registers the device, and only then can getDevice find it. Every emitted map
 * carries the originating handle under __handle, so JavaScript can tell several open devices
 * apart.
 */
package com.melvovex.antplus;

import android.util.Log;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

abstract class BaseAntPluginPccModule<T extends AntPluginPcc> extends ReactContextBaseJavaModule {
    private static final String EVENT_DEVICE_STATE_CHANGE = "EVENT_DEVICE_STATE_CHANGE";
    private static final String EVENT_REQUEST_ACCESS_RESULT_RECEIVED = "EVENT_REQUEST_ACCESS_RESULT_RECEIVED";

    /**
     * This is set only in initialize, so emit depends on initialize having run before any event
     * fires.
     */
    private DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;
    /**
     * Keyed by the string handle the JavaScript side passes in; it holds both the release handle
     * and the connected device for each handle.
     */
    private final SynchronizedDeviceHandleMap<T> _devices = new SynchronizedDeviceHandleMap<>();

    public BaseAntPluginPccModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        eventEmitter = getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }

    @Override
    @Nonnull
    public abstract String getName();

    protected abstract String getLogTag();
    protected abstract DeviceType getDeviceType();

    /**
     * Releases the plugin connection and forgets the device in one step. For a handle with nothing
     * registered, only the log line happens.
     */
    public void close(String handle) {
        Log.w(getLogTag(), handle + " :: close");
        _devices.closeDevice(handle);
    }

    /**
     * Timestamps and flag values are longs that go out as doubles, because bridge maps carry no
     * long type. An empty flag set yields an empty array, never a missing key.
     */
    protected static WritableMap createEventMap(long estimatedTimestamp, EnumSet<EventFlag> eventFlags) {
        WritableMap map = Arguments.createMap();
        map.putDouble("estTimestamp", estimatedTimestamp);
        WritableArray flags = Arguments.createArray();
        Iterator<EventFlag> itr = eventFlags.iterator();
        while (itr.hasNext())
        {
            EventFlag flag = itr.next();
            flags.pushDouble(flag.getLongValue());
        }
        map.putArray("eventFlags", flags);
        return map;
    }

    protected void emit(String eventName, String handle, WritableMap map) {
        // The handle is written into the caller's map in place, so each map belongs to one emit
        // for one handle.
        map.putString("__handle", handle);
        Log.w(getLogTag(), handle + " :: emitting event " + eventName);
        eventEmitter.emit(eventName, map);
    }

    /**
     * The first device stored for a handle is kept; a later result for the same handle does not
     * replace it.
     */
    protected void tryAddDevice(String handle, T device) {
        _devices.putIfAbsent(handle, device);
    }

    protected T getDevice(String handle) {
        return _devices.getDeviceHandle(handle);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Each name maps to itself. Subclasses copy this map and extend it.
        final Map<String, Object> constants = new HashMap<>();
        constants.put(EVENT_DEVICE_STATE_CHANGE, EVENT_DEVICE_STATE_CHANGE);
        constants.put(EVENT_REQUEST_ACCESS_RESULT_RECEIVED, EVENT_REQUEST_ACCESS_RESULT_RECEIVED);
        return constants;
    }

    protected void onDeviceStateChange(String handle, DeviceState deviceState) {
        Log.w(getLogTag(), handle + " :: deviceStateChangeReceiver - " + deviceState);
        final WritableMap stateChangeMap = Arguments.createMap();
        stateChangeMap.putInt("deviceState", deviceState.getIntValue());
        stateChangeMap.putInt("deviceType", getDeviceType().getIntValue());
        emit(EVENT_DEVICE_STATE_CHANGE, handle, stateChangeMap);
    }

    protected void onRequestAccess(String handle, PccReleaseHandle<T> releaseHandle) {
        // If the handle is already in use, the first release handle stays and this one is not
        // stored.
        _devices.putIfAbsent(handle, releaseHandle);
    }

    protected void onRequestAccessResultReceived(String handle, T result, RequestAccessResult resultCode, DeviceState initialDeviceState) {
        Log.w(getLogTag(), handle + " :: onRequestAccessResultReceived - " + result + "|" + resultCode + "|" + initialDeviceState);
        final WritableMap resultMap = Arguments.createMap();

        // A null result means no device is registered and the event has no device key, so later
        // subscribe calls for this handle do nothing.
        if (result != null) {
            tryAddDevice(handle, result);
            WritableMap deviceMap = Arguments.createMap();
            deviceMap.putInt("deviceNumber", result.getAntDeviceNumber());
            deviceMap.putString("deviceName", result.getDeviceName());
            deviceMap.putInt("deviceState", result.getCurrentDeviceState().getIntValue());
            deviceMap.putInt("deviceType", getDeviceType().getIntValue());
            resultMap.putMap("device", deviceMap);
        }

        // resultCode and initialDeviceState are always included as integer codes, even when result
        // is null.
        resultMap.putInt("resultCode", resultCode.getIntValue());
        resultMap.putInt("initialDeviceState", initialDeviceState.getIntValue());
        emit(EVENT_REQUEST_ACCESS_RESULT_RECEIVED, handle, resultMap);
    }
}
