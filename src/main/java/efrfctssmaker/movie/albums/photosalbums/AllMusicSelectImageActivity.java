/*
 * Lists the device's photos from the media store, newest taken first, either all of them or only
 * one bucket's, in a grid where each tile shows a mark when its path is in SessionData.imagePaths.
 * Tapping a tile toggles its path in that shared list, so the order of taps becomes the order of
 * the slides, and a second tap removes the photo. Done refuses an empty selection. Otherwise it
 * decodes each chosen path at about screen size, writes the numbered JPEG slides, clears
 * AppState.selectedFrameIndex and starts MyMovie, passing scaletype on when the caller supplied
 * it. The photo list is filled once in onCreate, before the adapter is attached.
 */
package efrfctssmaker.movie.albums.photosalbums;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import movie.video.maker.MyMovie;
import movie.video.maker.R;
import photo.frame.editor.util.AppState;
import photo.frame.editor.util.BitmapLoader;
import video.maker.session.data.SessionData;

/**
 * The photos of one album (extra "bucketid"; all photos without it). Taps choose photos into
 * SessionData.imagePaths; done writes them as the slides tmp/frame_00001.jpg, ... and opens
 * MyMovie.
 */
public class AllMusicSelectImageActivity extends AppCompatActivity {

  GridView photoGrid;
  Button doneButton;
  ImageLoader imageLoader;
  /**
   * Paths in cursor order; a grid position indexes straight into this list, and both getView and
   * the click listener rely on that.
   */
  ArrayList<String> photoPaths = new ArrayList<>();
  PhotoAdapter adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gallery_photo_grid);
    imageLoader = ImageLoader.getInstance();
    // The loader is a shared singleton, so it is initialized only when no earlier screen has done
    // so.
    if (!imageLoader.isInited()) {
      imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }
    // Runs before the adapter is created, so getCount sees the full list at first layout; a null
    // extra leaves the query unfiltered.
    loadPhotos(getIntent().getStringExtra("bucketid"));

    photoGrid = findViewById(R.id.gallery_photo_grid);
    adapter = new PhotoAdapter();
    photoGrid.setAdapter(adapter);
    photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = photoPaths.get(position);
        // remove returns false when the path was not chosen, so one call both tests and unselects;
        // a new path goes to the end, keeping tap order.
        if (!SessionData.imagePaths.remove(path)) {
          SessionData.imagePaths.add(path);
        }
        // Redraws every tile so the marks follow the shared list.
        adapter.notifyDataSetChanged();
      }
    });

    doneButton = findViewById(R.id.gallery_done);
    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (SessionData.imagePaths.size() == 0) {
          Toast.makeText(AllMusicSelectImageActivity.this, "Please select at least one photo",
            Toast.LENGTH_SHORT).show();
          return;
        }
        // Written synchronously before MyMovie starts, so the slides exist when it reads them.
        writeSlides();
        // Set to -1, which means no frame, so the new movie does not start with a frame selected
        // in an earlier session.
        AppState.selectedFrameIndex = -1;
        Intent intent = new Intent(AllMusicSelectImageActivity.this, MyMovie.class);
        if (getIntent().hasExtra("scaletype")) {
          intent.putExtra("scaletype", getIntent().getStringExtra("scaletype"));
        }
        startActivity(intent);
      }
    });
  }

  private void loadPhotos(String bucketId) {
    String selection = null;
    String[] selectionArgs = null;
    if (bucketId != null) {
      // The bucket id is bound through the placeholder rather than pasted into the SQL.
      selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
      selectionArgs = new String[] { bucketId };
    }
    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
      new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs,
      MediaStore.Images.Media.DATE_TAKEN + " DESC");
    // A null cursor leaves the grid empty.
    if (cursor == null) {
      return;
    }
    while (cursor.moveToNext()) {
      // Column 0 is DATA, the only column projected, which holds the file path.
      photoPaths.add(cursor.getString(0));
    }
    cursor.close();
  }

  /**
   * Writes the chosen photos, in the order chosen, as the JPEG slides MyMovie reads.
   */
  private void writeSlides() {
    File dir = new File(Environment.getExternalStorageDirectory(),
      getString(R.string.app_folder_name) + "/tmp");
    // mkdirs on an existing folder changes nothing, so repeated runs are harmless.
    dir.mkdirs();
    for (int i = 0; i < SessionData.imagePaths.size(); i++) {
      // Sampled by a power of two so that neither side drops below the screen size; see
      // calculateInSampleSize.
      Bitmap bitmap = BitmapLoader.fromFile(this, SessionData.imagePaths.get(i),
        AppState.screenWidth(), AppState.screenHeight());
      // Numbers start at 1 and are padded to five digits, so the third chosen photo, i = 2,
      // becomes frame_00003.jpg; Locale.US keeps the digits ASCII.
      File out = new File(dir, "frame_" + String.format(Locale.US, "%05d", i + 1) + ".jpg");
      try {
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Grid adapter over photoPaths; item ids are simply positions.
   */
  class PhotoAdapter extends BaseAdapter {
    @Override public int getCount() {
      return photoPaths.size();
    }

    @Override public Object getItem(int position) {
      return photoPaths.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(AllMusicSelectImageActivity.this)
          .inflate(R.layout.gallery_item_photo, parent, false);
      }
      ImageView photo = convertView.findViewById(R.id.gallery_photo);
      ImageView mark = convertView.findViewById(R.id.gallery_photo_mark);
      String path = photoPaths.get(position);
      imageLoader.displayImage("file://" + path, photo);
      // contains scans the whole selection each time a tile is bound.
      mark.setImageResource(SessionData.imagePaths.contains(path)
        ? R.drawable.gallery_mark_on : R.drawable.gallery_mark_off);
      return convertView;
    }
  }
}
