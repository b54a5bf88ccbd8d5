/*
 * Builds and wires the workout player screen inside a React Native view. start takes view and
 * context from the base class, splits the view into containers and attaches controllers for the
 * data group, header, footer, main chart and interval chart. Only data group UI events leave
 * native code: each becomes a DataGroupEvent carrying the data group view's id, sent through the
 * UIManagerModule event dispatcher, while the other controllers' events are just logged. Rotation
 * events move two layout guidelines, and a one-shot timer fills the data group with fixed sample
 * values.
 */
package com.melvovex.workoutplayer

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.melvovex.R
import java.util.Timer
import java.util.TimerTask
import timber.log.Timber

class WorkoutPlayerController : ViewController<ConstraintLayout, Any> {

	override val resourceId = R.layout.workout_player
	/**
	 * Set in start and declared lateinit, so reading it before start runs throws.
	 */
	private lateinit var containers: ViewContainers

	private lateinit var dataGroupCtrl: DataGroupController

	constructor(reactContext: ThemedReactContext) : super(reactContext)

	override fun start() {
		containers = ViewContainers(view)

		val dataGroupCtrl = DataGroupController(context)
		dataGroupCtrl.initialize(containers.dataGroup)
		dataGroupCtrl.onUIEvent { _, _ ->
			Timber.d("onUIEvent")
			// If getNativeModule returns null, the safe calls skip the dispatch and the event is
			// dropped.
			context
				.getNativeModule(UIManagerModule::class.java)
				?.eventDispatcher
				?.dispatchEvent(DataGroupEvent(dataGroupCtrl.view.id))
		}
		this.dataGroupCtrl = dataGroupCtrl

		val headerCtrl = HeaderController(context)
		headerCtrl.initialize(containers.header)
		headerCtrl.onUIEvent { name, _ -> Timber.d("workout_player_header $name") }

		val footerCtrl = FooterController(context)
		footerCtrl.initialize(containers.footer)
		footerCtrl.onUIEvent { name, _ -> Timber.d("workout_player_footer $name") }

		val mainChartCtrl = MainChartController(context)
		mainChartCtrl.initialize(containers.mainChart)
		mainChartCtrl.onTouchEvent { name -> Timber.d("main chart onTouch: $name") }
		mainChartCtrl.onUIEvent { name, _ -> Timber.d("main chart $name") }

		val intervalChartCtrl = IntervalChartController(context)
		intervalChartCtrl.initialize(containers.intervalChart)
		intervalChartCtrl.onTouchEvent { name -> Timber.d("interval chart onTouch: $name") }

		onRotationEvent { rotationInfo -> updateConstraints(rotationInfo) }

		LifecycleEvents(context) { event -> Timber.d("lifecycle event: $event") }

		// Pushes sample values to the data group after one second
		val timer = Timer()
		// Runs once on the Timer's own thread, 1000 ms after start, and hands the update to the
		// view's thread.
		timer.schedule(
			object : TimerTask() {
				override fun run() {

					dataGroupCtrl.view.post { dataGroupCtrl.update(DataGroupValues(
						power = "123",
						intervalTime = "1:30",
						heartRate = "120",
						target = "99",
						totalTime = "45:00",
						cadence = "90")) }
				}
			},
			1000)
	}

	private fun updateConstraints(rotationInfo: RotationInfo) {

		// Cloning the current view's constraints means applyTo below changes only the two
		// guideline positions.
		val cs = ConstraintSet().apply { clone(view) }
		when {
			// Portrait puts the guides at 0.35 and 0.65 of the parent, leaving a 0.30 band between
			// them; landscape sets both to 0.5, so that band has zero size.
			rotationInfo.isPortrait -> {
				cs.setGuidelinePercent(R.id.guideUpper, 0.35f)
				cs.setGuidelinePercent(R.id.guideLower, 0.65f)
			}
			else -> {
				cs.setGuidelinePercent(R.id.guideUpper, 0.5f)
				cs.setGuidelinePercent(R.id.guideLower, 0.5f)
			}
		}
		cs.applyTo(view)
	}
}
