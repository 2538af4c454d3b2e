/*
 * Hosts a photo editor on an image named in the fragment arguments, links the layout's tool groups
 * to editor actions and tool panels, and on save returns the edited image to the host activity.
 * photoEditor is a lateinit set only in initEditor, so every tool action and saveImage need
 * initEditor to have run first. Saving asks for storage write permission. It then renders the
 * editor to a bitmap, doubles its size and writes it through BitmapSaveTask. Finally it sends the
 * written path and the argument size back to the activity as its result.
 */
package com.ralvador.gridmaker.editor

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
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
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.edmodo.cropper.CropImageView
import com.ralvador.gridmaker.R
import com.ralvador.gridmaker.common.BitmapSaveTask
import com.ralvador.gridmaker.common.Dialogs
import com.ralvador.gridmaker.common.ExportCallback
import com.ralvador.gridmaker.editor.tools.BrushPanel
import com.ralvador.gridmaker.editor.tools.EmojiPanel
import com.ralvador.gridmaker.editor.tools.EraserPanel
import com.ralvador.gridmaker.editor.tools.TextInputDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import ja.burhanrashid52.photoeditor.OnSaveBitmap
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.PhotoEditorView
import java.io.File

class EditImageFragment : Fragment(), ImageEditorListener, EraserPanel.EraserPanelListener,
    EmojiPanel.EmojiPanelListener, BrushPanel.BrushPanelListener {

    /**
     * ARG_IMAGE_PATH is the source read by getImageUri, while ARG_IMAGE_FILE is the output path
     * read by imagePath; width and height are only echoed back in the result intent.
     */
    companion object Factory {
        fun newInstance(imagePath: String, width: Int, height: Int, imageFile: String):
                EditImageFragment {
            val args = Bundle().apply {
                putString("ARG_IMAGE_PATH", imagePath)
                putInt("ARG_IMAGE_WIDTH", width)
                putInt("ARG_IMAGE_HEIGHT", height)
                putString("ARG_IMAGE_FILE", imageFile)
            }
            return EditImageFragment().apply {
                arguments = args
            }
        }
    }

    private lateinit var presenter: EditImagePresenter
    /**
     * Lateinit, assigned in initEditor; any tool callback or save before that throws.
     */
    private lateinit var photoEditor: PhotoEditor
    /**
     * Built on first access with requireContext, so it must first be touched while the fragment is
     * attached.
     */
    private val progressDialogLazy: Lazy<Dialog?> = lazy {
        Dialogs.factory.createProgressDialog(requireContext())
    }
    private val progressDialog: Dialog? by progressDialogLazy

    // Views looked up by the names the layouts give them.
    private fun <T : View> find(id: Int): T = requireView().findViewById<T>(id)!!
    private val photoEditorView: PhotoEditorView get() = find(R.id.photoEditorView)
    private val brushGroup: Group get() = find(R.id.brushGroup)
    private val eraserGroup: Group get() = find(R.id.eraserGroup)
    private val textGroup: Group get() = find(R.id.textGroup)
    private val emojiGroup: Group get() = find(R.id.emojiGroup)
    // Only the crop screen shows a crop view.
    private val cropImageView: CropImageView? get() = view?.findViewById(R.id.cropImageView)

    /**
     * Output file path, not the source image; throws if arguments or the key are absent.
     */
    val imagePath: String
        get() = arguments!!.getString("ARG_IMAGE_FILE")!!

    /**
     * getInt yields 0 when the key is missing, and that 0 would be passed on in the result.
     */
    val imageHeight: Int
        get() = arguments!!.getInt("ARG_IMAGE_HEIGHT")
    val imageWidth: Int
        get() = arguments!!.getInt("ARG_IMAGE_WIDTH")


    /**
     * Dismissed before the view goes away so a pending save does not leave the dialog showing past
     * its screen.
     */
    override fun onDestroyView() {
        if (progressDialog?.isShowing == true)
            progressDialog?.dismiss()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // With no crop view the safe call does nothing, yet the item is still reported as
            // handled.
            R.id.action_rotate -> {
                cropImageView?.rotateImage(90)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * All save work runs only inside onPermissionGranted; a denial leaves the screen unchanged.
     */
    @SuppressLint("MissingPermission")
    fun saveImage() {
        Dexter.withContext(activity)
            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {

                    progressDialog?.show()

                    var pictureFile = File(imagePath)
                    // Ensures the target file exists before the background task writes to it.
                    if (!pictureFile.exists()) pictureFile.createNewFile()

                    // JPEG at full quality; clear-views asks the editor library to remove its
                    // added views after rendering.
                    val saveSettings = SaveSettings.Builder()
                        .setTransparencyEnabled(true)
                        .setClearViewsEnabled(true)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setCompressQuality(100)
                        .build()

                    // One object serves as the editor's OnSaveBitmap and as BitmapSaveTask's
                    // ExportCallback, so both the render and the file write report back here.
                    photoEditor.saveAsBitmap(saveSettings, object : OnSaveBitmap, ExportCallback {
                        // This imagePath parameter shadows the property and is whatever path the
                        // save task reports; width and height still come from the arguments.
                        override fun onSuccess(imagePath: String) {
                            progressDialog?.dismiss()
                            val intent = Intent()

                            intent.putExtra("imagePath", imagePath)
                            intent.putExtra("sizeWidth", imageWidth)
                            intent.putExtra("sizeHeight", imageHeight)
                            activity?.setResult(AppCompatActivity.RESULT_OK, intent)
                            activity?.finish()
                        }

                        fun onFailure(e: Exception?) {
                            onError()
                        }

                        // Only hides the progress dialog, so the activity stays open and the user
                        // can save again.
                        override fun onError() {

                            progressDialog?.dismiss()
                        }

                        override fun onStart() {


                        }

                        override fun onBitmapReady(saveBitmap: Bitmap) {

                            // For example, a 540x960 render becomes 1080x1920, with filtering on.
                            saveBitmap?.let { bitmap ->

                                // Write the edited image at twice its on-screen size
                                val newBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width * 2,
                                    bitmap.height * 2, true)
                                // Here this is the callback object, so the task's result reaches
                                // onSuccess or onError above.
                                BitmapSaveTask(newBitmap, imagePath, this).execute()
                            }
                        }
                    })


                }


                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                }

                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                    // Ask again; a pending token would block every later request.
                    token.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Gives every view a Group references the same listener; the !! throws if a referenced id is
     * not under the root view.
     */
    fun Group.setAllOnClickListener(listener: View.OnClickListener) =
        referencedIds.forEach { resId ->
            rootView.findViewById<View>(resId)!!.setOnClickListener(listener)
        }

    /**
     * The presenter is created and initialised before any listener is wired. Each panel is built
     * once per view and reused on every tap.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        presenter = EditImagePresenter(this)
        presenter.init()

        val brushPanel = BrushPanel()
        val emojiPanel = EmojiPanel()
        val eraserPanel = EraserPanel()

        eraserPanel.setListener(this)
        emojiPanel.setListener(this)
        brushPanel.setListener(this)

        eraserGroup.setAllOnClickListener(View.OnClickListener {
            photoEditor.brushEraser()
        })

        brushGroup.setAllOnClickListener(View.OnClickListener {
            // Drawing mode is switched on before the panel opens, so colour and size picked there
            // apply to the next strokes.
            photoEditor.setBrushDrawingMode(true)

            brushPanel.show(parentFragmentManager, brushPanel.tag)
        })

        textGroup.setAllOnClickListener(View.OnClickListener {
            TextInputDialog.newInstance(activity as AppCompatActivity).setListener(
                object : TextInputDialog.TextInputListener {
                    override fun onTextAdded(string: String?, colorCode: Int) {
                        // A null string from the dialog throws here.
                        photoEditor.addText(string!!, colorCode)
                    }
                })
        })

        emojiGroup.setAllOnClickListener(View.OnClickListener {
            emojiPanel.show(parentFragmentManager, emojiPanel.tag)
        })

    }


    override fun getImageUri(): Uri {
        // The source image is opened as a file Uri; a missing ARG_IMAGE_PATH throws.
        return Uri.fromFile(File(arguments?.getString("ARG_IMAGE_PATH")!!))
    }

    override fun initEditor(imageUri: Uri) {

        // Binds the editor to the layout's PhotoEditorView, with text that can be resized by
        // pinching.
        photoEditor = PhotoEditor.Builder(requireContext(), photoEditorView).apply {
            setPinchTextScalable(true)
        }.build()

        // Decodes the whole image synchronously on the calling thread before showing it as the
        // editor's base.
        val originalBitmap = MediaStore.Images.Media.getBitmap(activity?.contentResolver,
            imageUri)

        photoEditorView.source.setImageBitmap(originalBitmap)

    }

    override fun addEmoji(emojiName: String?) {
        photoEditor.addEmoji(emojiName!!)
    }

    override fun setBrushColor(color: Int) {
        photoEditor.brushColor = color
    }

    override fun addSticker(img: Int) {
        // Glide loads the resource id as a bitmap off the main thread and adds it to the canvas
        // when ready; tying the request to this fragment drops it if the fragment is destroyed
        // first.
        Glide.with(this)
            .asBitmap()
            .load(img)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    photoEditor.addImage(resource)
                }
            }
            )
    }

    override fun setBrushSize(size: Int) {
       // Panels report size as an Int; the editor stores it as a Float.
       photoEditor.brushSize = size.toFloat()
    }

    override fun setOpacity(opacity: Int) {
      photoEditor.setOpacity(opacity)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_edit_menu, menu)
        val menuItem = menu.findItem(R.id.action_save)
        // The save item uses a custom action view, whose clicks do not reach
        // onOptionsItemSelected, so the listener is attached to its inner view directly.
        menuItem.actionView!!.findViewById<View>(R.id.new_photo)!!.setOnClickListener { saveImage() }
    }

    /**
     * attachToRoot is false because the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_edit_image, container, false)
}
