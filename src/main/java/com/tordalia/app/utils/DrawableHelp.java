/*
 * Builds pressed-state backgrounds for views through one shared instance that keeps the first
 * Context it was given for resource lookups. Both methods put a StateListDrawable on the view. Its
 * pressed entry is a LayerDrawable that draws an overlay on top of the normal drawable. Its
 * unpressed entry is the normal drawable alone.
 */
package com.tordalia.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.apai.benchiguanjia.R;

public class DrawableHelp {

    /**
     * Set on the first getInstance call and then reused, so the Context passed to later calls is
     * ignored.
     */
    public static DrawableHelp instance = null;

    private Context mContext;

    private DrawableHelp(Context context) {
        this.mContext = context;
    }

    public static DrawableHelp getInstance(Context context) {
        if (instance == null)
            instance = new DrawableHelp(context);
        return instance;
    }

    /**
     * 首页菜单按钮背景
     * 
     * @param view
     */
    public void setHomeMenuBackground(View view, int drawid, int hldrawdid) {

        // Both resource ids must resolve to drawables; the second one is layered over the first
        // when the view is pressed.
        Drawable normalDrawable = mContext.getResources().getDrawable(drawid);
        Drawable pressedDrawable = mContext.getResources().getDrawable(hldrawdid);
        Drawable[] layerDs = new Drawable[2];
        layerDs[0] = normalDrawable;
        layerDs[1] = pressedDrawable;
        Drawable layerDrawable = new LayerDrawable(layerDs);

        // StateListDrawable uses the first entry whose states match, so the pressed entry must
        // come first; the negated state covers every unpressed case.
        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[] { android.R.attr.state_pressed }, layerDrawable);
        sd.addState(new int[] { -android.R.attr.state_pressed }, normalDrawable);

        view.setBackgroundDrawable(sd);
    }

    /**
     * 设置点击状态
     * 
     * @param view
     */
    public void setPressedBackground(View view) {
        Resources res = mContext.getResources();
        // The view's current background becomes the unpressed drawable, so a second call wraps the
        // StateListDrawable installed by the first.
        Drawable normalDrawable = view.getBackground();
        Drawable pressedDrawable = new ColorDrawable(res.getColor(R.color.prssed_mask));

        // With no existing background, the pressed state shows only the mask colour and the
        // unpressed entry is null.
        if (normalDrawable != null) {
            Drawable[] layerDs = new Drawable[2];
            layerDs[0] = normalDrawable;
            layerDs[1] = pressedDrawable;
            pressedDrawable = new LayerDrawable(layerDs);
        }

        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        sd.addState(new int[] { -android.R.attr.state_pressed }, normalDrawable);

        view.setBackgroundDrawable(sd);
    }

}
