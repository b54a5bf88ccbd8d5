/*
 * Holds a label and value pair, each with an optional accessibility override, and renders them as
 * "label: value", using the override whenever one is set.
 */
package com.melvovex.workoutplayerstats

class ContentDescription(defaultLabel: String = "", defaultValue: String = "") {
    var label: String
    var accessibilityLabel: String? = null
    var value: String
    var accessibilityValue: String? = null

    init {
        label = defaultLabel
        value = defaultValue
    }

    override fun toString(): String {
        return (accessibilityLabel ?: label) +
            ": " +
            (accessibilityValue ?: value)
    }
}
