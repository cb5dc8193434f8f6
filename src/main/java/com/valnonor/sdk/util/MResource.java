/*
 * Finds a resource id by name in the app's package; an empty type means a view id, and 0 means not
 * found.
 */
package com.valnonor.sdk.util;

import android.content.Context;

public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type.isEmpty() ? "id" : type, context.getPackageName());
    }
}
