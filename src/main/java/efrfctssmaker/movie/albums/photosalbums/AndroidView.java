/*
 * Plays one video file in a VideoView, starting as soon as the screen is created. Back depends on
 * how the screen was opened: with fromactivity "show" it starts the main screen and finishes;
 * otherwise it is an ordinary back.
 */
package efrfctssmaker.movie.albums.photosalbums;

import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import movie.video.maker.LiveStoryTabSelect;
import movie.video.maker.R;

/**
 * Plays the movie at extra "videourl". Opened by MyMovie after a save with "fromactivity" =
 * "show" in a cleared task, where back returns to the main screen.
 */
public class AndroidView extends AppCompatActivity {

  VideoView videoView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gallery_android_view);
    videoView = findViewById(R.id.gallery_video_view);
    videoView.setVideoPath(getIntent().getStringExtra("videourl"));
    videoView.start();
  }

  @Override public void onBackPressed() {
    // The literal comes first, so a missing extra compares false instead of throwing.
    if ("show".equals(getIntent().getStringExtra("fromactivity"))) {
      startActivity(new Intent(this, LiveStoryTabSelect.class));
      finish();
    } else {
      super.onBackPressed();
    }
  }
}
