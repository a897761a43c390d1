// Stand-in for the AVLoadingIndicatorView library, which no registry here serves: an indeterminate
// ProgressBar that show() and hide() make visible and gone.
package com.wang.avi

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class AVLoadingIndicatorView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {

    /**
     * Shows at once; the library waits a short delay first.
     */
    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
