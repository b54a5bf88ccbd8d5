// Stand-in for Play's ReviewManagerFactory (Play In-App Review is not served here).
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
  public static ReviewManager create(Context context) {
    return new ReviewManager(context);
  }
}
