/*
 * Tests the USB module's device list and its attach and detach events through the JavaScript
 * bridge. Two devices are built, one with manufacturer and product names and one without. They are
 * registered with the shadow UsbManager or sent as broadcast extras. registerReceiver is called
 * before any broadcast so the module is listening. broadcast() idles the main looper so the
 * receiver has run before the assertions.
 */
package com.melvovex.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.melvovex.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UsbModuleTest {
  private MainActivity activity;
  private JavaScript js;
  private final UsbDevice stick = device("/dev/bus/usb/001/002", 0x0FCF, 0x1008, "Dynastream", "ANT USB-m Stick");
  private final UsbDevice unnamed = device("/dev/bus/usb/001/003", 0x1234, 0x0001, null, null);

  /**
   * Builds a UsbDevice directly with no configurations; build() takes a serial reader, and a
   * default one is passed.
   */
  private static UsbDevice device(String name, int vendorId, int productId, String manufacturer, String product) {
    return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, manufacturer, product, "1.0",
        new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
  }

  @Before
  public void startApp() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    js = JavaScript.of(activity);
  }

  private void broadcast(String action, UsbDevice device) {
    Intent intent = new Intent(action);
    // A null device leaves the extra out, giving a broadcast with no device.
    if (device != null) {
      intent.putExtra(UsbManager.EXTRA_DEVICE, device);
    }
    activity.sendBroadcast(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void listsDevicesAndReportsAttachAndDetach() throws Exception {
    shadowOf(activity.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(stick, true);
    shadowOf(activity.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(unnamed, true);

    ReadableArray devices = (ReadableArray) js.call("USB", "getDeviceList").value;
    assertEquals(2, devices.size());
    // The list order is not assumed, so each entry is identified by its vendorId.
    for (int i = 0; i < 2; i++) {
      ReadableMap device = devices.getMap(i);
      if (device.getInt("vendorId") == 0x0FCF) {
        assertEquals("ANT USB-m Stick", device.getString("productName"));
        assertEquals("Dynastream", device.getString("manufacturerName"));
        assertEquals(0x1008, device.getInt("productId"));
        assertEquals("/dev/bus/usb/001/002", device.getString("name"));
        assertEquals(stick.getDeviceId(), device.getInt("id"));
      } else {
        // Absent names arrive as null in the map.
        assertNull(device.getString("productName"));
        assertNull(device.getString("manufacturerName"));
      }
    }

    js.call("USB", "registerReceiver");
    broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, stick);
    broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, stick);
    // Each event payload carries the same fields as a getDeviceList entry, read here as
    // productName and vendorId.
    assertEquals("ANT USB-m Stick", ((ReadableMap) js.received("EVENT_USB_DEVICE_ATTACHED").get(0)).getString("productName"));
    assertEquals(0x0FCF, ((ReadableMap) js.received("EVENT_USB_DEVICE_DETACHED").get(0)).getInt("vendorId"));
    // The module's constants map each event name to an identical string, which is the name the
    // events are received under.
    assertEquals("EVENT_USB_DEVICE_ATTACHED", ((UsbModule) js.module("USB")).getConstants().get("EVENT_USB_DEVICE_ATTACHED"));
    assertEquals("EVENT_USB_DEVICE_DETACHED", ((UsbModule) js.module("USB")).getConstants().get("EVENT_USB_DEVICE_DETACHED"));
  }

  @Test
  public void broadcastWithoutDeviceIsLoggedAndDroppedAndTheNextStillArrives() throws Exception {
    js.call("USB", "registerReceiver");
    // A broadcast without the device extra emits no event and writes exactly one log under
    // UsbModule. The next broadcast with a device still emits an event, so the receiver stays
    // registered.
    broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, null);
    assertEquals(0, js.received("EVENT_USB_DEVICE_ATTACHED").size());
    assertEquals(1, ShadowLog.getLogsForTag("UsbModule").size());

    broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, unnamed);
    assertEquals(1, js.received("EVENT_USB_DEVICE_ATTACHED").size());
  }
}
