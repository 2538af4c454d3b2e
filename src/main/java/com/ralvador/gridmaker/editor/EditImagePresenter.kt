/*
 * init reads the view's image URI and passes it straight back to initEditor.
 */
package com.ralvador.gridmaker.editor

/**
 * Has the editor load its picture; keeps no state of its own.
 */
class EditImagePresenter(private val view: ImageEditorListener) {

    fun init() {
        view.initEditor(view.getImageUri())
    }
}
