/*
 * Subclasses give a layout, a width fraction and optional enter and exit AnimatorSets. onCreate
 * inflates and sizes the content, show animates it in, and dismiss holds back the real close until
 * the exit set ends.
 */
package com.dialogkit.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.solvora.qr.ewmssx.R

/**
 * Content from getContentViewId, as wide as the screen times setWidthScale. The enter animator
 * plays on the content when shown, the exit animator before it is dismissed. init runs last.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.kaiau_liwtlhx_abxitbo_xzbkza) {
    /**
     * Set in onCreate, which Dialog.show runs before the enter set starts.
     */
    private lateinit var rootView: View

    abstract fun getContentViewId(): Int

    abstract fun setWidthScale(): Float

    open fun setEnterAnim(): AnimatorSet? = null

    open fun setExitAnim(): AnimatorSet? = null

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = layoutInflater.inflate(getContentViewId(), null)
        setContentView(rootView)
        // The width is the screen width times the scale, so 1080 px at 0.8 gives 864 px; the
        // height wraps the content.
        window!!.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        init()
    }

    override fun show() {
        super.show()
        setEnterAnim()?.apply {
            setTarget(rootView)
            start()
        }
    }

    override fun dismiss() {
        // With no exit set the dialog closes at once; otherwise Dialog's own dismiss runs only
        // from the animator's end callback.
        val anim = setExitAnim() ?: return super.dismiss()
        anim.setTarget(rootView)
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                superDismiss()
            }
        })
        anim.start()
    }

    /**
     * Lets the anonymous listener reach Dialog.dismiss, which it cannot call through super.
     */
    private fun superDismiss() = super.dismiss()
}
