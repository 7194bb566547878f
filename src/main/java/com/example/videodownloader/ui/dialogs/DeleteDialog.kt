/*
 * Shows a confirmation prompt that can only be closed through its two buttons. "Yes" hands the
 * PlayerModel given at construction to onResult and then closes the dialog. "No" closes it without
 * calling onResult, so the caller hears nothing on refusal. dismiss is guarded so that closing an
 * already hidden dialog does nothing.
 */
package com.example.videodownloader.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.example.videodownloader.R
import com.example.videodownloader.data.videoplayer.PlayerModel
import com.example.videodownloader.databinding.SimpleDialogBinding
import com.example.videodownloader.utils.MyFileUtils

/**
 * existingFile defaults to null, so a caller that omits it gets onResult(null) when the user
 * confirms.
 */
class DeleteDialog(
    context: Context,
    private val existingFile: PlayerModel? = null,
    private val newUri: Uri? = null,
    private val onResult: (PlayerModel?) -> Unit
) : Dialog(context) {
    private lateinit var binding: SimpleDialogBinding
    private lateinit var fileUtils: MyFileUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialog()
    }

    private fun initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = SimpleDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // Back presses and outside touches are ignored, so the buttons are the only way out.
        setCancelable(false)
        fileUtils = MyFileUtils(context)
        binding.tvHeading.text = context.getString(R.string.do_you_want_to_delete_this_item)
        binding.btnYes.setOnClickListener {
            // The callback runs before dismiss, so it executes while the dialog is still showing.
            onResult.invoke(existingFile)
            dismiss()
        }
        binding.btnNo.setOnClickListener {
            dismiss()
        }
    }

    override fun dismiss() {
        // Skips the superclass call when not showing, so a second dismiss is a no-op.
        if (isShowing)
            super.dismiss()
    }
}
