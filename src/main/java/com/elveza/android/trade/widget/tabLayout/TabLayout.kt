/*
 * Lays out tabs side by side in a LinearLayout, with horizontal orientation unless changed. Each
 * view is wrapped in its own FrameLayout of width 0 and weight 1, so the tabs share the width
 * equally. addTabViews records the views in mListViews, then wraps each one through addTabView.
 * Calling addTabView directly adds a tab without recording it, and both methods return this for
 * chaining.
 */
package com.elveza.android.trade.widget.tabLayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

open class TabLayout : LinearLayout {

    val mListViews: MutableList<View> = mutableListOf()
    protected var mContext: Context
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        mContext = context
    }

    private fun createTabContainer(): FrameLayout {
        val content = FrameLayout(mContext)
        // Width 0 with weight 1: three tabs in a 300 px wide layout get 100 px each.
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        addView(content, layoutParams)
        return content
    }

    fun addTabView(view: View): TabLayout {
        val content = createTabContainer()
        content.addView(view)
        return this
    }

    fun addTabViews(list: List<View>): TabLayout {
        // The forEach runs over the new views only, not over views added by earlier calls.
        mListViews.addAll(list)
        list.forEach {
            addTabView(it)
        }
        return this
    }
}
