/*
 * Shows a modal loading dialog by inflating a progress layout, optionally setting its title,
 * darkening its backgrounds, tinting the spinner with the app's primary color and showing it with
 * a custom theme. The new Dialog is both returned and kept in the dialog field, so callers can
 * dismiss it later.
 */
package org.lanbeto.atabat.utils

import android.app.Dialog
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import org.lanbeto.atabat.R
import org.lanbeto.atabat.custom_view.textview.TextViewEx

class CustomProgressBar {

    /**
     * Reading this before any show call throws, since it is lateinit; each show call replaces it,
     * so only the latest dialog is reachable here.
     */
    lateinit var dialog: Dialog

    fun show(context: Context): Dialog {
        return show(context, null);
    }

    fun show(context: Context, title: CharSequence?): Dialog {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.progress_bar, null)

        // With a null title, the layout's own text for cp_title stays.
        if (title != null) {
            val textView = layout.findViewById<TextViewEx>(R.id.cp_title)
            textView.text = title
        }

        layout.findViewById<ConstraintLayout>(R.id.cp_bg_view).setBackgroundColor(Color.parseColor("#60000000"));
        layout.findViewById<CardView>(R.id.cp_cardview).setCardBackgroundColor(Color.parseColor("#70000000"));

        val progressBar = layout.findViewById<ProgressBar>(R.id.cp_pbar)

        val wrapDrawable = progressBar.indeterminateDrawable
        setColorFilter(wrapDrawable, ResourcesCompat.getColor(context.resources, R.color.colorPrimary, null))


        layout.findViewById<TextViewEx>(R.id.cp_title).setTextColor(Color.WHITE);

        dialog = Dialog(context, R.style.CustomProgressBarTheme)
        dialog.setContentView(layout)
        dialog.show()


        return dialog
    }

    fun setColorFilter(drawable: Drawable, color: Int) {
        // From API 29, BlendModeColorFilter is used, and older versions use the deprecated
        // PorterDuff overload. Both use SRC_ATOP, so only the drawable's opaque pixels take the
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val lightingColorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
            drawable.colorFilter = lightingColorFilter
        } else {
            @Suppress("DEPRECATION")
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

    }
}
