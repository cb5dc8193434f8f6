/*
 * Wires a shared title bar found by the names title, back and close. back and close get the same
 * listener, which must tell them apart by view; a missing view throws.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class WindowHelper {
    public static void initTitleBar(Context context, View view, String title, View.OnClickListener listener) {
        ((TextView) view.findViewById(MResource.getIdByName(context, "", "title"))).setText(title);
        view.findViewById(MResource.getIdByName(context, "", "back")).setOnClickListener(listener);
        view.findViewById(MResource.getIdByName(context, "", "close")).setOnClickListener(listener);
    }
}
