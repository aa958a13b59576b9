// Stand-in for the ads SDK's MobileAds: initialises at once and keeps the request configuration it is
// given; shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

  private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    // Calls the listener at once; the real SDK calls it once initialisation finishes.
    listener.onInitializationComplete(new InitializationStatus());
  }

  public static RequestConfiguration getRequestConfiguration() {
    return requestConfiguration;
  }

  public static void setRequestConfiguration(RequestConfiguration configuration) {
    requestConfiguration = configuration;
  }
}
