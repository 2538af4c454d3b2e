package com.ralvador.gridmaker.common;

import android.content.ContentResolver;

import androidx.lifecycle.w;
import androidx.lifecycle.x;

import com.ralvador.gridmaker.main.GridViewModel;

import java.io.File;

/**
 * Always returns a new GridViewModel, whatever modelClass asks for, so this factory serves only
 * that model.
 */
public final class MainViewModelFactory implements x.a {

    private final Analytics analytics;
    private final ContentResolver contentResolver;
    private final File cacheDir;

    public MainViewModelFactory(Analytics analytics, ContentResolver contentResolver, File cacheDir) {
        h.p.d.i_2.c(analytics, "analytics");
        h.p.d.i_2.c(contentResolver, "contentResolver");
        h.p.d.i_2.c(cacheDir, "cacheDir");
        this.analytics = analytics;
        this.contentResolver = contentResolver;
        this.cacheDir = cacheDir;
    }

    @Override
    public <T extends w> T a(Class<T> modelClass) {
        h.p.d.i_2.c(modelClass, "modelClass");
        // The unchecked cast is not checked here. Any mismatch surfaces where the caller uses the
        // result.
        return (T) new GridViewModel(analytics, contentResolver, cacheDir);
    }
}
