/*
 * Connects a React Native "StatsView" component to native views. Each created view gets its own
 * StatsController, stored in a map keyed by that view. Every React prop setter looks up the
 * controller for its view and passes on a converted value. Int props become strings, with a
 * placeholder when null, and the powerBar map is unpacked into a PowerBarData with a packed ARGB
 * color. createViewInstance must register a view before any setter reaches it, since getValue
 * throws for an absent key, and onDropViewInstance unregisters it.
 */
package com.melvovex.workoutplayerstats

import android.view.ViewGroup
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class StatsManager : ViewGroupManager<ViewGroup>() {

    /**
     * Each view's controller; every setter below forwards to the controller of its view.
     */
    private val statsCtrls = HashMap<ViewGroup, StatsController>()

    /**
     * JavaScript refers to the component by this returned name.
     */
    override fun getName(): String {
        return "StatsView"
    }

    override fun createViewInstance(context: ThemedReactContext): ViewGroup {
        val controller = StatsController(context)
        controller.initialize(null)
        // The key is the controller's own view, which is the object React later passes back to
        // each setter.
        statsCtrls[controller.view] = controller
        this.start()
        return controller.view
    }

    override fun onDropViewInstance(view: ViewGroup) {
        // This removes the map's reference to the controller, and a prop set on this view
        // afterwards would throw in getValue.
        statsCtrls.remove(view)
    }

    /**
     * Native events named "message" reach JavaScript through the onStatsMessage prop.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.builder<String, Any>()
            .put("message", MapBuilder.of("registrationName", "onStatsMessage"))
            .build()
    }

    @ReactProp(name = "powerLabel")
    fun setPowerLabel(view: ViewGroup, info: ReadableMap) {
        statsCtrls.getValue(view).setPowerLabel(info)
    }

    @ReactProp(name = "power")
    fun setPowerValue(view: ViewGroup, value: Int?) {
        // A value of 150 shows as "150", and a null, as when the prop is cleared, shows "---".
        statsCtrls.getValue(view).setPowerValue(value?.toString() ?: "---")
    }

    @ReactProp(name = "intervalTimeLabel")
    fun setIntervalTimeLabel(view: ViewGroup, info: ReadableMap) {
        statsCtrls.getValue(view).setIntervalTimeLabel(info)
    }

    @ReactProp(name = "intervalTime")
    fun setIntervalTimeValue(view: ViewGroup, info: ReadableMap) {
        statsCtrls.getValue(view).setIntervalTimeValue(info)
    }

    @ReactProp(name = "heartRateLabel")
    fun setHeartRateLabel(view: ViewGroup, info: ReadableMap) {
        statsCtrls.getValue(view).setHeartRateLabel(info)
    }

    @ReactProp(name = "heartRate")
    fun setHeartRateValue(view: ViewGroup, value: Int?) {
        statsCtrls.getValue(view).setHeartRateValue(value?.toString() ?: "---")
    }

    @ReactProp(name = "targetLabel")
    fun setTargetLabel(view: ViewGroup, info: ReadableMap) {
        statsCtrls.getValue(view).setTargetLabel(info)
    }

    @ReactProp(name = "target", defaultInt = 0)
    fun setTargetValue(view: ViewGroup, value: Int) {
        // With defaultInt 0, a cleared target shows "0" instead of the "---" placeholder the other
        // numeric props use.
        statsCtrls.getValue(view).setTargetValue(value.toString())
    }

    @ReactProp(name = "totalTimeLabel")
    fun setTotlaTimeLabel(view: ViewGroup, info: ReadableMap) {
        statsCtrls.getValue(view).setTotalTimeLabel(info)
    }

    @ReactProp(name = "totalTime")
    fun setTotalTimeValue(view: ViewGroup, info: ReadableMap) {
        statsCtrls.getValue(view).setTotalTimeValue(info)
    }

    @ReactProp(name = "cadenceLabel")
    fun setCadenceLabel(view: ViewGroup, info: ReadableMap) {
        statsCtrls.getValue(view).setCadenceLabel(info)
    }

    @ReactProp(name = "cadence")
    fun setCadenceValue(view: ViewGroup, value: Int?) {
        statsCtrls.getValue(view).setCadenceValue(value?.toString() ?: "---")
    }

    @ReactProp(name = "endTimeLabel")
    fun setEndTimeLabel(view: ViewGroup, info: ReadableMap) {
        statsCtrls.getValue(view).setEndTimeLabel(info)
    }

    @ReactProp(name = "endTime")
    fun setEndTimeValue(view: ViewGroup, value: String?) {
        // A null end time falls back to the fixed text "12:00 PM".
        statsCtrls.getValue(view).setEndTimeValue(value ?: "12:00 PM")
    }

    @ReactProp(name = "powerBar")
    fun setPowerBarData(view: ViewGroup, data: ReadableMap) {
        // The defaults below apply only when the whole color map is absent: they give A=0xFF, R=0,
        // G=0x7F, B=0x7F, which pack to 0xFF007F7F. A map with A=255, R=255, G=0, B=0 packs to
        // 0xFFFF0000.
        val colorMap = data.getMap("color")
        // Packs the ARGB channels into one color int, with defaults when no color is given
        val powerBarColor = ((colorMap?.getInt("A") ?: 0xFF) shl 24) or
            ((colorMap?.getInt("R") ?: 0) shl 16) or
            ((colorMap?.getInt("G") ?: 0x7F) shl 8) or
            (colorMap?.getInt("B") ?: 0x7F)
        // Unlike color, these four entries have no fallback, so the map must carry them.
        val tarPowerPercent = data.getDouble("targetPowerPercent")
        val smoothPowerPercent = data.getDouble("smoothedPowerPercent")
        val intPowerPercent = data.getDouble("averageIntervalPowerPercent")
        val showDot = data.getBoolean("showDot")
        statsCtrls.getValue(view).setPowerBarData(
            PowerBarData(
                intPowerPercent,
                powerBarColor,
                showDot,
                smoothPowerPercent,
                tarPowerPercent
            )
        )
    }

    @ReactProp(name = "showEndTime")
    fun setShowEndTime(view: ViewGroup, value: Boolean) {
        statsCtrls.getValue(view).setShowEndTime(value)
    }

    @ReactProp(name = "showHeartRate")
    fun setShowHeartRate(view: ViewGroup, value: Boolean) {
        statsCtrls.getValue(view).setShowHeartRate(value)
    }

    /**
     * Does nothing; createViewInstance calls it once for each new view, after registration.
     */
    fun start() {}
}
