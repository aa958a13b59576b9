/*
 * Queries the id, title and file path of every audio track in the media store, ordered by title,
 * and shows the titles through a cursor adapter. The cursor is kept in a field because the click
 * handler reads the tapped row from it and onDestroy closes it. A tap returns the path as
 * audiopath and the title as audioname with RESULT_OK, then finishes.
 */
package movie.android.effctsphotovideoaudio.audiorelated;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import movie.video.maker.R;

/**
 * The device's music by title. A tap returns the track's path and title.
 */
public class EffctsMusicSelect extends Activity {

  Cursor cursor;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.editor_music_select);

    String[] projection = new String[] {
        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA
    };
    cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null,
      null, MediaStore.Audio.Media.TITLE);

    ListView list = findViewById(R.id.editor_music_list);
    list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
      new String[] { MediaStore.Audio.Media.TITLE }, new int[] { android.R.id.text1 }, 0));
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter shows the rows in cursor order, so the list position is the row of the
        // tapped track.
        cursor.moveToPosition(position);
        Intent data = new Intent();
        data.putExtra("audiopath", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
        data.putExtra("audioname", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
        setResult(RESULT_OK, data);
        finish();
      }
    });
  }

  @Override
  protected void onDestroy() {
    // The cursor is null when the query returned none.
    if (cursor != null) {
      cursor.close();
    }
    super.onDestroy();
  }
}
