/*
 * Drives the MyMovie editor through Robolectric. EditorBase's open() supplies an editor with three
 * slides, and the static helpers read which resource, bitmap or text a view shows. Each test
 * clicks controls or calls editor methods directly, then asserts view state, player state and the
 * static AppState fields. Lists that fill after a click are awaited with idleUntil. The music test
 * passes an Intent through a real EffctsMusicSelect and hands its result back, and the private
 * loadFrameLayout is reached by reflection.
 */
package movie.video.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import movie.android.effctsphotovideoaudio.audiorelated.EffctsMusicSelect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import photo.frame.editor.util.AppState;
import photo.frame.editor.util.FrameItem;
import photo.frame.editor.util.FrameRect;

@RunWith(RobolectricTestRunner.class)
public class MovieEditorTest extends EditorBase {

  /**
   * Robolectric records the resource id a drawable was created from, so button icons and
   * backgrounds are compared with R ids rather than by pixels.
   */
  static int resId(Drawable d) {
    return shadowOf(d).getCreatedFromResId();
  }

  /**
   * A view holding anything but a BitmapDrawable throws ClassCastException here. assertSame on the
   * result proves the editor shows the very Bitmap object kept in slides.
   */
  static Bitmap shown(ImageView v) {
    return ((BitmapDrawable) v.getDrawable()).getBitmap();
  }

  static String text(View v) {
    return ((TextView) v).getText().toString();
  }

  @Test public void opensOnTheSlidesWithTheThemeMusic() {
    MyMovie m = open();
    assertEquals(3, m.slides.size());
    assertNotNull(m.previewImage.getDrawable());
    assertEquals("Music #1", text(m.musicNameLabel));
    // The bar's maximum is the track length in milliseconds, as the 7000 ms song in the music test
    // also shows.
    assertEquals(4000, m.musicSeek.getMax());
    // Three slides at the 2-second default that progress 0 gives: 3 × 2 s = 00:06.
    assertEquals("00:06", text(m.seekRightLabel));
  }

