/*
 * Robolectric tests that start MainActivity, mount a workout player through the JavaScript test
 * bridge, and check that it passes on clicks, touches, accelerometer tilt and lifecycle changes,
 * either as bridge messages or as log lines. The log checks work because the first test plants a
 * Timber DebugTree, whose output Robolectric's ShadowLog captures, and logged() searches that
 * output for an exact message. Two smaller tests drive TouchTracker and RotationEvents by hand
 * through a callback that records what each one reports.
 */
package com.melvovex.workoutplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.melvovex.MainActivity;
import com.melvovex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class WorkoutPlayerViewTest {
  /**
   * Removes the tree that the first test plants, so trees do not pile up across tests.
   */
  @After
  public void uproot() {
    Timber.uprootAll();
  }

  /**
   * Compares only the message, and exactly, so a line logged under any tag counts.
   */
  private static boolean logged(String message) {
    return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(message));
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Sends one accelerometer reading to the registered listeners, with gravity split between x and
   * y and none on z. It needs the sensor added in the first test, or getDefaultSensor finds none.
   */
  private static void turn(SensorManager sensors, float x, float y) {
    Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, 0}).build());
  }

  /**
   * The cast holds only while the guide sits in a ConstraintLayout.
   */
  private static float guidePercent(View view, int guide) {
    return ((ConstraintLayout.LayoutParams) view.findViewById(guide).getLayoutParams()).guidePercent;
  }

  private static MotionEvent touch(int action) {
    return MotionEvent.obtain(0, 0, action, 5, 5, 0);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void workoutPlayerShowsItsPartsAndHandsTheirEventsOn() throws Exception {
    Timber.plant(new Timber.DebugTree());
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    idle();
    SensorManager sensors = controller.get().getSystemService(SensorManager.class);
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    JavaScript js = JavaScript.of(controller.get());
    // The view is given tag 11 here, yet the press message checked below must carry the
    // container's view id as its tag.
    View view = js.createView("WorkoutPlayerView", 11);

    for (int container : Arrays.asList(R.id.headerContainer, R.id.dataGroupContainer, R.id.intervalChartContainer,
        R.id.mainChartContainer, R.id.footerContainer)) {
      assertEquals(1, ((ViewGroup) view.findViewById(container)).getChildCount());
    }

    view.findViewById(R.id.dataGroupContainer).performClick();
    JavaScript.Message press = js.received().get(js.received().size() - 1);
    assertEquals("onDataGroupPress", press.name);
    assertEquals(R.id.dataGroupContainer, press.tag);

    for (int button : Arrays.asList(R.id.btnPrimary, R.id.btnSecondary, R.id.btnIntensity, R.id.btnDevices)) {
      view.findViewById(button).performClick();
    }
    View mainChart = view.findViewById(R.id.mainChartContainer);
    mainChart.performClick();
    // A down on the main chart is logged as BEGIN and a move on the interval chart as MOVE.
    mainChart.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
    view.findViewById(R.id.intervalChartContainer).dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE));
    for (String line : Arrays.asList("workout_player_header onPrimary", "workout_player_header onSecondary",
        "workout_player_footer onIntensity", "workout_player_footer onDevices", "main chart onTap",
        "main chart onTouch: BEGIN", "interval chart onTouch: MOVE")) {
      assertTrue(line, logged(line));
    }

    // Waits in real time, then drains the looper so that values posted meanwhile reach the text
    // views before they are read.
    Thread.sleep(1200);
    idle();
    List<String> values = new ArrayList<>();
    for (int value : Arrays.asList(R.id.dataPowerValue, R.id.dataIntervalTimeValue, R.id.dataHeartRateValue,
        R.id.dataTargetValue, R.id.dataTotalTimeValue, R.id.dataCadenceValue)) {
      values.add(((TextView) view.findViewById(value)).getText().toString());
    }
    assertEquals(Arrays.asList("123", "1:30", "120", "99", "45:00", "90"), values);

    // Gravity along x means the device lies on its side, and both guides sit at 0.5. Gravity along
    // y means it stands upright, which moves the guides to 0.35 and 0.65.
    turn(sensors, 9.8f, 0);
    assertEquals(0.5f, guidePercent(view, R.id.guideUpper), 0);
    assertEquals(0.5f, guidePercent(view, R.id.guideLower), 0);
    turn(sensors, 0, 9.8f);
    assertEquals(0.35f, guidePercent(view, R.id.guideUpper), 0);
    assertEquals(0.65f, guidePercent(view, R.id.guideLower), 0);

    // Only PAUSE, RESUME and DESTROY are checked. Since logged() only asks whether a line
    // appeared, the second pause adds nothing.
    controller.pause().resume().pause().stop().destroy();
    for (String line : Arrays.asList("lifecycle event: PAUSE", "lifecycle event: RESUME", "lifecycle event: DESTROY")) {
      assertTrue(line, logged(line));
    }

    // The color prop is set after destroy and must still be logged.
    js.setProps(view, Collections.singletonMap("color", "#336699"));
    assertTrue(logged("WorkoutPlayerModule: setColor '#336699'"));
    ViewManager manager = js.viewManager("WorkoutPlayerView");
    // onDataGroupPress must be a bubbling event with both phase names set to onDataGroupPress, and
    // it must not be a direct event. A null direct map counts as not having it.
    Map<String, Object> bubbling = (Map<String, Object>) manager.getExportedCustomBubblingEventTypeConstants().get("onDataGroupPress");
    Map<String, Object> phases = (Map<String, Object>) bubbling.get("phasedRegistrationNames");
    assertEquals("onDataGroupPress", phases.get("bubbled"));
    assertEquals("onDataGroupPress", phases.get("captured"));
    Map<String, Object> direct = manager.getExportedCustomDirectEventTypeConstants();
    assertFalse(direct != null && direct.containsKey("onDataGroupPress"));
  }

  @Test
  public void touchTrackerConsumesOnlyAnUpAfterAMove() {
    List<TouchType> seen = new ArrayList<>();
    TouchTracker tracker = new TouchTracker(type -> {
      seen.add(type);
      return Unit.INSTANCE;
    });
    // update() returns true only for an UP that follows a MOVE. DOWN then UP, with no move, gives
    // false; DOWN, MOVE, UP gives true on the UP. The callback still sees all five events.
    assertFalse(tracker.update(touch(MotionEvent.ACTION_DOWN)));
    assertFalse(tracker.update(touch(MotionEvent.ACTION_UP)));
    assertFalse(tracker.update(touch(MotionEvent.ACTION_DOWN)));
    assertFalse(tracker.update(touch(MotionEvent.ACTION_MOVE)));
    assertTrue(tracker.update(touch(MotionEvent.ACTION_UP)));
    assertEquals(Arrays.asList(TouchType.BEGIN, TouchType.END, TouchType.BEGIN, TouchType.MOVE, TouchType.END), seen);

    // The last action carries pointer index 1 in its index bits. Cancel and both pointer actions
    // map to UNKNOWN.
    for (int action : Arrays.asList(MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN,
        MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT))) {
      assertEquals(TouchType.UNKNOWN, TouchTypeKt.touchTypeFromAction(action));
    }
  }

  @Test
  public void rotationIsPortraitWithin45DegreesOfUprightOrWhenTheAngleIsUnknown() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    List<RotationInfo> infos = new ArrayList<>();
    RotationEvents rotation = new RotationEvents(
        new ThemedReactContext(new ReactApplicationContext(activity.getApplication()), activity), info -> {
          infos.add(info);
          return Unit.INSTANCE;
        });
    // Before any angle arrives, the orientation is already PORTRAIT.
    assertEquals(Orientation.PORTRAIT, rotation.getOrientation());
    for (int degrees : new int[] {90, 180, 271, 10, 350, 170, 100, OrientationEventListener.ORIENTATION_UNKNOWN}) {
      rotation.onOrientationChanged(degrees);
    }
    // Angles near 0 or 180 (10, 350, 180, 170) give portrait, and those near 90 or 270 (90, 271,
    // 100) give landscape. ORIENTATION_UNKNOWN is kept as -1 and counts as portrait. In every row
    // the two flags hold opposite values.
    assertEquals(Arrays.asList(new RotationInfo(90, Orientation.LANDSCAPE, false, true),
        new RotationInfo(180, Orientation.PORTRAIT, true, false),
        new RotationInfo(271, Orientation.LANDSCAPE, false, true),
        new RotationInfo(10, Orientation.PORTRAIT, true, false),
        new RotationInfo(350, Orientation.PORTRAIT, true, false),
        new RotationInfo(170, Orientation.PORTRAIT, true, false),
        new RotationInfo(100, Orientation.LANDSCAPE, false, true),
        new RotationInfo(-1, Orientation.PORTRAIT, true, false)), infos);
  }
}
