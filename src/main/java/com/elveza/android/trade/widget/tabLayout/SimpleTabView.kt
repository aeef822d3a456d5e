/*
 * Builds a vertical tab cell with two single-line, end-ellipsized AutofitTextView rows: a title
 * above a content line, styled from a TabParams. The two-argument constructor, also reached from
 * the one-argument one, sets vertical orientation and calls show(). show() takes a new TabParams
 * and creates and adds both views. It then applies typeface, padding, drawables, backgrounds, skin
 * colors, text size, visibility, listeners and text, in that order. The three-argument constructor
 * does none of this, so both text views stay unset until show() runs, and the setters afterwards
 * change the existing views in place.
 */
package com.elveza.android.trade.widget.tabLayout

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elveza.android.trade.R
import com.elveza.android.ui.view.AutofitTextView
import com.elveza.android.util.display.DensityUtil
import android.content.Context
import skin.lib.SkinManager

/**
 * 可动态修改TAB属性
 */
class SimpleTabView : LinearLayout {

    /**
     * Every TabParams field is a val with an initializer, so this always holds the default values.
     */
    private lateinit var mTabParams: TabParams
    /**
     * Assigned only in createViews, so reading it, or calling any setter below, before show()
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mTitleView: TextView
    lateinit var mContentView: TextView

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        mTabParams = TabParams()
        orientation = LinearLayout.VERTICAL
        show()
    }

    /**
     * 显示
     */
    fun show() {
        // A fresh TabParams replaces the one from the constructor; createViews and every later
        // step read it, so it must be assigned first.
        mTabParams = TabParams()
        // Each call adds a new title view and content view to this layout, so calling show() again
        // adds a second pair below the first.
        createViews()
        applyTypeface()

        mTitleView.setPadding(mTabParams.titlePaddingLeft, 0, mTabParams.titlePaddingRight, 0)
        mContentView.setPadding(mTabParams.contentPaddingLeft, 0, mTabParams.contentPaddingRight, 0)

        var leftDrawable: Drawable? = null
        var rightDrawable: Drawable? = null
        // A value of -1 means no drawable; with the defaults both stay null and
        // setCompoundDrawables shows none.
        if (mTabParams.rightDrawableRes != -1) {
            rightDrawable = resources.getDrawable(mTabParams.rightDrawableRes)
            // setCompoundDrawables uses the bounds already set on a drawable, so each icon is
            // sized here to 17 x 11 dp.
            rightDrawable!!.setBounds(0, 0, DensityUtil.dpToPx(17f), DensityUtil.dpToPx(11f))
        }
        if (mTabParams.leftDrawableRes != -1) {
            leftDrawable = resources.getDrawable(mTabParams.leftDrawableRes)
            leftDrawable!!.setBounds(0, 0, DensityUtil.dpToPx(17f), DensityUtil.dpToPx(11f))
        }
        mTitleView.setCompoundDrawables(leftDrawable, null, rightDrawable, null)
        mTitleView.compoundDrawablePadding = DensityUtil.dpToPx(100f)

        if (mTabParams.titleBgRes != -1) {
            mTitleView.setBackgroundResource(mTabParams.titleBgRes)
        }
        if (mTabParams.contentBgRes != -1) {
            mContentView.setBackgroundResource(mTabParams.contentBgRes)
        }

        // Color ids are resolved through SkinManager's getColor, not through the Context
        // resources.
        mTitleView.setTextColor(SkinManager.getInstance().getColor(mTabParams.titleColorRes))
        mContentView.setTextColor(SkinManager.getInstance().getColor(mTabParams.contentColorRes))

        adjustTextSize()
        updateVisibility()

        if (mTabParams.titleClickListener != null) {
            mTitleView.setOnClickListener(mTabParams.titleClickListener)
        }
        if (mTabParams.contentClickListener != null) {
            mContentView.setOnClickListener(mTabParams.contentClickListener)
        }

        // This gravity places the two rows inside the layout; the default is CENTER_VERTICAL.
        gravity = mTabParams.gravity
        mTitleView.text = mTabParams.title
        mContentView.text = mTabParams.content
    }

