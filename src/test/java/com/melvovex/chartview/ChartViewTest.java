/*
 * Exercises the chart view built through the JavaScript test bridge. Each test sends commands and
 * props to a 1000 by 500 view, renders it into a bitmap through a recording Canvas, and checks
 * pixels, drawn texts and path colours. Setup must run first because every helper uses the shared
 * js and view fields. draw() empties texts and pathColors on each call, so an assertion only sees
 * the latest frame. The last test calls the best-fit label spacing function and its memoizing
 * finder directly.
 */
package com.melvovex.chartview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.JavaScript;
import com.melvovex.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Native graphics mode makes the Canvas really rasterize into the bitmap, which the pixel
 * assertions depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {
  /**
   * Fully opaque ARGB colour the tests expect both at course pixels and as the first path colour
   * drawn.
   */
  private static final int COURSE = 0xFF51BEF1;

  private JavaScript js;
  private View view;
  private Bitmap bitmap;
  /**
   * draw() fills both lists in drawing order, and list equality compares that order too.
   */
  private final List<String> texts = new ArrayList<>();
  private final List<Integer> pathColors = new ArrayList<>();

  @Before
  public void createChartView() {
    // Planting a debug tree sends Timber output to the Android log, where ShadowLog finds the
    // unhandled-command message; uproot() removes it so trees don't pile up across tests.
    Timber.plant(new Timber.DebugTree());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Runs whatever activity setup posted to the main looper before the bridge is used.
    shadowOf(Looper.getMainLooper()).idle();
    js = JavaScript.of(activity);
    view = js.createView("ChartView", 31);
    // Exact 1000 by 500 measure and layout match the bitmap size in draw(), so pixel coordinates
    // in assertions map one to one onto the view.
    view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1000, 500);
  }

  @After
  public void uproot() {
    Timber.uprootAll();
  }

  /**
   * Builds a map from alternating key and value arguments; each key must be a String, and an odd
   * count throws ArrayIndexOutOfBoundsException at the last key. Example: map("x", 0, "y", 100)
   * gives {x=0, y=100}.
   */
  private static Map<String, Object> map(Object... entries) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < entries.length; i += 2) {
      map.put((String) entries[i], entries[i + 1]);
    }
    return map;
  }

  /**
   * Three points with x at 0, 600 and 1200 and y at 100, 200 and 150, built fresh on each call.
   */
  private static List<Object> course() {
    return Arrays.asList(map("x", 0, "y", 100), map("x", 600, "y", 200), map("x", 1200, "y", 150));
  }

  /**
   * A one-entry batch: a named, coloured series holding a single line from (0,150) to (60,180).
   */
  private static List<Object> batch(String name, String color) {
    return Collections.singletonList(map("name", name, "color", color,
        "lines", Collections.singletonList(map("from", map("x", 0, "y", 150), "to", map("x", 60, "y", 180)))));
  }

  private void set(String prop, Object value) throws Exception {
    js.setProps(view, Collections.singletonMap(prop, value));
  }

  /** Draws the view onto a new bitmap, keeping the texts and the colours of the paths drawn. */
  private void draw() {
    texts.clear();
    pathColors.clear();
    // A fresh ARGB_8888 bitmap starts fully transparent, so unpainted pixels read 0 and nothing
    // from an earlier frame can satisfy an assertion.
    bitmap = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
    // Each override records its argument and then calls super, so the bitmap is still painted.
    view.draw(new Canvas(bitmap) {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
        super.drawText(text, x, y, paint);
      }

      @Override
      public void drawPath(Path path, Paint paint) {
        pathColors.add(paint.getColor());
        super.drawPath(path, paint);
      }
    });
  }

  @Test
  public void courseLinesAndLabelsAreDrawnWhereTheyBelong() throws Exception {
    js.command(view, "drawMainCourse", course(), 0, 250, 2, 1800);
    set("displayTick", 900);
    set("drawTickLineBackground", false);
    set("ftp", 200);
    set("yAxisTicks", Arrays.asList(200, 100));
    draw();

    assertEquals(COURSE, bitmap.getPixel(200, 400));
    assertEquals(0, bitmap.getPixel(100, 150));
    assertEquals(0xFFFFFFFF, bitmap.getPixel(700, 91));
    assertEquals(0xFFFFD54F, bitmap.getPixel(500, 300));
    assertNotEquals(COURSE, bitmap.getPixel(700, 150));
    // The two y-axis ticks are given as [200, 100] but are expected as "100" then "200". They come
    // between the four time labels and the FTP label.
    assertEquals(Arrays.asList("00:00", "10:00", "20:00", "30:00", "100", "200", "FTP 200"), texts);

    // Narrowing the extent to 0 to 900 changes the horizontal scale, so (700,150), which was not
    // course-coloured before, now is.
    js.command(view, "setChartData", map("extent", map("from", 0, "to", 900)));
    draw();
    assertEquals(COURSE, bitmap.getPixel(700, 150));

    js.command(view, "drawIntervalCourse", course(), 300, 900, 300, 600, 0, 400);
    draw();
    // After the interval course command, the first six labels step by one minute from 10:00 to
    // 15:00.
    assertEquals(Arrays.asList("10:00", "11:00", "12:00", "13:00", "14:00", "15:00"), texts.subList(0, 6));
  }

  @Test
  public void lineBatchesAddReplaceClearAndAreRejectedWholeWhenIncomplete() throws Exception {
    js.command(view, "drawMainCourse", course(), 0, 250, 2, 1800);
    // Main batches: draw adds a series and redraw replaces it. Hiding heart rate drops that
    // series, and clear removes the rest. In every check the course path is drawn first.
    js.command(view, "drawLinesInMainChartBatch", batch("power", "#FF0000"));
    draw();
    assertEquals(Arrays.asList(COURSE, 0xFFFF0000), pathColors);
    js.command(view, "redrawLinesInMainChartBatch", batch("heartRate", "#00FF00"));
    draw();
    assertEquals(Arrays.asList(COURSE, 0xFF00FF00), pathColors);
    set("showHeartRate", false);
    draw();
    assertEquals(Arrays.asList(COURSE), pathColors);
    set("showHeartRate", true);
    js.command(view, "clearMainLineSeries");
    draw();
    assertEquals(Arrays.asList(COURSE), pathColors);

    // Interval draw commands accumulate, while a redraw leaves only the series it carries.
    js.command(view, "drawLinesInIntervalChartBatch", batch("power", "#FF0000"));
    js.command(view, "drawLinesInIntervalChartBatch", batch("cadence", "#0000FF"));
    draw();
    assertEquals(Arrays.asList(COURSE, 0xFFFF0000, 0xFF0000FF), pathColors);
    js.command(view, "redrawLinesInIntervalChartBatch", batch("power", "#FF0000"));
    draw();
    assertEquals(Arrays.asList(COURSE, 0xFFFF0000), pathColors);
    js.command(view, "clearIntervalLineSeries");

    List<Object> incomplete = new ArrayList<>(batch("power", "#FF0000"));
    // The second entry has no colour. The command then throws, and the later check shows the valid
    // first entry was not kept either, so a batch is applied whole or not at all.
    incomplete.add(map("name", "cadence", "lines", Collections.emptyList()));
    assertThrows(NullPointerException.class, () -> js.command(view, "drawLinesInMainChartBatch", incomplete));
    // An unknown command does not throw; it only writes a message under the ChartCommand tag.
    js.command(view, "bogus");
    draw();
    assertEquals(Arrays.asList(COURSE), pathColors);
    assertTrue(ShadowLog.getLogsForTag("ChartCommand").stream().anyMatch(log -> log.msg.equals("Unhandled command(String) bogus")));
  }

  @Test
  public void bestFitPicksTheLabelSpacingThatFillsTheDuration() {
    // With the second argument fixed at 3000, raising the first from 300 to 1100 gives more,
    // shorter segments: 5 of 600 instead of 4 of 720. A second argument of 2 gives one segment of
    // 2.
    assertEquals(new SegmentPair(720, 4), ChartViewKt.findBestFit(300.0, 3000));
    assertEquals(new SegmentPair(600, 5), ChartViewKt.findBestFit(1100.0, 3000));
    assertEquals(new SegmentPair(1200, 3), ChartViewKt.findBestFit(500.0, 3600));
    assertEquals(new SegmentPair(20, 5), ChartViewKt.findBestFit(1000.0, 100));
    assertEquals(new SegmentPair(2, 1), ChartViewKt.findBestFit(1000.0, 2));

    MemoizingBestFitFinder finder = new MemoizingBestFitFinder();
    // A repeated pair of arguments returns the same object, while a different second argument
    // gives an unequal result.
    assertSame(finder.find(500.0, 3600), finder.find(500.0, 3600));
    assertFalse(finder.find(500.0, 3600).equals(finder.find(500.0, 1800)));
  }
}
