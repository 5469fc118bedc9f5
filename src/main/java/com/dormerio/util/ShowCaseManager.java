/*
 * Shows guide overlays in sequence: showThem passes the first item to showIt, and when that
 * overlay's hide callback fires it calls itself on the rest of the list. Each overlay therefore
 * appears only after the previous one has closed. showIt builds one overlay and routes its button
 * to the caller's Callback before hiding it.
 */
package com.dormerio.util;

import android.app.Activity;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.Target;

import java.util.List;

/**
 * Shows guide overlays over views of the screen, one at a time.
 */
public class ShowCaseManager {

    /**
     * Hooks for a single overlay: onHide is reached through the listener given to the builder, and
     * onButtonClick through the overridden button.
     */
    public interface Callback {
        void onHide();

        void onButtonClick();
    }

    /**
     * One step of a sequence for showThem, holding the content text, the button label and the
     * target to highlight.
     */
    public static class Item {
        final String text, button;
        final Target target;

        public Item(String text, String button, Target target) {
            this.text = text;
            this.button = button;
            this.target = target;
        }
    }

    /**
     * The button runs onButtonClick and hides the overlay; onHide runs once it is hidden.
     */
    public static void showIt(Activity activity, Target target, String text, String button, final Callback callback) {
        final ShowcaseView view = new ShowcaseView.Builder(activity)
                .setTarget(target)
                .setContentText(text)
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        callback.onHide();
                    }
                })
                .build();
        view.setButtonText(button);
        // Overriding the click replaces the library's own button action, so hide has to be called
        // here. The callback runs before hide, so onButtonClick sees the overlay still on screen.
        view.overrideButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onButtonClick();
                view.hide();
            }
        });
    }

    /** Shows the items one after the other. */
    public static void showThem(final Activity activity, final List<Item> items) {
        // Ends the recursion, so an empty list shows nothing.
        if (items.isEmpty())
            return;
        Item item = items.get(0);
        showIt(activity, item.target, item.text, item.button, new Callback() {
            @Override
            public void onHide() {
                // subList is a view of the same list, not a copy. For example, three items are
                // passed on as lists of 3, 2, 1 and then 0 elements.
                showThem(activity, items.subList(1, items.size()));
            }

            // A sequence needs nothing extra on a button press, because hiding the overlay already
            // advances it through onHide.
            @Override
            public void onButtonClick() {
            }
        });
    }
}
