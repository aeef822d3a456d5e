/*
 * A LinearLayout that inflates view_tab_query into itself and exposes its title, content, icon and
 * hint views for QueryTabLayout to style and fill. The one-argument constructor chains to the
 * two-argument one, which does the inflating. The three-argument constructor on its own does not
 * set the lateinit fields.
 */
package com.elveza.android.trade.widget.tabLayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elveza.android.trade.R
import com.elveza.core.intl.ui.EmImageView
import com.elveza.core.intl.ui.EmTextView

class QueryTabView : LinearLayout {
    private lateinit var rootView: View
    lateinit var mTitleView: TextView
    lateinit var mContentView: TextView
    lateinit var mIcon: ImageView
    lateinit var mContentHint: ImageView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        // With attachToRoot true, the inflated children become children of this layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_tab_query, this, true)
        mTitleView = rootView.findViewById<EmTextView>(R.id.title)!!
        mContentView = rootView.findViewById<EmTextView>(R.id.content)!!
        mIcon = rootView.findViewById<EmImageView>(R.id.icon)!!
        mContentHint = rootView.findViewById<ImageView>(R.id.content_hint)!!
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

}
