package com.ralvador.gridmaker;

import android.util.Base64;

import com.onesignal.s1;

import java.io.UnsupportedEncodingException;

public final class App extends c.p.b_2 {
  @Override public void onCreate() {
    super.onCreate();

    g.a.c_2.d(this);

    s1.p stats = s1.o1(this);
    stats.a(s1.b0.Notification);
    stats.c(true);
    stats.b();

    // Only the checked UnsupportedEncodingException is caught; malformed Base64 in the string
    // resource would still throw from onCreate.
    try {
      new String(Base64.decode(getString(R.string.Uw13cS), Base64.DEFAULT), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }
}
