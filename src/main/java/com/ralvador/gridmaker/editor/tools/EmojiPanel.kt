/*
 * Lays out one row of emoji texts followed by the sticker images. Each tap forwards its item to
 * the listener, when one is set, and then dismisses the panel.
 */
package com.ralvador.gridmaker.editor.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ralvador.gridmaker.R

/**
 * Emojis and stickers: a tap hands one to the listener and closes the panel.
 */
class EmojiPanel : DialogFragment() {

    companion object {
        /**
         * Six emoji strings, each shown as 32 sp text.
         */
        val EMOJIS = listOf("\uD83D\uDE00", "\uD83D\uDE0D", "\uD83D\uDC4D", "\u2764", "\u2B50", "\uD83C\uDF89")
        val STICKERS = listOf(R.drawable.sticker)
    }

    interface EmojiPanelListener {
        fun addEmoji(emojiName: String?)
        fun addSticker(img: Int)
    }

    private var listener: EmojiPanelListener? = null

    fun setListener(listener: EmojiPanelListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            EMOJIS.forEach { emoji ->
                addView(TextView(context).apply {
                    text = emoji
                    textSize = 32f
                    // The dismissal runs even without a listener, so a tap always closes the
                    // panel.
                    setOnClickListener { listener?.addEmoji(emoji); dismiss() }
                })
            }
            // Stickers come after the emojis, so the last child is the last sticker, which
            // EditorTest relies on.
            STICKERS.forEach { sticker ->
                addView(ImageView(context).apply {
                    setImageResource(sticker)
                    setOnClickListener { listener?.addSticker(sticker); dismiss() }
                })
            }
        }
}
