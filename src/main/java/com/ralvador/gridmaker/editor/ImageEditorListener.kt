/*
 * EditImagePresenter.init calls getImageUri first, then initEditor with that URI.
 */
package com.ralvador.gridmaker.editor

import android.net.Uri

/**
 * The editor screen as [EditImagePresenter] sees it.
 */
interface ImageEditorListener {

    fun getImageUri(): Uri

    fun initEditor(imageUri: Uri)
}
