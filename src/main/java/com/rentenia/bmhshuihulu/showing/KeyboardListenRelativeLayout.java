/*
 * A RelativeLayout that judges whether the soft keyboard is up by comparing each layout's bottom
 * edge with the largest bottom seen so far.
 */
package com.rentenia.bmhshuihulu.showing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardListenRelativeLayout extends RelativeLayout {
    private KeyboardListener keyboardListener;
    private boolean initialized = false;
    private int maxHeight;
    private boolean keyboardShown = false;

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Example: a first layout at b = 1800 sets maxHeight to 1800, a layout at b = 1100 sets
        // keyboardShown, and a later one back at 1800 clears it; maxHeight only ever grows.
        if (!initialized) {
            initialized = true;
            maxHeight = b;
        } else {
            maxHeight = maxHeight < b ? b : maxHeight;
        }

        // 布局底部小于记录的最大值时认为键盘弹出
        if (initialized && maxHeight > b) {
            keyboardShown = true;
        }
        if (initialized && keyboardShown && maxHeight == b) {
            keyboardShown = false;
        }
    }
}
