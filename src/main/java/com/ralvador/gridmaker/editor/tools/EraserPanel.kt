/*
 * Stores the listener it is given and adds no view or behaviour beyond DialogFragment's own.
 */
package com.ralvador.gridmaker.editor.tools

import androidx.fragment.app.DialogFragment

/**
 * The eraser's panel. The editor switches the eraser on itself, so its listener is told nothing.
 */
class EraserPanel : DialogFragment() {

    interface EraserPanelListener

    private var listener: EraserPanelListener? = null

    fun setListener(listener: EraserPanelListener) {
        this.listener = listener
    }
}
