/*
 * Robolectric tests of a StatsView filled from JS props. Before each test a fresh view with tag 21
 * is created and laid out at exactly 1000 by 400 pixels. Each test then sets props one at a time
 * through the bridge and reads the resulting text, content descriptions, visibility and power bar
 * geometry. Heart rate taps come back to the bridge as a message event.
 */
package com.melvovex.workoutplayerstats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.ReadableMap;
import com.melvovex.MainActivity;
import com.melvovex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatsViewTest {
  private JavaScript js;
  private View view;

  @Before
  public void createStatsView() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    js = JavaScript.of(activity);
    view = js.createView("StatsView", 21);
    // The exact 1000 px width turns the power bar percentages into simple pixel numbers; 75
    // percent becomes 750.
    view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1000, 400);
  }

  /**
   * Builds a map from alternating keys and values. An odd count runs past the array end, a
   * non-String key fails the cast, and a repeated key keeps the later value.
   */
  private static Map<String, Object> map(Object... entries) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < entries.length; i += 2) {
      map.put((String) entries[i], entries[i + 1]);
    }
    return map;
  }

  private void set(String prop, Object value) throws Exception {
    js.setProps(view, Collections.singletonMap(prop, value));
  }

  private String text(int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /**
   * String.valueOf turns a missing description into the text null, which the cadence check relies
   * on.
   */
  private String description(int group) {
    return String.valueOf(view.findViewById(group).getContentDescription());
  }

  @Test
  public void statsShowWhatJsSetsAndReportHeartRateTaps() throws Exception {
    set("powerLabel", map("label", "Power", "accessibilityLabel", "Power output"));
    set("power", 215);
    // The accessibilityLabel replaces the label in the description, giving Power output: 215.
    assertEquals("215", text(R.id.dataPowerValue));
    assertEquals("Power output: 215", description(R.id.constraintPower));
    set("power", null);
    // A null power shows ---, while a null target further down shows 0.
    assertEquals("---", text(R.id.dataPowerValue));
    set("intervalTime", map("value", "1:05", "accessibilityValue", "1 minute 5 seconds"));
    assertEquals("1:05", text(R.id.dataIntervalTimeValue));
    assertEquals("Interval Time: 1 minute 5 seconds", description(R.id.constraintIntervalTime));
    set("totalTime", map("value", "45:00", "accessibilityValue", "45 minutes"));
    assertEquals("Total Time: 45 minutes", description(R.id.constraintTotalTime));
    set("cadenceLabel", map("accessibilityLabel", "Pedal rate"));
    // Giving only an accessibilityLabel leaves the visible label at Cadence and sets no
    // description.
    assertEquals("Cadence", text(R.id.dataCadenceLabel));
    assertEquals("null", description(R.id.constraintCadence));
    set("target", null);
    assertEquals("0", text(R.id.dataTargetValue));
    set("endTime", null);
    assertEquals("12:00 PM", text(R.id.endTimeValue));
    set("showEndTime", false);
    // Both are INVISIBLE rather than GONE, so they keep their layout space.
    assertEquals(View.INVISIBLE, view.findViewById(R.id.endTimeLabel).getVisibility());
    assertEquals(View.INVISIBLE, view.findViewById(R.id.endTimeValue).getVisibility());

    set("powerBar", map("color", map("A", 255, "R", 200, "G", 0, "B", 0), "targetPowerPercent", 50,
        "smoothedPowerPercent", 75, "averageIntervalPowerPercent", 60, "showDot", true));
    ViewGroup powerBar = (ViewGroup) ((ViewGroup) view.findViewById(R.id.powerBar)).getChildAt(0);
    View bar = powerBar.getChildAt(0);
    View dot = powerBar.getChildAt(1);
    View line = powerBar.getChildAt(2);
    assertEquals(1000, powerBar.getWidth());
    // The bar's right edge follows smoothedPowerPercent (75 percent of 1000 is 750). The line's
    // centre follows targetPowerPercent (500) and the dot's centre follows
    // averageIntervalPowerPercent (600). The ARGB map 255, 200, 0, 0 becomes 0xFFC80000.
    assertEquals(750, bar.getRight());
    assertEquals(0xFFC80000, ((ColorDrawable) bar.getBackground()).getColor());
    assertEquals(500, (line.getLeft() + line.getRight()) / 2);
    assertEquals(600, (dot.getLeft() + dot.getRight()) / 2);
    assertEquals(View.VISIBLE, dot.getVisibility());
    set("powerBar", map("targetPowerPercent", 50, "smoothedPowerPercent", 75, "averageIntervalPowerPercent", 60, "showDot", false));
    // Without a color, the bar takes 0xFF007F7F instead of keeping the earlier red.
    assertEquals(0xFF007F7F, ((ColorDrawable) bar.getBackground()).getColor());
    assertEquals(View.INVISIBLE, dot.getVisibility());

    view.findViewById(R.id.dataHeartRateValue).performClick();
    JavaScript.Message tap = js.received().get(js.received().size() - 1);
    // Here the message carries the view's own tag, 21, and the event is exported as a direct event
    // named onStatsMessage.
    assertEquals(21, tap.tag);
    assertEquals("message", tap.name);
    assertEquals("heartRateTap", ((ReadableMap) tap.data).getString("type"));
    assertEquals(Collections.singletonMap("registrationName", "onStatsMessage"),
        js.viewManager("StatsView").getExportedCustomDirectEventTypeConstants().get("message"));
  }

  @Test
  public void propsReachTheViewTheyAreSetOnWhenTwoAreMounted() throws Exception {
    // The second view, tag 22, is never laid out; each view must still keep its own power value.
    View second = js.createView("StatsView", 22);
    set("power", 215);
    js.setProps(second, Collections.singletonMap("power", 180));
    assertEquals("215", text(R.id.dataPowerValue));
    assertEquals("180", ((TextView) second.findViewById(R.id.dataPowerValue)).getText().toString());
  }

  @Test
  public void hiddenHeartRateKeepsTheLatestReadingForWhenItShowsAgain() throws Exception {
    set("heartRate", 150);
    set("showHeartRate", false);
    set("heartRate", 160);
    // While hidden, the value and description read ---, yet 160 replaces 150 and shows once the
    // reading is visible again.
    assertEquals("---", text(R.id.dataHeartRateValue));
    assertEquals("Heart Rate: ---", description(R.id.constraintHeartRate));
    set("showHeartRate", true);
    assertEquals("160", text(R.id.dataHeartRateValue));
    assertEquals("Heart Rate: 160", description(R.id.constraintHeartRate));
  }

  @Test
  public void contentDescriptionPrefersTheAccessibilityOverrides() {
    ContentDescription description = new ContentDescription("Power", "200");
    // Label and value are joined as "label: value", and each accessibility setter replaces its own
    // part.
    assertEquals("Power: 200", description.toString());
    description.setAccessibilityLabel("Power output");
    description.setAccessibilityValue("two hundred watts");
    assertEquals("Power output: two hundred watts", description.toString());
  }
}
