/*
 * Shows update prompts driven by flags in shared preferences: app_launched reads the stored update
 * flag and, when it is "yes", opens the optional update dialog. In either dialog, "update now"
 * writes "no" to isUpdateAvailable, which stops app_launched from showing the dialog again, then
 * sends the user to the app's Play Store page. The optional dialog's remind button only stores the
 * current time and leaves the flag set.
 */
package com.zaldeza.thespesh;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;

/**
 * Static helpers for the update dialogs. All state lives in the "com.zaldeza.thespesh" shared
 * preferences file.
 */
public class UpdateReminder {

    /**
     * Cached by the last app_launched call; the button handlers open the preferences again from
     * their own context instead of using it.
     */
    private static SharedPreferences sharedpreferences;
    private static String versionName = "";


    /**
     * Only the exact, case-sensitive value "yes" triggers the dialog; a missing key reads as ""
     * and shows nothing.
     */
    public static void app_launched(Context mContext) {

        sharedpreferences = mContext.getSharedPreferences("com.zaldeza.thespesh", Context.MODE_PRIVATE);
        String isUpdateAvailable = sharedpreferences.getString("isUpdateAvailable", "");
        String isMandotary = sharedpreferences.getString("isMandotary_", "");

        if (isUpdateAvailable.equals("yes")) {


            long date_remind_me_to_update = sharedpreferences.getLong("date_remind_me_to_update", 0);

            versionName = sharedpreferences.getString("vesrion_live_double", "");

            showUpgradealert(mContext, versionName);


        }


    }


    public static void showUpgradealert(final Context context, String versionNumber) {

        final Dialog alertDialog;
        // Material light alert theme from API 21 (Lollipop) on; older devices get the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new Dialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialog = new Dialog(context);
        }

        alertDialog.setContentView(R.layout.app_version_update_later);
        // Not cancelable, so back or an outside tap cannot close it and only a button can.
        alertDialog.setCancelable(false);


        Button btnRemind = (Button) alertDialog.findViewById(R.id.btnRemind);
        btnRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                SharedPreferences.Editor editor = context.getSharedPreferences("com.zaldeza.thespesh",
                        Context.MODE_PRIVATE).edit();
                // Stores the dismissal time in milliseconds. isUpdateAvailable stays "yes", so the
                // next app_launched shows the dialog again.
                editor.putLong("date_remind_me_to_update", System.currentTimeMillis());
                editor.apply();
            }
        });


        Button btnNow = (Button) alertDialog.findViewById(R.id.btnNow);
        btnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                // set a false flag so it will not show update dialog
                SharedPreferences.Editor editor = context.getSharedPreferences("com.zaldeza.thespesh",
                        Context.MODE_PRIVATE).edit();
                editor.putString("isUpdateAvailable", "no");
                // commit writes synchronously, so the flag is stored before the store activity is
                // started.
                editor.commit();

                String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: scheme opens the Play Store app; if no activity handles it, the
                    // https store page is opened instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });


        alertDialog.show();
    }

    /**
     * Mandatory variant with no remind option, only exit or update. The context must be an
     * Activity, since Exit casts it in order to finish the screen.
     */
    public static void showfinalUpgradealert(final Context context, String versionNumber) {

        final Dialog alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new Dialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialog = new Dialog(context);
        }

        alertDialog.setContentView(R.layout.app_version_update_mandatory);
        alertDialog.setCancelable(false);


        Button btnExit = (Button) alertDialog.findViewById(R.id.btnExitFromApp);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                ((Activity) context).finish();

            }
        });


        Button btnNow = (Button) alertDialog.findViewById(R.id.btnNow);
        btnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                // set a false flag so it will not show update dialog
                SharedPreferences.Editor editor = context.getSharedPreferences("com.zaldeza.thespesh",
                        Context.MODE_PRIVATE).edit();
                editor.putString("isUpdateAvailable", "no");
                editor.commit();

                String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });


        alertDialog.show();
    }


}
