// Stand-in for material-intro's simple slide: title, description, image and background colour,
// optionally scrollable, optionally asking for permissions before the intro goes on.
package com.heinrichreimersoftware.materialintro.slide;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class SimpleSlide implements Slide {
    private final Builder b;

    private SimpleSlide(Builder builder) {
        b = builder;
    }

    @Override
    public View createView(Context context) {
        // Builds the slide as a plain view tree, whereas material-intro itself shows each slide
        // through a Fragment that it creates from the slide.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(ContextCompat.getColor(context, b.background));
        if (b.image != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(b.image);
            layout.addView(image);
        }
        layout.addView(text(context, b.title, 24));
        layout.addView(text(context, b.description, 16));
        if (!b.scrollable) {
            return layout;
        }
        ScrollView scroll = new ScrollView(context);
        scroll.setFillViewport(true);
        scroll.addView(layout);
        return scroll;
    }

    private static TextView text(Context context, int res, int sp) {
        TextView view = new TextView(context);
        view.setText(res);
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public int backgroundDark() {
        return b.backgroundDark;
    }

    @Override
    public String[] permissions() {
        return b.permissions;
    }

    public static class Builder {
        private int title, description, image, background, backgroundDark;
        private boolean scrollable;
        private String[] permissions = new String[0];

        /**
         * Only string resource ids are taken here, while material-intro's builder also has
         * overloads that take the text directly.
         */
        public Builder title(int title) {
            this.title = title;
            return this;
        }

        public Builder description(int description) {
            this.description = description;
            return this;
        }

        public Builder image(int image) {
            this.image = image;
            return this;
        }

        public Builder background(int background) {
            this.background = background;
            return this;
        }

        public Builder backgroundDark(int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public Builder scrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        public Builder permissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}
