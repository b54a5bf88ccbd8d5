/*
 * Drives the review module through the JavaScript bridge and judges each outcome only from Timber
 * messages captured by ShadowLog. requestReview builds the activity, optionally registers the
 * store package, calls the module, and then idles the main looper so queued callbacks run. The
 * two-argument form can destroy the activity between the call and that idle.
 */
package com.melvovex.inappreview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.react.bridge.JavaScript;
import com.melvovex.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class InAppReviewModuleTest {
  @After
  public void uproot() {
    Timber.uprootAll();
  }

  private boolean logged(String prefix) {
    // Prefix match, because a message may carry more text after its fixed start.
    return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith(prefix));
  }

  private void requestReview(boolean playStoreInstalled) throws Exception {
    requestReview(playStoreInstalled, false);
  }

  private void requestReview(boolean playStoreInstalled, boolean leaveBeforeTheReviewArrives) throws Exception {
    // Planted on each call so module logging reaches ShadowLog; uproot() clears it after every
    // test.
    Timber.plant(new Timber.DebugTree());
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    // With this package present the flow completes. Without it the module logs a not-found error
    // instead.
    if (playStoreInstalled) {
      PackageInfo playStore = new PackageInfo();
      playStore.packageName = "com.android.vending";
      shadowOf(activity.getPackageManager()).installPackage(playStore);
    }
    shadowOf(Looper.getMainLooper()).idle();
    JavaScript.of(activity).call("InAppReview", "requestReview");
    if (leaveBeforeTheReviewArrives) {
      // Destroying the activity before the final idle makes the queued callbacks run with no live
      // activity, and the test expects no completion log then.
      controller.pause().stop().destroy();
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void reviewFlowRunsWithThePlayStore() throws Exception {
    requestReview(true);
    assertTrue(logged("InAppReviewModule.requestReview: review flow complete"));
  }

  @Test
  public void aReviewThatArrivesWithNoActivityIsSkipped() throws Exception {
    requestReview(true, true);
    assertFalse(logged("InAppReviewModule.requestReview: review flow complete"));
  }

  @Test
  public void withoutThePlayStoreTheErrorIsLogged() throws Exception {
    requestReview(false);
    assertTrue(logged("InAppReviewModule.requestReview error: java.lang.Exception: Play Store not found"));
  }
}
