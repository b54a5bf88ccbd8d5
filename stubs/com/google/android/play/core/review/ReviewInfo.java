// Stand-in for Play's ReviewInfo (Play In-App Review is not served here): the grant to show one
// review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
  ReviewInfo() {
  }
}
