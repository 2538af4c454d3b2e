/*
 * Records named user-action events with Firebase Analytics. Each log method builds a Bundle of
 * parameters and passes it, with a fixed event name, to one shared FirebaseAnalytics instance.
 * That instance is created lazily: the first log call goes through getFirebase and runs
 * FirebaseAnalyticsProvider, and later calls reuse the cached value, so constructing Analytics
 * does not touch Firebase.
 */
package com.ralvador.gridmaker.common;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class Analytics {

    private final Context context;
    /**
     * Kotlin's lazy in its default mode is synchronized, so the provider runs at most once even if
     * log methods are called from several threads.
     */
    private final Lazy<FirebaseAnalytics> firebaseLazy;

    public Analytics(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        firebaseLazy = LazyKt.lazy(new FirebaseAnalyticsProvider());
    }

    private final FirebaseAnalytics getFirebase() {
        return firebaseLazy.getValue();
    }

    public final void logDownloadImage() {
        getFirebase().logEvent("download_image", new Bundle());
    }

    /**
     * The four grid-size events (earn, hide, select and show) share this shape, putting the size
     * string under the "size" key; they differ only in the event name.
     */
    public final void logEarnReward(String gridSize) {
        Intrinsics.checkParameterIsNotNull(gridSize, "gridSize");
        final Bundle b = new Bundle();
        b.putString("size", gridSize);
        getFirebase().logEvent("earn_reward", b);
    }

    /**
     * logGenerateImage(3, 4) sends width=3 and height=4 as separate int parameters, unlike the
     * single size string of the grid-size events.
     */
    public final void logGenerateImage(final int width, final int height) {
        final Bundle b = new Bundle();
        b.putInt("width", width);
        b.putInt("height", height);
        getFirebase().logEvent("generate_image", b);
    }

    public final void logHideReward(String gridSize) {
        Intrinsics.checkParameterIsNotNull(gridSize, "gridSize");
        final Bundle b = new Bundle();
        b.putString("size", gridSize);
        getFirebase().logEvent("hide_reward", b);
    }

    public final void logReset() {
        getFirebase().logEvent("reset", new Bundle());
    }

    public final void logSelectGridSize(String gridSize) {
        Intrinsics.checkParameterIsNotNull(gridSize, "gridSize");
        final Bundle b = new Bundle();
        b.putString("size", gridSize);
        getFirebase().logEvent("select_grid_size", b);
    }

    public final void logShowReward(String gridSize) {
        Intrinsics.checkParameterIsNotNull(gridSize, "gridSize");
        final Bundle b = new Bundle();
        b.putString("size", gridSize);
        getFirebase().logEvent("show_reward", b);
    }

    /**
     * Supplies the value for firebaseLazy, reading the outer class's context when invoked;
     * super(0) declares a lambda that takes zero arguments.
     */
    private final class FirebaseAnalyticsProvider extends Lambda<FirebaseAnalytics> implements Function0<FirebaseAnalytics> {

        FirebaseAnalyticsProvider() {
            super(0);
        }

        @Override
        public final FirebaseAnalytics invoke() {
            return FirebaseAnalytics.getInstance(context);
        }
    }
}
