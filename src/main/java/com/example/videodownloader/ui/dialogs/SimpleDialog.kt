/*
 * Shows a non-cancelable dialog with a heading, optional body and yes/no buttons. The labels
 * replace the layout's text only when they are non-null. The yes button runs the action given by
 * setPositiveAction and does not close the dialog by itself. The no button runs negativeAction if
 * it is set, and otherwise dismisses.
 */
package com.example.videodownloader.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import com.example.videodownloader.databinding.SimpleDialogBinding

class SimpleDialog(
    context: Context,
    private val heading: String,
    private  val pText: String? = null,
    private val nText: String? = null,
    private val bText: String?=null
) : Dialog(context) {

    private var positiveAction: (() -> Unit)? = null
    private var negativeAction: (() -> Unit)? = null

    private lateinit var simpleDialogBinding: SimpleDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialog()
    }

    private fun initDialog() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        simpleDialogBinding = SimpleDialogBinding.inflate(layoutInflater)
        setContentView(simpleDialogBinding.root)
        window!!.decorView.setBackgroundColor(Color.TRANSPARENT)
        window!!.setLayout(-1, -2)
        // Back presses and outside taps cannot close it, so only the buttons or dismiss can.
        setCancelable(false)

        simpleDialogBinding.apply {
            tvHeading.text = heading
            pText?.let {
                btnYes.text = it
            }
            nText?.let {
                btnNo.text = it
            }
            bText?.let {
                tvBody.visibility = View.VISIBLE
                tvBody.text = bText
            }

            // Without a negative action the "no" button simply closes the dialog
            btnNo.setOnClickListener {
                if (negativeAction != null) {
                    negativeAction?.invoke()
                } else {
                    dismiss()
                }
            }
            btnYes.setOnClickListener {
                // The action is read at click time, so setPositiveAction may be called before or
                // after show; with none set, tapping yes does nothing.
                positiveAction?.invoke()
            }
        }
    }

    fun setPositiveAction(action: () -> Unit) {
        positiveAction = action
    }


    override fun dismiss() {
        // Exceptions thrown while dismissing are swallowed, and nothing happens when the dialog is
        // not showing.
        try {
            if (isShowing) super.dismiss()
        } catch (e: Exception) {
        }
    }
}
