/*
 * Saves movies from the editor and checks the real output with ffprobe and ffmpeg, which must be
 * on the PATH of the test machine. save() fills and submits the name dialog. saveAndProbe waits
 * for the player screen, checks its intent and lists the mp4's stream types. The order test
 * shrinks every decoded frame to one pixel and collapses runs of the same dominant colour into a
 * string.
 */
package movie.video.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import efrfctssmaker.movie.albums.photosalbums.AndroidView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveMovieTest extends EditorBase {

  /**
   * With a null dialog it clicks Done and takes the newest dialog. Passing a dialog reuses one
   * still on screen, as the refusal test does after an error.
   */
  static Dialog save(MyMovie m, Dialog d, String name) {
    if (d == null) {
      m.btnDone.performClick();
      d = ShadowDialog.getLatestDialog();
    }
    ((EditText) d.findViewById(R.id.edStoryName)).setText(name);
    d.findViewById(R.id.tvSave).performClick();
    return d;
  }

  /** Saves as "Trip", waits for the player to open on the movie and returns ffprobe's stream types. */
  String saveAndProbe(MyMovie m) throws Exception {
    save(m, null, "Trip");
    Intent[] next = new Intent[1];
    // The one-element array lets the lambda hand out the intent, since lambdas capture only
    // effectively final locals. getNextStartedActivity also removes the intent, so it is kept from
    // the one successful call.
    idleUntil(() -> (next[0] = shadowOf(m).getNextStartedActivity()) != null);
    File movie = new File(app, "Trip.mp4");
    assertEquals(AndroidView.class.getName(), next[0].getComponent().getClassName());
    assertEquals(movie.getPath(), next[0].getStringExtra("videourl"));
    // With csv=p=0, ffprobe prints one bare codec_type per stream, one line each.
    Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
      "-of", "csv=p=0", movie.getPath()).start();
    String streams = new String(p.getInputStream().readAllBytes()).trim();
    // Output is read fully before waitFor, so a full pipe cannot stall the process.
    assertEquals(0, p.waitFor());
    return streams;
  }

  @Test public void aSaveWithMusicMakesAnMp4WithSound() throws Exception {
    assertEquals("video\naudio", saveAndProbe(open()));
  }

  @Test public void aSaveWithMusicRemovedAndAFrameMakesASilentMp4() throws Exception {
    MyMovie m = open();
    m.btnRemoveMusic.performClick();
    m.btnFrame.performClick();
    idleUntil(() -> m.frameThumbs.size() == 3);
    m.frameThumbs.get(0).performClick();
    assertEquals("video", saveAndProbe(m));
  }

  @Test public void theMovieAndTheEditorShowEachSlideOnceInTheOrderChosen() throws Exception {
    MyMovie m = open();
    int[] colors = new int[3];
    for (int i = 0; i < 3; i++) {
      Bitmap slide = m.slides.get(i);
      colors[i] = dominant(slide.getPixel(slide.getWidth() / 2, slide.getHeight() / 2));
    }
    // The editor's slides have red, green and blue centres, in that order.
    assertArrayEquals(new int[] {0, 1, 2}, colors);
    m.btnRemoveMusic.performClick();
    assertEquals("video", saveAndProbe(m));
    // The crop keeps the centre quarter, since crop centres by default. scale=1:1 averages it to
    // one pixel, and rgb24 rawvideo writes three bytes a frame.
    Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", new File(app, "Trip.mp4").getPath(),
      "-vf", "crop=iw/4:ih/4,scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
    byte[] rgb = p.getInputStream().readAllBytes();
    assertEquals(0, p.waitFor());
    StringBuilder shown = new StringBuilder();
    // i + 2 < length skips a partial last triple, and & 255 turns signed bytes into 0..255. A
    // letter is added only when it changes, so RRRGGGBBB becomes RGB: each slide once, in order.
    for (int i = 0; i + 2 < rgb.length; i += 3) {
      int c = dominant(Color.rgb(rgb[i] & 255, rgb[i + 1] & 255, rgb[i + 2] & 255));
      if (shown.length() == 0 || shown.charAt(shown.length() - 1) != "RGB".charAt(c)) {
        shown.append("RGB".charAt(c));
      }
    }
    assertEquals("RGB", shown.toString());
  }

  /** 0, 1 or 2: which of red, green and blue is strongest. */
  static int dominant(int c) {
    int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
    // Ties go to red, then to green.
    return r >= g && r >= b ? 0 : g >= b ? 1 : 2;
  }

  @Test public void anEmptyOrUsedNameIsRefused() throws Exception {
    MyMovie m = open();
    Dialog d = save(m, null, "");
    assertEquals("Please Enter Movie Name.", ShadowToast.getTextOfLatestToast());
    // An existing Trip.mp4 in app makes the name taken; the second save reuses the still-open
    // dialog, which must stay shown.
    new File(app, "Trip.mp4").createNewFile();
    save(m, d, "Trip");
    assertEquals("Story Name Already Exist.", ShadowToast.getTextOfLatestToast());
    assertTrue(d.isShowing());
  }
}
