/*
 * Checks that crash settings sent from JavaScript appear in the report the module logs when an
 * uncaught exception reaches the default handler. It also checks that throwNativeException makes a
 * task on the main looper throw. The configure, setUser and withCustomData calls must come before
 * the crash so their data is in the report; each one settles with no value.
 */
package com.melvovex.trraygun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.JavaScript;
import com.melvovex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TRRaygunModuleTest {
  private JavaScript startApp() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return JavaScript.of(activity);
  }

  @Test
  public void crashIsReportedWithWhatJsConfigured() throws Exception {
    JavaScript js = startApp();
    Map<String, Object> config = new HashMap<>();
    config.put("tags", Arrays.asList("indoor", "beta"));
    config.put("appVersion", "2024.25.0");
    Map<String, Object> user = new HashMap<>();
    user.put("identifier", "rider-7");
    Map<String, Object> data = new HashMap<>();
    data.put("workout", "Baxter");
    // Passed as the int 250 but expected in the report as 250.0, so numbers arrive through the
    // bridge as doubles.
    data.put("ftp", 250);

    for (JavaScript.Result result : Arrays.asList(js.call("TRRaygun", "configure", config),
        js.call("TRRaygun", "setUser", user), js.call("TRRaygun", "withCustomData", data))) {
      assertTrue(result.settled);
      assertNull(result.value);
    }
    // Calls the installed default handler directly, as a real crash would, without ending the test
    // thread.
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

    // The report is the first log entry under the Raygun tag.
    String report = ShadowLog.getLogsForTag("Raygun").get(0).msg;
    for (String part : Arrays.asList("java.lang.IllegalStateException: boom", "version 2024.25.0",
        "tags [indoor, beta]", "user rider-7", "workout=Baxter", "ftp=250.0")) {
      assertTrue(report, report.contains(part));
    }
  }

  @Test
  public void throwNativeExceptionCrashesTheMainLooper() throws Exception {
    JavaScript js = startApp();
    js.call("TRRaygun", "throwNativeException");
    // The exception only surfaces when the main looper runs its queued task, so the idle is what
    // throws.
    RuntimeException crash = assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
    assertEquals("Test native exception", crash.getMessage());
  }
}
