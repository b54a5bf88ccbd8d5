// Stand-in for Play's task completion listener (Play In-App Review is not served here).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
  void onComplete(Task<T> task);
}
