/*
 * Loads the picture named by its argument into a fixed-ratio cropper and offers grid sizes as
 * buttons built from GridPresets. A locked size opens the premium dialog, whose action plays a
 * rewarded ad; earning the reward unlocks the size and offers to apply it. The crop menu item goes
 * through CropPresenter, which calls back into this fragment through CropView. showCroppedImage
 * saves the crop in a background task and, on success, replaces this fragment with the editor for
 * the current grid size.
 */
package com.ralvador.gridmaker.crop

import android.app.Dialog
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.edmodo.cropper.CropImageView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.ralvador.gridmaker.GridPresets
import com.ralvador.gridmaker.R
import com.ralvador.gridmaker.common.Analytics
import com.ralvador.gridmaker.common.BitmapSaveTask
import com.ralvador.gridmaker.common.Dialogs
import com.ralvador.gridmaker.common.ExportCallback
import com.ralvador.gridmaker.common.GridSize
import com.ralvador.gridmaker.editor.EditImageFragment
import java.io.File

/**
 * Crops the picture to the chosen grid size, then hands the crop to the editor. Sizes whose unlock
 * has expired are offered behind the premium dialog and a rewarded ad.
 */
class CropFragment : Fragment(), CropView {

    /**
     * The companion is named factory, so Java callers write CropFragment.factory.newInstance; the
     * path travels as a fragment argument, which Android keeps when it recreates the fragment.
     */
    companion object factory {
        fun newInstance(path: String?): CropFragment =
            CropFragment().apply { arguments = Bundle().apply { putString("ARG_IMAGE_PATH", path) } }
    }

    private lateinit var presenter: CropPresenter
    private lateinit var analytics: Analytics
    private lateinit var cropImageView: CropImageView
    private lateinit var source: Bitmap
    private lateinit var imageUri: Uri
    // The crop starts at the always-open 3x3.
    private var gridSize = GridSize(3, 3)
    /**
     * Created on the first showProgress or hideProgress, after the fragment has a context.
     */
    private val progressDialog by lazy { Dialogs.factory.createProgressDialog(requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_crop, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        presenter = CropPresenter(this)
        analytics = Analytics(requireContext())
        cropImageView = view.findViewById<CropImageView>(R.id.cropImageView)!!

        // A missing path argument throws here; the whole picture is decoded once and kept as
        // source, whose size is passed on at crop time.
        imageUri = Uri.fromFile(File(requireArguments().getString("ARG_IMAGE_PATH")!!))
        source = MediaStore.Images.Media.getBitmap(requireActivity().contentResolver, getImageUri())
        cropImageView.setImageBitmap(source)
        applySize(gridSize)

        val sizes = view.findViewById<LinearLayout>(R.id.sizes)!!
        GridPresets.getPresets().forEach { size ->
            sizes.addView(Button(context).apply {
                text = size.label
                // Each button captures its own preset, so its click logs and applies exactly that
                // size.
                setOnClickListener { selectSize(size) }
            })
        }
    }

    private fun selectSize(size: GridSize) {
        analytics.logSelectGridSize(size.label)
        // An expired size is never applied here; only the reward path in showRewardedAd can apply
        // it.
        if (size.isUnlockExpired) {
            Dialogs.factory.createPremiumDialog(requireContext(), size.label) { dialog -> showRewardedAd(size, dialog) }
                .show()
        } else {
            applySize(size)
        }
    }

    private fun showRewardedAd(size: GridSize, premiumDialog: Dialog) {
        RewardedAd(requireContext(), getString(R.string.admob_rewarded)).show(requireActivity(), object : RewardedAdCallback() {
            override fun onRewardedAdOpened() = analytics.logShowReward(size.label)

            // Only this callback unlocks a size; closing the ad without a reward leaves it locked
            // and the premium dialog open.
            override fun onUserEarnedReward() {
                analytics.logEarnReward(size.label)
                size.markUnlocked()
                premiumDialog.dismiss()
                Dialogs.factory.createUnlockedDialog(requireContext(), size.label) { applySize(size) }.show()
            }

            override fun onRewardedAdClosed() = analytics.logHideReward(size.label)
        })
    }

    /** The crop keeps the grid's shape: columns wide, rows high. */
    private fun applySize(size: GridSize) {
        // For example 3x4 gives a 3:4 frame; gridSize is kept because the editor is later opened
        // with it.
        gridSize = size
        cropImageView.setFixedAspectRatio(true)
        cropImageView.setAspectRatio(size.width, size.height)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_crop_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Rotation turns the image inside the cropper only; source keeps its original width
            // and height.
            R.id.action_rotate -> cropImageView.rotateImage(90)
            R.id.action_crop -> {
                presenter.saveImage()
                // The presenter gets the cropped bitmap together with the uncropped source's
                // dimensions.
                presenter.onCropped(cropImageView.croppedImage, source.width, source.height)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun getImageUri(): Uri = imageUri

    override fun setImageUri(uri: Uri) {
        imageUri = uri
    }

    /** Saves the crop, then opens the editor on it; the host activity hears how the save went. */
    override fun showCroppedImage(bitmap: Bitmap, originalWidth: Int, originalHeight: Int) {
        // The host activity must implement ExportCallback, or this cast throws.
        val host = requireActivity() as ExportCallback
        val cacheDir = requireContext().cacheDir
        // The time in the name gives each crop its own cache file.
        val croppedPath = File(cacheDir, "crop_${System.currentTimeMillis()}.png").path
        BitmapSaveTask(bitmap, croppedPath, object : ExportCallback {
            override fun onStart() {}

            override fun onSuccess(absolutePath: String) {
                host.onSuccess(absolutePath)
                // gridSize is read when the save succeeds, so the editor gets the size that is
                // applied at that moment.
                val outputFile = File(cacheDir, "grid_${System.currentTimeMillis()}.png").path
                parentFragmentManager.beginTransaction()
                    .replace(R.id.fragments_host,
                        EditImageFragment.newInstance(absolutePath, gridSize.width, gridSize.height, outputFile))
                    .commit()
                presenter.finishCrop()
            }

            // On failure this fragment stays in place so the user can crop again; finishCrop runs
            // on both paths.
            override fun onError() {
                host.onError()
                presenter.finishCrop()
            }
        }).execute()
    }

    override fun showProgress() = progressDialog.show()

    override fun hideProgress() = progressDialog.dismiss()
}
