/*
 * Splash screen that initializes the Mobile Ads SDK with child-directed, G-rated request settings,
 * then after a 5-second delay opens the permission screen or the main screen depending on whether
 * write-external-storage is granted. The delayed runnable is posted to a handler owned by this
 * activity and cleared in onDestroy. The screen is kept on while the splash is shown, and pressing
 * back ends the process.
 */
package movie.video.maker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class EffctsLuncherApps extends Activity {
	
	 /**
	  * Delay before leaving the splash, in milliseconds.
	  */
	 private static int splashDelay = 5000; 
	 private final Handler handler = new Handler();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_splash);

		Log.e("===Install===","=Install=");
 		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 		
 		 
 		  // The completion listener is empty, so the splash delay does not wait for initialization
 		  // to finish.
 		  MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
 		  // Marks every ad request as child-directed and caps ad content at G; it is set before
 		  // anything can load an ad.
 		  RequestConfiguration requestConfiguration  = MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G).build();
		  MobileAds.setRequestConfiguration(requestConfiguration);
		  
 		  

 		// onDestroy removes this callback, so a splash that is finished or recreated before the
 		// delay starts no screen.
 		handler.postDelayed(new Runnable() {
 		     // Using handler with postDelayed called runnable run method
 			
 		     @Override
 		     public void run() {
 		    	
 		    	 
 		    	// From API 23 (M) the permission is checked at runtime; without it the user goes
 		    	// to AllowPermission, which asks for it.
 		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
 	      			
 	      		    if (!hasStoragePermission(EffctsLuncherApps.this)) {
 	      		    	
 	      		      Intent i = new Intent(EffctsLuncherApps.this, AllowPermission.class);
 	      		      startActivity(i);

 	      		      finish();
 	      		    } else {
 	      		    	
 	      		    
 	      		      goToMain();
 	      		    }
 	      		  } else {
 	      		    // Build version should be less than 23 so no need to read storage at runtime
 		    		Log.e("===2===","==");

 	      		  	goToMain();
 	      		  }
 	      		  // Every branch has already finished this activity; this call repeats that.
 	      		  finish();
 		     }
 		}, splashDelay); 
 		
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// System.exit(0) ends the whole process, not only this activity, so back on the splash
		// quits the app.
		System.exit(0);

	}
	@Override protected void onStop() {
	    // The screen-on flag is cleared on stop as well as on destroy, so it is off once the
	    // splash is hidden.
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    super.onStop();
	  }
	private void goToMain() {
	    Intent i = new Intent(EffctsLuncherApps.this, LiveStoryTabSelect.class);
	    startActivity(i);

	    // Finishing takes the splash off the back stack, so back from the main screen does not
	    // return here.
	    finish();
	  }
	 private static boolean hasStoragePermission(Context context) {
	    // Only WRITE_EXTERNAL_STORAGE is checked; read permission is not tested on its own.
	    return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
	      == PackageManager.PERMISSION_GRANTED;
	  }
	 @Override protected void onDestroy() {
	   System.gc();
	   // A null token removes every pending callback and message on this handler, including the
	   // delayed splash runnable.
	   handler.removeCallbacksAndMessages(null);
	   getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    super.onDestroy();
	  }
	
}
