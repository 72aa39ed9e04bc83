package com.taltalia.qvlib.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Stand-in for the maker's keyboard watcher: reports when the visible window height shrinks by more than a fifth. */
public final class QvSoftKeyBoardListener {
    public interface OnSoftKeyBoardChangeListener {
        void onChange(boolean isShowing, int keyboardHeight);
    }

    public static void SetListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        View root = activity.getWindow().getDecorView();
        boolean[] showing = {false};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int keyboardHeight = root.getRootView().getHeight() - r.bottom;
            boolean now = keyboardHeight > root.getRootView().getHeight() / 5;
            if (now != showing[0]) {
                showing[0] = now;
                listener.onChange(now, keyboardHeight);
            }
        });
    }
}
