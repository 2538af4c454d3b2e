/*
 * Hosts the crop screen: each creation requests an interstitial ad, and a fresh start adds a crop
 * fragment built from the image path in the launching intent. The nested Companion is the entry
 * point; it stores that path under the key onCreate reads and starts the activity for a result
 * with a fixed request code. Export outcomes arrive through ExportCallback: failure shows a long
 * toast, success packs and logs the saved path.
 */
package com.ralvador.gridmaker.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ralvador.gridmaker.R;
import com.ralvador.gridmaker.common.ExportCallback;
import com.ralvador.gridmaker.crop.CropFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class EditImageActivity extends AppCompatActivity implements ExportCallback {

    private static final String PARAM_IMAGE_PATH = "image";

    private static final int IMAGE_CROP_REQUEST_CODE = 99;

    public static final Companion Companion = new Companion();

    private InterstitialAd interstitialAd;

    @Override
    public void onError() {
        Toast.makeText(this, "Failed to Save picture", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(String imagePath) {
        // The saved path goes under the "imagePath" extra and is also logged under the "Saved"
        // tag.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("imagePath", imagePath);
        Log.e("Saved", imagePath);
    }

    /**
     * ExportCallback's start is also the activity's own onStart, so it must reach the super call.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // This runs on every creation, including recreation, so a new ad load is requested each
        // time regardless of the fragment check below.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Only add the crop fragment on first creation; it is restored otherwise.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            String path = getIntent().getStringExtra(PARAM_IMAGE_PATH);

            // The tag lets the fragment manager look this fragment up by name later.
            transaction.add(R.id.fragments_host, CropFragment.factory.newInstance(path), "FragmentCropImage");
            transaction.commit();
        }
    }

    public static final class Companion {

        /**
         * With the constructor private, the static Companion field is the only instance.
         */
        private Companion() {
        }

        public final void start(Activity activity, String imagePath) {
            Intent i = new Intent(activity, EditImageActivity.class);
            // The key must match PARAM_IMAGE_PATH as read in onCreate, or the fragment receives a
            // null path.
            i.putExtra(PARAM_IMAGE_PATH, imagePath);

            activity.startActivityForResult(i, IMAGE_CROP_REQUEST_CODE);
        }
    }
}
