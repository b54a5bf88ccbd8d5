// Stand-in for Play's ReviewManager (Play In-App Review is not served here; its flow needs the Play
// Store app). A review flow can be had only while the Play Store is installed; the stand-in shows
// nothing.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
  private static final String PLAY_STORE = "com.android.vending";

  private final Context context;

  ReviewManager(Context context) {
    this.context = context;
  }

  public Task<ReviewInfo> requestReviewFlow() {
    try {
      context.getPackageManager().getPackageInfo(PLAY_STORE, 0);
      return Task.succeeded(new ReviewInfo());
    } catch (PackageManager.NameNotFoundException e) {
      return Task.failed(new Exception("Play Store not found: " + PLAY_STORE));
    }
  }

  public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
    return Task.succeeded(null);
  }
}
