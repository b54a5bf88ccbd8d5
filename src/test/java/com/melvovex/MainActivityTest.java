/*
 * Starts MainActivity under Robolectric and reads, through the JavaScript test helper, what the
 * app sent to JavaScript. One test checks the splash background, the content root, the first log
 * line and that each expected module and view manager can be found by name. The other swaps in an
 * ActivityManager shadow able to report memory, then drives pause, resume, memory warnings, a
 * rotation and teardown, sleeping in real time between steps.
 */
package com.melvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Debug;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /** Robolectric's ActivityManager has no process memory info; this device reports one process. */
  @Implements(ActivityManager.class)
  public static class ShadowMemoryActivityManager extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
      // The pids argument is ignored and the entry keeps default field values, so only whether a
      // memory line appears is tested, not its numbers.
      return new Debug.MemoryInfo[] {new Debug.MemoryInfo()};
    }
  }

  @Test
  public void startShowsSplashAndRootViewAndRegistersEveryPackage() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Runs work posted to the main looper during setup, so start-up events have been sent before
    // the checks below.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(activity.getDrawable(R.drawable.background_splash).getConstantState(),
        activity.getWindow().getDecorView().getBackground().getConstantState());
    ViewGroup content = activity.findViewById(android.R.id.content);
    assertEquals(FrameLayout.class, content.getChildAt(0).getClass());

    JavaScript js = JavaScript.of(activity);
    assertEquals(Arrays.asList("onReactContextInitialized , bundle: false"), js.received("EVENT_LOG").subList(0, 1));
    // These are the names JavaScript looks up, which can differ from the class name:
    // AntMultiDeviceSearchModule is found as MultiDeviceSearch.
    for (String module : Arrays.asList("TRRaygun", "AntPluginPcc", "AntPlusTestModule", "MultiDeviceSearch",
        "AntPlusHeartRatePcc", "AntPlusBikeCadencePcc", "AntPlusBikeSpeedDistancePcc", "AntPlusBikePowerPcc",
        "AntPlusFitnessEquipmentPcc", "USB", "SocialSharing", "InAppReview")) {
      assertNotNull(module, js.module(module));
    }
    for (String manager : Arrays.asList("ChartView", "WorkoutPlayerView", "StatsView")) {
      assertNotNull(manager, js.viewManager(manager));
    }
  }

  @Test
  @Config(shadows = ShadowMemoryActivityManager.class)
  public void lifecycleAndMemoryReachJs() throws Exception {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    JavaScript js = JavaScript.of(controller.get());

    // A real sleep, not looper idling: after 10.5 seconds of wall time exactly one memory line is
    // expected.
    Thread.sleep(10_500);
    assertEquals(1, memoryLines(js));
    controller.pause();
    Thread.sleep(10_500);
    // Another 10.5 seconds while paused adds no memory line.
    assertEquals(1, memoryLines(js));
    controller.resume();
    controller.get().onLowMemory();
    // The trim level goes to its own event, EVENT_LOG_ON_TRIM_MEMORY, not to the general log.
    controller.get().onTrimMemory(20);
    Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    controller.configurationChange(landscape);
    // destroy is logged on EVENT_LOG_ON_DESTROY, which is why the last five general lines end at
    // onStop.
    controller.pause().stop().destroy();

    List<Object> log = js.received("EVENT_LOG");
    // isFinishing is false in every line because the controller destroys the activity without
    // finish being called.
    assertEquals(Arrays.asList("onPause, isFinishing: false", "onResume", "onLowMemory",
        "onPause, isFinishing: false", "onStop, isFinishing: false"), log.subList(log.size() - 5, log.size()));
    assertEquals(Arrays.asList("onTrimMemory: 20"), js.received("EVENT_LOG_ON_TRIM_MEMORY"));
    assertEquals(Arrays.asList("onDestroy, isFinishing: false"), js.received("EVENT_LOG_ON_DESTROY"));
    // Index 0 expects the configuration broadcast to be the first broadcast the app sent.
    Intent broadcast = shadowOf(controller.get().getApplication()).getBroadcastIntents().get(0);
    assertEquals("onConfigurationChanged", broadcast.getAction());
    assertEquals(Configuration.ORIENTATION_LANDSCAPE,
        ((Configuration) broadcast.getParcelableExtra("newConfig")).orientation);
  }

  private static long memoryLines(JavaScript js) {
    return js.received("EVENT_LOG").stream().filter(line -> ((String) line).startsWith("Memory(MB) PrivateDirty:")).count();
  }
}
