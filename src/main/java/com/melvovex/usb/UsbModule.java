/*
 * Reports USB devices to JavaScript under the name "USB". getDeviceList resolves with an array of
 * device maps for whatever is currently attached. registerReceiver subscribes to system attach and
 * detach broadcasts and emits matching events through the device event emitter. Both paths build
 * their per-device maps with toMap, and the event names are exported through getConstants so
 * JavaScript can listen with the same strings. Each call to registerReceiver registers another
 * receiver with the context, and every registered receiver emits for each broadcast.
 */
package com.melvovex.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class UsbModule extends ReactContextBaseJavaModule {
  private static final String EVENT_USB_DEVICE_ATTACHED = "EVENT_USB_DEVICE_ATTACHED";
  private static final String EVENT_USB_DEVICE_DETACHED = "EVENT_USB_DEVICE_DETACHED";

  private RCTDeviceEventEmitter eventEmitter;

  public UsbModule(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nonnull
  @Override
  public String getName() {
    return "USB";
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();

    // Each key equals its value, so JavaScript reads the exact event string it must subscribe to
    // from the module constants.
    constants.put(EVENT_USB_DEVICE_ATTACHED, EVENT_USB_DEVICE_ATTACHED);
    constants.put(EVENT_USB_DEVICE_DETACHED, EVENT_USB_DEVICE_DETACHED);

    return constants;
  }

  @ReactMethod
  public void getDeviceList(Promise promise) {
    final ReactApplicationContext context = getReactApplicationContext();

    try {
      final WritableArray deviceList = Arguments.createArray();
      final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

      // Without a USB service the promise resolves with an empty array rather than rejecting.
      if (usbManager != null) {
        final HashMap<String, UsbDevice> map = usbManager.getDeviceList();

        // Devices are pushed in the iteration order of the HashMap's values, so the array order is
        // not fixed.
        for (UsbDevice device : map.values()) {
          deviceList.pushMap(toMap(device));
        }
      }

      promise.resolve(deviceList);
    } catch (Exception err) {
      Log.e("UsbModule", err.toString());

      promise.reject(err);
    }
  }

  @ReactMethod
  public void registerReceiver(Promise promise) {
    final ReactApplicationContext context = getReactApplicationContext();
    // The emitter is looked up once at registration and captured by the receiver, which emits on
    // it for every later broadcast.
    final RCTDeviceEventEmitter eventEmitter = context.getJSModule(RCTDeviceEventEmitter.class);
    final BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final String method;

        // Any action other than detach is reported as an attach event; the filter below admits
        // only these two actions.
        final boolean isDetached = action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED);

        if (isDetached) method = EVENT_USB_DEVICE_DETACHED;
        else method = EVENT_USB_DEVICE_ATTACHED;

        try {
          // A broadcast with no extras or no device makes this or toMap throw; the catch logs it
          // and no event is sent.
          final UsbDevice device = (UsbDevice) intent.getExtras().get(UsbManager.EXTRA_DEVICE);

          eventEmitter.emit(method, toMap(device));
        } catch (Exception err) {
          Log.e("UsbModule", err.toString());
        }
      }
    };

    final IntentFilter filter = new IntentFilter();
    filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
    filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

    context.registerReceiver(receiver, filter);

    promise.resolve(null);
  }

  /**
   * Copies the device's ID, name, manufacturer and product names, and product and vendor IDs into
   * a bridge map with the keys JavaScript receives.
   */
  private static WritableMap toMap(UsbDevice device) {
    final WritableMap info = Arguments.createMap();

    info.putInt("id", device.getDeviceId());
    info.putString("name", device.getDeviceName());
    info.putString("manufacturerName", device.getManufacturerName());
    info.putInt("productId", device.getProductId());
    info.putString("productName", device.getProductName());
    info.putInt("vendorId", device.getVendorId());

    return info;
  }
}
