/*
 * Inflates two app layouts under Robolectric and passes them to the classes that look views up by
 * id. A layout change that drops a looked-up view, changes the data group's root type or alters
 * the power label fails here.
 */
package com.melvovex;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvovex.workoutplayer.ViewContainers;
import com.melvovex.workoutplayerstats.StatsViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
  private View inflate(int layout) {
    // A null root applies no parent layout params, and the inflated root view itself is returned.
    return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
  }

  @Test
  public void screensHoldEveryViewTheCodeLooksUp() {
    ViewContainers containers = new ViewContainers(inflate(R.layout.workout_player));
    assertEquals(R.id.dataGroupContainer, containers.getDataGroup().getId());

    View dataGroup = inflate(R.layout.workout_player_main_data_group);
    StatsViews views = new StatsViews(dataGroup);
    // An exact class match, so a subclass of ConstraintLayout at the root would also fail.
    assertEquals(ConstraintLayout.class, dataGroup.getClass());
    assertEquals("Power", views.getPowerLabel().getText().toString());
  }
}
