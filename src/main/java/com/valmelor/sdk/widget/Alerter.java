/*
 * Wraps the platform AlertDialog.Builder in a chaining builder, so SDK code builds its dialogs
 * through one type.
 */
package com.valmelor.sdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * SDK的提示对话框。
 */
public final class Alerter {

    /**
     * Not instantiable; only the nested Builder is used.
     */
    private Alerter() {
    }

    public static class Builder {

        private final AlertDialog.Builder builder;

        /**
         * Takes an Activity because a dialog needs an activity window to show in.
         */
        public Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /**
         * The listener runs when the button is tapped, and the platform then dismisses the dialog.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Creates the dialog, shows it and returns it, so the caller can dismiss it later.
         */
        public AlertDialog show() {
            return builder.show();
        }

    }

}
