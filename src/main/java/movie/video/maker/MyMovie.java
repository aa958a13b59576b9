/*
 * Builds a slideshow movie from numbered JPEG slides in the app's tmp folder, with an optional
 * overlay frame, color filter, per-slide duration and background track, and hands the rendered
 * frames to an encoder. onCreate decodes the slides, starts LoadFramesTask to list the frames, and
 * loads the default track; the tab buttons swap control panels through selectTab. Preview play
 * chains animateSlide calls, one per slide, while a Timer advances the video seek bar and
 * controlMusic starts the track. Done opens showSaveDialog, whose render task composes each source
 * with composeFrame, writes it through saveFrameJpeg, then calls renderMovie to build the argument
 * list and open the result. Much state is shared through AppState statics (currentBitmap,
 * selectedFrameIndex, frameSize) and the playing, filterMode and gpuFilterIndex fields, and most
 * controls first stop a running preview.
 */
package movie.video.maker;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import c.i;
import c.j;
import c.k;
import c.l;
import c.m;
import c.n;
import c.o;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import efrfctssmaker.movie.albums.photosalbums.AllMusicSelectImageActivity;
import efrfctssmaker.movie.albums.photosalbums.AndroidView;

import f.c.h_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import movie.android.effctsphotovideoaudio.audiorelated.EffctsMusicSelect;
import photo.frame.editor.util.AppState;
import photo.frame.editor.util.BitmapLoader;
import photo.frame.editor.util.BitmapScaler;
import photo.frame.editor.util.FrameItem;
import photo.frame.editor.util.FrameRect;

public class MyMovie extends Activity implements GPUImage.ResponseListener<Bitmap> {

    /**
     * Shows the current slide; choosing a frame resizes it to the frame's opening, and clearing
     * the frame makes it fill previewLayout again.
     */
    ImageView previewImage;
    Context context;
    SeekBar timerSeek, musicSeek, videoSeek;
    ImageButton btnBack, btnClearFrame;
    TextView secondsLabel, seekRightLabel, musicStartLabel;
    /**
     * secondsPerSlide is the timer bar progress plus 2, so 2 to 15 with the bar's max of 13;
     * slideCount is the number of slides decoded in onCreate; previewSize is frameSize less 15/480
     * of it, the square that updatePreviewLayout measures frame insets against.
     */
    int secondsPerSlide, slideCount, previewSize;
    /**
     * Null until controlMusic command 2 creates and prepares one; renderMovie and command 3
     * release it and set it back to null.
     */
    MediaPlayer player = null;
    /**
     * Index of the last slide the preview chain finished, or -1 when stopped; animateSlide
     * compares it with the index it is given to pick the bitmap to show.
     */
    int currentSlide = -1;
    Boolean playing = false;
    /**
     * Decoded slides for the preview; renderMovie clears the list and sets the field to null once
     * encoding starts.
     */
    ArrayList<Bitmap> slides = new ArrayList<>();
    /**
     * Starts as the app folder in onCreate, where showSaveDialog checks for an existing movie name
     * and renderMovie puts the output; onBackPressed reassigns it to the tmp folder and
     * renderMovie to the temp folder it encodes from.
     */
    String workDir = null;
    ProgressDialog renderDialog = null;
    /**
     * 99 makes the back action leave for the image picker; any other value is reset to 99 and that
     * back press does nothing more.
     */
    int backFlag = 99;

    /**
     * Preview length in milliseconds: slideCount times secondsPerSlide times 1000, e.g. 5 slides
     * at 2 seconds give 10000; the timer stops when the seek bar reaches it.
     */
    int totalDurationMs;
    /**
     * Seek bar position in milliseconds, advanced by progressStep on each timer tick.
     */
    int seekIndex = 0;
    private ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    LoadFramesTask loadTask;
    /**
     * Frame thumbnail containers in the same order as frameItems, so a tapped thumbnail's index
     * selects the frame.
     */
    ArrayList<LinearLayout> frameThumbs;
    ArrayList<LinearLayout> frameBackgrounds = new ArrayList<>();
    ArrayList<FrameItem> frameItems = new ArrayList<>();
    String[] frameAssets;
    ImageView slidePreview;
    FrameLayout previewLayout;
    /**
     * Absolute source paths filled by collectFrameFiles or collectTmpFrames; the render tasks
     * treat index 0 as the first source.
     */
    ArrayList<String> frameFiles;
    LinearLayout btnDone, frameList, effectsList;
    ImageButton btnTime, btnMusic, btnFrame, btnEffects, btnAddMusic, btnRemoveMusic, btnPreview;
    LinearLayout musicPanel, timeControl, musicControl, frameControl, effectsControl;
    TextView musicNameLabel;
    View timeView, musicView, frameView, effectsView;
    /**
     * Mirrors AppState.selectedFrameIndex for this screen; -1 means no frame.
     */
    int selectedFrame = -1;
    String movieName = null;
    /**
     * Tag put on each filter thumbnail added by response; renderMovie resets it to 1.
     */
    int thumbTagBase = 1;
    /**
     * Received as the "scaletype" extra and handed back to the picker on back.
     */
    String scaleType = "";
    /**
     * Index into gpuFilters, or 999 while no filter is chosen; effectClickListener sets it to the
     * thumbnail index minus one, because thumbnail 0 is "Default".
     */
    int gpuFilterIndex = 999;
    ProgressDialog effectsDialog;
    int selectedEffect;
    /**
     * The 14 filters added by initFilters, in the order gpuFilterIndex uses.
     */
    List<GPUImageFilter> gpuFilters = new ArrayList<>();
    ArrayList<LinearLayout> effectThumbs;
    /**
     * Set in ApplyEffectsTask.onPreExecute; response adds thumbnails only once it is true.
     */
    private boolean effectsLoaded;
    GPUImage gpuImage;
    /**
     * Next entry of effectNames to label an incoming filter thumbnail, so labels follow the order
     * in which response is called.
     */
    int effectNameIndex = 0;
    /**
     * Fourteen labels, one per filter in gpuFilters.
     */
    String[] effectNames = {"1977", "Amaro", "Hefe", "Hadson", "Inkwell",
            "Lomo", "Lord Kelvin", "Nashville", "Rise", "Sierra",
            "Toaster", "Valencia", "Walden", "Xp roll"};
    /**
     * Bordered containers of the effect thumbnails, in the same order as effectThumbs, so one
     * index highlights the selected one.
     */
    ArrayList<FrameLayout> effectFrames = new ArrayList<>();

