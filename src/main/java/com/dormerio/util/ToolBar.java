/*
 * Fluent helper over an inflated toolbar view. grab must be called first because it stores the
 * activity and root view, and every other method looks up its child views in that root. Each
 * setter returns this for chaining and wires one part (menu button, logo, title or message badge)
 * independently, so a screen can apply any subset.
 */
package com.dormerio.util;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dormerio.R;

/**
 * The app's top bar: drawer menu, logo, title and the private messages badge.
 */
public class ToolBar {
    private Activity activity;
    private View view;

    public ToolBar grab(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        return this;
    }

    public ToolBar setDrawer(final DrawerLayout drawer) {
        // Opens the drawer from the right edge, so the given DrawerLayout needs a drawer child
        // placed on that side.
        view.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.RIGHT);
            }
        });
        return this;
    }

    public ToolBar setLogo() {
        View logo = view.findViewById(R.id.logo);
        logo.setVisibility(View.VISIBLE);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openHaamimWeb(activity);
            }
        });
        return this;
    }

    public ToolBar setTitle(String title) {
        TextView text = (TextView) view.findViewById(R.id.title);
        // The activity from grab is needed here to load the typeface.
        text.setTypeface(Util.getPrimaryTypeFace(activity));
        text.setText(title);
        return this;
    }

    /**
     * Shows the count of private messages on the badge, and hides it at 0.
     */
    public ToolBar setSecondary() {
        TextView badge = (TextView) view.findViewById(R.id.badge);
        // The count is read at call time, so the badge only reflects the state as of the last
        // call.
        int count = DBManager.BadgeManager.getPrivateCount(activity);
        badge.setText(String.valueOf(count));
        // GONE rather than INVISIBLE, so a zero badge takes no space in the layout.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return this;
    }
}
