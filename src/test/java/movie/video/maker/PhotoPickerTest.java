/*
 * Follows the photo path from album list to saved movie. photo() writes small solid-colour JPEGs
 * under external storage. MusicAlbumListActivity lists the folders holding them.
 * AllMusicSelectImageActivity picks photos, and on Done writes them as numbered frames and starts
 * MyMovie, which is then saved through SaveMovieTest's helper. SessionData.imagePaths is static
 * and is cleared before each test so picks from one test do not leak into the next.
 */
package movie.video.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import efrfctssmaker.movie.albums.photosalbums.AllMusicSelectImageActivity;
import efrfctssmaker.movie.albums.photosalbums.MusicAlbumListActivity;
import java.io.File;
import java.io.FileOutputStream;
import mediastore.MediaStoreProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import photo.frame.editor.util.AppState;
import video.maker.session.data.SessionData;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
  File ext;

  @Before public void setUp() {
    // MediaStore queries under the "media" authority resolve to MediaStoreProvider, which is how
    // the screens find these files.
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    ext = Environment.getExternalStorageDirectory();
    SessionData.imagePaths.clear();
  }

  File photo(String name, int color) throws Exception {
    File f = new File(ext, name);
    f.getParentFile().mkdirs();
    Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    // A solid fill means any pixel of the saved frame tells which photo it came from.
    b.eraseColor(color);
    FileOutputStream out = new FileOutputStream(f);
    b.compress(Bitmap.CompressFormat.JPEG, 90, out);
    out.close();
    return f;
  }

  @Test public void twoChosenPhotosBecomeTheSlidesOfANewMovieThatSaves() throws Exception {
    photo("Trip/a.jpg", Color.RED);
    photo("Trip/b.jpg", Color.BLUE);
    photo("Home/c.jpg", Color.GREEN);
    MusicAlbumListActivity albums = Robolectric.setupActivity(MusicAlbumListActivity.class);
    ListView list = albums.findViewById(R.id.gallery_album_list);
    // Two folders hold photos, Trip and Home, and Trip is at position 1.
    assertEquals(2, list.getCount());
    assertEquals("Trip", list.getItemAtPosition(1));
    list.performItemClick(null, 1, 1);

    Intent pick = shadowOf(albums).getNextStartedActivity();
    AllMusicSelectImageActivity grid =
      Robolectric.buildActivity(AllMusicSelectImageActivity.class, pick).setup().get();
    GridView photos = grid.findViewById(R.id.gallery_photo_grid);
    assertEquals(2, photos.getCount());
    // Chosen in reverse grid order; the slides follow the order chosen.
    photos.performItemClick(null, 1, 1);
    photos.performItemClick(null, 0, 0);
    // A fresh view for position 0 is built so its mark can be read after the taps.
    ImageView mark = photos.getAdapter().getView(0, null, photos).findViewById(R.id.gallery_photo_mark);
    assertEquals(R.drawable.gallery_mark_on, shadowOf(mark.getDrawable()).getCreatedFromResId());
    AppState.selectedFrameIndex = 2; // the frame of a movie made before
    grid.findViewById(R.id.gallery_done).performClick();

    File tmp = new File(ext, "MovieMaker/tmp");
    // frame_00001 must hold the first photo chosen, grid position 1. JPEG is lossy, so red is
    // checked within 40 of 255 if that path is a.jpg, else of 0.
    int first = BitmapFactory.decodeFile(tmp + "/frame_00001.jpg").getPixel(0, 0);
    String firstPath = (String) photos.getItemAtPosition(1);
    assertEquals(firstPath.endsWith("a.jpg") ? 255 : 0, Color.red(first), 40);
    assertTrue(new File(tmp, "frame_00002.jpg").exists());
    // Two chosen photos give exactly two frames.
    assertFalse(new File(tmp, "frame_00003.jpg").exists());

    // A 5000 ms duration is registered for the theme track so the editor's player can open it.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ext + "/MovieMaker/music/theme_music_1.mp3"),
      new ShadowMediaPlayer.MediaInfo(5000, 0));
    MyMovie movie = Robolectric.buildActivity(MyMovie.class, shadowOf(grid).getNextStartedActivity())
      .setup().get();
    assertEquals(2, movie.slides.size());
    // The new movie resets the frame index left by the earlier one.
    assertEquals(-1, AppState.selectedFrameIndex);
    movie.btnRemoveMusic.performClick();
    SaveMovieTest.save(movie, null, "Next");
    // Saving ends by starting another screen, and only then must Next.mp4 be non-empty.
    EditorBase.idleUntil(() -> shadowOf(movie).getNextStartedActivity() != null);
    assertTrue(new File(ext, "MovieMaker/Next.mp4").length() > 0);
  }

  /**
   * The Done click with nothing chosen must show the toast, start nothing and keep the grid open.
   */
  @Test public void doneWithNoPhotoChosenStaysWithToast() {
    AllMusicSelectImageActivity grid = Robolectric.setupActivity(AllMusicSelectImageActivity.class);
    grid.findViewById(R.id.gallery_done).performClick();
    assertEquals("Please select at least one photo", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(grid).getNextStartedActivity());
    assertFalse(grid.isFinishing());
  }
}
