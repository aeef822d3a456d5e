/*
 * Tab bar whose tab views come from getView, with the first two positions given left and right
 * background drawables from the current skin theme. On attach it registers with the hosting skin
 * activity and calls reSkin, which reloads both drawables and reapplies them to the child views
 * already built. Selection is shown through the view's selected state.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.gubalib.R;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTabBarAdapter;
import skin.lib.SkinTheme;

/**
 自定义tab栏
 */
public class Guba4EastmoneyTabBarLine extends GubaTabBarBase implements SkinTabBarAdapter {
    Drawable leftDrawable;
    Drawable rightDrawable;

    public Guba4EastmoneyTabBarLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Guba4EastmoneyTabBarLine(Context context) {
        super(context);
    }
    @Override
    public void stateChanged(View view, boolean checked) {
        view.setSelected(checked);
    }

    @Override
    public View getView(Context context, String name,int position) {
        View view = View.inflate(context, R.layout.ui_guba4_eastmoney_tabview, null);
        ViewHoder hoder = new ViewHoder();
        hoder.txtName = (TextView) view.findViewById(R.id.txt_name);
        hoder.txtName.setText(name);
        if (position == 0){
            if (leftDrawable != null){
                view.setBackgroundDrawable(leftDrawable);
            }
        } else if (position == 1){
            if (rightDrawable != null){
                view.setBackgroundDrawable(rightDrawable);
            }
        }
        // The holder is stored as the tag so the name text view can be reached from the tab view
        // later.
        view.setTag(hoder);
        return view;
    }

    private class ViewHoder {
        TextView txtName;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseSkinActivity) getContext()).addCustomView(this);
        reSkin(SkinManager.getInstance());
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        } catch (Exception e) {
        }
    }
    @Override
    public void reSkin(SkinTheme theme) {
        // A null theme leaves the current drawables unchanged.
        if (theme == null){
            return ;
        }
        leftDrawable = theme.getDrawable(R.drawable.gubainfo_4em_tabbar_left);
        rightDrawable = theme.getDrawable(R.drawable.gubainfo_4em_tabbar_right);
        setColor();
    }

    private void setColor(){
        if (mChildViewList == null || leftDrawable == null || rightDrawable == null){
            return ;
        }
        // Reads indexes 0 and 1, so at least two child views must exist.
        if (mChildViewList.get(0) != null){
            mChildViewList.get(0).setBackgroundDrawable(leftDrawable);
        }
        if (mChildViewList.get(1) != null){
            mChildViewList.get(1).setBackgroundDrawable(rightDrawable);
        }
    }
}
