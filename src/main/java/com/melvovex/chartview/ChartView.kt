/*
 * Draws a workout chart on an Android View: a filled course of watts over ticks, watt gridlines,
 * time labels on a bottom axis, recorded data series, an FTP line and a marker at the current
 * tick. tickToX places ticks so that xMinTicks sits at the left edge and chartWidthInTicks spans
 * the width. wattsToY puts 0 W at courseBottom and maxWatts at the top. The course and the series
 * are cached as pixel Paths, which recreateCoursePath, addPathsForDrawObjects and onLayout rebuild
 * when the size or scale changes. Label spacing comes from a memoised findBestFit.
 */
package com.melvovex.chartview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.melvovex.R
import timber.log.Timber
import kotlin.math.min
import kotlin.math.max
import kotlin.math.truncate

/**
 * Size in pixels, not sp, of the y-axis and FTP labels.
 */
const val TEXT_SIZE = 25f
/**
 * Share of the view height kept at the bottom for the x-axis; the course fills the rest.
 */
const val X_AXIS_HEIGHT_PCT = 0.09f
const val X_AXIS_TEXT_SIZE_MAX_SP = 16f
const val X_AXIS_TEXT_SIZE_MIN_SP = 10f

// Candidate spacings between x-axis labels, largest first
private val labelSegmentsInSeconds = listOf(
    minutesToSeconds(60),
    minutesToSeconds(45),
    minutesToSeconds(40),
    minutesToSeconds(30),
    minutesToSeconds(25),
    minutesToSeconds(20),
    minutesToSeconds(15),
    minutesToSeconds(12),
    minutesToSeconds(10),
    minutesToSeconds(5),
    minutesToSeconds(4),
    minutesToSeconds(3),
    minutesToSeconds(2),
    60,
    45,
    30,
    20,
    15,
    10,
    5,
    2,
    1
)

private fun getHardCodedCourseForDevelopment(): List<Pair<Int, Int>> {
    return listOf(Pair(0, 100), Pair(100, 200), Pair(200, 200), Pair(300, 100))
}

// Orders segment pairs by how close their total span comes to the target,
// preferring fewer segments on a tie
private fun closestToTarget(target: Int): (SegmentPair, SegmentPair) -> Int {
    // Gives b's span minus a's span, and because findBestFit first drops spans longer than the
    // target, the larger span is the closer one. With target 600, a = (120, 5) spans 600 and b =
    // (60, 9) spans 540, so diff is -60 and a sorts first.
    return { a, b ->
        val diff = target - a.length * a.count - (target - b.length * b.count)
        if (diff == 0) a.count - b.count else diff
    }
}

/**
 * Yields one pair per count from 3 to numSegments inclusive, e.g. (300, 3) and (300, 4) for
 * numSegments 4; below 3 the list is empty.
 */
private fun genSegmentVariants(numSegments: Int, segmentLength: Int): List<SegmentPair> {
    val variants = ArrayList<SegmentPair>()
    for (count in 3..numSegments) {
        variants.add(SegmentPair(segmentLength, count))
    }
    return variants
}

// Picks the label spacing that best fills the interval without exceeding it
internal fun findBestFit(width: Double, intervalDuration: Int): SegmentPair {
    // Every spacing is tried with every count from 3 to the ideal count. For width 500 and
    // interval 600 the ideal count is 6, and (120, 5) spans exactly 600, so labels fall every two
    // minutes. With an interval of 2 nothing fits, since the smallest span is 1 × 3, and one
    // segment covers the whole interval.
    val idealSegmentCount = getIdealSegmentCount(width)
    val variants = labelSegmentsInSeconds.flatMap { genSegmentVariants(idealSegmentCount, it) }
    val fitting = variants.filter { it.length * it.count <= intervalDuration }
    val sorted = fitting.sortedWith(Comparator(closestToTarget(intervalDuration)))
    return if (sorted.size == 0) SegmentPair(intervalDuration, 1) else sorted.first()
}

