/*
 * Fills a given LinearLayout with one clickable TextView per page of a ViewPager and keeps the
 * highlight in step with the pager through a page change listener. set must run first, since mark,
 * hide and getViewOf all use the strip it stores.
 */
package com.dormerio.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.R;
import com.dormerio.util.Util;

/**
 * A strip of tabs, one for each page title of a ViewPager; the selected one is marked.
 */
public class CustomTabView {
    private final Context context;
    private LinearLayout strip;

    public CustomTabView(Context context) {
        this.context = context;
    }

    public void set(final ViewPager pager, LinearLayout strip) {
        this.strip = strip;
        // Old tabs are cleared so that calling set again does not duplicate them.
        strip.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(context);
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setTypeface(Util.getPrimaryTypeFace(context));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            strip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        // Marks the current page at once, since the listener fires only on later page changes.
        mark(pager.getCurrentItem());
    }

    private void mark(int selected) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == selected);
            // The selected tab gets the green background and white text; the others get a
            // transparent background and dark text.
            tab.setBackgroundColor(i == selected ? context.getResources().getColor(R.color.green) : 0);
            tab.setTextColor(i == selected ? 0xFFFFFFFF : 0xFF212121);
        }
    }

    public void hide() {
        strip.setVisibility(View.GONE);
    }

    /**
     * Position is the page index, because tabs are added in page order; an index out of range
     * gives null.
     */
    public View getViewOf(int position) {
        return strip.getChildAt(position);
    }
}
