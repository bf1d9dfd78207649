// Stand-in for material-intro's IntroActivity: slides one at a time above three buttons, tagged
// "back", "next" and "cta" (get started, on the last slide). The skip back function skips
// towards the end, the back one goes back a slide; next-finish finishes on the last slide. A slide
// whose permissions are not all granted blocks going on: it asks for them and tells the
// listeners. Going on past the last slide finishes with RESULT_OK; leaving earlier does not.
package com.heinrichreimersoftware.materialintro.app;

import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.heinrichreimersoftware.materialintro.slide.Slide;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int BUTTON_NEXT_FUNCTION_NEXT = 1;
    public static final int BUTTON_NEXT_FUNCTION_NEXT_FINISH = 2;
    public static final int BUTTON_BACK_FUNCTION_BACK = 1;
    public static final int BUTTON_BACK_FUNCTION_SKIP = 2;
    public static final int BUTTON_CTA_TINT_MODE_BACKGROUND = 1;
    public static final int BUTTON_CTA_TINT_MODE_TEXT = 2;

    private final List<Slide> slides = new ArrayList<>();
    private final List<OnNavigationBlockedListener> blockedListeners = new ArrayList<>();
    private boolean fullscreen, backVisible = true, nextVisible = true, ctaVisible = true;
    private int backFunction = BUTTON_BACK_FUNCTION_BACK, nextFunction = BUTTON_NEXT_FUNCTION_NEXT_FINISH,
            ctaTintMode = BUTTON_CTA_TINT_MODE_BACKGROUND, position, shown = -1;
    private FrameLayout page;
    private Button back, next, cta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
        // Builds the screen in code with no pager, so slides change only through the buttons and
        // back. In material-intro, the user can also swipe between slides.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        page = new FrameLayout(this);
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        back = button(bar, "back");
        cta = button(bar, "cta");
        cta.setText("Get started");
        next = button(bar, "next");
        next.setText("Next");
        root.addView(bar);
        setContentView(root);
        update();
    }

    private Button button(LinearLayout bar, String tag) {
        Button button = new Button(this);
        button.setTag(tag);
        button.setOnClickListener(this);
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setButtonBackFunction(int function) {
        backFunction = function;
        update();
    }

    public void setButtonNextFunction(int function) {
        nextFunction = function;
        update();
    }

    public void setButtonBackVisible(boolean visible) {
        backVisible = visible;
        update();
    }

    public void setButtonNextVisible(boolean visible) {
        nextVisible = visible;
        update();
    }

    public void setButtonCtaVisible(boolean visible) {
        ctaVisible = visible;
        update();
    }

    /** Tints the get-started button's background or its text with the slide's dark colour. */
    public void setButtonCtaTintMode(int mode) {
        ctaTintMode = mode;
        update();
    }

    public void addSlide(Slide slide) {
        slides.add(slide);
        update();
    }

    public Slide getSlide(int position) {
        return slides.get(position);
    }

    public void addOnNavigationBlockedListener(OnNavigationBlockedListener listener) {
        blockedListeners.add(listener);
    }

    private void update() {
        if (page == null || slides.isEmpty()) {
            return;
        }
        Slide slide = slides.get(position);
        int dark = ContextCompat.getColor(this, slide.backgroundDark());
        if (shown != position) {
            page.removeAllViews();
            page.addView(slide.createView(this));
            getWindow().setStatusBarColor(dark);
            shown = position;
        }
        boolean last = position == slides.size() - 1;
        back.setText(backFunction == BUTTON_BACK_FUNCTION_SKIP ? "Skip" : "Back");
        back.setVisibility(backVisible && !(last && backFunction == BUTTON_BACK_FUNCTION_SKIP) ? View.VISIBLE : View.GONE);
        next.setVisibility(nextVisible ? View.VISIBLE : View.GONE);
        cta.setVisibility(ctaVisible && last ? View.VISIBLE : View.GONE);
        if (ctaTintMode == BUTTON_CTA_TINT_MODE_TEXT) {
            cta.setTextColor(dark);
        } else {
            ViewCompat.setBackgroundTintList(cta, ColorStateList.valueOf(dark));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == back && backFunction == BUTTON_BACK_FUNCTION_SKIP) {
            while (position < slides.size() - 1 && goForward(false)) {
            }
        } else if (v == back) {
            onBackPressed();
        } else {
            goForward(v == cta || nextFunction == BUTTON_NEXT_FUNCTION_NEXT_FINISH);
        }
    }

    @Override
    public void onBackPressed() {
        if (position > 0) {
            position--;
            update();
        } else {
            super.onBackPressed();
        }
    }

    /** Moves one slide on, or finishes from the last one when mayFinish; false when blocked. */
    private boolean goForward(boolean mayFinish) {
        List<String> missing = new ArrayList<>();
        for (String permission : slides.get(position).permissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        boolean last = position == slides.size() - 1;
        if (!missing.isEmpty() || (last && !mayFinish)) {
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
            }
            for (OnNavigationBlockedListener listener : blockedListeners) {
                listener.onNavigationBlocked(position, 1);
            }
            return false;
        }
        if (last) {
            setResult(RESULT_OK);
            finish();
            return false;
        }
        position++;
        update();
        return true;
    }
}
