/*
 * Keeps a stack of the views added to the window manager. show pushes a view, goBack removes the
 * newest one, and close pops views until none are left. The list is static and shared across every
 * context.
 */
package com.valnonor.sdk.gift;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowManager {
    private static final List<View> windows = new ArrayList<>();

    public static void show(Context context, View view) {
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, new WindowManager.LayoutParams());
        // The view is pushed only after addView returns, so an addView that throws leaves the
        // stack unchanged.
        windows.add(view);
    }

    public static void goBack() {
        if (!windows.isEmpty()) {
            View view = windows.remove(windows.size() - 1);
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(view);
        }
    }

    public static void close() {
        while (!windows.isEmpty()) {
            goBack();
        }
    }
}
