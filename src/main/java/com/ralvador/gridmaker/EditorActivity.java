/*
 * Opens a photo editor on a picture. The caller passes a file path in the "image" extra, and the
 * file is read into a bitmap and shown as the editor's source. The activity closes itself when the
 * extra is missing or the file cannot be read. Brush drawing and a red text label are switched on
 * before the picture loads.
 */
package com.ralvador.gridmaker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoEditor;

import java.io.File;
import java.io.IOException;

public class EditorActivity extends AppCompatActivity {
  /**
   * Holds the decoded picture once loading succeeds, and stays null if the activity finishes
   * early.
   */
  Bitmap bitmap;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_editor);

    PhotoEditorView photoEditorView = findViewById(R.id.photoEditorView);

    final Typeface emojiTypeface = Typeface.createFromAsset(getAssets(), "emojione-android.ttf");

    PhotoEditor.Builder mPhotoEditorBuilder = new PhotoEditor.Builder(this,
        photoEditorView);
    mPhotoEditorBuilder.setPinchTextScalable(true);
    mPhotoEditorBuilder.setDefaultEmojiTypeface(emojiTypeface);
    PhotoEditor mPhotoEditor = mPhotoEditorBuilder.build();
    mPhotoEditor.setBrushDrawingMode(true);
    mPhotoEditor.addText("Hello World", Color.RED);

    if (getIntent() != null && getIntent().hasExtra("image")) {
      String path = getIntent().getStringExtra("image");
      // The extra is treated as a plain file path and turned into a file Uri, so that the content
      // resolver can open it.
      Uri imageURL = Uri.fromFile(new File(path));
      try {
        this.bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageURL);
        photoEditorView.getSource().setImageBitmap(bitmap);
      } catch (IOException e) {
        e.printStackTrace();
        // An unreadable picture leaves nothing to edit either.
        this.finish();
      }
    } else {
      this.finish();
    }

  }
}
