/*
 * Builds the album list by querying every image's bucket id and bucket name from the media store,
 * sorted by name, and keeping the first row of each bucket. Two parallel lists hold the ids and
 * names at the same index. The list view shows the names, and a tap sends the id at that position
 * as the bucketid extra to the photo grid.
 */
package efrfctssmaker.movie.albums.photosalbums;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import movie.video.maker.R;

/**
 * The albums (media-store buckets) of the device's photos; a tap opens that album's photos.
 */
public class MusicAlbumListActivity extends AppCompatActivity {

  ListView albumList;
  /**
   * Parallel with bucketNames: index i of both lists describes the same bucket.
   */
  ArrayList<String> bucketIds = new ArrayList<>();
  ArrayList<String> bucketNames = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gallery_album_list);
    loadAlbums();

    albumList = findViewById(R.id.gallery_album_list);
    // The adapter reads bucketNames, so loadAlbums must have run before this line.
    albumList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, bucketNames));
    albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(MusicAlbumListActivity.this, AllMusicSelectImageActivity.class);
        intent.putExtra("bucketid", bucketIds.get(position));
        startActivity(intent);
      }
    });
  }

  // One entry per bucket, in name order.
  private void loadAlbums() {
    String[] projection = new String[] {
        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
      projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC");
    if (cursor == null) {
      return;
    }
    while (cursor.moveToNext()) {
      String bucketId = cursor.getString(0);
      // Every image row repeats its bucket, so only the first sighting adds an entry; rows A, A, B
      // give two albums. contains is a linear scan, so the cost grows with the square of the
      // number of buckets.
      if (!bucketIds.contains(bucketId)) {
        bucketIds.add(bucketId);
        bucketNames.add(cursor.getString(1));
      }
    }
    cursor.close();
  }
}
