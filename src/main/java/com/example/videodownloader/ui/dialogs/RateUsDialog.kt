/*
 * Shows a dialog that either asks the user to confirm leaving or asks for a star rating, with the
 * mode fixed at creation by isExit. onCreate inflates the layout and sets up one of the two modes,
 * then wires both buttons to onClick. onClick reports the choice to the IRateUs callback and
 * closes the dialog. In rating mode the rating bar listener keeps mainRating and the positive
 * button's label in step, so the yes callback receives the last rating seen. isExit and finishApp
 * are passed to the callback unchanged.
 */
package com.example.videodownloader.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.RatingBar
import androidx.annotation.StringRes
import com.example.videodownloader.R
import com.example.videodownloader.databinding.RateUsDialogBinding

class RateUsDialog(

    context: Context,
    private val iRateUs: IRateUs,
    private val isExit: Boolean,
    private val finishApp: Boolean,

    ) : Dialog(context), View.OnClickListener {

    private lateinit var binding: RateUsDialogBinding

    /**
     * The value sent to dialogYesClicked when yes is tapped without moving the rating bar; exit
     * mode never changes it, so there it is always 4.
     */
    private var mainRating = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialog()
        setClickListeners()
    }

    private fun initDialog() {
        // Must run before setContentView, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = RateUsDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window!!.decorView.setBackgroundColor(Color.TRANSPARENT)
        if (isExit) initExitDialog()
        else  initRatingDialog()
    }

    private fun initExitDialog() {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; only exit mode resizes the
        // window.
        window!!.setLayout(-1,-2)
        binding.rateHeading.text = context.resources.getString(R.string.rate_us_dialog_heading_exit)
        binding.dialogYesButton.text = context.resources.getString(R.string.yes)
        binding.dialogNoButton.text = context.resources.getString(R.string.no)
        binding.ratingBarRateUs.visibility = View.GONE
        binding.dialogDescriptionSmall.visibility = View.GONE
        binding.rateHeading.visibility = View.GONE
        binding.exitHeading1.visibility = View.VISIBLE

    }


    private fun initRatingDialog() {

        binding.rateHeading.visibility = View.VISIBLE
        binding.exitHeading1.visibility = View.GONE
        binding.dialogDescriptionSmall.visibility = View.VISIBLE
        binding.rateHeading.text = context.resources.getString(R.string.rate_us_dialog_heading_rate)
        binding.dialogNoButton.text = context.resources.getString(R.string.not_now)
        binding.dialogYesButton.text = getStringFromResource(R.string.feedbackText)

        // A full five-star rating switches the positive button from feedback to continue
        binding.ratingBarRateUs.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                mainRating = rating.toInt()
                // toInt truncates fractional ratings, so 4.5 becomes 4 and keeps the feedback
                // label; only a full 5 switches to continue.
                if (mainRating == 5) {
                    binding.dialogYesButton.text =
                        getStringFromResource(R.string.continueText)
                    binding.dialogDescriptionLarge.visibility = View.VISIBLE
                } else {
                    binding.dialogYesButton.text =
                        getStringFromResource(R.string.feedbackText)
                    binding.dialogDescriptionLarge.visibility = View.GONE
                }
            }
    }

    private fun getStringFromResource(@StringRes strRes: Int): String {
        return context.resources.getString(strRes)
    }

    private fun setClickListeners() {
        binding.dialogNoButton.setOnClickListener(this)
        binding.dialogYesButton.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Compares the clicked view against the two bound buttons; any other view is ignored.
        when (view) {
            binding.dialogNoButton -> {
                iRateUs.dialogNoClicked(isExit,finishApp)
                dismiss()
            }

            binding.dialogYesButton -> {
                iRateUs.dialogYesClicked(mainRating,isExit,finishApp)
                dismiss()
            }
        }
    }

    override fun dismiss() {
        // Calling dismiss while the dialog is not showing does nothing.
        if (isShowing) super.dismiss()
    }

    interface IRateUs {
        fun dialogYesClicked(rating: Int,isExit: Boolean,finishApp:Boolean)
        fun dialogNoClicked(isExit: Boolean,finishApp:Boolean)
    }
}
