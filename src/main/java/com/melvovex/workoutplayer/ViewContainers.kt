/*
 * Looks up the five ConstraintLayout slots of the player layout by id once, at construction, and
 * keeps the references.
 */
package com.melvovex.workoutplayer

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvovex.R

class ViewContainers(view: View) {
    /**
     * findViewById returns a platform type, so a missing id throws here rather than on later use.
     */
    val header: ConstraintLayout = view.findViewById(R.id.headerContainer)
    val dataGroup: ConstraintLayout = view.findViewById(R.id.dataGroupContainer)
    val intervalChart: ConstraintLayout = view.findViewById(R.id.intervalChartContainer)
    val mainChart: ConstraintLayout = view.findViewById(R.id.mainChartContainer)
    val footer: ConstraintLayout = view.findViewById(R.id.footerContainer)
}