    /**
     * Accepts names whose lowercase form starts with "frame_00"; with five-digit numbering this
     * covers frame_00000 to frame_00999, with any extension.
     */
    public static class FrameFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return (name.toLowerCase().startsWith("frame_00"));

        }
    }

    /**
     * Start position in the track in milliseconds, taken from the music bar whose max is the track
     * length; every preview play starts the music here.
     */
    int musicOffsetMs = 0;
    /**
     * Text of the seconds label captured by renderMovie and used as the slide duration in the
     * encoder arguments.
     */
    String userSeconds = "";
    public String defaultMusicName = "Music #1";
    /**
     * Static, so it outlives this instance; onCreate sets it to theme_music_1.mp3 in the app's
     * music folder and onActivityResult replaces it with the picked track.
     */
    private static String musicPath;
    String outputPath = "";
    /**
     * Track length read in renderMovie just before the player is released; it is only logged.
     */
    int audioDurationMs;
    Timer playTimer;
    /**
     * Milliseconds the seek bar moves per 100 ms timer tick, set in startPlaybackTimer.
     */
    int progressStep;

    /**
     * Draws one output frame on a white square of screen width and returns it. With isCopy it
     * takes the frame at AppState.selectedFrameIndex, finds the opening the photo goes into,
     * applies the chosen filter when filterMode is not 0, draws the photo and lays the frame image
     * over the whole square. Without isCopy it filters only when isGpuFilter is set and centers
     * the photo. It reads and may replace AppState.currentBitmap, so callers set that first and
     * run one call at a time.
     */
    private Bitmap composeFrame(boolean isCopy, boolean isGpuFilter) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        int mysize = AppState.screenWidth();
        Bitmap bmOverlay = Bitmap.createBitmap(mysize, mysize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawRect(0, 0, mysize, mysize, paint);
        FrameRect hole = null;
        FrameItem frame = null;
        if (isCopy) {
            // Frames whose path contains the package name get their opening from the dimen.txt
            // beside them; others use layoutForSize. loadFrameLayout works in frameSize units,
            // which onCreate sets to screen width, so its rectangle matches this canvas.
            frame = frameItems.get(AppState.selectedFrameIndex);
            if (frame.path.contains(context.getPackageName())) {
                hole = loadFrameLayout(frame);
            } else {
                hole = layoutForSize(mysize, mysize);
            }
        }

        if (isCopy) {
            // The filtered bitmap replaces AppState.currentBitmap, so the unfiltered source is not
            // kept there.
            if (filterMode != 0) {
                gpuImage.setFilter(gpuFilters.get(gpuFilterIndex));
                gpuImage.setImage(AppState.currentBitmap);
                AppState.currentBitmap = gpuImage.getBitmapWithFilterApplied();
            }

            Bitmap bmp = AppState.currentBitmap;
            // layoutForSize returns null only for an index outside 0 to 41; loadFrameLayout always
            // returns a rectangle, falling back to the full square.
            if (hole == null) {
                Bitmap scaled = BitmapScaler.scaleToFit(bmp);
                // Centers by halving each size separately; e.g. on a 1080 canvas, a 1080 by 810
                // scaled photo is drawn at 0, 135.
                canvas.drawBitmap(scaled, canvas.getWidth() / 2 - scaled.getWidth() / 2, canvas.getHeight() / 2 - scaled.getHeight() / 2, null);
            } else {
                // Stretched to the opening without keeping the aspect ratio, and without bilinear
                // filtering since the last argument is false.
                Bitmap bit = Bitmap.createScaledBitmap(bmp, hole.width, hole.height, false);
                canvas.drawBitmap(bit, hole.x, hole.y, null);
            }
            Bitmap overlay = null;
            try {
                if (!frame.path.contains(context.getPackageName())) {
                    overlay = BitmapLoader.fromAsset(context, frame.path.replace("assets://", ""), AppState.frameSize, AppState.frameSize);
                } else {
                    String framePath = frame.path.replace("file://", "");
                    overlay = BitmapLoader.fromFile(context, framePath, AppState.frameSize, AppState.frameSize);
                }
                // The frame image is stretched over the whole square and drawn after the photo, so
                // its border covers the photo's edges. If reading it throws IOException, the
                // square is returned with the photo but no frame.
                Bitmap res = Bitmap.createScaledBitmap(overlay, mysize, mysize, false);
                canvas.drawBitmap(res, 0, 0, null);
            } catch (IOException e) {
            }
        } else {
            if (isGpuFilter) {
                gpuImage.setFilter(gpuFilters.get(gpuFilterIndex));
                gpuImage.setImage(AppState.currentBitmap);
                AppState.currentBitmap = gpuImage.getBitmapWithFilterApplied();
            }
            Bitmap scaled = BitmapScaler.scaleToFit(AppState.currentBitmap);
            canvas.drawBitmap(scaled, canvas.getWidth() / 2 - scaled.getWidth() / 2, canvas.getHeight() / 2 - scaled.getHeight() / 2, null);

        }
        return bmOverlay;
    }  //return mutable bitmap

    /**
     * Handles a tap on a frame thumbnail: stops a running preview, finds the thumbnail's index by
     * identity, highlights it, stores the index in AppState.selectedFrameIndex, and fits the
     * preview image and overlay to that frame.
     */
    View.OnClickListener frameClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Stop sequence shared by most controls: reset the play icon, set currentSlide to -1
            // and call animateSlide with -1, which, as both are -1, puts a one-step animation on
            // the view that ends with slide 0 shown; then cancel the timer, zero the bar and pause
            // the music with command 0.
            if (playing) {
                playing = false;
                if (slides.size() > 0) {
                    btnPreview.setImageResource(R.mipmap.m_play_btn);
                    currentSlide = -1;
                    animateSlide(previewImage, -1, false);
                }
                if (playTimer != null) {
                    playTimer.cancel();
                }
                videoSeek.setProgress(0);
                controlMusic(musicPath, musicOffsetMs, 0);
            }
            // Matches by object identity, not by the string tag set on the thumbnail.
            for (int fl = 0; fl < frameThumbs.size(); fl++) {
                if (view == frameThumbs.get(fl)) {
                    selectedFrame = fl;
                    for (int x = 0; x < frameBackgrounds.size(); x++) {
                        frameBackgrounds.get(x).setBackgroundResource((x == selectedFrame) ? R.mipmap.frame_select : R.mipmap.frame_unselect);
                    }
                    AppState.selectedFrameIndex = fl;
                    FrameItem img = frameItems.get(AppState.selectedFrameIndex);

                    if (img.enabled) {
                        // layoutForSize gives the full preview size at 0, 0 for indices 0 to 41,
                        // so the preview image fills the layout; a null result also falls back to
                        // MATCH_PARENT.
                        int wid = previewLayout.getWidth();
                        int hyt = previewLayout.getHeight();
                        FrameRect rect = layoutForSize(wid, hyt);
                        if (rect == null) {
                            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            previewImage.setLayoutParams(params2);
                        } else {
                            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(rect.width, rect.height);
                            params2.setMargins(rect.x, rect.y, 0, 0);
                            previewImage.setLayoutParams(params2);
                        }
                        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        // If the asset read throws IOException, updatePreviewLayout loads the
                        // overlay from the frame's file path and places the preview from its
                        // dimen.txt.
                        try {
                            Bitmap bm = BitmapLoader.fromAsset(context, img.path.replace("assets://", ""), AppState.frameSize, AppState.frameSize);
                            slidePreview.setImageBitmap(bm);
                        } catch (IOException e) {
                            updatePreviewLayout();
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Returns the photo opening for a wid by hyt area from per-frame percentage insets: left inset
     * = wid * percent / 100, width = wid minus twice that, and the same for height. Every listed
     * index from 0 to 41 uses 0 percent, so 1080 by 1080 gives x 0, y 0, width 1080, height 1080.
     * Any other index, including -1 and 42 or above, returns null.
     */
    private FrameRect layoutForSize(int wid, int hyt) {
        int lef, top;
        FrameRect r = new FrameRect();
        switch (AppState.selectedFrameIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
                lef = wid * 0 / 100;
                r.x = lef;
                top = hyt * 0 / 100;
                r.y = top;
                r.width = wid - (lef + lef);
                r.height = hyt - (top + top);
                break;
            case 4:
                lef = wid * 0 / 100;
                r.x = lef;
                top = hyt * 0 / 100;
                r.y = top;
                r.width = wid - (lef + lef);
                r.height = hyt - (top + top);
                break;
            default:
                r = null;
        }
        return r;
    }

    // dimen.txt next to the frame holds the left, top, right and bottom insets in percent
    private FrameRect loadFrameLayout(FrameItem s) {
        File f1 = new File(s.path);
        String dimfile = f1.getParentFile().getPath() + "/dimen.txt";
        dimfile = dimfile.replace("file:", "");
        BufferedReader inputBuffer = null;
        FrameRect r = new FrameRect();
        // Default is the whole frameSize square, returned unchanged when the file can't be opened
        // or read.
        r.x = 0;
        r.y = 0;
        r.width = AppState.frameSize;
        r.height = AppState.frameSize;

        try {

            inputBuffer = new BufferedReader(new InputStreamReader(new FileInputStream(
                    dimfile)));
            String valueString = inputBuffer.readLine();

            int[] insets = parseNumbers(valueString);

            // Only the first line is read. E.g. frameSize 1080 and "10 10 10 20" give x 108, y
            // 108, right 108, bottom 216, so width 864 and height 756; a token that isn't a number
            // becomes -1 in parseNumbers.
            int lef = r.x = AppState.frameSize * insets[0] / 100;
            int top = r.y = AppState.frameSize * insets[1] / 100;
            int rig = AppState.frameSize * insets[2] / 100;
            int bot = AppState.frameSize * insets[3] / 100;
            r.width = AppState.frameSize - (lef + rig);
            r.height = AppState.frameSize - (top + bot);
            inputBuffer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    private String[] listAssetFrames(String path) {
        String[] fileList = null;
        try {
            fileList = getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < fileList.length; i++) {
            fileList[i] = path + "/" + fileList[i];
        }
        return fileList;
    }

    /**
     * Formats as two-digit minutes and seconds with no cap on minutes, e.g. 75000 gives "01:15"
     * and 3600000 gives "60:00"; fractions of a second are dropped.
     */
    private String formatTime(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Rebuilds frameFiles with the absolute paths of matching files. It stays empty when the
     * folder is missing or cannot be listed. The files are taken in name order.
     */
    private void collectFrameFiles(String directory) {
        frameFiles = new ArrayList<>();
        File parent = new File(directory);
        if (parent.exists()) {
            File[] flist = parent.listFiles(new MyMovie.FrameFileFilter());
            if (flist != null) {
                // File sorts by pathname, so the zero-padded numbers in the names come out in
                // numeric order, e.g. frame_00002 before frame_00010.
                Arrays.sort(flist);
                int tot = flist.length;
                if (tot > 0) {
                    for (int c = 0; c < tot; c++) {
                        if (flist[c].getName().equals("slide_00000.jpg"))
                            continue;
                        frameFiles.add(flist[c].getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Renders the sources when no frame is selected at save time: it decodes each file from the
     * tmp folder at about screen width, composes it with composeFrame (framed, filtered or plain),
     * and writes it to the temp folder through saveFrameJpeg. The steps pass the bitmap through
     * AppState.currentBitmap, so they run one after another on this task's thread. When all are
     * written, onPostExecute starts the encoding.
     */
    class RenderMovieTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void ... params) {
            String path2 = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
            collectFrameFiles(path2);
            // This local count hides the slideCount field and is only the number of collected
            // files.
            int slideCount = frameFiles.size();

            int idx = slideCount - 1;
            int reqWidth;
            int reqHeight;
            // Both targets are screen width because every output frame is a square of that size.
            reqWidth = reqHeight = AppState.screenWidth();

            // Sources 1..N-1 are written as frame_00001..frame_(N-1). For example, 5 collected
            // files give frame_00001 to frame_00004.
            for (int i = 0; i < idx; i++) {
                // The first decode reads only the dimensions, so the sample size is chosen before
                // the full bitmap is allocated.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(frameFiles.get(i + 1), options);
                options.inSampleSize = BitmapLoader.calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                Bitmap bm = BitmapFactory.decodeFile(frameFiles.get(i + 1), options);
                AppState.currentBitmap = bm;
                Bitmap cropped = null;
                // A selected frame wins; otherwise the filter is applied when filterMode is not 0,
                // and a plain centered copy is made when neither is set.
                if (AppState.selectedFrameIndex > -1)
                    cropped = composeFrame(true, false);
                else if (filterMode != 0) {
                    cropped = composeFrame(false, true);
                } else {
                    cropped = composeFrame(false, false);
                }
                // The composed square replaces the source in AppState.currentBitmap because
                // saveFrameJpeg writes whatever is stored there.
                AppState.currentBitmap = cropped;
                saveFrameJpeg(i + 1, true);
            }

            // The first source is rendered as frame_00000, so the numbered sequence in the temp
            // folder starts at 0 and frames 0..N-1 are sources 0..N-1.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(frameFiles.get(0), options);
            options.inSampleSize = BitmapLoader.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap bb = BitmapFactory.decodeFile(frameFiles.get(0), options);
            AppState.currentBitmap = bb;
            Bitmap cropped = null;
            if (AppState.selectedFrameIndex > -1)
                cropped = composeFrame(true, false);
            else if (filterMode != 0) {
                cropped = composeFrame(false, true);
            } else {
                cropped = composeFrame(false, false);
            }
            AppState.currentBitmap = cropped;
            saveFrameJpeg(0, true);
            return null;
        }

        /**
         * Runs on the UI thread after every frame is written, which renderMovie needs to show its
         * progress dialog.
         */
        @Override
        protected void onPostExecute(Boolean b) {

            renderMovie(movieName);
        }
    }

    /**
     * Writes AppState.currentBitmap as a JPEG at quality 100 named frame_ plus the five-digit
     * number, e.g. 7 gives frame_00007.jpg, into the temp subfolder when isTemp is set or the app
     * folder otherwise. If the app folder is missing nothing is written; a write error is printed
     * and that frame is skipped.
     */
    private void saveFrameJpeg(int num, boolean isTemp) {
        String folpath = "";
        if (isTemp)
            folpath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(
                    R.string.app_folder_name) + "/temp";
        else
            folpath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(
                    R.string.app_folder_name);
        String appPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);

        File appFolder = new File(appPath);
        if (!appFolder.exists()) {
            return;
        }

        File folder = new File(folpath);
        // mkdir creates only the last folder level, which is enough because the app folder was
        // checked to exist above.
        if (!folder.exists()) {
            folder.mkdir();
        }

        // Locale.US keeps the digits ASCII whatever the device language.
        File f = new File(folpath,
                "frame_" + String.format(Locale.US, "%05d", num) + ".jpg");
        File oldFrame = new File(appPath,
                "frame_" + String.format(Locale.US, "%05d", num) + ".jpg");
        // A file of the same name in the app folder itself is deleted even when the new one goes
        // to temp.
        if (oldFrame.exists()) {
            oldFrame.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(f);
            AppState.currentBitmap.compress(
                    Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one slide for secondsPerSlide seconds, then chains to the next. If slideInd differs
     * from currentSlide, slide slideInd is shown, else slide currentSlide + 1, filtered when
     * filterMode is not 0. When the animation ends, a slide with a successor records itself in
     * currentSlide and calls this with slideInd + 1; after the last slide the state returns to
     * stopped and slide 0 is shown. E.g. 3 slides from currentSlide -1 show 0, 1 and 2, then
     * playing becomes false.
     */
    private void animateSlide(final ImageView vw, final int slideInd, final boolean loop) {
        int dur = (int) (secondsPerSlide * 1000.0f);
        // Hidden at each step; onAnimationEnd makes previewImage visible again.
        vw.setVisibility(View.INVISIBLE);

        vw.setScaleType(ImageView.ScaleType.FIT_XY);
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);

        int dur1 = 0;
        int fade = 1;

        if (currentSlide != slideInd) {
            if (slides.size() > 0) {
                Bitmap srcBmp = null;
                if (filterMode != 0) {
                    gpuImage.setFilter(gpuFilters.get(gpuFilterIndex));
                    gpuImage.setImage(slides.get(slideInd));
                    srcBmp = gpuImage.getBitmapWithFilterApplied();
                } else {
                    srcBmp = slides.get(slideInd);
                }
                vw.setImageBitmap(srcBmp);
            }
        } else {
            if (slides.size() > 0) {
                Bitmap srcBmp = null;
                if (filterMode != 0) {
                    gpuImage.setFilter(gpuFilters.get(gpuFilterIndex));
                    gpuImage.setImage(slides.get(currentSlide + 1));
                    srcBmp = gpuImage.getBitmapWithFilterApplied();
                } else {
                    srcBmp = slides.get(currentSlide + 1);
                }
                vw.setImageBitmap(srcBmp);
            }
        }
        // The fade-in lasts 0 ms so the slide appears at once; the 1 ms fade-out begins at dur, so
        // a step lasts about dur, e.g. 3000 ms for 3 seconds per slide.
        Animation in = new AlphaAnimation(0.0f, 1.0f);
        in.setInterpolator(new DecelerateInterpolator());
        in.setDuration(dur1);

        Animation out = new AlphaAnimation(1.0f, 0.0f);
        out.setInterpolator(new AccelerateInterpolator());
        out.setStartOffset(dur + dur1);
        out.setDuration(1);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(in);
        animation.addAnimation(out);

        animation.setRepeatCount(fade);
        vw.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {

                if (currentSlide != slideInd) {

                    // More slides remain when the last index, size - 1, is beyond slideInd; e.g.
                    // with 3 slides, index 1 chains to 2 but index 2 does not.
                    if (slides != null && (slides.size() - 1) > slideInd) {
                        currentSlide = slideInd;
                        animateSlide(vw, slideInd + 1, loop);
                        return;
                    }
                    if (loop) {
                        animateSlide(vw, 0, loop);
                    }
                    // End of the chain: reset the play state and icon and leave slide 0 in the
                    // preview.
                    currentSlide = -1;
                    playing = false;
                    btnPreview.setImageResource(R.mipmap.m_play_btn);

                    previewImage.setVisibility(View.VISIBLE);
                    if (slides != null && slides.size() > 0) {
                        if (filterMode != 0) {
                            gpuImage.setFilter(gpuFilters.get(gpuFilterIndex));
                            gpuImage.setImage(slides.get(0));
                            previewImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                        } else
                            previewImage.setImageBitmap(slides.get(0));
                    }
                    previewImage.setVisibility(View.VISIBLE);
                } else {
                    // Reached when the index equals currentSlide, as in the stop sequence with
                    // both at -1; it shows slide currentSlide + 1, which is slide 0 there.
                    previewImage.setVisibility(View.VISIBLE);
                    if (slides != null && slides.size() > 0) {
                        if (filterMode != 0) {
                            gpuImage.setFilter(gpuFilters.get(gpuFilterIndex));
                            gpuImage.setImage(slides.get(currentSlide + 1));
                            previewImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                        } else
                            previewImage.setImageBitmap(slides.get(currentSlide + 1));
                    }
                }

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * Deletes .jpg and .png files directly in the folder, keeping those whose names start with
     * "crop"; subfolders are left alone, and a missing or unlistable folder is skipped.
     */
    private void deleteJpgsIn(String folderPath) {
        File parent = new File(folderPath);
        if (parent.exists()) {
            File[] files = parent.listFiles();
            if (files != null) {
                for (File file : files) {
                    if ((file.getName().endsWith(".jpg")
                            || file.getName().endsWith(
                            ".png"))
                            && !file.getName().startsWith(
                            "crop")) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Reloads slides from the tmp folder, skipping frame_00000.jpg. Any exception ends loading and
     * keeps the slides decoded so far. The files are taken in name order.
     */
    private void loadSlideBitmaps() {
        try {
            String path2 = "";
            Bitmap bmp = null;
            // Slides are sampled against the full screen size, unlike the render tasks, which use
            // a square of screen width.
            int reqHeight = AppState.screenHeight();
            int reqWidth = AppState.screenWidth();
            path2 = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
            if (slides != null && slides.size() > 0) {
                slides.clear();
            }
            File parent = new File(path2);
            if (parent.exists()) {
                File[] flist = parent.listFiles(new MyMovie.FrameFileFilter());
                if (flist != null) {
                    Arrays.sort(flist);
                    int tot = flist.length;
                    if (tot > 0) {
                        for (int c = 0; c < tot; c++) {
                            // frame_00000.jpg is left out, so the slides start at frame_00001.
                            if (flist[c].getName().equals("frame_00000.jpg"))
                                continue;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(flist[c].getAbsolutePath(), options);
                            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                            options.inJustDecodeBounds = false;
                            bmp = BitmapFactory.decodeFile(flist[c].getAbsolutePath(), options);
                            slides.add(bmp);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks a power-of-two sample size that is never below 2, doubling only while half of each
     * dimension divided by the size still exceeds the request. E.g. 8000 by 6000 against 1000 by
     * 1000 gives 4, since 3000 / 4 is 750; 4000 by 3000 against 1080 by 1920 gives 2, and any
     * image within the request also gives 2.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 2;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Sets up the shared ImageLoader used for frame thumbnails, with disk caching, exact scaling,
     * ARGB_4444 (2 bytes per pixel rather than 4) and a weak memory cache; it must run before
     * LoadFramesTask displays images.
     */
    private void initImageLoader() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true).imageScaleType(
                ImageScaleType.NONE);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.build();
        DisplayImageOptions.Builder grid = new DisplayImageOptions.Builder();
        grid.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY);
        grid.bitmapConfig(Bitmap.Config.ARGB_4444);
        displayOptions = grid.build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.defaultDisplayImageOptions(displayOptions);
        config.memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration c = config.build();

        ImageLoader.getInstance().init(c);

        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Lists frames and builds their thumbnails. onPreExecute empties the views and lists on the UI
     * thread; the background step adds one FrameItem per asset in "frames", then one per folder
     * under files/VideoFrame pointing at its frame.png, and posts one UI runnable per item to add
     * the thumbnail. The runnables run in post order, so frameThumbs, frameBackgrounds and
     * frameItems share one index.
     */
    private class LoadFramesTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            frameAssets = listAssetFrames("frames");
            FrameItem item = null;
            for (String asset : frameAssets) {
                item = new FrameItem("assets://" + asset, asset, true);
                frameItems.add(item);
            }

            File fol = new File(getFilesDir() + "/VideoFrame");
            if (!fol.exists()) {
                fol.mkdirs();
            }
            // listFiles gives no fixed order, so added frames may not appear in the order they
            // were created.
            File[] files = fol.listFiles();
            for (File file : files) {
                item = new FrameItem("file://" + file.getPath() + "/frame.png", file.getName(), true);
                frameItems.add(item);
            }

            int frameCount = frameItems.size();

            for (int i = 0; i < frameCount; i++) {
                // Cancellation is checked before each post; thumbnails already posted are still
                // added.
                if (!loadTask.isCancelled()) {
                    int finalI = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LinearLayout single_list = new LinearLayout(getApplicationContext());
                            // Each cell is 150 by 150 pixels with 5 pixels of padding.
                            single_list.setLayoutParams(new android.widget.LinearLayout.LayoutParams(150, 150));
                            single_list.setGravity(Gravity.CENTER);
                            single_list.setPadding(5, 5, 5, 5);

                            LayoutInflater lInflater = getLayoutInflater();
                            View viewItem = lInflater.inflate(R.layout.lay_thumb, null);
                            LinearLayout frameThumb = viewItem.findViewById(R.id.llThumb);
                            ImageView ivBg = viewItem.findViewById(R.id.ivThumb);

                            LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                            params.setMargins(6, 6, 8, 8);
                            ivBg.setLayoutParams(params);
                            FrameItem frame = frameItems.get(finalI);
                            imageLoader.displayImage(frame.path, ivBg,
                                    displayOptions);

                            frameThumb.setTag("" + finalI);
                            frameThumb.setOnClickListener(frameClickListener);
                            frameThumbs.add(frameThumb);
                            single_list.addView(viewItem);
                            frameList.addView(single_list);

                            // frameBackgrounds, frameThumbs and frameItems are filled in the same
                            // order, so one index matches across all three.
                            frameBackgrounds.add((LinearLayout) ivBg.getParent());
                            if (finalI == selectedFrame) {
                                ((LinearLayout) ivBg.getParent()).setBackgroundResource(R.mipmap.frame_select);
                            } else {
                                ((LinearLayout) ivBg.getParent()).setBackgroundResource(R.mipmap.frame_unselect);
                            }


                        }
                    });
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // After a reload request or an added frame, the last item in frameItems is selected
            // and shown, and both flags are cleared.
            if (reloadPending || AppState.frameAdded) {
                AppState.selectedFrameIndex = frameItems.size() - 1;
                selectedFrame = AppState.selectedFrameIndex;
                updatePreviewLayout();
                reloadPending = false;
                AppState.frameAdded = false;
            }
        }

        /**
         * Clearing here, before the background step appends, keeps a reload from duplicating
         * entries.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (frameList.getChildCount() > 0) {
                frameList.removeAllViews();
            }
            frameBackgrounds.clear();
            frameThumbs = new ArrayList<>();

            frameItems.clear();
        }
    }

    /**
     * Looks up the views and attaches the listeners; it needs setContentView first, and onCreate
     * calls it before anything writes to the labels.
     */
    private void bindViews() {
        btnDone = findViewById(R.id.ripple_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playing) {
                    playing = false;
                    if (slides.size() > 0) {
                        btnPreview.setImageResource(R.mipmap.m_play_btn);
                        currentSlide = -1;
                        animateSlide(previewImage, -1, false);
                    }
                    if (playTimer != null) {
                        playTimer.cancel();
                    }
                    videoSeek.setProgress(0);
                    controlMusic(musicPath, musicOffsetMs, 0);
                }
                showSaveDialog();
            }
        });
        btnClearFrame = findViewById(R.id.ivBtnCleraFilter);
        btnClearFrame.setOnClickListener(clearFrameListener);
        frameList = findViewById(R.id.llhsList);
        btnAddMusic = findViewById(R.id.ivbtn_add_music);
        btnAddMusic.setOnClickListener(addMusicListener);
        musicPanel = findViewById(R.id.ll_music_view);
        btnTime = findViewById(R.id.ivbtn_time);
        btnTime.setOnClickListener(timeClickListener);
        btnMusic = findViewById(R.id.ivbtn_music);
        btnMusic.setOnClickListener(musicClickListener);
        btnFrame = findViewById(R.id.ivbtn_frame);
        btnFrame.setOnClickListener(frameTabListener);
        effectsList = findViewById(R.id.llhsList_eefcts);
        btnEffects = findViewById(R.id.ivbtn_imageeffcts);
        btnEffects.setOnClickListener(effectsClickListener);
        timeControl = findViewById(R.id.ll_time_control);
        musicControl = findViewById(R.id.ll_music_control);
        frameControl = findViewById(R.id.ll_frame_control);
        effectsControl = findViewById(R.id.ll_effcts_control);
        musicNameLabel = findViewById(R.id.tv_music_name);
        musicNameLabel.setText(defaultMusicName);
        btnRemoveMusic = findViewById(R.id.ivbtn_remove_music);
        btnRemoveMusic.setOnClickListener(removeMusicListener);
        musicSeek = findViewById(R.id.seekbar_music);
        timeView = findViewById(R.id.view_time);
        musicView = findViewById(R.id.view_music);
        frameView = findViewById(R.id.view_frame);
        effectsView = findViewById(R.id.view_effcts);
        musicStartLabel = findViewById(R.id.tv_start_music);
        //preview area
        btnPreview = findViewById(R.id.ivBtnPreview);
        btnPreview.setOnClickListener(playListener);
        previewImage = findViewById(R.id.iv_preview);
        previewLayout = findViewById(R.id.flPreview);
        slidePreview = findViewById(R.id.slide_frame);
        videoSeek = findViewById(R.id.seek_video);
        videoSeek.setEnabled(false);
        secondsLabel = findViewById(R.id.tv_sec_two);
        // Matches the 2-second default that onCreate gives secondsPerSlide.
        secondsLabel.setText("" + 2);
        seekRightLabel = findViewById(R.id.tv_seek_right);
        timerSeek = findViewById(R.id.seek_timer_video);
        timerSeek.setProgress(0);
        timerSeek.setMax(13);

        timerSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 maps to 2 seconds; e.g. progress 3 gives 5 seconds, and with 4 slides
                // the total is 20000 ms, shown as "00:20".
                int increment = 2;
                if (playing) {
                    playing = false;
                    if (slides.size() > 0) {
                        btnPreview.setImageResource(R.mipmap.m_play_btn);
                        currentSlide = -1;
                        animateSlide(previewImage, -1, false);
                    }
                    if (playTimer != null) {
                        playTimer.cancel();
                    }
                    videoSeek.setProgress(0);
                    controlMusic(musicPath, musicOffsetMs, 0);
                    // Both branches update the same values; this one first stops the preview so it
                    // restarts with the new duration.
                    secondsLabel.setText("" + (i + increment));
                    secondsPerSlide = (i + increment);
                    totalDurationMs = slideCount * secondsPerSlide;
                    totalDurationMs *= 1000;
                    try {
                        int totalMs = secondsPerSlide * slides.size() * 1000;
                        seekRightLabel.setText(formatTime(totalMs));
                    } catch (ParseException er) {
                        er.printStackTrace();
                    }

                } else {
                    secondsLabel.setText("" + (i + increment));
                    secondsPerSlide = (i + increment);
                    totalDurationMs = slideCount * secondsPerSlide;
                    totalDurationMs *= 1000;
                    try {
                        int totalMs = secondsPerSlide * slides.size() * 1000;
                        seekRightLabel.setText(formatTime(totalMs));
                    } catch (ParseException er) {
                        er.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        musicSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Updates the start only when the thumb is released, stopping the preview first so
                // the next play starts from the new offset.
                if (playing) {
                    playing = false;
                    if (slides.size() > 0) {
                        btnPreview.setImageResource(R.mipmap.m_play_btn);
                        currentSlide = -1;
                        animateSlide(previewImage, -1, false);
                    }
                    if (playTimer != null) {
                        playTimer.cancel();
                    }
                    videoSeek.setProgress(0);
                    controlMusic(musicPath, musicOffsetMs, 0);
                }
                // The bar's max is the track length, so progress is the offset in ms; e.g. 65000
                // is shown as "01:05".
                musicOffsetMs = seekBar.getProgress();
                musicSeek.setProgress(seekBar.getProgress());

                try {
                    musicStartLabel.setText(formatTime(seekBar.getProgress()));

                } catch (ParseException er) {
                    er.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, so it is shared by all instances; LoadFramesTask reads it and clears it.
     */
    static Boolean reloadPending = false;

    /**
     * Handles the track picker started with request code 912356, reading the "audiopath" and
     * "audioname" extras. Music is re-enabled before command 2 because every controlMusic command
     * returns early while it is off; command 2 then releases the old player and prepares the new
     * track from offset 0.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 912356) {
            DeviceManager.setMusicEnabled(true);
            musicPath = data.getStringExtra("audiopath");
            musicNameLabel.setText(data.getStringExtra("audioname") + "");
            musicOffsetMs = 0;
            btnAddMusic.setVisibility(View.GONE);
            musicPanel.setVisibility(View.VISIBLE);
            musicStartLabel.setText("00:00");
            musicSeek.setProgress(0);
            controlMusic(musicPath, musicOffsetMs, 2);

        }
    }

    /**
     * Shows the panel for 1 time, 2 music, 3 frames or 4 effects, marking its icon and indicator
     * and hiding the other panels. Cases 1 to 3 break out to hide the effects panel at the end;
     * case 4 shows it and returns, and any other number changes nothing.
     */
    public void selectTab(int num) {
        switch (num) {
            case 1:
                btnTime.setImageResource(R.mipmap.time_presed);
                btnMusic.setImageResource(R.mipmap.add_music_unpresed);
                btnFrame.setImageResource(R.mipmap.frames_unpresed);
                btnEffects.setImageResource(R.mipmap.effcts_unpresed);

                timeView.setVisibility(View.VISIBLE);
                musicView.setVisibility(View.INVISIBLE);
                frameView.setVisibility(View.INVISIBLE);
                effectsView.setVisibility(View.INVISIBLE);

                timeControl.setVisibility(View.VISIBLE);
                musicControl.setVisibility(View.GONE);
                frameControl.setVisibility(View.GONE);
                break;
            case 2:
                Log.e("", "=== run ===");
                btnTime.setImageResource(R.mipmap.time_unpresed);
                btnMusic.setImageResource(R.mipmap.add_music_presed);
                btnFrame.setImageResource(R.mipmap.frames_unpresed);
                btnEffects.setImageResource(R.mipmap.effcts_unpresed);
                timeView.setVisibility(View.INVISIBLE);
                musicView.setVisibility(View.VISIBLE);
                frameView.setVisibility(View.INVISIBLE);
                effectsView.setVisibility(View.INVISIBLE);

                timeControl.setVisibility(View.GONE);
                musicControl.setVisibility(View.VISIBLE);
                frameControl.setVisibility(View.GONE);
                break;
            case 3:
                btnTime.setImageResource(R.mipmap.time_unpresed);
                btnMusic.setImageResource(R.mipmap.add_music_unpresed);
                btnFrame.setImageResource(R.mipmap.frames_presed);
                btnEffects.setImageResource(R.mipmap.effcts_unpresed);
                timeView.setVisibility(View.INVISIBLE);
                musicView.setVisibility(View.INVISIBLE);
                frameView.setVisibility(View.VISIBLE);
                effectsView.setVisibility(View.INVISIBLE);

                timeControl.setVisibility(View.GONE);
                musicControl.setVisibility(View.GONE);
                frameControl.setVisibility(View.VISIBLE);
                break;
            case 4:
                btnTime.setImageResource(R.mipmap.time_unpresed);
                btnMusic.setImageResource(R.mipmap.add_music_unpresed);
                btnFrame.setImageResource(R.mipmap.frames_unpresed);
                btnEffects.setImageResource(R.mipmap.effcts_presed);
                timeView.setVisibility(View.INVISIBLE);
                musicView.setVisibility(View.INVISIBLE);
                frameView.setVisibility(View.INVISIBLE);
                effectsView.setVisibility(View.VISIBLE);

                timeControl.setVisibility(View.GONE);
                musicControl.setVisibility(View.GONE);
                frameControl.setVisibility(View.GONE);
                effectsControl.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
        effectsControl.setVisibility(View.GONE);
    }

    View.OnClickListener timeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectTab(1);
        }
    };
    /**
     * Removes the frame: index -1 makes showSaveDialog pick RenderMovieTask and composeFrame draw
     * without a frame; the preview image again fills the layout and the overlay is cleared.
     */
    View.OnClickListener clearFrameListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (playing) {
                playing = false;
                if (slides.size() > 0) {
                    btnPreview.setImageResource(R.mipmap.m_play_btn);
                    currentSlide = -1;
                    animateSlide(previewImage, -1, false);
                }
                if (playTimer != null) {
                    playTimer.cancel();
                }
                videoSeek.setProgress(0);
                controlMusic(musicPath, musicOffsetMs, 0);
            }
            AppState.selectedFrameIndex = -1;
            selectedFrame = AppState.selectedFrameIndex;
            for (int x = 0; x < frameBackgrounds.size(); x++) {
                frameBackgrounds.get(x).setBackgroundResource(R.mipmap.frame_unselect);
            }
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            previewImage.setLayoutParams(params2);
            previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
            slidePreview.setImageBitmap(null);
        }
    };
    View.OnClickListener musicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectTab(2);
        }
    };
    /**
     * The effect thumbnails are built only the first time, while the list is still empty.
     */
    View.OnClickListener effectsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectTab(4);
            if (effectsList.getChildCount() < 1)
                new ApplyEffectsTask().execute();
        }
    };
    /**
     * Turns music off after stopping the preview; the player is kept, every controlMusic command
     * returns early while music is off, and renderMovie then builds arguments without audio.
     */
    View.OnClickListener removeMusicListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (playing) {
                playing = false;
                if (slides.size() > 0) {
                    btnPreview.setImageResource(R.mipmap.m_play_btn);
                    currentSlide = -1;
                    animateSlide(previewImage, -1, false);
                }
                if (playTimer != null) {
                    playTimer.cancel();
                }
                videoSeek.setProgress(0);
                controlMusic(musicPath, musicOffsetMs, 0);
            }
            if (DeviceManager.isMusicEnabled()) {
                DeviceManager.setMusicEnabled(false);
                musicPanel.setVisibility(View.GONE);
                btnAddMusic.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Stops the preview and opens the track picker; the result arrives in onActivityResult under
     * request code 912356.
     */
    View.OnClickListener addMusicListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (playing) {
                playing = false;
                if (slides.size() > 0) {
                    btnPreview.setImageResource(R.mipmap.m_play_btn);
                    currentSlide = -1;
                    animateSlide(previewImage, -1, false);
                }
                if (playTimer != null) {
                    playTimer.cancel();
                }
                videoSeek.setProgress(0);
                // Pauses the current player. It is kept for a picker left without a choice, and
                // released when a picked track is loaded.
                controlMusic(musicPath, musicOffsetMs, 0);
            }
            Intent audiointent = new Intent(MyMovie.this, EffctsMusicSelect.class);
            startActivityForResult(audiointent, 912356);
        }
    };
    View.OnClickListener frameTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectTab(3);
        }
    };
    /**
     * Toggles the preview. Starting, with slides present, sets the bar's max, runs the chain from
     * currentSlide + 1, which is 0 after a stop, plays the music from musicOffsetMs with command
     * 1, and starts the timer that moves the bar.
     */
    View.OnClickListener playListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (playing) {
                playing = false;
                if (slides.size() > 0) {
                    btnPreview.setImageResource(R.mipmap.m_play_btn);
                    currentSlide = -1;
                    animateSlide(previewImage, -1, false);
                }
                if (playTimer != null) {
                    playTimer.cancel();
                }
                videoSeek.setProgress(0);
                controlMusic(musicPath, musicOffsetMs, 0);
            } else {
                if (slides.size() > 0) {
                    playing = true;
                    videoSeek.setProgress(0);
                    videoSeek.setMax(totalDurationMs);
                    btnPreview.setImageResource(R.mipmap.m_pause_btn);
                    animateSlide(previewImage, (currentSlide + 1), false);
                }
                controlMusic(musicPath, musicOffsetMs, 1);
                startPlaybackTimer();
            }
        }
    };

    // cmd: 1 = play, 2 = load, 3 = stop and release, anything else = pause
    public void controlMusic(String path, int offset, int cmd) {
        switch (cmd) {
            // Play seeks to musicOffsetMs first, so every preview start begins at the chosen
            // offset rather than where the track was paused.
            case 1:
                if (!DeviceManager.isMusicEnabled()) return;
                try {
                    player.seekTo(musicOffsetMs);
                    player.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                return;
            case 2:
                if (!DeviceManager.isMusicEnabled()) return;
                try {
                    // prepare() is synchronous and runs on the calling thread. The music bar's max
                    // becomes the track length, so its progress is in milliseconds. The player it
                    // replaces is released first.
                    if (player != null) player.release();
                    player = new MediaPlayer();
                    player.setDataSource(path);
                    player.prepare();
                    player.seekTo(musicOffsetMs);
                    musicSeek.setMax(player.getDuration());
                    try {
                        musicStartLabel.setText(formatTime(musicOffsetMs));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            case 3:
                if (!DeviceManager.isMusicEnabled()) return;
                // The player is released whether it is playing, paused or idle.
                if (player != null) {
                    if (player.isPlaying()) player.pause();
                    player.release();
                    player = null;
                } else {
                    return;
                }
                break;
            // Pause only acts on a player that is currently playing.
            case 0:
            default:
                if (!DeviceManager.isMusicEnabled()) return;
                if (player == null || !player.isPlaying()) return;
                player.pause();
        }
        // Reached only after a release or a pause; the other commands return earlier.
        Log.e("", "===Run this method ");
    }

    /**
     * Splits on each single whitespace character and parses each piece; a piece that isn't an
     * integer becomes -1. E.g. "10 20" gives [10, 20], and "10  20" with two spaces gives [10, -1,
     * 20] from the empty piece between them.
     */
    public int[] parseNumbers(String values) {
        String[] toks = values.split("\\s");
        int[] nums = new int[toks.length];
        for (int i = 0; i < toks.length; ++i) {
            try {
                nums[i] = Integer.parseInt(toks[i]);
            } catch (NumberFormatException e) {
                nums[i] = -1;
            }
        }
        return nums;
    }

    /**
     * Asks for the movie name and starts rendering. It shows the first slide as a thumbnail,
     * offers a name built from the current date and time, rejects an empty name or one whose .mp4
     * already exists in workDir, and starts RenderFilteredMovieTask when a frame is selected or
     * RenderMovieTask otherwise; both end in renderMovie.
     */
    private void showSaveDialog() {
        final Dialog dialog1 = new Dialog(context, R.style.AppDialogTheme);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog1.setContentView(R.layout.dialog_story_caption);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog1.getWindow();
        lp.copyFrom(window.getAttributes());
        int width = AppState.screenWidth();
        // The width compared is in pixels; from 720 up the dialog is 320 dp wide, below that it
        // spans the window with an 8 dp side margin.
        if (width >= 720)
            lp.width = AppState.dpToPx(320);
        else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = AppState.dpToPx(8);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        final EditText etCaption = dialog1.findViewById(R.id.edStoryName);
        long time = System.currentTimeMillis();
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Uses the default locale, so month names follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy HH mm ss");
        String defaultName = "My Movie " + sdf.format(c.getTime());
        etCaption.setText(defaultName);
        etCaption.selectAll();
        etCaption.requestFocus();
        dialog1.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        String path2 = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
        final ImageView ivImage = dialog1.findViewById(R.id.ivStoryThumb);
        try {
            File f = new File(path2, "frame_00001.jpg");
            // frame_00001.jpg is the first slide; without it the activity is left and no dialog
            // is shown.
            if (!f.exists()) {
                onBackPressed();
                return;
            }
            Bitmap b = BitmapFactory.decodeFile(path2 + "/frame_00001.jpg");
            ivImage.setImageBitmap(b);
        } catch (Exception e) {
        }

        TextView tvCancel = dialog1.findViewById(R.id.tvCancel);
        TextView tvSave = dialog1.findViewById(R.id.tvSave);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appending "" turns the Editable into a String.
                movieName = etCaption.getText() + "";
                boolean isDataProper = true;
                if (movieName.equals("")) {
                    Toast.makeText(context, "Please Enter Movie Name.", Toast.LENGTH_SHORT).show();
                    etCaption.setFocusable(true);
                    etCaption.setSelected(true);
                    isDataProper = false;
                } else if (new File(workDir, movieName + ".mp4").exists()) {
                    Toast.makeText(context, "Story Name Already Exist.", Toast.LENGTH_SHORT).show();
                    etCaption.setFocusable(true);
                    etCaption.setSelected(true);
                    isDataProper = false;
                }
                if (isDataProper) {
                    dialog1.dismiss();
                    dialog1.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    if (AppState.selectedFrameIndex != -1) {
                        new RenderFilteredMovieTask().execute();
                    } else
                        new RenderMovieTask().execute();
                }
            }
        });
        dialog1.show();
    }

    /**
     * Renders the sources when a frame is selected at save time. It collects files from tmp only
     * while selectedFrame is above -1, composes each with composeFrame(true, false), which applies
     * any chosen filter itself, and writes it to the temp folder; with no frame it makes plain
     * centered copies without a filter. Sources 1 to N-1 are written first and source 0 last, as
     * in RenderMovieTask, then onPostExecute starts the encoding.
     */
    class RenderFilteredMovieTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {

            if (selectedFrame > -1) {
                String path2 = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
                collectFrameFiles(path2);
            }
            final int idx = frameFiles.size() - 1;
            final int reqWidth = AppState.screenWidth();
            final int reqHeight = AppState.screenWidth();

            Bitmap cropped = null;

            for (int i = 0; i < idx; i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(frameFiles.get(i + 1), options);
                options.inSampleSize = BitmapLoader.calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                Bitmap bb = BitmapFactory.decodeFile(frameFiles.get(i + 1), options);
                AppState.currentBitmap = bb;
                if (AppState.selectedFrameIndex > -1)
                    cropped = composeFrame(true, false);
                else {
                    cropped = composeFrame(false, false);
                }
                AppState.currentBitmap = cropped;
                saveFrameJpeg(i + 1, true);
            }

            BitmapFactory.Options options11 = new BitmapFactory.Options();
            options11.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(frameFiles.get(0), options11);
            options11.inSampleSize = BitmapLoader.calculateInSampleSize(options11, reqWidth, reqHeight);
            options11.inJustDecodeBounds = false;

            Bitmap bd = BitmapFactory.decodeFile(frameFiles.get(0), options11);
            AppState.currentBitmap = bd;
            if (AppState.selectedFrameIndex > -1)
                cropped = composeFrame(true, false);
            else {
                cropped = composeFrame(false, false);
            }
            AppState.currentBitmap = cropped;
            saveFrameJpeg(0, true);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            renderMovie(movieName);
        }
    }

    /**
     * Shows the selected frame's overlay and sizes the preview image to its opening, measured in
     * previewSize units from the frame's dimen.txt. Both view updates go through runOnUiThread,
     * which runs them at once when called on the UI thread.
     */
    private void updatePreviewLayout() {
        FrameItem fr = frameItems.get(AppState.selectedFrameIndex);
        final String path = fr.path.replace("file://", "");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapLoader.fromFile(context, path, AppState.frameSize, AppState.frameSize);
                slidePreview.setImageBitmap(bitmap);
            }
        });

        File f = new File(fr.path);
        String fold = f.getParentFile().getPath() + "/dimen.txt";
        fold = fold.replace("file:", "");
        // Used unchanged, frameSize by frameHeight at 0, 0, when dimen.txt can't be read.
        FrameRect rect = new FrameRect();
        rect.x = 0;
        rect.y = 0;
        rect.width = AppState.frameSize;
        rect.height = AppState.frameHeight;

        layoutForSize(rect.width, rect.height);
        BufferedReader inputBuffer = null;
        try {

            inputBuffer = new BufferedReader(new InputStreamReader(new FileInputStream(
                    fold)));
            String valueString = inputBuffer.readLine();
            int[] insets = parseNumbers(valueString);

            // E.g. previewSize 1047 and "10 10 10 20" give x 104, y 104, right 104, bottom 209, so
            // width 839 and height 734.
            int lef = rect.x = previewSize * insets[0] / 100;
            int top = rect.y = previewSize * insets[1] / 100;
            int rig = previewSize * insets[2] / 100;
            int bot = previewSize * insets[3] / 100;
            rect.width = previewSize - (lef + rig);
            rect.height = previewSize - (top + bot);

            inputBuffer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width, rect.height);
        params.setMargins(rect.x, rect.y, 0, 0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewImage.setLayoutParams(params);
                previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });
    }

    /**
     * Starts encoding the frames in the temp folder into workDir/name.mp4. It shows a
     * non-cancelable progress dialog, reads the track length and releases the player, captures the
     * seconds label, switches workDir to temp, and builds the argument list with or without the
     * track. When encoding ends, the temp images are deleted, the movie is added to the media
     * store, and openResultRunnable opens it 2 seconds later.
     */
    private void renderMovie(String movieName) {
        renderDialog = new ProgressDialog(context, R.style.AppDialogTheme);
        renderDialog.setMessage("Creating your Movie.. ");
        renderDialog.setCancelable(false);
        renderDialog.show();
        if (player != null) {
            audioDurationMs = player.getDuration();
            player.release();
            player = null;
        }

        outputPath = workDir;
        File outputDir = new File(outputPath);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        outputPath = outputDir.getAbsolutePath() + "/" + movieName + ".mp4";
        thumbTagBase = 1;
        if (slides != null && slides.size() > 0) {
            userSeconds = secondsLabel.getText() + "";
            slides.clear();
            slides = null;
        } else {
            collectTmpFrames();
            userSeconds = secondsLabel.getText() + "";
        }

        // The render tasks wrote the composed frames to the temp folder. The input pattern below
        // reads from it.
        workDir = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/temp";


        String[] ffmpegArgs;
        if (DeviceManager.isMusicEnabled() == false) {
            // One input image per userSeconds seconds, e.g. "1/3" for 3 seconds per slide.
            String frameRate = "1/" + userSeconds;
            String bgImage = workDir + "/frame_%5d.jpg";
            ffmpegArgs = new String[]{"-y", "-r", frameRate, "-i", bgImage, "-vcodec", "libx264", "-r", "2", "-pix_fmt", "yuv420p", "-preset", "ultrafast", outputPath};
        } else {

            Log.e("", "Duration Seekbar_Max :" + totalDurationMs);
            Log.e("", "mduration" + audioDurationMs);
            Log.e("", "user Second " + userSeconds);
            Log.e("", "Music timing " + musicOffsetMs);
            // Whole seconds only, e.g. 65400 ms gives 65.
            int musicOffsetSec = musicOffsetMs / 1000;
            Log.e("", "int music duratiion" + musicOffsetSec);
            // The music variant adds the track as a second input preceded by "-ss" with that
            // offset, maps video from the first input and audio from the second, and encodes the
            // audio as AAC.
            ffmpegArgs = new String[]{"-y", "-r", "1/" + userSeconds,  "-i", workDir + "/frame_%5d.jpg", "-ss", "" + musicOffsetSec, "-i",musicPath, "-map", "0:0", "-map", "1:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "2", "-pix_fmt", "yuv420p", "-strict", "experimental", "-shortest", "-preset", "ultrafast",  outputPath};
        }

            // Encoding starts only when h_2.a(this).a() returns true.
            if (h_2.a(this).a()) {
                h_2.a(this).a(ffmpegArgs, new f.c.d_2() {

                    @Override
                    public void a() {
                        Log.e("======", "===onFinish");
                        deleteImagesIn(workDir);
                        DeviceManager.setCounter(0);
                        MediaScannerConnection.scanFile(MyMovie.this,
                                new String[]{outputPath},
                                new String[]{"mp4"}, null);

                        uiHandler.postDelayed(openResultRunnable, 2000L);
                        deleteImagesIn(workDir + "/temp");
                    }

                    @Override
                    public void a(String arg0) {
                        Log.e("==message====", "===" + arg0);
                    }

                    @Override
                    public void onFailure(String arg0) {

                    }

                    @Override
                    public void onStart() {
                        Log.e("======", "===onStart");

                    }

                    @Override
                    public void onSuccess(String arg0) {

                    }

                });
            }
    }

    /**
     * Created while the activity is constructed on the UI thread, so posted runnables run there.
     */
    Handler uiHandler = new Handler();
    /**
     * Closes the progress dialog and opens the player screen with the output path; NEW_TASK with
     * CLEAR_TASK clears the task, so back does not return here.
     */
    Runnable openResultRunnable = new Runnable() {
        @Override
        public void run() {
            if (renderDialog != null && renderDialog.isShowing()) {
                renderDialog.dismiss();
            }
            uiHandler.removeCallbacks(openResultRunnable);
            Intent intent = new Intent(MyMovie.this, AndroidView.class);
            intent.putExtra("videourl", outputPath);
            intent.putExtra("fromactivity", "show");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    };


    /**
     * Like deleteJpgsIn but with no exception for "crop" names.
     */
    private void deleteImagesIn(String folderPath) {
        File parent = new File(folderPath);
        if (parent.exists()) {
            File[] files = parent.listFiles();
            if (files != null) {
                for (File file : files) {
                    if ((file.getName().endsWith(".jpg") || file.getName().endsWith(".png"))) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Also reached from the back button and from showSaveDialog when no first slide exists. It
     * stops a running preview and releases the player with command 3; while backFlag is 99 it
     * deletes the tmp images and returns to the picker with the scale type, CLEAR_TOP closing
     * activities above the picker if it is already in the task.
     */
    @Override
    public void onBackPressed() {
        if (playing) {
            playing = false;
            if (slides.size() > 0) {
                btnPreview.setImageResource(R.mipmap.m_play_btn);
                currentSlide = -1;
                animateSlide(previewImage, -1, false);
            }
            if (playTimer != null) {
                playTimer.cancel();
            }
            videoSeek.setProgress(0);
        }
        // Releases the player, playing or not (unless music is off), since the activity is left.
        controlMusic(musicPath, musicOffsetMs, 3);
        if (backFlag == 99) {
            deleteJpgsIn(workDir = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp");
            Intent intent = new Intent(MyMovie.this, AllMusicSelectImageActivity.class);
            intent.putExtra("scaletype", scaleType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            backFlag = 99;
        }
    }

    /**
     * Order matters: frameSize must be set before previewSize, initFilters and the GPUImage before
     * any filtered preview, the ImageLoader before LoadFramesTask, music enabled before command 2,
     * and bindViews before the labels are written.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //set keep screen on
        setContentView(R.layout.activity_create_movie1);

        if (getIntent() != null && getIntent().getExtras() != null) {
            scaleType = getIntent().getStringExtra("scaletype");
        }
        // Frames are laid out in screen-width squares, so composeFrame, loadFrameLayout and the
        // render tasks all work in one pixel scale.
        AppState.frameSize = AppState.screenWidth();
        musicPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(
                R.string.app_folder_name) + "/music/theme_music_1.mp3";
        context = this;
        filterMode = 0;
        initFilters();
        gpuImage = new GPUImage(context);
        initImageLoader();

        if (player != null) {
            player = null;
        }
        DeviceManager.setMusicEnabled(true);
        //initializing view
        bindViews();
        selectTab(2);

        workDir = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(
                R.string.app_folder_name);
        // The first slide is shown at once, before the slide list is decoded.
        File tmpf = new File(workDir + "/tmp/frame_00001.jpg");
        if (tmpf.exists()) {
            Bitmap bmp2 = BitmapFactory.decodeFile(tmpf.getAbsolutePath());
            previewImage.setImageBitmap(bmp2);
        }

        // E.g. frameSize 1080 gives 1080 - 33 = 1047, since 16200 / 480 rounds down to 33.
        previewSize = AppState.frameSize - AppState.frameSize * 15 / 480;

        if (slides != null) {
            if (slides.size() > 0) {
                slides.clear();
            }
        } else {
            slides = new ArrayList<>();
        }
        // E.g. 6 slides at 2 seconds give 12000 ms, shown as "00:12".
        if (slides != null && slides.size() <= 0) {
            loadSlideBitmaps();
            slideCount = slides.size();
            secondsPerSlide = 2;
            Log.e("", "No Of Slides :" + slideCount);
            Log.e("", "Seconds :" + (secondsPerSlide * slideCount));
            totalDurationMs = slideCount * secondsPerSlide;
            totalDurationMs *= 1000;
            try {
                int totalMs = secondsPerSlide * slides.size() * 1000;
                seekRightLabel.setText(formatTime(totalMs));

            } catch (ParseException er) {
                er.printStackTrace();
            }

        }
        loadTask = new LoadFramesTask();
        loadTask.execute();
        // Prepares the default track synchronously on the UI thread, starting at offset 0.
        controlMusic(musicPath, musicOffsetMs, 2);

        btnBack = findViewById(R.id.ivBtnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adds the "Default" thumbnail, a 100 by 100 crop of flower_img1, as the first effect and
     * marks it selected. It must come before the filter thumbnails, because effectClickListener
     * treats index 0 as no filter.
     */
    public void addEffectThumb() {

        LinearLayout single_list = new LinearLayout(getApplicationContext());
        single_list.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        single_list.setGravity(Gravity.CENTER);
        int paddingTopBottom = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
        int paddingLeftRight = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
        single_list.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);

        LayoutInflater lInflater = getLayoutInflater();
        View viewItem = lInflater.inflate(R.layout.effcts_layout, null);
        LinearLayout filterThumb = viewItem.findViewById(R.id.llThumb);
        ImageView ivBg = viewItem.findViewById(R.id.ivThumb);
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.flower_img1);
        Bitmap thumb1 = ThumbnailUtils.extractThumbnail(b, 100, 100);
        ivBg.setImageBitmap(thumb1);
        TextView tvName = viewItem.findViewById(R.id.tvEffectName);
        tvName.setText("Default");

        filterThumb.setTag(0);
        filterThumb.setOnClickListener(effectClickListener);
        effectThumbs.add(filterThumb);
        single_list.addView(viewItem);
        effectFrames.add((FrameLayout) ivBg.getParent());
        effectsList.addView(single_list);
        ((FrameLayout) ivBg.getParent()).setBackgroundResource(R.mipmap.selected_frame);
    }

    /**
     * Selects an effect by the thumbnail's identity index: 0 clears the filter (filterMode 0,
     * index 999); any other i picks gpuFilters[i - 1], e.g. the third thumbnail uses the second
     * filter. The preview then shows slide 0 with the new setting.
     */
    View.OnClickListener effectClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (playing) {
                playing = false;
                if (slides.size() > 0) {
                    btnPreview.setImageResource(R.mipmap.m_play_btn);
                    currentSlide = -1;
                    animateSlide(previewImage, -1, false);
                }
                if (playTimer != null) {
                    playTimer.cancel();
                }
                videoSeek.setProgress(0);
                controlMusic(musicPath, musicOffsetMs, 0);
            }
            for (int i = 0; i < effectThumbs.size(); i++) {
                if (view == effectThumbs.get(i)) {
                    selectedEffect = i;
                    for (int j = 0; j < effectFrames.size(); j++)
                        effectFrames.get(j).setBackgroundResource((j == selectedEffect) ? R.mipmap.selected_frame
                                : R.mipmap.filter_border);
                    filterMode = (i == 0) ? 0 : 1;
                    gpuFilterIndex = (i == 0) ? 999 : (i - 1);

                    if (slides != null && slides.size() > 0) {
                        if (filterMode == 0) {
                            previewImage.setImageBitmap(slides.get(0));
                        } else {
                            gpuImage.setFilter(gpuFilters.get(gpuFilterIndex));
                            gpuImage.setImage(slides.get(0));
                            previewImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                        }
                    }
                    previewImage.setVisibility(View.VISIBLE);
                }
            }
        }

    };

    /**
     * Builds the filter thumbnails. onPreExecute, on the UI thread, shows a non-cancelable dialog,
     * resets effectThumbs, sets effectsLoaded and adds the Default entry; the background step
     * hands a 100 by 100 thumbnail and all filters to GPUImage with this activity as listener, and
     * the filtered bitmaps arrive through response. onPostExecute closes the dialog and resets the
     * name index.
     */
    private class ApplyEffectsTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... param) {
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.flower_img1);
            Bitmap thumb1 = ThumbnailUtils.extractThumbnail(b, 100, 100);

            GPUImage.getBitmapForMultipleFilters(thumb1, gpuFilters, MyMovie.this);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            effectsDialog.dismiss();
            effectNameIndex = 0;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            effectsDialog = new ProgressDialog(MyMovie.this);
            effectsDialog.setMessage("Apply Effects");
            effectsDialog.setCancelable(false);
            effectsDialog.show();
            effectThumbs = new ArrayList<>();
            effectsLoaded = true;
            addEffectThumb();
        }

    }

    /**
     * Adds one filter thumbnail per delivered bitmap, posting to the UI thread since it may be
     * called from the background task. After the increment, effectNameIndex equals the thumbnail's
     * position behind Default, e.g. the first filter becomes 1, so it is highlighted when that
     * matches selectedEffect.
     */
    @Override
    public void response(final Bitmap bt) {
        if (effectsLoaded) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout single_list = new LinearLayout(getApplicationContext());
                    single_list.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    single_list.setGravity(Gravity.CENTER);
                    int paddingTopBottom = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                    int paddingLeftRight = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
                    single_list.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);

                    LayoutInflater lInflater = getLayoutInflater();
                    View viewItem = lInflater.inflate(R.layout.effcts_layout, null);
                    LinearLayout filterThumb = viewItem.findViewById(R.id.llThumb);
                    ImageView ivBg = viewItem.findViewById(R.id.ivThumb);
                    ivBg.setImageBitmap(bt);
                    TextView tvName = viewItem.findViewById(R.id.tvEffectName);
                    tvName.setText(effectNames[effectNameIndex]);
                    effectNameIndex++;
                    filterThumb.setTag(thumbTagBase);
                    filterThumb.setOnClickListener(effectClickListener);
                    if (effectsLoaded) {
                        effectThumbs.add(filterThumb);
                        single_list.addView(viewItem);
                        effectFrames.add((FrameLayout) ivBg.getParent());
                        effectsList.addView(single_list);
                        if (effectNameIndex == selectedEffect) {
                            ((FrameLayout) ivBg.getParent()).setBackgroundResource(R.mipmap.selected_frame);
                        }
                    }
                }
            });
        }

    }

    /**
     * Adds the 14 filters in the order gpuFilterIndex and effectNames use, each built with the
     * application context.
     */
    private void initFilters() {
        gpuFilters.add(new c.a_2(getApplicationContext()));
        gpuFilters.add(new c.b_2(getApplicationContext()));
        gpuFilters.add(new c.c_2(getApplicationContext()));
        gpuFilters.add(new c.d_2(getApplicationContext()));
        gpuFilters.add(new c.f_2(getApplicationContext()));
        gpuFilters.add(new c.g_2(getApplicationContext()));
        gpuFilters.add(new c.h_2(getApplicationContext()));
        gpuFilters.add(new i(getApplicationContext()));
        gpuFilters.add(new j(getApplicationContext()));
        gpuFilters.add(new k(getApplicationContext()));
        gpuFilters.add(new l(getApplicationContext()));
        gpuFilters.add(new m(getApplicationContext()));
        gpuFilters.add(new n(getApplicationContext()));
        gpuFilters.add(new o(getApplicationContext()));
    }

    /**
     * 0 shows and renders slides unfiltered; 1 applies gpuFilters at gpuFilterIndex. onCreate sets
     * it to 0.
     */
    int filterMode;

    /**
     * Like collectFrameFiles but without sorting, so order follows listFiles, and it skips
     * frame_00000.jpg.
     */
    private void collectTmpFrames() {
        frameFiles = new ArrayList<>();
        String path2 = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
        File parent = new File(path2);
        if (parent.exists()) {
            File[] flist = parent.listFiles(new MyMovie.FrameFileFilter());
            if (flist != null) {
                int tot = flist.length;
                if (tot > 0) {
                    for (int c = 0; c < tot; c++) {
                        if (!flist[c].getName().equals("frame_00000.jpg"))
                            frameFiles.add(flist[c].getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Moves the video bar while the preview plays. total is the slide time in ms, and progressStep
     * = total / (total / 100); since total is a whole number of seconds the division is exact and
     * the step is 100, e.g. 10000 / 100 = 100. Ticks come every 100 ms after a 100 ms delay, so
     * the bar tracks real time.
     */
    void startPlaybackTimer() {
        int total = (int) (secondsPerSlide * 1000f * slides.size());
        int steps = 100;

        progressStep = total / (total / steps);

        videoSeek.setMax(total);
        videoSeek.setProgress(seekIndex = 0);
        playing = true;
        playTimer = new Timer();

        playTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so the bar is updated on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        seekIndex = seekIndex + progressStep;
                        videoSeek.setProgress(seekIndex);
                        Log.e("", "=== SeekIndex " + seekIndex);
                        // With steps of 100 and a total in whole seconds, seekIndex lands exactly
                        // on totalDurationMs when that matches the same total, e.g. after 100
                        // ticks for 10000 ms; then the bar resets, the music pauses and the timer
                        // stops.
                        if (seekIndex == totalDurationMs) {
                            videoSeek.setProgress(0);
                            controlMusic(musicPath, musicOffsetMs, 0);
                            if (playTimer != null)
                                playTimer.cancel();

                        }
                    }
                });
            }
        }, 100, 100);
    }

}
