/*
 * Screen for picking a theme color: a grid of 25 preset swatches and a color-picker dialog both
 * save their color through DeviceManager, then repaint the preview from the stored value, so the
 * preview shows what was actually saved. ColorAdapter fills the grid from the static colors array,
 * and the click handler uses the same array by position. The toolbar back button closes the
 * screen.
 */
package movie.video.maker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import yuku.ambilwarna.AmbilWarnaDialog;

public class EffctsColorAct extends AppCompatActivity {

  Context activityContext;
  ImageButton backButton;
  GridView colorGrid;
  Button chooseColorButton;
  TextView titleText;
  ImageView preview;
  /**
   * Starting color of the picker dialog, opaque yellow; a pick does not change it, so the dialog
   * always opens on this color.
   */
  int dColor = 0xffffff00;
  /**
   * The index in this array is the grid position used both by getView and by the item click
   * handler.
   */
  static String colors[] = {
      "#000000", "#cd0101", "#ff4545", "#a73d37", "#cd0101", "#c81a02", "#8b4f39", "#cd4301", "#ff8b01", "#cd770b",
      "#ffb933", "#c99d2d", "#c9b74d", "#99cd01", "#679901", "#87b33b", "#51a719", "#0fab65", "#018949", "#63b593",
      "#6db3b9", "#0299cd", "#0191eb", "#33b5e7", "#6f99b9"
  };

  /**
   * Holds the swatch view found once per inflated cell, so recycled cells skip findViewById.
   */
  static class ColorViewHolder {
    CustomImageView swatchView;
  }

  private void setupToolbar() {
    titleText = findViewById(R.id.toolbar_title);

    titleText.setText("Choose Theme Color");

    backButton = findViewById(R.id.ivBtnBack);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        EffctsColorAct.this.finish();
      }
    });
  }

  private static class ColorAdapter extends BaseAdapter {
    /**
     * Refers to the same array object as colors, not a copy, so the count always matches the
     * colors getView reads.
     */
    private static final String[] colorCodes = colors;

    private LayoutInflater inflater;

    ColorAdapter(Context context) {
      inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      return colorCodes.length;
    }

    @Override
    public Object getItem(int item) {
      // Returns null; the click handler looks up colors by position instead of calling getItem.
      return null;
    }

    @Override
    public long getItemId(int id) {
      return id;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
      ColorViewHolder holder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.item_grid_image, parent, false);
        holder = new ColorViewHolder();
        holder.swatchView = convertView.findViewById(R.id.image);

        convertView.setTag(holder);
      } else {
        holder = (ColorViewHolder) convertView.getTag();
      }
      // A new ColorDrawable is built on every bind, so a recycled cell always shows the color for
      // its own position.
      ColorDrawable fillerDrawable = new ColorDrawable(Color.parseColor(colors[i]));
      holder.swatchView.setImageDrawable(fillerDrawable);

      return convertView;
    }
  }

  private boolean isNetworkConnected() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    // True only when an active network exists and is connected; onResume ignores the result.
    return ni != null && ni.isConnected();
  }

  void openColorPicker(boolean supportsAlpha) {
    // Cancel leaves the stored color as it is; OK stores the picked int and repaints the preview
    // from storage.
    AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, dColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
      @Override public void onCancel(AmbilWarnaDialog dialog) {
      }

      @Override public void onOk(AmbilWarnaDialog dialog, int color) {
        DeviceManager.setBackgroundColor(color);
        preview.setBackgroundColor(DeviceManager.getBackgroundColor());
      }
    });

    colorPicker.show();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.act_store);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    activityContext = EffctsColorAct.this;
    setupToolbar();
    colorGrid = findViewById(R.id.grid);
    // The adapter uses the application context only to obtain its LayoutInflater.
    colorGrid.setAdapter(new ColorAdapter(getApplicationContext()));
    chooseColorButton = findViewById(R.id.choosecolor);
    chooseColorButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View arg0) {
        openColorPicker(false);
      }
    });

    preview = findViewById(R.id.ivSelectColor);
    preview.setBackgroundColor(DeviceManager.getBackgroundColor());

    colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Position maps straight into colors: position 0 stores #000000, parsed to 0xff000000.
        DeviceManager.setBackgroundColor(Color.parseColor(colors[position]));
        preview.setBackgroundColor(DeviceManager.getBackgroundColor());
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();

    isNetworkConnected();
  }
}
