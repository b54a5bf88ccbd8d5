/*
 * Drives a workout player's stats panel: values coming from the React bridge fill in power,
 * interval time, heart rate, target, total time, cadence and end time. Each setter writes the
 * visible text and then rebuilds the matching group's contentDescription from that metric's
 * ContentDescription holder. start must run before any setter, because it binds the lateinit views
 * and power bar that every setter uses. Heart rate is the one metric with extra state: its latest
 * reading is cached so it can be hidden behind a placeholder and restored later. Taps on the heart
 * rate value are sent back over the bridge as an event.
 */
package com.melvovex.workoutplayerstats

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.melvovex.R
import com.melvovex.workoutplayer.ViewController

class StatsController(context: ThemedReactContext) :
    ViewController<ConstraintLayout, Unit>(context) {
    override val resourceId = R.layout.workout_player_main_data_group

    /**
     * Bound in start; a setter called earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var views: StatsViews

    private lateinit var powerBar: PowerbarController

    /**
     * showHeartRate decides whether incoming readings reach the screen, while cachedHeartRate
     * keeps the latest reading regardless. For example, if "142" arrives while hidden, the screen
     * keeps "---", and setShowHeartRate(true) then shows "142".
     */
    private var showHeartRate = true
    private var cachedHeartRate: String = "---"

    /**
     * Each holder starts with the placeholder the screen shows before data arrives. Setters mutate
     * it, and its string form becomes the group's contentDescription.
     */
    private val powerDescription = ContentDescription("Power", "---")
    private val intervalTimeDescription = ContentDescription("Interval Time", "0:00")
    private val heartRateDescription = ContentDescription("Heart Rate", "---");
    private val targetDescription = ContentDescription("Target", "---")
    private val totalTimeDescription = ContentDescription("Total Time", "0:00")
    private val cadenceDescription = ContentDescription("Cadence", "---")
    private val endTimeDescription = ContentDescription("End Time", "00:00")

    /**
     * Order matters: views must be bound before the power bar is initialized with its view, and
     * the click listener also needs views.
     */
    override fun start() {
        views = StatsViews(view)
        powerBar = PowerbarController(context)
        powerBar.initialize(views.powerBar)

        views.heartRateValue.setOnClickListener {
            sendEvent("heartRateTap")
        }
    }

    /**
     * eventData lets a caller add fields after type is set; null skips that step, and the default
     * adds nothing. Every event goes out under the name "message", so receivers tell events apart
     * by the type field.
     */
    protected fun sendEvent(type: String, eventData: ((eventData: WritableMap) -> Unit)? = {}) {
        val map = Arguments.createMap()

        map.putString("type", type);
        eventData?.invoke(map)

        sendBridgeEvent("message", map)
    }

    fun setPowerBarData(data: PowerBarData) {
        powerBar.update(data)
    }

    /**
     * When the map gives a null label, nothing changes, not even the accessibility label. A null
     * accessibilityLabel is stored as it is.
     */
    fun setPowerLabel(info: ReadableMap) {
        val label = info.getString("label")
        label?.let {
            views.powerLabel.text = label
            powerDescription.label = label
            powerDescription.accessibilityLabel = info.getString("accessibilityLabel")
            views.powerGroup.contentDescription = "$powerDescription"
        }
    }

    fun setPowerValue(value: String) {
        views.powerValue.text = value
        powerDescription.value = value
        views.powerGroup.contentDescription = "$powerDescription"
    }

    fun setIntervalTimeLabel(info: ReadableMap) {
        val label = info.getString("label")
        label?.let {
            views.intervalTimeLabel.text = label
            intervalTimeDescription.label = label
            intervalTimeDescription.accessibilityLabel = info.getString("accessibilityLabel")
            views.intervalTimeGroup.contentDescription = "$intervalTimeDescription"
        }
    }

    /**
     * Interval time arrives as a map so that a spoken form, accessibilityValue, can travel with
     * the displayed value. A null value leaves text and description untouched.
     */
    fun setIntervalTimeValue(info: ReadableMap) {
        val value = info.getString("value")
        value?.let {
            views.intervalTimeValue.text = value
            intervalTimeDescription.value = value
            intervalTimeDescription.accessibilityValue = info.getString("accessibilityValue")
            views.intervalTimeGroup.contentDescription = "$intervalTimeDescription"
        }
    }

    fun setHeartRateLabel(info: ReadableMap) {
        val label = info.getString("label")
        label?.let {
            views.heartRateLabel.text = label
            heartRateDescription.label = label
            heartRateDescription.accessibilityLabel = info.getString("accessibilityLabel")
            views.heartRateGroup.contentDescription = "$heartRateDescription"
        }
    }

    /**
     * The reading is always cached, but text and description change only while showHeartRate is
     * true.
     */
    fun setHeartRateValue(value: String) {
        cachedHeartRate = value

        if (showHeartRate) {
            heartRateDescription.value = value
            views.heartRateValue.text = value
            views.heartRateGroup.contentDescription = "$heartRateDescription"
        }
    }

    fun setTargetLabel(info: ReadableMap) {
        val label = info.getString("label")
        label?.let {
            views.targetLabel.text = label
            targetDescription.label = label
            targetDescription.accessibilityLabel = info.getString("accessibilityLabel")
            views.targetGroup.contentDescription = "$targetDescription"
        }
    }

    fun setTargetValue(value: String) {
        views.targetValue.text = value
        targetDescription.value = value
        views.targetGroup.contentDescription = "$targetDescription"
    }

    fun setTotalTimeLabel(info: ReadableMap) {
        val label = info.getString("label")
        label?.let {
            views.totalTimeLabel.text = label
            totalTimeDescription.label = label
            totalTimeDescription.accessibilityLabel = info.getString("accessibilityLabel")
            views.totalTimeGroup.contentDescription = "$totalTimeDescription"
        }
    }

    /**
     * Follows the same map contract as setIntervalTimeValue: a null value changes nothing, and
     * accessibilityValue rides along.
     */
    fun setTotalTimeValue(info: ReadableMap) {
        val value = info.getString("value")
        value?.let {
            views.totalTimeValue.text = value
            totalTimeDescription.value = value
            totalTimeDescription.accessibilityValue = info.getString("accessibilityValue")
            views.totalTimeGroup.contentDescription = "$totalTimeDescription"
        }
    }

    fun setCadenceLabel(info: ReadableMap) {
        val label = info.getString("label")
        label?.let {
            views.cadenceLabel.text = label
            cadenceDescription.label = label
            cadenceDescription.accessibilityLabel = info.getString("accessibilityLabel")
            views.cadenceGroup.contentDescription = "$cadenceDescription"
        }
    }

    fun setCadenceValue(value: String) {
        views.cadenceValue.text = value
        cadenceDescription.value = value
        views.cadenceGroup.contentDescription = "$cadenceDescription"
    }

    fun setEndTimeLabel(info: ReadableMap) {
        val label = info.getString("label")
        label?.let {
            views.endTimeLabel.text = label
            endTimeDescription.label = label
            endTimeDescription.accessibilityLabel = info.getString("accessibilityLabel")
            views.endTimeGroup.contentDescription = "$endTimeDescription"
        }
    }

    fun setEndTimeValue(value: String) {
        views.endTimeValue.text = value
        endTimeDescription.value = value
        views.endTimeGroup.contentDescription = "$endTimeDescription"
    }

    /**
     * INVISIBLE rather than GONE keeps the end time's space in the layout. The group's
     * contentDescription is not touched here.
     */
    fun setShowEndTime(value: Boolean) {
        val visibility = if (value) View.VISIBLE else View.INVISIBLE
        views.endTimeValue.visibility = visibility
        views.endTimeLabel.visibility = visibility
    }

    /**
     * Showing restores the cached reading, and hiding writes "---" to both text and description
     * but leaves cachedHeartRate intact. The description is rebuilt in both branches.
     */
    fun setShowHeartRate(value: Boolean) {
        this.showHeartRate = value
        if (value) {
            views.heartRateValue.text = cachedHeartRate
            heartRateDescription.value = cachedHeartRate
        } else {
            views.heartRateValue.text = "---"
            heartRateDescription.value = "---"
        }
        views.heartRateGroup.contentDescription = "$heartRateDescription"
    }
}
