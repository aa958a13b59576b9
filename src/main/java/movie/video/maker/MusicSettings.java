/*
 * Shows a settings screen with a title, a back button that finishes it, and one switch. The switch
 * starts from DeviceManager's music flag and writes every change straight back, so the setting
 * takes effect without a save step.
 */
package movie.video.maker;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MusicSettings extends AppCompatActivity {

  TextView titleText;
  ImageButton backButton;
  Switch musicSwitch;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.music_settings);

    titleText = findViewById(R.id.toolbar_title);
    titleText.setText("Music Settings");
    backButton = findViewById(R.id.ivBtnBack);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        MusicSettings.this.finish();
      }
    });

    musicSwitch = findViewById(R.id.screens_music_switch);
    // Set before the listener is attached, so showing the current state does not write it back.
    musicSwitch.setChecked(DeviceManager.isMusicEnabled());
    musicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        DeviceManager.setMusicEnabled(isChecked);
      }
    });
  }
}