    private fun adjustTextSize() {
        // A size of 0 or less leaves the view's own size; the defaults give the title 14 dip and
        // the content 12 dip.
        if (mTabParams.titleTextSize > 0f) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTabParams.titleTextSize)
        }

        if (mTabParams.contentTextSize > 0f) {
            mContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTabParams.contentTextSize)
        }
    }

    private fun updateVisibility() {
        // With hideEmpty, only rows with null or empty text are hidden; rows with text keep their
        // current visibility rather than being set to VISIBLE.
        if (mTabParams.hideEmpty) {
            if (TextUtils.isEmpty(mTabParams.title)) {
                mTitleView.visibility = View.GONE
            }
            if (TextUtils.isEmpty(mTabParams.content)) {
                mContentView.visibility = View.GONE
            }
        } else {
            mTitleView.visibility = View.VISIBLE
            mContentView.visibility = View.VISIBLE
        }
    }

    private fun createViews() {
        mTitleView = AutofitTextView(context)
        mContentView = AutofitTextView(context)
        // A per-row gravity of -1 falls back to the shared gravity, and either is OR-ed with
        // CENTER_VERTICAL, so with the defaults each row gets CENTER_VERTICAL.
        if (mTabParams.titleGravity != -1) {
            mTitleView.gravity = Gravity.CENTER_VERTICAL or mTabParams.titleGravity
        } else {
            mTitleView.gravity = Gravity.CENTER_VERTICAL or mTabParams.gravity
        }

        if (mTabParams.contentGravity != -1) {
            mContentView.gravity = Gravity.CENTER_VERTICAL or mTabParams.contentGravity
        } else {
            mContentView.gravity = Gravity.CENTER_VERTICAL or mTabParams.gravity
        }
        mTitleView.isSingleLine = true
        mContentView.isSingleLine = true
        mTitleView.ellipsize = TextUtils.TruncateAt.END
        mContentView.ellipsize = TextUtils.TruncateAt.END

        val layout1: LayoutParams
        val layout2: LayoutParams

        // A height of 0 makes both rows height 0 with weight 1, so they split the height in half.
        // The default is WRAP_CONTENT (-2), so this branch runs: the title is MATCH_PARENT x
        // WRAP_CONTENT, and the content is MATCH_PARENT (width 0 maps to it) x WRAP_CONTENT.
        if (mTabParams.height != 0) {
            layout1 = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            layout2 = LayoutParams(
                if (mTabParams.width == 0) LayoutParams.MATCH_PARENT else mTabParams.width,
                mTabParams.height
            )
        } else {
            layout1 = LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
            layout2 = LayoutParams(
                if (mTabParams.width == 0) LayoutParams.MATCH_PARENT else mTabParams.width,
                0, 1f
            )
        }
        // Only the content row gets the top margin, computed from 4f by DensityUtil.toPixelOffset,
        // which spaces it below the title.
        layout2.topMargin = mTabParams.topMargin
        addView(mTitleView, layout1)
        addView(mContentView, layout2)
    }


    private fun applyTypeface() {
        if (mTabParams.boldTitle) {
            mTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        if (mTabParams.boldContent) {
            mContentView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }

    fun setTitleText(text: String) {
        mTitleView.text = text
    }

    /**
     * 设置文字信息
     *
     * @param textView
     * @param text
     * @param size
     * @param textColor
     */
    fun setTextData(textView: TextView, text: String, size: Float, textColor: Int) {
        // An AutofitTextView takes size as its upper bound through setMaxTextSize; any other
        // TextView gets it as a fixed dip size.
        if (textView is AutofitTextView) {
            textView.setMaxTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        }
        textView.text = text
        textView.setTextColor(textColor)
    }

    fun setContentText(text: String) {
        mContentView.text = text
    }

    /**
     * Replaces the whole gravity of both rows, dropping the CENTER_VERTICAL that createViews OR-ed
     * in unless the caller includes it.
     */
    fun setItemGravity(gravity: Int) {
        mTitleView.gravity = gravity
        mContentView.gravity = gravity
    }

    /**
     * All fields are read-only defaults. For resource ids and per-row gravity, -1 means unset; for
     * width, 0 means MATCH_PARENT.
     */
    class TabParams {
        val rightDrawableRes = -1
        val leftDrawableRes = -1
        val titleColorRes = R.color.em_skin_color_66_1
        val contentColorRes = R.color.em_skin_color_62_1
        val titleBgRes = -1
        val contentBgRes = -1
        val titlePaddingLeft = 0
        val titlePaddingRight = 0
        val contentPaddingLeft = 0
        val contentPaddingRight = 0
        val boldTitle = false
        val boldContent = false
        val hideEmpty = false
        val titleClickListener: View.OnClickListener? = null
        val contentClickListener: View.OnClickListener? = null
        val title: String? = null
        val content: String? = null
        val width = 0
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        val topMargin = DensityUtil.toPixelOffset(4f)
        val gravity = Gravity.CENTER_VERTICAL
        val titleGravity = -1
        val contentGravity = -1
        val titleTextSize = 14f
        val contentTextSize = 12f
    }
}
