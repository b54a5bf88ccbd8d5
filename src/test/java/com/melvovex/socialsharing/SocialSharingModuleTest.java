/*
 * Tests the sharing module's image export and stories intent through the JavaScript bridge. Setup
 * registers a byte stream as the output for one fixed MediaStore row, so whatever the module
 * writes to that row lands in written. A successful share inserts a pending row, copies the PNG
 * into it, clears the pending flag and starts the story intent. A missing source file rejects the
 * promise and deletes the row. The installed check needs the package both present and enabled.
 */
package com.melvovex.socialsharing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.facebook.react.bridge.JavaScript;
import com.melvovex.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SocialSharingModuleTest {
  private static final String INSTAGRAM = "com.instagram.android";
  /**
   * Used three ways: as the output stream's key, as the expected asset extra of the started
   * intent, and as the expected deleted Uri.
   */
  private static final Uri ROW = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");

  private MainActivity activity;
  private JavaScript js;
  private ShadowContentResolver resolver;
  /**
   * Collects the bytes the module writes through the resolver for ROW.
   */
  private final ByteArrayOutputStream written = new ByteArrayOutputStream();

  @Before
  public void startApp() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    js = JavaScript.of(activity);
    resolver = shadowOf(activity.getApplication().getContentResolver());
    resolver.registerOutputStream(ROW, written);
  }

  /**
   * Writes a 4 by 4 solid red PNG into the cache directory and returns its path, giving the module
   * a real file to copy.
   */
  private String writePng() throws Exception {
    File file = new File(activity.getCacheDir(), "workout.png");
    Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getPath();
  }

  /**
   * The enabled flag set here is what decides the result of isInstagramInstalled once the package
   * exists.
   */
  private void installInstagram(boolean enabled) {
    PackageInfo instagram = new PackageInfo();
    instagram.packageName = INSTAGRAM;
    instagram.applicationInfo = new ApplicationInfo();
    instagram.applicationInfo.packageName = INSTAGRAM;
    instagram.applicationInfo.enabled = enabled;
    shadowOf(activity.getPackageManager()).installPackage(instagram);
  }

  @Test
  public void sharesTheImageToInstagramStories() throws Exception {
    ComponentName stories = new ComponentName(INSTAGRAM, INSTAGRAM + ".Stories");
    // An activity plus a filter for the add-to-story action with image/png makes the intent
    // resolvable; the next test leaves both out.
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(stories);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(stories,
        IntentFilter.create("com.instagram.share.ADD_TO_STORY", "image/png"));

    JavaScript.Result result = js.call("SocialSharing", "shareToInstagram", writePng(), "workout.png", "#112233", "#445566");

    assertTrue(result.settled);
    assertNull(result.error);
    // IS_PENDING is 1 in the insert and set back to 0 by the later update, so the row stays hidden
    // until its bytes are written.
    assertEquals(1, resolver.getInsertStatements().get(0).getContentValues().getAsInteger(MediaStore.Images.Media.IS_PENDING).intValue());
    assertEquals("workout.png", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    // The first four bytes match the start of the PNG signature, so PNG data reached the row.
    assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(written.toByteArray(), 4));
    assertEquals(0, resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.Images.Media.IS_PENDING).intValue());

    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.instagram.share.ADD_TO_STORY", started.getAction());
    assertEquals("image/png", started.getType());
    assertEquals("com.melvovex", started.getStringExtra("source_application"));
    assertEquals(ROW, started.getParcelableExtra("interactive_asset_uri"));
    assertEquals("#112233", started.getStringExtra("top_background_color"));
    assertEquals("#445566", started.getStringExtra("bottom_background_color"));
  }

  @Test
  public void withoutAnActivityForTheIntentNothingStartsAndThePromiseStillResolves() throws Exception {
    // No activity handles the action here, yet the promise settles without error and nothing is
    // started.
    JavaScript.Result result = js.call("SocialSharing", "shareToInstagram", writePng(), "workout.png", "#112233", "#445566");
    assertTrue(result.settled);
    assertNull(result.error);
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void aMissingSourceFileRejectsAndDeletesThePendingRow() throws Exception {
    JavaScript.Result result = js.call("SocialSharing", "shareToInstagram", "/no/such/file.png", "workout.png", "#112233", "#445566");
    // The message shows the actual error, so a failure reports what was raised instead.
    assertTrue(String.valueOf(result.error), result.error instanceof FileNotFoundException);
    // The row inserted before the copy is removed once reading the source fails.
    assertEquals(Arrays.asList(ROW), resolver.getDeletedUris());
  }

  @Test
  public void instagramCountsAsInstalledOnlyWhenPresentAndEnabled() throws Exception {
    // Reports false when the package is absent, false when it is present but disabled, and true
    // only when it is enabled.
    assertEquals(false, js.call("SocialSharing", "isInstagramInstalled").value);
    installInstagram(false);
    assertEquals(false, js.call("SocialSharing", "isInstagramInstalled").value);
    installInstagram(true);
    assertEquals(true, js.call("SocialSharing", "isInstagramInstalled").value);
  }
}
