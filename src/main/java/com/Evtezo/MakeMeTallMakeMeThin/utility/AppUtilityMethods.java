/*
 * Helpers that start other activities or read display values, reached through one lazily created
 * instance. Images are shared through a content URI from the app's FileProvider, with read access
 * granted to the receiver. The send goes either to one named package, after checking that it is
 * installed, or to the system chooser.
 */
package com.Evtezo.MakeMeTallMakeMeThin.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

/**
 * Screen measures, sharing to other apps, the store page, feedback e-mail and the snackbar.
 */
public class AppUtilityMethods {
    private static AppUtilityMethods instance;

    /**
     * Created on the first call and reused after that.
     */
    public static AppUtilityMethods getInstance() {
        if (instance == null) instance = new AppUtilityMethods();
        return instance;
    }

    public DisplayMetrics getDisplayMatrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        // Resolves the theme's actionBarSize and converts that dimension to pixels using the
        // screen metrics; returns 0 when the theme does not define it.
        if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, getDisplayMatrics(context));
        }
        return 0;
    }

    /**
     * The three share helpers differ only in the package name they target.
     */
    public boolean shareImageOnInstagram(Activity activity, String path) {
        return shareImageInApp(activity, path, "com.instagram.android");
    }

    public boolean shareImageOnWhatsApp(Activity activity, String path) {
        return shareImageInApp(activity, path, "com.whatsapp");
    }

    public boolean shareImageOnFacebook(Activity activity, String path) {
        return shareImageInApp(activity, path, "com.facebook.katana");
    }

    /**
     * False when the app is not installed; else the image is sent to it.
     */
    private boolean shareImageInApp(Activity activity, String path, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // this is the only check made before sending.
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        shareImage(activity, path, packageName);
        return true;
    }

    /**
     * Sends the image through a content URI to that package, or through the chooser when
     * packageName is null.
     */
    public void shareImage(Activity activity, String path, String packageName) {
        // The authority is the app's package name plus .provider. It must match a provider
        // declared for the app, and the file must lie under one of that provider's roots, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    public void showSnakeBar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }

    public void showAppInPlayStore(Activity activity) {
        String id = activity.getPackageName();
        try {
            // Tries the store app first; when nothing handles that scheme, the same details page
            // opens in a browser.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    public void shareUsingEmail(Activity activity, String subject, String text, String address, String chooserTitle) {
        // ACTION_SENDTO with a mailto URI limits the choice to e-mail apps. The address goes in an
        // array because EXTRA_EMAIL takes a list of recipients.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
