// Stand-in for Play's Task (Play In-App Review is not served here): an asynchronous result whose
// completion listeners run on the main looper.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
  private boolean complete;
  private T result;
  private Exception exception;

  public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
    if (complete) {
      mainHandler.post(() -> listener.onComplete(this));
    } else {
      listeners.add(listener);
    }
    return this;
  }

  public boolean isSuccessful() {
    return complete && exception == null;
  }

  public T getResult() {
    return result;
  }

  public Exception getException() {
    return exception;
  }

  void complete(T value, Exception failure) {
    result = value;
    exception = failure;
    complete = true;
    for (OnCompleteListener<T> listener : listeners) {
      mainHandler.post(() -> listener.onComplete(this));
    }
    listeners.clear();
  }

  /** A task that has already succeeded with that result. */
  public static <T> Task<T> succeeded(T value) {
    Task<T> task = new Task<>();
    task.complete(value, null);
    return task;
  }

  /** A task that has already failed with that exception. */
  public static <T> Task<T> failed(Exception failure) {
    Task<T> task = new Task<>();
    task.complete(null, failure);
    return task;
  }
}
