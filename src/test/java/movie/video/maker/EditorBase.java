/*
 * Base for the editor tests. Before each test it registers the media-store provider and writes
 * three 64x48 JPEG slides in solid red, green and blue as tmp/frame_00001.jpg to frame_00003.jpg.
 * It then copies the theme music with AudioHelper, tells ShadowMediaPlayer the track lasts 4000
 * ms, and resets the selected frame. Subclasses open MyMovie with open and wait for background
 * work with idleUntil.
 */
package movie.video.maker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import mediastore.MediaStoreProvider;
import movie.android.effctsphotovideoaudio.audiorelated.AudioHelper;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import photo.frame.editor.util.AppState;

/** The editor's start: three slides in the app's tmp folder and the theme music in place. */
abstract class EditorBase {
  File app;

  @Before public void setUp() throws Exception {
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    app = new File(Environment.getExternalStorageDirectory(), "MovieMaker");
    new File(app, "tmp").mkdirs();
    int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
    for (int i = 0; i < 3; i++) {
      Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
      b.eraseColor(colors[i]);
      // The fixed "0000" prefix matches the app's %05d names only for single digits: i = 2 gives
      // frame_00003.jpg.
      FileOutputStream out = new FileOutputStream(new File(app, "tmp/frame_0000" + (i + 1) + ".jpg"));
      b.compress(Bitmap.CompressFormat.JPEG, 90, out);
      out.close();
    }
    new AudioHelper(RuntimeEnvironment.getApplication());
    // The shadow player needs registered info for a data source before it will prepare it; here
    // the duration is 4000 ms and the preparation delay 0.
    media(app + "/music/theme_music_1.mp3", 4000);
    // Static state outlives a single test within the process, so it is reset here.
    AppState.selectedFrameIndex = -1;
  }

  static void media(String path, int ms) {
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
  }

  static MyMovie open() {
    return Robolectric.setupActivity(MyMovie.class);
  }

  /** Runs the main looper, 100 ms of clock a step, until done; background work goes on meanwhile. */
  static void idleUntil(BooleanSupplier done) throws InterruptedException {
    // Sixty seconds of real time before the assertion fails.
    long end = System.currentTimeMillis() + 60000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // A short real sleep gives background threads time to progress between looper steps.
      Thread.sleep(10);
    }
  }
}