/**
 * Width is in pixels, and the result is at least 4, so genSegmentVariants never returns an empty
 * list here.
 */
private fun getIdealSegmentCount(width: Double): Int {
    if (width < 400.0) {
        return 4
    }
    if (width < 768.0) {
        return 6
    }
    if (width < 1024.0) {
        return 8
    }
    return 10
}

private fun minutesToSeconds(min: Int): Int {
    return min * 60
}

class ChartView : View {
    /**
     * onDraw asks for a fit on every frame, so the results are cached per width and interval.
     */
    private val bestFitFinder = MemoizingBestFitFinder()
    private val coursePath = Path()
    /**
     * A negative value hides the marker.
     */
    private var displayTick = 100
    private var drawTickLineBackground: Boolean = true
    private var xMinTicks: Int = 0
    /**
     * With a width of 1000 px and 600 ticks, one tick spans about 1.67 px.
     */
    private var chartWidthInTicks = 10 * 60
    /**
     * Length passed to the label fit; drawIntervalCourse can set it apart from the visible width.
     */
    private var intervalWidthInTicks = 10 * 60
    private var ftp = 250
    private var maxWatts = 500

    // If the course line is longer than the chart width (+ scroll amount) then it does not have to be drawn.
    private var courseTickToWatts = listOf<Pair<Int, Int>>()
    private var yAxisTicksInWatts = listOf(0, 250)
    private val coursePaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#51bef1")
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 1.0f
    }
    private val ftpLinePaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#ffffff")
        style = Paint.Style.STROKE
        strokeWidth = 5.0f
    }
    private val ftpLineTextPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#ffffff")
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 1.0f
        textSize = TEXT_SIZE
        textAlign = Paint.Align.RIGHT
    }
    private val tickLineBackgroundPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#33FFFF00")
        style = Paint.Style.FILL_AND_STROKE
    }
    private val tickLinePaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = 6.0f
        style = Paint.Style.FILL_AND_STROKE
    }
    private val yAxisTickPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#373737")
        style = Paint.Style.STROKE
        strokeWidth = 5.0f
    }
    private val yAxisTickTextPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#9D9D9D")
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 1.0f
        textSize = TEXT_SIZE
    }
    private val xAxisTickPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#9D9D9D")
        style = Paint.Style.STROKE
        strokeWidth = 5.0f
    }
    private val xAxisTickTextPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#9D9D9D")
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 1.0f
        // This runs during construction, before layout, while height is zero, so the size starts
        // at the 10 sp minimum.
        textSize = xAxisTextSize()
        textAlign = Paint.Align.CENTER
    }
    private val xAxisTickTextLeftAlignPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#9D9D9D")
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 1.0f
        textSize = xAxisTextSize()
        textAlign = Paint.Align.LEFT
    }
    private val xAxisTickTextRightAlignPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#9D9D9D")
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 1.0f
        textSize = xAxisTextSize()
        textAlign = Paint.Align.RIGHT
    }

    /**
     * List of named lines.
     *
     * String is the name of the line.
     * Path is Android graphics Path that can be drawn.
     * Paint is the paint used to draw the path.
     */
    private var recordedDataLinesPaths: MutableList<Pair<String, Pair<Path, Paint>>> = mutableListOf()
    /**
     * Source data for the recorded paths, kept so onLayout can rebuild them at a new size.
     */
    private var recordedDataLinesDrawObjects: MutableList<DrawObject> = mutableListOf()
    /**
     * One stroke Paint per distinct color string, made on first use and never removed.
     */
    private val paints: MutableMap<String, Paint> = mutableMapOf()

    private var showHeartRate: Boolean = true
    /**
     * At a height of 1000 px the axis takes 90 px, courseBottom is 910 and each x tick mark is
     * 22.5 px long.
     */
    private val xAxisHeight: Float
        get() = height * X_AXIS_HEIGHT_PCT
    private val courseBottom: Float
        get() = height * (1 - X_AXIS_HEIGHT_PCT)
    private val xAxisTickHeight: Float
        get() = xAxisHeight * 0.5f / 2

    /**
     * At a height of 400 px and scaledDensity 2, half the 36 px axis is 18 px, or 9 sp, which is
     * raised to 10 sp and returned as 20 px.
     */
    private fun xAxisTextSize(): Float =
        spToCoordinate(
            max(
                min(coordinateToSp(xAxisHeight / 2), X_AXIS_TEXT_SIZE_MAX_SP),
                X_AXIS_TEXT_SIZE_MIN_SP
            )
        )

    /**
     * Every constructor gives the marker paint the same resource color.
     */
    constructor(context: Context) : super(context) {
        tickLinePaint.color = ContextCompat.getColor(context, R.color.tr_yellow3)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        tickLinePaint.color = ContextCompat.getColor(context, R.color.tr_yellow3)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        tickLinePaint.color = ContextCompat.getColor(context, R.color.tr_yellow3)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes) {
        tickLinePaint.color = ContextCompat.getColor(context, R.color.tr_yellow3)
    }

    /**
     * The paths hold pixel positions, so they are rebuilt here. The list is emptied first so that
     * re-adding does not duplicate series, and paints already holds their colors from the batch
     * that added them.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Force recalculation of drawable width.
        recreateCoursePath()
        recordedDataLinesPaths = mutableListOf()
        addPathsForDrawObjects(recordedDataLinesDrawObjects)

        Timber.tag("TEST").d("onLayout: %d %d", height, width)
    }

    private fun spToCoordinate(spValue: Float): Float = spValue * resources.displayMetrics.scaledDensity

    private fun coordinateToSp(coord: Float): Float = coord / resources.displayMetrics.scaledDensity

    /**
     * With courseBottom 900 and maxWatts 500, 250 W maps to y = 450; values above maxWatts land
     * above the view.
     */
    private fun wattsToY(watts: Int): Float = courseBottom - watts * (courseBottom / maxWatts)

    /**
     * With xMinTicks 0, width 1000 and 600 ticks, tick 300 maps to x = 500.
     */
    private fun tickToX(tick: Int): Float = (((tick - xMinTicks) * width).toFloat() / chartWidthInTicks)

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Layers are drawn in this order: x labels, gridlines, course fill, series, FTP line and
        // marker, so later ones paint over earlier ones.
        for (ticksForThisTick in xAxisTicks()) {
            val x = truncate((ticksForThisTick - xMinTicks) * (width.toFloat() / chartWidthInTicks))

            if (x > width) {
                // Skip ticks that lie to the right of the end of the view.
                continue
            }

            // Ticks are read as seconds: 3725 shows as 01:02:05 and 125 as 02:05, and hours do not
            // wrap at 24.
            val second = (ticksForThisTick % 60)
            val minute = ((ticksForThisTick / 60) % 60)
            val hour = (ticksForThisTick / 60) / 60

            // Labels within 50 px of either edge are anchored to that edge so their text stays
            // inside the view.
            val paint = when {
                x <= 50.0f -> xAxisTickTextLeftAlignPaint
                x >= width - 50 -> xAxisTickTextRightAlignPaint
                else -> xAxisTickTextPaint
            }

            canvas.drawLine(x, courseBottom, x, (courseBottom + xAxisTickHeight), xAxisTickPaint)
            val text = if (hour > 0) "%02d:%02d:%02d".format(hour, minute, second) else "%02d:%02d".format(minute, second)
            canvas.drawText(
                text,
                x,
                (courseBottom + xAxisHeight * 0.5f + xAxisTextSize() / 2),
                paint
            )
        }

        // Draw y axis ticks.
        yAxisTicksInWatts.forEach { yAxisTick ->
            val y = wattsToY(yAxisTick)
            canvas.drawLine(0.0f, y, width.toFloat(), y, yAxisTickPaint)
            // The label sits 20 px from the left, 1.25 text heights below its gridline.
            canvas.drawText(yAxisTick.toString(), 20.0f, y + yAxisTickTextPaint.textSize * 1.25f, yAxisTickTextPaint)
        }

        // Draw the course.
        canvas.drawPath(coursePath, coursePaint)

        // Draw the live recordings of data.
        recordedDataLinesPaths.forEach { recordedDataLinePathPaintPair ->
            val (name, recordedDataPathAndPaint) = recordedDataLinePathPaintPair
            val (recordedDataPath, recordedDataPaint) = recordedDataPathAndPaint
            // The hidden series keeps its path, so showing it again needs no rebuild.
            if (showHeartRate == false && name == "heartRate") {
                return@forEach
            }

            canvas.drawPath(recordedDataPath, recordedDataPaint)
        }

        // Draw the FTP line.
        canvas.drawLine(0.0f, wattsToY(ftp), width.toFloat(), wattsToY(ftp), ftpLinePaint)
        canvas.drawText("FTP %s".format(ftp), width.toFloat() - 20, wattsToY(ftp) - yAxisTickTextPaint.textSize * 0.5f, ftpLineTextPaint)

        // Draw the current tick being graphed vertical line.
        if (displayTick >= 0) {
            val x = tickToX(displayTick)
            // Shades the area from the left edge to the marker.
            if (drawTickLineBackground) {
                canvas.drawRect(0.0f, 0.0f, x, courseBottom, tickLineBackgroundPaint)
            }
            canvas.drawLine(x, 0.0f, x, courseBottom, tickLinePaint)
        }
    }

    private fun xAxisTicks(): List<Int> {
        // Labels start at the first course point at or after xMinTicks and repeat every
        // bestFit.length ticks, count + 1 times. A course starting at 0 with a fit of (120, 5)
        // gives 0, 120, …, 600; an empty course gives no labels.
        val bestFit = bestFitFinder.find(width.toDouble(), intervalWidthInTicks)
        val startHasAtWhichCourseBegins = courseTickToWatts.firstOrNull { (course, _) -> course >= xMinTicks } ?: return listOf()

        return (0..bestFit.count).map { i ->
            bestFit.length * i + startHasAtWhichCourseBegins.first
        }
    }

    fun setChartData(data: WorkoutPlayerChartData) {
        // xMinTicks and the course stay as they were.
        chartWidthInTicks = data.extent.second
        recreateCoursePath()
    }

    /**
     * Makes the duration both the visible width and the label interval, while xMinTicks keeps its
     * last value. The recorded series are not rebuilt, so they keep their old scale until onLayout
     * or a redraw batch.
     */
    fun drawMainCourse(course: List<Pair<Int, Int>>, durationTicks: Int, maxWatts: Int) {
        courseTickToWatts = course
        chartWidthInTicks = durationTicks
        intervalWidthInTicks = durationTicks
        this.maxWatts = maxWatts
        recreateCoursePath()
    }

    /**
     * For example, xMinChart 600 and xMaxChart 1200 put tick 900 in the middle, and labels fit
     * xMaxInterval - xMinInterval.
     */
    fun drawIntervalCourse(course: List<Pair<Int, Int>>, xMinChart: Int, xMaxChart: Int, xMinInterval: Int, xMaxInterval: Int, yMin: Int, yMax: Int) {
        courseTickToWatts = course
        xMinTicks = xMinChart
        chartWidthInTicks = xMaxChart - xMinChart
        intervalWidthInTicks = xMaxInterval - xMinInterval
        maxWatts = yMax
        recreateCoursePath()
    }

    /**
     * Paints must exist before addPathsForDrawObjects looks them up with !!.
     */
    fun drawLinesInMainChartBatch(drawObjects: List<DrawObject>) {
        createPaints(drawObjects)

        recordedDataLinesDrawObjects.addAll(drawObjects)
        addPathsForDrawObjects(drawObjects)
        invalidate()
    }

    fun redrawLinesInMainChartBatch(drawObjects: List<DrawObject>) {
        createPaints(drawObjects)

        recordedDataLinesPaths = mutableListOf()
        recordedDataLinesDrawObjects = drawObjects.toMutableList()
        addPathsForDrawObjects(drawObjects)
        invalidate()
    }

    fun clearMainLineSeries() {
        recordedDataLinesPaths = mutableListOf()
        recordedDataLinesDrawObjects = mutableListOf()
        invalidate()
    }

    /**
     * Main and interval operations share one set of series.
     */
    fun clearIntervalLineSeries() {
        clearMainLineSeries()
    }

    fun redrawLinesInIntervalChartBatch(drawObjects: List<DrawObject>) {
        redrawLinesInMainChartBatch(drawObjects)
    }

    fun drawLinesInIntervalChartBatch(drawObjects: List<DrawObject>) {
        drawLinesInMainChartBatch(drawObjects)
    }

    fun setDisplayTick(displayTick: Int) {
        this.displayTick = displayTick
        invalidate()
    }

    fun setDrawTickLineBackground(drawTickLineBackground: Boolean) {
        this.drawTickLineBackground = drawTickLineBackground
        invalidate()
    }

    fun setFtp(ftp: Int) {
        this.ftp = ftp
        invalidate()
    }

    fun setYAxisTicksInWatts(value: List<Int>) {
        this.yAxisTicksInWatts = value.sorted()
        invalidate()
    }

    fun setShowHeartRate(value: Boolean) {
        this.showHeartRate = value
        invalidate()
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, which stops
     * the batch before any series is added.
     */
    private fun createPaints(drawObjects: List<DrawObject>) {
        drawObjects.forEach { drawObject ->
            if (!paints.containsKey(drawObject.color)) {
                paints[drawObject.color] = Paint().apply {
                    isAntiAlias = true
                    color = Color.parseColor(drawObject.color)
                    style = Paint.Style.STROKE
                    strokeWidth = 5.0f
                }
            }
        }
    }

    /**
     * Each Line becomes its own moveTo/lineTo segment, so lines need not join. The paths use the
     * current scale.
     */
    private fun addPathsForDrawObjects(drawObjects: List<DrawObject>) {
        drawObjects.forEach { drawObject ->
            val recordedDataPath = Path()

            drawObject.lines.forEach { line ->
                val x = tickToX(line.from.first)
                val y = wattsToY(line.from.second)

                recordedDataPath.moveTo(x, y)
                recordedDataPath.lineTo(tickToX(line.to.first), wattsToY(line.to.second))
            }

            recordedDataLinesPaths.add(
                drawObject.name to (recordedDataPath to paints[drawObject.color]!!)
            )
        }

        invalidate()
    }

    /**
     * Builds a closed fill shape: from the bottom-left corner up to the first shown point, along
     * the visible points with x capped at the width, then down to the bottom-right corner.
     */
    private fun recreateCoursePath() {
        coursePath.reset()

        if (courseTickToWatts.isEmpty()) {
            invalidate()
            return
        }

        val yBottom = courseBottom

        // Takes the last point left of the window, or 0. With ticks 0, 100, 200, 300, xMinTicks
        // 150, 100 ticks across and width 1000, this is index 1, so the left edge uses its 200 W.
        var firstTickToRender = courseTickToWatts.indexOfLast { (tick, watt) ->
            tickToX(tick) < tickToX(xMinTicks)
        }.let {
            if (it == -1) 0 else it
        }

        // In that example tick 300 maps to 1500, so this is index 3, drawn at x = 1000.
        var lastTickToRender = courseTickToWatts.indexOfFirst { (tick, watt) ->
            tickToX(tick) > width
        }.let {
            if (it == -1) courseTickToWatts.size - 1 else it
        }

        coursePath.moveTo(0.0f, yBottom)
        coursePath.lineTo(0.0f, wattsToY(courseTickToWatts[firstTickToRender].second))

        (firstTickToRender + 1..lastTickToRender).forEach { tickToRender ->
            val (tick, watt) = courseTickToWatts[tickToRender]
            coursePath.lineTo(min(width.toFloat(), tickToX(tick)), wattsToY(watt))
        }

        coursePath.lineTo(width.toFloat(), yBottom)
        invalidate()
    }
}
