/*
 * An Application whose onCreate opens the photoslideshow preferences file and stores it and one
 * editor in static fields. Every static getter and setter goes through those fields, so none of
 * them may be called before onCreate has run. Each setter puts one key and commits at once,
 * returning only after the write is done. The values stored are a background color, a music flag
 * and several integer counters.
 */
package movie.video.maker;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class DeviceManager extends Application {
	static SharedPreferences prefs;
	/**
	 * One editor shared by all setters; each commit writes every change made through it so far.
	 */
	static SharedPreferences.Editor prefsEditor;
	
	
	public static void setBackgroundColor(int color) {
        prefsEditor.putInt("backgrondcolor", color);
        prefsEditor.commit();
    }  

    
    public static int getBackgroundColor() {
        // The default 0xff000000 is opaque black, used when no color has been saved yet.
        return prefs.getInt("backgrondcolor", 0xff000000);
    }  
    
    
    
    
    /**
     * putBoolean takes a primitive, so passing null unboxes and throws NullPointerException.
     */
    public static void setMusicEnabled(Boolean enabled) {
        prefsEditor.putBoolean("ismusic", enabled);
        prefsEditor.commit();
    } 
    
    
 // Counter
    public static int getCounter() {
        return prefs.getInt("counter", 0);
    }

    public static void setCounter(int counter) {
        prefsEditor.putInt("counter", counter);
        prefsEditor.commit();
    }  
    
    
    
    
 // CropIndex  
    public static int getCropIndex() {
        return prefs.getInt("cropindex", 0);
    }

    public static void setCropIndex(int index) {
        prefsEditor.putInt("cropindex", index);
        prefsEditor.commit();
    }
    
    
 // IndexId   
    public static int getIndexId() {
        return prefs.getInt("indexid", 0);
    }

    public static void setIndexId(int indexid) {
        prefsEditor.putInt("indexid", indexid);
        prefsEditor.commit();
    }    
    
 // RateCounter   
    public static int getRateCounter() {
        return prefs.getInt("ratecounter", 0);
    }

    public static void setRateCounter(int ratecounter) {
        prefsEditor.putInt("ratecounter", ratecounter);
        prefsEditor.commit();
    }  
    
 // RateYesCounter   
    public static int getRateYesCounter() {
        return prefs.getInt("rateyescounter", 0);
    }

    public static void setRateYesCounter(int rateyescounter) {
        prefsEditor.putInt("rateyescounter", rateyescounter);
        prefsEditor.commit();
    }  
    
 // VideoCounter   
    public static int getVideoCounter() {
        return prefs.getInt("vcounter", 0);
    }

    public static void setVideoCounter(int vcounter) {
        prefsEditor.putInt("vcounter", vcounter);
        prefsEditor.commit();
    } 
   
    public static Boolean isMusicEnabled() {
        return prefs.getBoolean("ismusic", false);
    }
    
	
    @Override
    public void onCreate(){
    
        super.onCreate();
        // MODE_PRIVATE restricts the file to this app's own user id.
        prefs = getSharedPreferences("photoslideshow",

                Context.MODE_PRIVATE);
        
        prefsEditor = prefs.edit();
        prefsEditor.commit();  
    }
	
    @Override
    public void onTerminate() {
        super.onTerminate();
       
    }
    
    

    
}
