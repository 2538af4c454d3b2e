/*
 * Lets a ViewModelProvider build GridViewModel with the Analytics, ContentResolver and cache
 * directory given to this factory, arguments that a no-argument constructor could not receive.
 */
package com.ralvador.gridmaker.common;

import android.content.ContentResolver;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ralvador.gridmaker.main.GridViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class MainViewModelFactory implements ViewModelProvider.Factory {

    private final Analytics analytics;
    private final ContentResolver contentResolver;
    private final File cacheDir;

    public MainViewModelFactory(Analytics analytics, ContentResolver contentResolver, File cacheDir) {
        Intrinsics.checkParameterIsNotNull(analytics, "analytics");
        Intrinsics.checkParameterIsNotNull(contentResolver, "contentResolver");
        Intrinsics.checkParameterIsNotNull(cacheDir, "cacheDir");
        this.analytics = analytics;
        this.contentResolver = contentResolver;
        this.cacheDir = cacheDir;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
        // The requested class is ignored and a GridViewModel is always returned, so this factory
        // suits that view model only; asking for another type ends in a ClassCastException at the
        // caller.
        return (T) new GridViewModel(analytics, contentResolver, cacheDir);
    }
}
