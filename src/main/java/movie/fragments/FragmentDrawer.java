/*
 * Backs the navigation drawer: each of five rows in the inflated layout uses this fragment as its
 * click listener. onClick first closes the drawer through the static LiveStoryTabSelect.drawer,
 * then acts on the row id. It shows the home screen, opens the color screen or music settings,
 * opens this app's store page, or shares a text link. It needs LiveStoryTabSelect.drawer, and for
 * the first row LiveStoryTabSelect.instance, to be set before any click arrives.
 */
package movie.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import movie.video.maker.EffctsColorAct;
import movie.video.maker.LiveStoryTabSelect;
import movie.video.maker.MusicSettings;
import movie.video.maker.R;

public class FragmentDrawer extends Fragment implements View.OnClickListener {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

    // All five rows share one listener; onClick tells them apart only by view id.
    layout.findViewById(R.id.llFrag1).setOnClickListener(this);
    layout.findViewById(R.id.llFrag2).setOnClickListener(this);

    layout.findViewById(R.id.llFrag3).setOnClickListener(this);
    layout.findViewById(R.id.llFrag4).setOnClickListener(this);
    layout.findViewById(R.id.llFrag5).setOnClickListener(this);
    return layout;
  }

  @Override
  public void onClick(View v) {
    Intent mIntent;
    // Runs for every click, including ids the switch below does not handle, so the drawer always
    // closes first.
    LiveStoryTabSelect.drawer.closeDrawer(Gravity.LEFT);
    switch (v.getId()) {
      case R.id.llFrag1:

        // Switches the hosting activity back to its home content instead of starting a new
        // activity.
        LiveStoryTabSelect.instance.showHome();
        break;
      case R.id.llFrag2:
        mIntent = new Intent(getActivity(), EffctsColorAct.class);
        startActivity(mIntent);
        break;

      case R.id.llFrag5:
        mIntent = new Intent(getActivity(), MusicSettings.class);
        startActivity(mIntent);
        break;
      case R.id.llFrag3:

        // The market: URI is built from the running package name; startActivity throws
        // ActivityNotFoundException when no installed app handles that scheme.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

        break;

      case R.id.llFrag4:
        String shareSub = getResources().getString(R.string.app_name);

        // Body is the app name, the fixed promo text, then the store web link for this package;
        // the subject is only the app name.
        String shareBody = getResources().getString(R.string.app_name)
          + " App"
          + " Create Your Video"
          + " By - "
          + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        Intent shareintent = new Intent(Intent.ACTION_SEND);
        shareintent.setType("text/plain");
        shareintent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        shareintent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // createChooser makes the user pick a target app each time, under the title Share.
        getActivity().startActivity(Intent.createChooser(shareintent, "Share"));

        break;

      default:
        break;
    }

  }
}
