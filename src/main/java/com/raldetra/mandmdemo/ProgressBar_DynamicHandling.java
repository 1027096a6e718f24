/*
 * Builds one spinner and adds it, centred, as the last child of the layout; show() and hide() only
 * toggle its visibility.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/** A spinner centred in the given layout. */
public class ProgressBar_DynamicHandling {
    private final ProgressBar progressBar;

    public ProgressBar_DynamicHandling(Context context, RelativeLayout layout) {
        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(progressBar, params);
        // Starts GONE, not INVISIBLE, so it takes no space until show(); each new instance adds
        // another spinner.
        hide();
    }

    public void show() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        progressBar.setVisibility(View.GONE);
    }
}
