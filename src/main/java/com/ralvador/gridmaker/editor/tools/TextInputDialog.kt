/*
 * Builds an input, a colour row and a Done button in code. Picking a colour changes both the
 * stored colour and the input's text colour, so the preview matches what Done sends.
 */
package com.ralvador.gridmaker.editor.tools

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

/**
 * Asks for a text and its colour; Done hands both to the listener and closes the dialog.
 */
class TextInputDialog : DialogFragment() {

    companion object {
        /** Shows a new dialog over [activity]. */
        fun newInstance(activity: AppCompatActivity): TextInputDialog =
            TextInputDialog().apply { show(activity.supportFragmentManager, "TextInputDialog") }
    }

    interface TextInputListener {
        fun onTextAdded(string: String?, colorCode: Int)
    }

    private var listener: TextInputListener? = null
    /**
     * White is sent when no swatch was tapped.
     */
    private var colorCode = Color.WHITE

    fun setListener(listener: TextInputListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            val input = EditText(context)
            addView(input)
            addView(colorSwatches(context) { colorCode = it; input.setTextColor(it) })
            addView(Button(context).apply {
                text = "Done"
                setOnClickListener {
                    // Empty input is sent as an empty string, not null.
                    listener?.onTextAdded(input.text.toString(), colorCode)
                    dismiss()
                }
            })
        }
}
