/*
 * Connects a React Native view named ChartView to the Android ChartView. It creates view
 * instances, forwards props through @ReactProp setters, and turns string commands from JavaScript
 * into calls on the view. receiveCommand matches the command id and hands the raw argument array
 * to a private handler. Each handler unpacks ReadableArray and ReadableMap values into pairs,
 * lists, DrawObject and Line values before calling the view. Handlers assert presence with !!, so
 * a command with a missing argument or field throws a NullPointerException. The manager keeps no
 * chart state; the view holds it.
 */
package com.melvovex.chartview

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import timber.log.Timber

class ChartManager(private val mCallerContext: ReactApplicationContext) :
    SimpleViewManager<ChartView>() {

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(reactContext: ThemedReactContext): ChartView {
        return ChartView(reactContext)
    }

    /**
     * Each matched branch returns right after its handler, so only ids with no exact,
     * case-sensitive match reach the warning below.
     */
    override fun receiveCommand(root: ChartView, commandId: String, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        // This will be called whenever a command is sent.

        Timber.tag("ChartCommand").d(String.format("called command %s", commandId))

        when (commandId) {
            "setChartData" -> { setChartData(root, args); return }
            "clearMainLineSeries" -> { clearMainLineSeries(root, args); return }
            "clearIntervalLineSeries" -> { clearIntervalLineSeries(root, args); return }
            "redrawLinesInMainChartBatch" -> { redrawLinesInMainChartBatch(root, args); return }
            "drawLinesInMainChartBatch" -> { drawLinesInMainChartBatch(root, args); return }
            "redrawLinesInIntervalChartBatch" -> { redrawLinesInIntervalChartBatch(root, args); return }
            "drawLinesInIntervalChartBatch" -> { drawLinesInIntervalChartBatch(root, args); return }
            "drawMainCourse" -> { drawMainCourse(root, args); return }
            "drawIntervalCourse" -> { drawIntervalCourse(root, args); return }
        }

        Timber.tag("ChartCommand").w(String.format("Unhandled command(String) %s", commandId))
    }

    /**
     * Each prop setter forwards straight to the view, which invalidates itself to redraw.
     */
    @ReactProp(name = "displayTick")
    fun setDisplayTick(view: ChartView, value: Int) {
        view.setDisplayTick(value)
    }

    @ReactProp(name = "drawTickLineBackground")
    fun setDrawTickLineBackground(view: ChartView, value: Boolean) {
        view.setDrawTickLineBackground(value)
    }

    @ReactProp(name = "ftp")
    fun setFtp(view: ChartView, value: Int) {
        view.setFtp(value)
    }

    /**
     * The view sorts this list, so the order sent from JavaScript does not matter: [300, 0, 150]
     * is drawn as gridlines at 0, 150 and 300 W.
     */
    @ReactProp(name = "yAxisTicks")
    fun setYAxisTicksInWatts(view: ChartView, value: ReadableArray) {
        var y = ArrayList<Int>();
        for (i in 0 until value.size()) {
            y.add(value.getInt(i))
        }
        view.setYAxisTicksInWatts(y)
    }

    @ReactProp(name = "showHeartRate")
    fun setShowHeartRate(view: ChartView, value: Boolean) {
        view.setShowHeartRate(value)
    }

    /**
     * Expects args as [points, xMinChart, xMaxChart, xMinInterval, xMaxInterval, yMin, yMax]. The
     * points are {x, y} maps, kept in order as (tick, watts) pairs, and the six integers pass
     * through by position, so this order must match ChartView.drawIntervalCourse.
     */
    private fun drawIntervalCourse(chartView: ChartView, args: ReadableArray?) {
        val linesReadableArray = args!!.getArray(0)!!
        val lines = ArrayList<Pair<Int, Int>>();
        for (i in 0 until linesReadableArray.size()) {
            val map = linesReadableArray.getMap(i)!!
            val x = map.getInt("x")
            val y = map.getInt("y")
            val pair = Pair(x, y)
            lines.add(pair)
        }
        chartView.drawIntervalCourse(lines, args.getInt(1), args.getInt(2), args.getInt(3), args.getInt(4), args.getInt(5), args.getInt(6))
    }

    /**
     * Expects args[0] as an array of {x, y} maps and reads integers at positions 1 to 4; the view
     * receives the value at position 2 as its top watts and the one at position 4 as its width in
     * ticks.
     */
    private fun drawMainCourse(chartView: ChartView, args: ReadableArray?) {
        val linesArray = args!!.getArray(0)!!
        val lines = ArrayList<Pair<Int, Int>>();
        for (i in 0 until linesArray.size()) {

            val map = linesArray.getMap(i)!!
            val x = map.getInt("x")
            val y = map.getInt("y")
            val pair = Pair(x, y)
            lines.add(pair)
        }

        val intervalStartStepIndex = args!!.getInt(1)
        val ftp = args!!.getInt(2)
        val intervalStopStepIndex = args!!.getInt(3)
        val totalDurationInSeconds = args!!.getInt(4)

        // The view takes the duration as its width in ticks and ftp as its watt scale.
        chartView.drawMainCourse(lines, totalDurationInSeconds, ftp)


    }

    /**
     * Expects args[0] as {extent: {from, to}}. The view uses only `to`, as the number of ticks
     * across its width, so `from` does not move the left edge.
     */
    private fun setChartData(chartView: ChartView, args: ReadableArray?) {
        val chartData = args!!.getMap(0)!!
        val extent = chartData.getMap("extent")!!
        val from = extent.getInt("from")
        val to = extent.getInt("to")
        chartView.setChartData(WorkoutPlayerChartData(extent = (Pair(from, to))))
    }



    /**
     * Arguments are ignored; the view drops every recorded series and its path.
     */
    private fun clearMainLineSeries(chartView: ChartView, args: ReadableArray?) {
        chartView.clearMainLineSeries()
    }

    private fun clearIntervalLineSeries(chartView: ChartView, args: ReadableArray?) {
        chartView.clearIntervalLineSeries()

    }

    /**
     * The redraw variants replace all recorded series with the batch, while the draw variants
     * append to what is already shown.
     */
    private fun redrawLinesInMainChartBatch(chartView: ChartView, args: ReadableArray?) {
        val drawObjectsDto = args!!.getArray(0)!!
        chartView.redrawLinesInMainChartBatch(toDrawObjects(drawObjectsDto))
    }

    private fun drawLinesInMainChartBatch(chartView: ChartView, args: ReadableArray?) {
        val drawObjectsDto = args!!.getArray(0)!!
        chartView.drawLinesInMainChartBatch(toDrawObjects(drawObjectsDto))
    }

    private fun redrawLinesInIntervalChartBatch(chartView: ChartView, args: ReadableArray?) {
        val drawObjectsDto = args!!.getArray(0)!!
        chartView.redrawLinesInIntervalChartBatch(toDrawObjects(drawObjectsDto))
    }

    private fun drawLinesInIntervalChartBatch(chartView: ChartView, args: ReadableArray?) {
        val drawObjectsDto = args!!.getArray(0)!!
        chartView.drawLinesInIntervalChartBatch(toDrawObjects(drawObjectsDto))
    }

    /**
     * Converts [{name, color, lines: [{from: {x, y}, to: {x, y}}]}] into DrawObjects in input
     * order, with x read as the tick and y as the watts. The color must be a string that
     * Color.parseColor accepts, because the view parses it when it creates paints.
     */
    private fun toDrawObjects(dto: ReadableArray): List<DrawObject> {
        val drawObjects = ArrayList<DrawObject>()
        for (i in 0 until dto.size()) {
            val drawObjectMap: ReadableMap = dto.getMap(i)!!
            val name: String = drawObjectMap.getString("name")!!
            val color: String = drawObjectMap.getString("color")!!
            val linesReadableArray: ReadableArray = drawObjectMap.getArray("lines")!!
            val lines = ArrayList<Line>()
            for(lineIndex in 0 until linesReadableArray.size()) {
                val lineMap: ReadableMap = linesReadableArray.getMap(lineIndex)!!
                val fromMap: ReadableMap = lineMap.getMap("from")!!
                val toMap: ReadableMap = lineMap.getMap("to")!!
                val fromX = fromMap.getInt("x")
                val fromY = fromMap.getInt("y")
                val toX = toMap.getInt("x")
                val toY = toMap.getInt("y")

                val line = Line(Pair(fromX, fromY), Pair(toX,toY))
                lines.add(line)
            }
            val drawObject = DrawObject(name, color, lines)
            drawObjects.add(drawObject)
        }
        return drawObjects
    }

    companion object {
        /**
         * JavaScript refers to the native view by this name, which getName returns.
         */
        const val REACT_CLASS = "ChartView"
    }
}
