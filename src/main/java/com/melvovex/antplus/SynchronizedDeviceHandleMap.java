/*
 * A registry pairing each JS handle with its plugin release handle and its connected device, with
 * every access made under one lock. Release handles are stored when access is requested and
 * devices when the result arrives. closeDevice removes both, closing the release handle first.
 */
package com.melvovex.antplus;

import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.util.HashMap;

class SynchronizedDeviceHandleMap<T extends AntPluginPcc> {
    // The lock on releaseHandles guards both maps.
    private final HashMap<String, PccReleaseHandle<T>> releaseHandles = new HashMap<>();
    private final HashMap<String, T> deviceHandles = new HashMap<>();

    void closeDevice(String handle) {
        synchronized (releaseHandles) {
            // remove returns null for an unknown or already closed handle, so a repeated close
            // skips the release call.
            PccReleaseHandle<T> release = releaseHandles.remove(handle);
            if (release != null) {
                release.close();
            }
            synchronized (deviceHandles) {
                deviceHandles.remove(handle);
            }
        }
    }

    void putIfAbsent(String handle, PccReleaseHandle<T> releaseHandle) {
        synchronized (releaseHandles) {
            if (!releaseHandles.containsKey(handle)) {
                releaseHandles.put(handle, releaseHandle);
            }
        }
    }

    void putIfAbsent(String handle, T device) {
        synchronized (releaseHandles) {
            // As with release handles, an existing entry wins and the new device is dropped.
            if (!deviceHandles.containsKey(handle)) {
                deviceHandles.put(handle, device);
            }
        }
    }

    T getDeviceHandle(String handle) {
        synchronized (releaseHandles) {
            // Returns null when no device is registered for the handle; callers take that as a
            // signal to skip.
            return deviceHandles.get(handle);
        }
    }
}
