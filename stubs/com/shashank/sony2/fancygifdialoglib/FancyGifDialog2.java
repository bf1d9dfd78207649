// Stand-in for the fancy GIF dialog library: an AlertDialog with the title, the message, the
// image and one button for each text given. A click runs that button's listener and dismisses.
package com.shashank.sony2.fancygifdialoglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

public class FancyGifDialog2 {

    private FancyGifDialog2() {
    }

    public static class Builder {
        private final Activity activity;
        private String title, message, positiveText, negativeText;
        private int gifResource;
        private boolean cancellable = true;
        private FancyGifDialogListener2 positiveListener, negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setGifResource(int resource) {
            gifResource = resource;
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder OnPositiveClicked(FancyGifDialogListener2 listener) {
            positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyGifDialogListener2 listener) {
            negativeListener = listener;
            return this;
        }

        public FancyGifDialog2 build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancellable);
            if (gifResource != 0) {
                // A plain ImageView shows only the first frame of a GIF resource, while the
                // library's dialog animates it.
                ImageView image = new ImageView(activity);
                image.setImageResource(gifResource);
                builder.setView(image);
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, click(positiveListener));
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, click(negativeListener));
            }
            builder.show();
            return new FancyGifDialog2();
        }

        private static DialogInterface.OnClickListener click(final FancyGifDialogListener2 listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.OnClick();
                    }
                }
            };
        }
    }
}
