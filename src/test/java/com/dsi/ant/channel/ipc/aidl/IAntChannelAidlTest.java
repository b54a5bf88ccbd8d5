/*
 * Tests the IAntChannelAidl binder interface without a real radio service. A recording Service
 * stub sits on the far side, and calls made through the proxy from Stub.asInterface are marshalled
 * through Parcels into that stub's onTransact. The tests check that arguments, return values and
 * out-bundle writes survive the round trip. They also check that a transaction carrying another
 * interface token is refused before any stub method runs, and that the static default
 * implementation on Stub can be set only once.
 */
package com.dsi.ant.channel.ipc.aidl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.dsi.ant.channel.Capabilities;
import com.dsi.ant.message.ipc.AntMessageParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric supplies Binder, Parcel, Bundle and Looper, so the real marshalling code runs on the
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class IAntChannelAidlTest {
  /** Plays the ANT radio service: keeps what each call brought and answers it. */
  private static class Service extends IAntChannelAidl.Stub {
    /**
     * Arguments are recorded in call order and read back by index; methods that record nothing
     * leave the indices of later calls unchanged.
     */
    final List<Object> calls = new ArrayList<>();
    /**
     * Null until a test sets it, so the first getCapabilities through the proxy sees null.
     */
    Capabilities capabilities;

    @Override
    public void writeMessage(AntMessageParcel message, Bundle deathBundle) {
      calls.add(message);
      // The caller's bundle later holds this value, which shows the proxy copies out-bundles from
      // the reply back into the caller's object.
      deathBundle.putString("death", "none");
    }

    @Override
    public AntMessageParcel requestResponse(AntMessageParcel message, Bundle thisBundle) {
      calls.add(message);
      thisBundle.putInt("channel", 3);
      // Reply with message id 0x40 and content {1, 2}, which the test reads back after
      // unmarshalling.
      return new AntMessageParcel(0x40, new byte[] {1, 2});
    }

    @Override
    public void setBroadcastData(byte[] message, Bundle thisBundle) {
      calls.add(message);
    }

    @Override
    public void startAcknowledgedTransfer(byte[] message, Bundle thisBundle) {
    }

    @Override
    public void acknowledgedTransfer(byte[] message, Bundle thisBundle) {
    }

    @Override
    public void burstTransfer(byte[] message, Bundle thisBundle) {
    }

    @Override
    public void cancelTransfer(Bundle thisBundle) {
    }

    @Override
    public void addDeathNotifier(IBinder deathToken) {
    }

    @Override
    public void removeDeathNotifier(IBinder deathToken) {
    }

    @Override
    public boolean addEventReceiver(Messenger messageReceiver) {
      calls.add(messageReceiver);
      return true;
    }

    @Override
    public boolean removeEventReceiver(Messenger messageReceiver) {
      return false;
    }

    @Override
    public Capabilities getCapabilities() {
      return capabilities;
    }

    @Override
    public void releaseChannel() {
      calls.add("released");
    }

    @Override
    public Bundle handleMessage(Message message, Bundle thisBundle) {
      // Only message.what is recorded; echoing arg1 in the returned bundle lets the test check
      // that arg1 crossed the binder too.
      calls.add(message.what);
      thisBundle.putBoolean("handled", true);
      Bundle result = new Bundle();
      result.putInt("arg1", message.arg1);
      return result;
    }
  }

  /** The service's binder as another process sees it: no local interface, so calls go through the Proxy. */
  private static IBinder remote(Service service) {
    // Forwarding to the stub's onTransact means the stub's own dispatch, including its
    // interface-token check, handles every call.
    return new Binder() {
      @Override
      protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return service.onTransact(code, data, reply, flags);
      }
    };
  }

  @Test
  public void callsThroughTheInterfaceReachTheServiceWithTheirParcels() throws Exception {
    Service service = new Service();
    // On the stub itself, asInterface finds the local interface and returns the same object, so no
    // marshalling takes place.
    assertSame(service, IAntChannelAidl.Stub.asInterface(service));
    IAntChannelAidl channel = IAntChannelAidl.Stub.asInterface(remote(service));
    // Proves the calls below travel through the proxy and Parcels rather than as direct method
    // calls.
    assertFalse(channel instanceof Service);

    Bundle death = new Bundle();
    channel.writeMessage(new AntMessageParcel(0x4E, new byte[] {0, 1, 2}), death);
    // Indices follow the recording order: 0 writeMessage, 1 requestResponse, 2 setBroadcastData, 3
    // addEventReceiver, 4 releaseChannel, 5 handleMessage; getCapabilities records nothing.
    AntMessageParcel written = (AntMessageParcel) service.calls.get(0);
    assertEquals(0x4E, written.getMessageId());
    assertArrayEquals(new byte[] {0, 1, 2}, written.getMessageContent());
    assertEquals("none", death.getString("death"));

    Bundle out = new Bundle();
    AntMessageParcel response = channel.requestResponse(new AntMessageParcel(0x4D, new byte[] {0, 0x54}), out);
    assertEquals(0x4D, ((AntMessageParcel) service.calls.get(1)).getMessageId());
    assertEquals(0x40, response.getMessageId());
    assertArrayEquals(new byte[] {1, 2}, response.getMessageContent());
    // The out bundle filled on the service side reaches the caller's object: channel 3.
    assertEquals(3, out.getInt("channel"));

    channel.setBroadcastData(new byte[] {9, 8}, new Bundle());
    assertArrayEquals(new byte[] {9, 8}, (byte[]) service.calls.get(2));
    Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));
    assertTrue(channel.addEventReceiver(messenger));
    assertEquals(messenger, service.calls.get(3));

    // With capabilities still null, the proxy returns null rather than an empty Capabilities.
    assertNull(channel.getCapabilities());
    // The three constructor flags (true, false, true) are read back in order as rssi, rx message
    // timestamp and background scanning.
    service.capabilities = new Capabilities(true, false, true);
    Capabilities capabilities = channel.getCapabilities();
    assertTrue(capabilities.hasRssi());
    assertFalse(capabilities.hasRxMessageTimestamp());
    assertTrue(capabilities.hasBackgroundScanning());

    channel.releaseChannel();
    assertEquals("released", service.calls.get(4));
    Bundle handled = new Bundle();
    // Message.obtain(null, 7, 42, 0) gives what 7 and arg1 42; the stub records 7 and echoes 42 in
    // its result.
    Bundle result = channel.handleMessage(Message.obtain(null, 7, 42, 0), handled);
    assertEquals(7, service.calls.get(5));
    assertEquals(42, result.getInt("arg1"));
    assertTrue(handled.getBoolean("handled"));
  }

  @Test
  public void aCallWithAnotherInterfaceTokenIsRefused() throws Exception {
    Parcel data = Parcel.obtain();
    // A token that differs from the one Stub expects, so the call must be refused.
    data.writeInterfaceToken("com.example.OtherInterface");
    Service service = new Service();
    Parcel reply = Parcel.obtain();
    // transact is called on the stub directly, with no proxy, so the token written above is the
    // one the stub checks.
    service.transact(IBinder.FIRST_CALL_TRANSACTION + 12, data, reply, 0);
    // The refusal arrives in the reply parcel, and readException rethrows it as a
    // SecurityException.
    assertThrows(SecurityException.class, reply::readException);
    // Nothing was recorded, so the refusal happens before any Service method runs.
    assertTrue(service.calls.isEmpty());
  }

  @Test
  public void unhandledCallsFallBackToTheDefaultImplementationWhichIsSetOnce() throws Exception {
    Capabilities fallbackCapabilities = new Capabilities(false, true, false);
    // Only getCapabilities is overridden because it is the only method the check below calls.
    IAntChannelAidl fallback = new IAntChannelAidl.Default() {
      @Override
      public Capabilities getCapabilities() {
        return fallbackCapabilities;
      }
    };
    // setDefaultImpl is a static setting on Stub, so it applies to every proxy rather than to one
    // channel; true means it was accepted.
    assertTrue(IAntChannelAidl.Stub.setDefaultImpl(fallback));
    // A bare Binder does not handle the transaction, so the proxy falls back to the default
    // implementation and returns that exact object.
    assertSame(fallbackCapabilities, IAntChannelAidl.Stub.asInterface(new Binder()).getCapabilities());
    // A second call, even with the same object, throws IllegalStateException.
    assertThrows(IllegalStateException.class, () -> IAntChannelAidl.Stub.setDefaultImpl(fallback));
  }
}
