/*
 * Wraps MaterialDialogs, the nispok Snackbar and SuperToast behind static helpers, so callers show
 * a dialog, snackbar or toast in one call. Each helper builds and shows at once and returns
 * nothing, so results reach the caller only through the callbacks passed in. Snackbar durations
 * are milliseconds, and 0 means "stay until dismissed" in the overloads that check for it. Some
 * helpers ignore a null context; the multi-line snackbar ones do not.
 */
package com.dratetia.yaojs.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.johnpersano.supertoasts.SuperToast;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.dratetia.yaojs.R;

public class DialogUtils {

    /**
     * The duration-taking showSnackBar and showMultiLineSnackBar overloads test for zero to pick
     * the library's indefinite duration; the other overloads pass it on as-is.
     */
    public static final int LENGTH_INDEFINITE = 0;
    /**
     * Show the Snackbar for a short period of time
     */
    public static final int LENGTH_SHORT = 2000;

    /**
     * Show the Snackbar for a long period of time
     */
    public static final int LENGTH_LONG = 3500;

    /**
     * Set only by the two-button showSimpleDialog overload, which stores the dialog it last showed
     * there; no other helper writes it.
     */
    private static MaterialDialog dialog;

    /**
     * The title comes from the default_dialog_title resource, and the single close button just
     * dismisses.
     */
    public static void showSimpleDialog(Context context, String message) {
        new MaterialDialog.Builder(context).title(R.string.default_dialog_title)
                .content(message)
                .positiveText(R.string.close).show();
    }

    public static void showSimpleDialog(Context context, String title, String message) {
        new MaterialDialog.Builder(context).title(title).content(message)
                .positiveText(R.string.close).show();
    }

    /**
     * The callback receives the positive-button press; back or an outside tap can still cancel,
     * since cancelable is left at its default.
     */
    public static void showSimpleDialog(Context context, String title, String message, String positiveAction, MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(context).title(title).content(message)
                .positiveText(positiveAction).callback(callback).show();
    }

    /**
     * cancelable(false) makes back and outside taps do nothing, so the dialog closes only through
     * one of the two buttons.
     */
    public static void showSimpleDialog(Context context, String title, String message, String positiveAction, String negativeAction, MaterialDialog.ButtonCallback callback) {
        dialog = new MaterialDialog.Builder(context).cancelable(false).title(title).content(message)
                .positiveText(positiveAction).negativeText(negativeAction)
                .negativeColorRes(R.color.grey_light)
                .callback(callback).show();
    }

    /**
     * A null context returns without showing anything. With autoDismiss false the buttons no
     * longer close the dialog, so the callback must dismiss it itself.
     */
    public static void showSimpleDialog(Context context, String title, String message, String positiveAction, String negativeAction, MaterialDialog.ButtonCallback callback, boolean autoDismiss) {
        if (context != null)
            new MaterialDialog.Builder(context).cancelable(false).autoDismiss(autoDismiss).title(title).content(message)
                    .positiveText(positiveAction).negativeText(negativeAction)
                    .negativeColorRes(R.color.divider)
                    .callback(callback).show();
    }

    /**
     * Passing false as allowEmptyInput keeps the positive button disabled while the field is
     * empty; the hint is null, so only the prefill text shows.
     */
    public static void showInputDialog(Context context, String title, String message, int mInputType, String mPrefill, MaterialDialog.InputCallback callback) {
        new MaterialDialog.Builder(context).title(title).content(message)
                .inputType(mInputType).input(null, mPrefill, false, callback).show();
    }

    /**
     * progress(true, 0) gives an indeterminate spinner; the dialog has no buttons and is neither
     * returned nor stored.
     */
    public static void showProgressDialog(Context context, String title, String message) {
        new MaterialDialog.Builder(context).title(title).content(message).progress(true, 0).show();
    }

    /**
     * selected is the index checked when the dialog opens.
     */
    public static void showSingleChoiceDialog(Context context, String title, String[] items, MaterialDialog.ListCallbackSingleChoice callback, int selected) {
        new MaterialDialog.Builder(context).title(title).items(items)
                .positiveText(R.string.select).itemsCallbackSingleChoice(selected, callback).show();
    }

