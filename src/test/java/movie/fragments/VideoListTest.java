/*
 * Robolectric tests of the main screen's movie list and of the video player, run against the
 * media-store provider and files under MovieMaker on external storage. Helpers create empty files
 * with set modification times, launch the main screen and drain the main looper so the fragment
 * transactions run, and read the class of the next started activity. The tests cover list order,
 * playing and deleting, the empty state, clean-up and session reset at start, recursive delete,
 * and the player's back behaviour.
 */
package movie.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;
import efrfctssmaker.movie.albums.photosalbums.AndroidView;
import efrfctssmaker.movie.albums.photosalbums.MusicAlbumListActivity;
import java.io.File;
import java.io.FileOutputStream;
import mediastore.MediaStoreProvider;
import movie.video.maker.DeviceManager;
import movie.video.maker.LiveStoryTabSelect;
import movie.video.maker.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import video.maker.session.data.SessionData;

// VideoListFragment hosted in the real main screen, LiveStoryTabSelect.
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
  File app;

  @Before public void setUp() {
    // Registers the provider under the media authority, so the app's content resolver queries
    // reach it.
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    app = new File(Environment.getExternalStorageDirectory(), "MovieMaker");
  }

  File touch(String name, long time) throws Exception {
    File f = new File(app, name);
    f.getParentFile().mkdirs();
    new FileOutputStream(f).close();
    // The modification time is what the test expects the list to be ordered by.
    f.setLastModified(time);
    return f;
  }

  LiveStoryTabSelect open() {
    LiveStoryTabSelect a = Robolectric.buildActivity(LiveStoryTabSelect.class).setup().get();
    // Fragment commits wait on the main looper; idling runs them, so the list exists before any
    // assertion.
    shadowOf(Looper.getMainLooper()).idle();
    return a;
  }

  String started(android.app.Activity a) {
    // Takes the next started intent off the queue, so two calls read two different starts.
    return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
  }

  @Test public void moviesListedNewestFirstPlayedAndDeleted() throws Exception {
    touch("old.mp4", 1500000000000L);
    File newer = touch("new.mp4", 1600000000000L);
    LiveStoryTabSelect a = open();
    // The empty-state card is hidden once movies exist.
    assertEquals(View.GONE, a.findViewById(R.id.cardview).getVisibility());
    RecyclerView list = a.findViewById(R.id.rvAlubmPhotos);
    assertEquals(2, list.getAdapter().getItemCount());
    View first = list.findViewHolderForAdapterPosition(0).itemView;
    // Position 0 is the file modified later, so the list shows the newest first.
    assertEquals("new.mp4", ((TextView) first.findViewById(R.id.gallery_video_name)).getText().toString());

    first.performClick();
    Intent play = shadowOf(a).getNextStartedActivity();
    assertEquals(AndroidView.class.getName(), play.getComponent().getClassName());
    assertEquals(newer.getAbsolutePath(), play.getStringExtra("videourl"));

    first.findViewById(R.id.gallery_video_delete).performClick();
    assertFalse(newer.exists());
    // The count drops to one only because onVideoDeleted requeries.
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals("Video Deleted Successfully", ShadowToast.getTextOfLatestToast());
  }

  @Test public void noMovieShowsEmptyCardAndBothOpenAlbums() {
    LiveStoryTabSelect a = open();
    // Opening the screen creates the app folder when it is absent.
    assertTrue(app.isDirectory());
    assertEquals(View.VISIBLE, a.findViewById(R.id.cardview).getVisibility());
    assertEquals(View.GONE, a.findViewById(R.id.rvAlubmPhotos).getVisibility());
    // The empty card and the create button must both open the album list.
    a.findViewById(R.id.cardview).performClick();
    assertEquals(MusicAlbumListActivity.class.getName(), started(a));
    a.findViewById(R.id.ivBtnCreate).performClick();
    assertEquals(MusicAlbumListActivity.class.getName(), started(a));
  }

  @Test public void openingCleansAppFolderAndResetsSession() throws Exception {
    // Top-level jpg and png files are expected to be removed and a jpg in a subfolder to be kept.
    File jpg = touch("x.jpg", 0), png = touch("y.png", 0), kept = touch("sub/z.jpg", 0);
    // Every session list and counter gets a non-empty value, so the reset can be observed.
    SessionData.images.add(null);
    SessionData.imagePaths.add("p");
    SessionData.thumbnails.add(null);
    SessionData.croppedImages.add(null);
    SessionData.effects.add(1);
    SessionData.frames.add("f");
    SessionData.captions.add("c");
    DeviceManager.setCounter(3);
    DeviceManager.setCropIndex(2);
    DeviceManager.setIndexId(1);
    DeviceManager.setMusicEnabled(true);
    open();
    assertFalse(jpg.exists() || png.exists());
    assertTrue(kept.exists());
    assertTrue(SessionData.images.isEmpty() && SessionData.imagePaths.isEmpty()
      && SessionData.thumbnails.isEmpty() && SessionData.croppedImages.isEmpty()
      && SessionData.effects.isEmpty() && SessionData.frames.isEmpty() && SessionData.captions.isEmpty());
    // Checked as one sum, which the test expects to be zero after the reset.
    assertEquals(0, DeviceManager.getCounter() + DeviceManager.getCropIndex() + DeviceManager.getIndexId());
    assertFalse(DeviceManager.isMusicEnabled());
  }

  @Test public void deleteRecursiveRemovesNestedFolder() throws Exception {
    touch("d/e/f.txt", 0);
    // deleteRecursive is static and reports success as a boolean.
    assertTrue(VideoListFragment.deleteRecursive(new File(app, "d")));
    assertFalse(new File(app, "d").exists());
  }

  @Test public void playerPlaysPathAndBackGoesHomeOnlyAfterSave() {
    Intent saved = new Intent().putExtra("videourl", "/m.mp4").putExtra("fromactivity", "show");
    AndroidView v = Robolectric.buildActivity(AndroidView.class, saved).setup().get();
    VideoView video = v.findViewById(R.id.gallery_video_view);
    // The path is only handed to the VideoView, so no real file is needed.
    assertEquals("/m.mp4", shadowOf(video).getVideoPath());
    v.onBackPressed();
    assertEquals(LiveStoryTabSelect.class.getName(), started(v));
    assertTrue(v.isFinishing());

    // With no fromactivity extra, back finishes without starting anything.
    AndroidView w = Robolectric.buildActivity(AndroidView.class, new Intent()).setup().get();
    w.onBackPressed();
    assertNull(shadowOf(w).getNextStartedActivity());
    assertTrue(w.isFinishing());
  }
}
