/*
 * Stand-in for KProgressHUD (com.kaopiz.kprogresshud): not served by any registry. A small working
 * replacement written for this project from its callers (MyApp.setkProgressHUD and the screens
 * that show and dismiss it): a dialog holding a spinning android.widget.ProgressBar.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * A progress dialog made once per activity and shown or dismissed while that activity works.
 */
public class KProgressHUD {
    public enum Style {
        SPIN_INDETERMINATE
    }

    public final Dialog dialog;

    public KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        dialog.setContentView(spinner);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * Only the indeterminate spinner exists.
     */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        dialog.setCancelable(isCancellable);
        return this;
    }

    /**
     * 1 is the normal speed. The platform spinner turns at its own pace, so the value is ignored.
     */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    /**
     * Dims what lies behind the dialog, from 0 (not at all) to 1 (black).
     */
    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD show() {
        if (!dialog.isShowing())
            dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
