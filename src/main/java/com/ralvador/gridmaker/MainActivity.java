/*
 * Runs the main screen over a GridViewModel that it shares with the data binding. A picked picture
 * comes back as a URI, is turned into a file path, and goes to the editor screen. The editor's
 * result, under the crop code, goes to the view model. Button clicks and single taps on the grid
 * call the view model, and two LiveData event streams come back to show a toast or start a share.
 */
package com.ralvador.gridmaker;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.ralvador.gridmaker.common.Analytics;
import com.ralvador.gridmaker.common.MainViewModelFactory;
import com.ralvador.gridmaker.common.SingleTapListener;
import com.ralvador.gridmaker.databinding.ActivityMainBinding;
import com.ralvador.gridmaker.edit.EditImageActivity;
import com.ralvador.gridmaker.main.GridViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The main screen: pick a picture, get the edited grid back, preview it, save every tile, or tap
 * one tile to share it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request codes that let onActivityResult tell the picker's result from the editor's; any
     * other code is ignored.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 1;
    private static final int IMAGE_CROP_REQUEST_CODE = 99;

    private GridViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActivityMainBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // ViewModelProvider keeps one GridViewModel for this activity across configuration
        // changes, so the factory only runs when none exists yet.
        viewModel = new ViewModelProvider(this,
                new MainViewModelFactory(new Analytics(this), getContentResolver(), getCacheDir()))
                .get(GridViewModel.class);
        // Without a lifecycle owner the binding could not observe the view model's LiveData, and
        // the views would not follow later changes.
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);

        binding.pick.setOnClickListener(view -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST_CODE));
        binding.save.setOnClickListener(view -> viewModel.splitGridAndSave());
        binding.reset.setOnClickListener(view -> viewModel.reset());

        final GestureDetector tapDetector = new GestureDetector(this, new SingleTapListener());
        // Every touch is consumed, so the detector sees whole gestures; only those it reports as
        // handled crop a tile at the touch point, with the view's width passed along.
        binding.gridView.setOnTouchListener((view, event) -> {
            if (tapDetector.onTouchEvent(event)) {
                viewModel.cropAndSaveTile(event.getX(), event.getY(), view.getWidth());
            }
            return true;
        });

        // LiveData hands its last value to each new observer, for example after recreation; the
        // toast shows only when getContentIfNotHandled returns content.
        viewModel.getSavedPaths().observe(this, event -> {
            if (event.getContentIfNotHandled() != null) {
                Toast.makeText(this, R.string.tiles_saved, Toast.LENGTH_LONG).show();
            }
        });
        viewModel.getShareFile().observe(this, event -> {
            final File file = event.getContentIfNotHandled();
            if (file != null) {
                shareFile(file);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or edit, or a result without an intent, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            try {
                // A failed copy shows the exception's text instead of opening the editor.
                EditImageActivity.Companion.start(this, readablePath(data.getData()));
            } catch (IOException e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == IMAGE_CROP_REQUEST_CODE) {
            viewModel.onImageSelected(data);
        }
    }

    /**
     * The crop screen reads a file path, so a content URI is copied to the cache first.
     */
    private String readablePath(Uri uri) throws IOException {
        // A file URI already names a readable path; any other scheme is copied through the content
        // resolver.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Every pick overwrites this same cache file, since FileOutputStream truncates it.
        final File file = new File(getCacheDir(), "picked_image");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            final byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read signals the end: a 20000-byte picture goes
            // over as 8192, 8192 and 3616 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    private void shareFile(File file) {
        // The authority has to match a FileProvider declared for this package, and the file has to
        // lie under one of its configured paths, or getUriForFile throws.
        final Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        final Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, null));
    }
}
