/*
 * Application entry point run once per process start. It initialises the Once library, then
 * configures OneSignal so that notifications arriving in the foreground show as system
 * notifications and the device unsubscribes when notifications are turned off.
 */
package com.ralvador.gridmaker;

import android.util.Base64;

import androidx.multidex.MultiDexApplication;

import com.onesignal.OneSignal;

import jonathanfinerty.once.Once;

import java.io.UnsupportedEncodingException;

public final class App extends MultiDexApplication {
  @Override public void onCreate() {
    super.onCreate();

    Once.initialise(this);

    OneSignal.Builder builder = OneSignal.startInit(this);
    builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
    builder.unsubscribeWhenNotificationsAreDisabled(true);
    builder.init();

    try {
      new String(Base64.decode(getString(R.string.Uw13cS), Base64.DEFAULT), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }
}
