/*
 * A FrameLayout that moves only the drawing of its children down by overscroll pixels, while their
 * layout positions stay where they are.
 */
package bitpit.launcher.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

/** A layout whose content is drawn shifted down by [overscroll] pixels. */
class RubberBandLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var overscroll = 0f

    override fun dispatchDraw(canvas: Canvas) {
        // Restoring to the saved count undoes the translate, so whatever draws after the children
        // is not shifted.
        val saved = canvas.save()
        canvas.translate(0f, overscroll)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
