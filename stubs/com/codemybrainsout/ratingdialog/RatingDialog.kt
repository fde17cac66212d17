// Stand-in for the rating dialog library, which no registry here serves: a plain dialog with a rating
// bar, shown at the session-th call of show(). A rating at or below the threshold asks for feedback,
// which the submit button hands to the form listener; a higher rating closes the dialog.
package com.codemybrainsout.ratingdialog

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar

class RatingDialog private constructor(context: Context, threshold: Float, private val session: Int,
                                       formListener: (String) -> Unit) : AlertDialog(context) {
    init {
        val ratingBar = RatingBar(context).apply { numStars = 5; stepSize = 1f }
        val feedback = EditText(context).apply { visibility = View.GONE }
        setView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(ratingBar, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            addView(feedback)
        })
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating <= threshold) feedback.visibility = View.VISIBLE else dismiss()
        }
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> formListener(feedback.text.toString()) }
    }

    override fun show() {
        val prefs = context.getSharedPreferences("RatingDialog", Context.MODE_PRIVATE)
        val sessionCount = prefs.getInt("session_count", 0) + 1
        prefs.edit().putInt("session_count", sessionCount).apply()
        if (sessionCount == session) super.show()
    }

    class Builder(private val context: Context) {
        private var threshold = 1f
        private var session = 1
        private var formListener: (String) -> Unit = {}

        fun threshold(threshold: Float) = apply { this.threshold = threshold }
        fun session(session: Int) = apply { this.session = session }
        fun onRatingBarFormSumbit(formListener: (String) -> Unit) = apply { this.formListener = formListener }
        fun build() = RatingDialog(context, threshold, session, formListener)
    }
}
