/*
 * Exposes two calls to JavaScript under the name "SocialSharing": one shares an image to an
 * Instagram story, the other checks whether that app is installed. shareToInstagram first calls
 * copyFileToMediaStore to turn a local file into a MediaStore content URI. It then builds an
 * ADD_TO_STORY intent carrying that URI and the two background colors, and grants the INSTAGRAM
 * package read access to the URI. It starts the intent only when some activity resolves it. The
 * stored reactContext supplies the current activity, the content resolver and the package manager.
 */
package com.melvovex.socialsharing;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Images;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nonnull;

public class SocialSharingModule extends ReactContextBaseJavaModule {

  private ReactApplicationContext reactContext;
  /**
   * One package name serves both the URI read grant in shareToInstagram and the lookup in
   * isInstagramInstalled.
   */
  private final String INSTAGRAM = "com.instagram.android";
  public SocialSharingModule(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Nonnull
  @Override
  public String getName() {
    return "SocialSharing";
  }

  @ReactMethod
  public void shareToInstagram(String imageFilePath, String fileName, String topColor, String bottomColor, Promise promise) {
    try {
      // The file at imageFilePath is decoded as a bitmap and stored as a PNG, so Instagram gets a
      // MediaStore content URI rather than a private file path.
      Uri uri = copyFileToMediaStore(imageFilePath, fileName);
      Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
      intent.putExtra("source_application", "com.melvovex");
      intent.setType("image/png");
      intent.putExtra("interactive_asset_uri", uri);
      intent.putExtra("top_background_color", topColor);
      intent.putExtra("bottom_background_color", bottomColor);


      Activity activity = reactContext.getCurrentActivity();
      // The content URI belongs to this app's MediaStore entry, so the receiving package gets
      // explicit read permission on it before the intent is launched.
      activity.grantUriPermission(INSTAGRAM, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

      ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);

      // When no activity handles the action, nothing is launched, yet the promise below still
      // resolves with null, so JavaScript cannot tell from the result whether the share screen
      // opened.
      if(info != null) activity.startActivity(intent);

      promise.resolve(null);
    } catch (Exception ex) {
      // Any failure is passed to JavaScript as a rejection, including an IOException thrown by
      // copyFileToMediaStore.
      promise.reject(ex);
    }
  }


  @ReactMethod
  public void isInstagramInstalled(Promise promise) {
    boolean instagramInstalled = false;
    Context context = reactContext;

    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(INSTAGRAM, 0);

      // A package that is installed but disabled reports false, and a missing package leaves the
      // initial false through the empty catch.
      instagramInstalled = info.enabled;
    } catch (PackageManager.NameNotFoundException e) {}

    promise.resolve(instagramInstalled);
  }

  /**
   * Returns a content URI for a PNG copy of the image at filePath. Below Android 10 it goes
   * through insertImage; from Android 10 on it inserts a pending record, writes the bitmap into
   * it, then clears the pending flag. IOExceptions from the newer path delete the half-made record
   * and are rethrown.
   */
  private Uri copyFileToMediaStore(final String filePath, final String fileName) throws IOException {
    File sourceFile = new File(filePath);

    ContentValues values = new ContentValues();
    ContentResolver resolver = reactContext.getContentResolver();
    Uri externalUri = Images.Media.EXTERNAL_CONTENT_URI;
    Uri imageUri = null;
    OutputStream outstream = null;
    FileInputStream inputStream = null;

    try {
      // Before Android 10 the legacy insertImage API is used instead of a pending MediaStore record.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        Bitmap bm = BitmapFactory.decodeFile(filePath);
         // insertImage stores the decoded bitmap with fileName as title and "TR Workout" as
         // description, and returns the new row's URI as a string.
         String path = Images.Media.insertImage(reactContext.getContentResolver(), bm, fileName, "TR Workout");

         return Uri.parse(path);
      } else {
        values.put(Images.Media.DISPLAY_NAME, fileName);
        values.put(Images.Media.MIME_TYPE, "image/png");
        values.put(Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // A pending row is hidden from other apps until its data is written; it is cleared at step
        // 131 only after the PNG has been written successfully.
        values.put(Images.Media.IS_PENDING, 1);

        imageUri = resolver.insert(externalUri, values);

        if (imageUri == null) {
          throw new IOException("Failed to create new MediaStore record.");
        }

        outstream = resolver.openOutputStream(imageUri);

        if (outstream == null) {
          throw new IOException("Failed to get output stream.");
        }

        inputStream = new FileInputStream(sourceFile);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

        // Both a file that does not decode (null bitmap) and a failed compress become an
        // IOException, which sends control to the catch block that deletes the record.
        if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstream)) {
          throw new IOException("Failed to write image file to");
        }

        values.clear();
        values.put(Images.Media.IS_PENDING, 0);
        resolver.update(imageUri, values, null, null);

        return imageUri;
      }
    } catch (IOException ioe) {
      // The SDK check matters because only the Android 10+ branch assigns imageUri; the legacy
      // branch has no record for this code to remove.
      if (imageUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        resolver.delete(imageUri, null, null);
      }

      throw ioe;
    } finally {

        // Streams are flushed and closed after the return value is computed, and an IOException
        // from flush or close here leaves the method as well.
        if (outstream != null) {
          outstream.flush();
          outstream.close();
        }

        if (inputStream != null) {
          inputStream.close();
        }
    }
  }
}
