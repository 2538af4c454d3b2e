/*
 * Builds the brush dialog in code and forwards every change to a listener that the caller sets;
 * colorSwatches is shared with TextInputDialog. Without a listener the controls still move, but
 * nothing is sent.
 */
package com.ralvador.gridmaker.editor.tools

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/** The colours that the brush and text tools offer. */
val TOOL_COLORS = intArrayOf(Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE)

/** A row of colour swatches; a tap hands its colour to [onPick]. */
fun colorSwatches(context: Context, onPick: (Int) -> Unit) = LinearLayout(context).apply {
    TOOL_COLORS.forEach { color ->
        addView(View(context).apply {
            setBackgroundColor(color)
            setOnClickListener { onPick(color) }
        }, LinearLayout.LayoutParams(0, 96, 1f))
    }
}

/**
 * Brush settings: colour, size and opacity, each handed to the listener as it is chosen.
 */
class BrushPanel : DialogFragment() {

    interface BrushPanelListener {
        fun setBrushColor(color: Int)
        fun setBrushSize(size: Int)
        fun setOpacity(opacity: Int)
    }

    private var listener: BrushPanelListener? = null

    fun setListener(listener: BrushPanelListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(colorSwatches(context) { listener?.setBrushColor(it) })
            addView(TextView(context).apply { text = "Size" })
            // Child order is swatches, label, size bar, label, opacity bar; EditorTest reaches the
            // bars at indices 2 and 4.
            addView(seekBar(100, 25) { listener?.setBrushSize(it) })
            addView(TextView(context).apply { text = "Opacity" })
            addView(seekBar(100, 100) { listener?.setOpacity(it) })
        }

    private fun seekBar(max: Int, value: Int, onChange: (Int) -> Unit) = SeekBar(requireContext()).apply {
        this.max = max
        // The start value is set before the listener is attached, so 25 and 100 are never sent on
        // creation.
        progress = value
        setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so progress set from code reaches the listener as well.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = onChange(progress)
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }
}
