/*
 * Opens a view intent either for a store details page built from a package name or for any given
 * URI. Any Throwable from parsing or starting the activity, such as no app able to handle the
 * link, is printed and swallowed, so callers never see a failure.
 */
package com.calvitor.fa.application.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RateUtil
{
    public static void Rate(Activity activity, String packageName)
    {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUri(packageName))));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void download(Activity activity, String uri)
    {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static String getMarketUri(String packageName) {
        // The package name is appended unencoded after "id=".
        return "market://details?id=" + packageName;
    }
}
