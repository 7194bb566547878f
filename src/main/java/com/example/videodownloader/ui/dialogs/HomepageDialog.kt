/*
 * Asks the user to edit a homepage string in a field prefilled with currentHomepage. The heading
 * and both button labels replace the layout's text only when they are non-null. Callers register
 * behaviour through setPositiveAction and setNegativeAction. The actions are read at click time,
 * so they may be set at any point before a click, including after show. "Yes" never closes the
 * dialog itself, while "No" falls back to dismiss only when no negative action exists.
 */
package com.example.videodownloader.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.example.videodownloader.databinding.HomepageDialogBinding

class HomepageDialog(
    context: Context,
    private val currentHomepage: String,
    private val heading: String? = null,
    private val pText: String? = null,
    private val nText: String? = null,
) : Dialog(context) {
    private lateinit var binding: HomepageDialogBinding
    /**
     * Stays null until setPositiveAction is called, and while it is null "Yes" does nothing.
     */
    private var positiveAction: ((String) -> Unit)? = null
    private var negativeAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialog()
    }

    private fun initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = HomepageDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(false)
        // A null heading leaves whatever text the layout already defines.
        if (heading != null)
            binding.tvHeading.text = heading
        binding.edHomepage.requestFocus()
        binding.edHomepage.isFocusable = true
        binding.edHomepage.setText(currentHomepage)
        if (pText != null)
            binding.btnYes.text = pText
        if (nText != null)
            binding.btnNo.text = nText
        binding.btnNo.setOnClickListener {
            // A registered negative action fully replaces the default dismiss, so that action must
            // close the dialog if it should close.
            if (negativeAction != null)
                negativeAction?.invoke()
            else
                dismiss()
        }
        binding.btnYes.setOnClickListener {
            // Reads the field at click time, so the user's edits are delivered; the dialog remains
            // open afterwards.
            positiveAction?.invoke(binding.edHomepage.text.toString())
        }
    }

    override fun dismiss() {
        // Any exception thrown while dismissing is caught and ignored, and the guard makes
        // repeated calls harmless.
        try {
            if (isShowing)
                super.dismiss()
        } catch (exception: Exception) {
        }
    }

    fun setPositiveAction(action: (String) -> Unit) {
        this.positiveAction = action
    }

    fun setNegativeAction(action: () -> Unit) {
        this.negativeAction = action
    }
}