    /**
     * selected lists the indices checked when the dialog opens.
     */
    public static void showMultiChoiceDialog(Context context, String title, String[] items, MaterialDialog.ListCallbackMultiChoice callback, Integer[] selected) {
        new MaterialDialog.Builder(context).title(title).items(items)
                .positiveText(R.string.select).itemsCallbackMultiChoice(selected, callback).show();
    }

    /**
     * A null context is ignored. The close label is shown as the action, and the bar stays for
     * LENGTH_SHORT, 2000 ms.
     */
    public static void showSnackBar(Context context, String message) {
        if (context != null)
            SnackbarManager.show(Snackbar.with(context).text(message)
                    .actionLabel(context.getString(R.string.close)).type(SnackbarType.SINGLE_LINE)
                    .duration(LENGTH_SHORT));
    }

    /**
     * A duration of 0 becomes the library's indefinite length; any other value, e.g. LENGTH_LONG's
     * 3500, is used as milliseconds.
     */
    public static void showSnackBar(Context context, String message, int duration) {
        if (context != null)
            if (duration == 0)
                SnackbarManager.show(Snackbar.with(context).text(message)
                        .actionLabel(context.getString(R.string.close)).type(SnackbarType.SINGLE_LINE)
                        .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE));
            else
                SnackbarManager.show(Snackbar.with(context).text(message)
                        .actionLabel(context.getString(R.string.close)).type(SnackbarType.SINGLE_LINE)
                        .duration(duration));
    }

    /**
     * The indefinite duration keeps the bar up until the user acts on it or it is dismissed;
     * listener receives the action tap.
     */
    public static void showSnackBar(Context context, String message, String action, ActionClickListener listener) {

        if (context != null)
            SnackbarManager.show(Snackbar.with(context).text(message)
                    .actionLabel(action).actionListener(listener).type(SnackbarType.SINGLE_LINE)
                    .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE));
    }

    public static void showSnackBar(Context context, String message, String action, ActionClickListener listener, int duration) {

        if (context != null)
            SnackbarManager.show(Snackbar.with(context).text(message)
                    .actionLabel(action).actionListener(listener).type(SnackbarType.SINGLE_LINE)
                    .duration(duration));
    }

    /**
     * Unlike showSnackBar there is no null check, so a null context throws at getString. The bar
     * lasts LENGTH_LONG, 3500 ms.
     */
    public static void showMultiLineSnackBar(Context context, String message) {
        SnackbarManager.show(Snackbar.with(context).text(message)
                .actionLabel(context.getString(R.string.close)).type(SnackbarType.MULTI_LINE)
                .duration(LENGTH_LONG));
    }

    /**
     * Follows the same 0-means-indefinite rule as the matching showSnackBar overload, but uses the
     * multi-line layout and has no null guard.
     */
    public static void showMultiLineSnackBar(Context context, String message, int duration) {
        if (duration == 0)
            SnackbarManager.show(Snackbar.with(context).text(message)
                    .actionLabel(context.getString(R.string.close)).type(SnackbarType.MULTI_LINE)
                    .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE));
        else
            SnackbarManager.show(Snackbar.with(context).text(message)
                    .actionLabel(context.getString(R.string.close)).type(SnackbarType.MULTI_LINE)
                    .duration(duration));
    }

    public static void showMultiLineSnackBar(Context context, String message, String action, ActionClickListener listener) {
        SnackbarManager.show(Snackbar.with(context).text(message)
                .actionLabel(action).actionListener(listener).type(SnackbarType.MULTI_LINE)
                .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE));
    }

    /**
     * duration is passed straight through, so 0 here is not turned into the indefinite constant.
     */
    public static void showMultiLineSnackBar(Context context, String message, String action, ActionClickListener listener, int duration) {
        SnackbarManager.show(Snackbar.with(context).text(message)
                .actionLabel(action).actionListener(listener).type(SnackbarType.MULTI_LINE)
                .duration(duration));
    }

    /**
     * Shows a toast for 2000 ms; a null context skips it.
     */
    public static void showTostshort(Context context, String message) {
        if (context != null)
            SuperToast.create(context, message, LENGTH_SHORT).show();
    }

    /**
     * Works like showTostshort but lasts 3500 ms.
     */
    public static void showTostLong(Context context, String message) {
        if (context != null)
            SuperToast.create(context, message, LENGTH_LONG).show();
    }

}
