/*
 * Collects a dialog's title, text, button labels and positive callback through a chained builder,
 * then builds and shows a platform AlertDialog in one step.
 */
package com.pelronex.cycling.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * A plain dialog with a title, a content text and two buttons. The positive button calls the
 * onPositive callback; the negative button only closes the dialog.
 */
class MyMaterialDialog {

    /**
     * Every setter stores one field and returns the same builder through apply; fields never set
     * stay null and reach AlertDialog.Builder as null.
     */
    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var content: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var onPositive: ((DialogInterface, Int) -> Unit)? = null

        fun title(title: CharSequence) = apply { this.title = title }

        fun content(content: CharSequence) = apply { this.content = content }

        fun positiveText(positiveText: CharSequence) = apply { this.positiveText = positiveText }

        fun negativeText(negativeText: CharSequence) = apply { this.negativeText = negativeText }

        fun onPositive(callback: (dialog: DialogInterface, which: Int) -> Unit) = apply { onPositive = callback }

        /**
         * Each call builds and shows a new dialog from the current fields.
         */
        fun show(): AlertDialog {
            return AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(positiveText) { dialog, which -> onPositive?.invoke(dialog, which) }
                .setNegativeButton(negativeText, null)
                .show()
        }
    }
}
