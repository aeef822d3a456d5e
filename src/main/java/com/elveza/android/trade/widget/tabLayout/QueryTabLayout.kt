/*
 * Builds a row of four tabs: three SimpleTabView items, the first aligned left and the next two
 * right, followed by one QueryTabView. After the tabs are added, createTabContainer styles them by
 * position with skin colors and text sizes. reSkin later reapplies only the colors.
 * updateTextValues fills every title and content in one call, and two further methods let callers
 * recolor the query tab's title or show or hide its icon. Every index-based cast assumes
 * mListViews keeps the order built in init.
 */
package com.elveza.android.trade.widget.tabLayout

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.elveza.android.trade.R
import com.elveza.android.ui.view.AutofitTextView
import com.elveza.service.hk.trade.common.HkTradeRule
import skin.lib.SkinManager

class QueryTabLayout(context: Context, attrs: AttributeSet) : TabLayout(context,attrs) {

    /**
     * Assigned at loop index 3 inside init, before createTabContainer runs, so every public method
     * can use it directly.
     */
    private lateinit var queryTabView: QueryTabView

    init {
        addTabViews(ArrayList<View>().apply {
            // The range 0..3 is inclusive, giving four views, and the last one becomes the query
            // tab.
            for (i in 0..3) {
                if(i != 3) {
                    val simpleTabView = SimpleTabView(context, null)
                    if(i == 0){
                        simpleTabView.setItemGravity(Gravity.LEFT)
                    }else{
                        simpleTabView.setItemGravity(Gravity.RIGHT)
                    }
                    add(simpleTabView)
                }else{
                    queryTabView = QueryTabView(context, null)
                    add(queryTabView)
                }
            }
        })
        // Must run after addTabViews, since it walks mListViews and casts by position.
        createTabContainer()
    }

    protected fun createTabContainer() {
        for ((i, mListView) in mListViews.withIndex()){
            if (i == 0){
                val simpleTabView = mListView as SimpleTabView
                // Content gravity follows the item gravity chosen in init: left for the first tab
                // and right for the others.
                simpleTabView.mContentView.gravity = Gravity.LEFT
                (simpleTabView.mTitleView as AutofitTextView).setMaxTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                simpleTabView.mTitleView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_66_1))
                simpleTabView.mContentView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_62_1))
                (simpleTabView.mContentView as AutofitTextView).setMaxTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            }else if(i != 3){
                val simpleTabView = mListView as SimpleTabView
                simpleTabView.mContentView.gravity = Gravity.RIGHT
                simpleTabView.mTitleView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_66_1))
                (simpleTabView.mTitleView as AutofitTextView).setMaxTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                simpleTabView.mContentView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_62_1))
                (simpleTabView.mContentView as AutofitTextView).setMaxTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            }else{
                // The query tab gets fixed text sizes and a normal typeface, unlike the autofit
                // maximum sizes given to the simple tabs.
                queryTabView.mTitleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                queryTabView.mTitleView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_66_1))
                queryTabView.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                queryTabView.mContentView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                queryTabView.mContentView.gravity = Gravity.RIGHT
                queryTabView.mContentView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_62_1))
                queryTabView.mContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            }
        }
    }

    /**
     * Colors are read from SkinManager only when applied, so this must be called after a skin
     * change; gravity, typefaces and sizes are left as createTabContainer set them.
     */
    fun reSkin(){
        for ((i, mListView) in mListViews.withIndex()){
            if (i == 0){
                val simpleTabView = mListView as SimpleTabView
                simpleTabView.mTitleView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_66_1))
                simpleTabView.mContentView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_62_1))
            }else if(i != 3){
                val simpleTabView = mListView as SimpleTabView
                simpleTabView.mTitleView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_66_1))
                simpleTabView.mContentView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_62_1))
            }else{
                queryTabView.mTitleView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_66_1))
                queryTabView.mContentView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_62_1))
            }
        }
    }

    /**
     * 更新各标签的标题和内容
     */
    fun updateTextValues(titles: Array<String>, contents: Array<String>){
        // Anything other than exactly four titles and four contents is ignored and leaves every
        // tab unchanged.
        if (titles.isEmpty() || contents.isEmpty() || titles.size != 4 || contents.size != 4) return
        val len: Int = mListViews.size
        // The last position, len - 1, is treated as the query tab, which is index 3 for the four
        // views built in init.
        mListViews.forEachIndexed { i, _ ->
            if(i != len - 1) {
                (mListViews[i] as SimpleTabView).setTitleText(titles[i])
                (mListViews[i] as SimpleTabView).setContentText(contents[i])
            }else{
                queryTabView.mTitleView.text = titles[i]
                queryTabView.mContentView.text = contents[i]
            }
        }
    }

    /**
     * Overrides the skin color set by createTabContainer or reSkin until the next reSkin call.
     */
    fun updateQueryTabTitleTextColor(color: Int){
        queryTabView.mTitleView.setTextColor(color)
    }

    fun updateQueryTabIconVisibility(jyjdbs: String){
        // The icon uses GONE rather than INVISIBLE when hidden, so it takes no space in the tab.
        if(HkTradeRule.isSecretMarket(jyjdbs)){
            queryTabView.mIcon.visibility = View.VISIBLE
        }else{
            queryTabView.mIcon.visibility = View.GONE
        }
    }
}
