/*
 * Connects the ANT+ multi-device search to JavaScript. start() builds callbacks that turn each
 * found device, each search start or stop and each signal-strength reading into events sent
 * through React Native's device event emitter. It then opens one search over a fixed set of bike,
 * fitness equipment and heart rate device types. The running search is kept in _search: start does
 * nothing while it is set, and stop closes it and clears it so that a later start can open a new
 * one. getConstants gives JavaScript the same event-name strings that the callbacks emit, so
 * listeners can subscribe by matching names.
 */
package com.melvovex.antplus;

import android.util.Log;

import com.dsi.ant.plugins.antplus.pcc.MultiDeviceSearch;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class AntMultiDeviceSearchModule extends ReactContextBaseJavaModule {
    private static final String DEVICE_FOUND = "MULTIDEVICESEARCH_EVENT_DEVICE_FOUND";
    private static final String SEARCH_STOPPED = "MULTIDEVICESEARCH_EVENT_SEARCH_STOPPED";
    private static final String SEARCH_STARTED = "MULTIDEVICESEARCH_EVENT_SEARCH_STARTED";
    private static final String RSSI_UPDATE = "MULTIDEVICESEARCH_EVENT_RSSI_UPDATE";

    /**
     * Null when no search is open and non-null from a successful start until stop. This is the
     * only state shared between start and stop.
     */
    private MultiDeviceSearch _search;

    public AntMultiDeviceSearchModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "MultiDeviceSearch";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("DEVICE_FOUND", DEVICE_FOUND);
        constants.put("SEARCH_STOPPED", SEARCH_STOPPED);
        constants.put("SEARCH_STARTED", SEARCH_STARTED);
        constants.put("RSSI_UPDATE", RSSI_UPDATE);

        return constants;
    }

    @ReactMethod
    public void start() {
        // A second start without a stop returns here, so the first search and its callbacks stay
        // in use, and no duplicate search sends events twice.
        if (_search != null) {
            return;
        }

        // The emitter is looked up once and captured by every callback below, so all events from
        // this search go through the same emitter.
        final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);

        MultiDeviceSearch.SearchCallbacks searchCallbacks = new MultiDeviceSearch.SearchCallbacks() {
            @Override
            public void onDeviceFound(com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult multiDeviceSearchResult) {
                Log.i("MultiDeviceSearch", "onDeviceFound");

                WritableMap resultMap = Arguments.createMap();
                // The same resultId is sent in RSSI_UPDATE payloads, so JavaScript can match later
                // signal readings to the device found here.
                resultMap.putInt("resultId", multiDeviceSearchResult.resultID);
                resultMap.putInt("deviceNumber", multiDeviceSearchResult.getAntDeviceNumber());
                // The device type is sent as its integer value, not its enum name, so JavaScript
                // compares it against numbers.
                resultMap.putInt("deviceType", multiDeviceSearchResult.getAntDeviceType().getIntValue());
                resultMap.putString("displayName", multiDeviceSearchResult.getDeviceDisplayName());
                resultMap.putBoolean("isAlreadyConnected", multiDeviceSearchResult.isAlreadyConnected());
                resultMap.putBoolean("isPreferredDevice", multiDeviceSearchResult.isPreferredDevice());
                resultMap.putBoolean("isUserRecognizedDevice", multiDeviceSearchResult.isUserRecognizedDevice());

                eventEmitter.emit(DEVICE_FOUND, resultMap);
            }

            @Override
            public void onSearchStopped(RequestAccessResult requestAccessResult) {
                Log.i("MultiDeviceSearch", "onSearchStopped " + requestAccessResult);

                // Unlike the other events, this payload is a bare integer, not a map. If the
                // search stops by itself, _search stays set, so start does nothing until stop is
                // called.
                eventEmitter.emit(SEARCH_STOPPED, requestAccessResult.getIntValue());
            }

            @Override
            public void onSearchStarted(MultiDeviceSearch.RssiSupport rssiSupport) {
                Log.i("MultiDeviceSearch", "onSearchStarted " + rssiSupport);

                // The payload is true only for RssiSupport.AVAILABLE. Any other support value is
                // sent as false, so JavaScript gets a boolean and not the enum.
                eventEmitter.emit(SEARCH_STARTED, rssiSupport == MultiDeviceSearch.RssiSupport.AVAILABLE);
            }
        };

        MultiDeviceSearch.RssiCallback rssiCallback = new MultiDeviceSearch.RssiCallback() {
            @Override
            public void onRssiUpdate(int resultId, int rssi) {
                Log.i("MultiDeviceSearch", "onRssiUpdate " + resultId + "|" + rssi);
                WritableMap stateMap = Arguments.createMap();
                stateMap.putInt("resultId", resultId);
                stateMap.putInt("rssi", rssi);

                eventEmitter.emit(RSSI_UPDATE, stateMap);
            }
        };

        // Only these six device types are reported. Devices of any other type found nearby produce
        // no DEVICE_FOUND event.
        EnumSet<DeviceType> devices = EnumSet.of(DeviceType.BIKE_CADENCE, DeviceType.BIKE_POWER, DeviceType.BIKE_SPD, DeviceType.BIKE_SPDCAD, DeviceType.FITNESS_EQUIPMENT, DeviceType.HEARTRATE);

        // The search is assigned only after both callback objects exist, because the constructor
        // receives them directly.
        _search = new MultiDeviceSearch(getReactApplicationContext(), devices, searchCallbacks, rssiCallback);
    }

    @ReactMethod
    public void stop() {
        if (_search != null){
            // The search is closed before the field is cleared, so a later start always begins
            // from a closed search and not a leaked one.
            _search.close();
            _search = null;
        }
    }
}
