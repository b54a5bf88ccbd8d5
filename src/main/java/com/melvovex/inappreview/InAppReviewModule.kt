/*
 * Exposes one React Native bridge method that asks Google Play for an in-app review. It first
 * requests review info asynchronously, then, on success, launches the review flow on the current
 * activity. Failures are only logged, and nothing is returned to JavaScript.
 */
package com.melvovex.inappreview

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import timber.log.Timber

class InAppReviewModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript finds this module under this name in NativeModules.
     */
    override fun getName(): String {
        return "InAppReview"
    }

    @ReactMethod
    fun requestReview() {
        val manager = ReviewManagerFactory.create(reactContext)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // The ReviewInfo comes from this request and is passed straight to
                // launchReviewFlow.
                val reviewInfo: ReviewInfo = task.result
                // With no current activity (the user left), the review is skipped.
                val activity = reactContext.currentActivity ?: return@addOnCompleteListener
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                // Completion does not tell whether the user actually left a review.
                flow.addOnCompleteListener { Timber.d("InAppReviewModule.requestReview: review flow complete") }
            } else {
                // There was some problem, continue regardless of the result.
                Timber.d("InAppReviewModule.requestReview error: " + task.exception)
            }
        }
    }
}