  @Test public void playShowsTheSlidesInTurnAndPauseStops() {
    MyMovie m = open();
    m.btnPreview.performClick();
    assertEquals(R.mipmap.m_pause_btn, resId(m.btnPreview.getDrawable()));
    assertTrue(m.player.isPlaying());
    assertSame(m.slides.get(0), shown(m.previewImage));
    // One task at a time: idle() would run the whole slideshow at once.
    long end = SystemClock.uptimeMillis() + 2100;
    // Each runOneTask moves SystemClock to the time of the task it runs; without that the loop
    // would never reach end.
    while (SystemClock.uptimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).runOneTask();
    }
    assertSame(m.slides.get(1), shown(m.previewImage));
    m.btnPreview.performClick();
    assertEquals(R.mipmap.m_play_btn, resId(m.btnPreview.getDrawable()));
    assertFalse(m.player.isPlaying());
    // Pausing goes back to the first slide, not the one on screen.
    assertSame(m.slides.get(0), shown(m.previewImage));
  }

  /**
   * Progress p gives p + 2 seconds a slide. For 13 that is 15, and with three slides 3 × 15 = 45
   * s, shown as 00:45 and stored as 45000 ms. For 0 it is 2, giving 00:06.
   */
  @Test public void theSecondsBarSetsTwoToFifteenSecondsASlideAndTheTotal() {
    MyMovie m = open();
    m.btnTime.performClick();
    assertEquals(View.VISIBLE, m.timeControl.getVisibility());
    m.timerSeek.setProgress(13);
    assertEquals("15", text(m.secondsLabel));
    assertEquals("00:45", text(m.seekRightLabel));
    assertEquals(45000, m.totalDurationMs);
    m.timerSeek.setProgress(0);
    assertEquals("2", text(m.secondsLabel));
    assertEquals("00:06", text(m.seekRightLabel));
  }

  @Test public void aTappedFrameCoversThePreviewUntilCleared() throws Exception {
    MyMovie m = open();
    m.btnFrame.performClick();
    assertEquals(View.VISIBLE, m.frameControl.getVisibility());
    // The three frame thumbnails appear only after the click, so the test waits for them.
    idleUntil(() -> m.frameList.getChildCount() == 3);
    m.frameThumbs.get(1).performClick();
    // selectedFrameIndex is static in AppState, so it also outlives this editor.
    assertEquals(1, AppState.selectedFrameIndex);
    assertEquals(R.mipmap.frame_select, resId(m.frameBackgrounds.get(1).getBackground()));
    Bitmap frame = shown(m.slidePreview);
    // The unsigned shift keeps the alpha byte; the centre of the frame bitmap must be fully
    // transparent, leaving the slide visible.
    assertEquals(0, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2) >>> 24);
    m.btnClearFrame.performClick();
    assertEquals(-1, AppState.selectedFrameIndex);
    assertEquals(R.mipmap.frame_unselect, resId(m.frameBackgrounds.get(1).getBackground()));
    // Clearing leaves a BitmapDrawable whose bitmap is null. A null drawable would make shown()
    // throw instead.
    assertNull(shown(m.slidePreview));
  }

  @Test public void theEffectsTabBuildsDefaultAndTheFourteenEffects() throws Exception {
    MyMovie m = open();
    m.btnEffects.performClick();
    // 15 = the Default entry plus one per effect name.
    idleUntil(() -> m.effectsList.getChildCount() == 15);
    assertFalse(m.effectsDialog.isShowing());
    for (int i = 0; i < 15; i++) {
      assertEquals(i == 0 ? "Default" : m.effectNames[i - 1],
        text(m.effectThumbs.get(i).findViewById(R.id.tvEffectName)));
    }
    // Thumb 3 is effectNames[2], so gpuFilterIndex is the tapped position minus one. The
    // selected_frame background moves to that thumb, and Default keeps filter_border.
    m.effectThumbs.get(3).performClick();
    assertEquals(1, m.filterMode);
    assertEquals(2, m.gpuFilterIndex);
    assertEquals(R.mipmap.selected_frame, resId(m.effectFrames.get(3).getBackground()));
    assertEquals(R.mipmap.filter_border, resId(m.effectFrames.get(0).getBackground()));
  }

  @Test public void removeMusicHidesItAndAddMusicShowsThePickedTrack() throws Exception {
    // An empty file in a Music folder next to app, plus the 7000 ms duration registered by
    // media(), gives the picker a second track.
    File song = new File(app.getParentFile(), "Music/Beach Song.mp3");
    song.getParentFile().mkdirs();
    song.createNewFile();
    media(song.getPath(), 7000);
    MyMovie m = open();
    m.btnRemoveMusic.performClick();
    assertEquals(View.GONE, m.musicPanel.getVisibility());
    assertEquals(View.VISIBLE, m.btnAddMusic.getVisibility());

    m.btnAddMusic.performClick();
    // The editor and the picker talk only through this Intent pair: the started intent builds the
    // picker, and its result code and intent go back through receiveResult.
    Intent pick = shadowOf(m).getNextStartedActivity();
    EffctsMusicSelect picker = Robolectric.buildActivity(EffctsMusicSelect.class, pick).setup().get();
    ListView list = picker.findViewById(R.id.editor_music_list);
    assertEquals(2, list.getCount());
    // By title, "Beach Song" comes before "theme_music_1".
    list.performItemClick(null, 0, 0);
    shadowOf(m).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    assertEquals("Beach Song", text(m.musicNameLabel));
    assertEquals(View.VISIBLE, m.musicPanel.getVisibility());
    assertEquals(View.GONE, m.btnAddMusic.getVisibility());
    assertEquals(7000, m.musicSeek.getMax());
  }

  @Test public void movingTheMusicBarSetsTheStartTime() {
    MyMovie m = open();
    m.musicSeek.setProgress(2500);
    // setProgress alone does not fire onStopTrackingTouch, so the test calls it. 2500 ms shows as
    // 00:02, the part second dropped.
    shadowOf(m.musicSeek).getOnSeekBarChangeListener().onStopTrackingTouch(m.musicSeek);
    assertEquals("00:02", text(m.musicStartLabel));
    m.btnPreview.performClick();
    // Playing seeks the player to the chosen start.
    assertEquals(2500, shadowOf(m.player).getPendingSeek());
    m.btnPreview.performClick(); // stops the playback timer
  }

  @Test public void controlMusicIgnoresEveryCommandWhileMusicIsOff() {
    MyMovie m = open();
    MediaPlayer p = m.player;
    // With music off, each of the commands 0 to 3 below must leave the player alone.
    DeviceManager.setMusicEnabled(false);
    m.controlMusic(null, 0, 1);
    assertFalse(p.isPlaying());
    p.start();
    for (int cmd = 0; cmd < 4; cmd++) {
      m.controlMusic(null, 0, cmd);
    }
    // No command replaced, stopped or started the player: it is the same object and still playing.
    assertSame(p, m.player);
    assertTrue(p.isPlaying());
  }

  @Test public void parseNumbersTurnsABadOrEmptyTokenIntoMinusOne() {
    MyMovie m = open();
    assertArrayEquals(new int[] {10, 5, 10, 15}, m.parseNumbers("10 5 10 15"));
    // Tokens are split on single spaces. The double space yields an empty token and x is no
    // number, and each gives -1.
    assertArrayEquals(new int[] {10, -1, -1}, m.parseNumbers("10  x"));
  }

  @Test public void frameFileFilterPassesFrame00000To00999() {
    MyMovie.FrameFileFilter f = new MyMovie.FrameFileFilter();
    // Names match without regard to case, and only 00000 to 00999 pass, so 01000 fails. A null
    // directory is accepted.
    assertTrue(f.accept(null, "frame_00999.jpg"));
    assertTrue(f.accept(null, "FRAME_00001.JPG"));
    assertFalse(f.accept(null, "frame_01000.jpg"));
  }

  @Test public void aFramesDimenTxtSetsTheHoleOrTheFullSquare() throws Exception {
    MyMovie m = open();
    AppState.frameSize = 1080;
    // loadFrameLayout looks for dimen.txt under filesDir/VideoFrame/<frame name>.
    File dir = new File(m.getFilesDir(), "VideoFrame/f1");
    dir.mkdirs();
    FileWriter w = new FileWriter(new File(dir, "dimen.txt"));
    w.write("10 5 10 15\n");
    w.close();
    Method load = MyMovie.class.getDeclaredMethod("loadFrameLayout", FrameItem.class);
    load.setAccessible(true);
    FrameRect r = (FrameRect) load.invoke(m, new FrameItem("file://" + dir + "/frame.png", "f1", true));
    // The four numbers are percentages of frameSize: left 10 % gives x = 108, and top 5 % gives y
    // = 54. Width is 1080 × (100 − 10 − 10) / 100 = 864, and height is 1080 × (100 − 5 − 15) / 100
    // = 864.
    assertArrayEquals(new int[] {108, 54, 864, 864}, new int[] {r.x, r.y, r.width, r.height});
    r = (FrameRect) load.invoke(m, new FrameItem("file://" + dir.getParent() + "/f2/frame.png", "f2", true));
    // f2 has no dimen.txt, so the hole is the whole 1080 square.
    assertArrayEquals(new int[] {0, 0, 1080, 1080}, new int[] {r.x, r.y, r.width, r.height});
  }
}
