/*
 * Shows a slide intro built on the material-intro library and configured by boolean intent extras.
 * onCreate reads the extras and applies fullscreen before the base activity is created. It then
 * sets up the back, next and call-to-action buttons. It adds three fixed slides plus, unless
 * turned off, a slide requesting runtime permissions. When the library blocks navigation, a
 * listener shows a snackbar on the permissions slide and a toast elsewhere.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.app.OnNavigationBlockedListener;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;
import com.heinrichreimersoftware.materialintro.slide.Slide;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.R;

public class intro extends IntroActivity {
    /**
     * Intent extra keys read in onCreate; each holds a boolean, and a missing key takes the
     * default given there.
     */
    public static final String EXTRA_FULLSCREEN = "com.heinrichreimersoftware.materialintro.demo.EXTRA_FULLSCREEN";
    public static final String EXTRA_SCROLLABLE = "com.heinrichreimersoftware.materialintro.demo.EXTRA_SCROLLABLE";
    public static final String EXTRA_CUSTOM_FRAGMENTS = "com.heinrichreimersoftware.materialintro.demo.EXTRA_CUSTOM_FRAGMENTS";
    public static final String EXTRA_PERMISSIONS = "com.heinrichreimersoftware.materialintro.demo.EXTRA_PERMISSIONS";
    public static final String EXTRA_SHOW_BACK = "com.heinrichreimersoftware.materialintro.demo.EXTRA_SHOW_BACK";
    public static final String EXTRA_SHOW_NEXT = "com.heinrichreimersoftware.materialintro.demo.EXTRA_SHOW_NEXT";
    public static final String EXTRA_SKIP_ENABLED = "com.heinrichreimersoftware.materialintro.demo.EXTRA_SKIP_ENABLED";
    public static final String EXTRA_FINISH_ENABLED = "com.heinrichreimersoftware.materialintro.demo.EXTRA_FINISH_ENABLED";
    public static final String EXTRA_GET_STARTED_ENABLED = "com.heinrichreimersoftware.materialintro.demo.EXTRA_GET_STARTED_ENABLED";
     /**
      * Request code for starting this activity for a result; nothing in this class reads it.
      */
     public static final int REQUEST_CODE_INTRO = 1;
    private SharedPreferences prefs;
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        prefs = getSharedPreferences(
                " us.endoscopeappforandroid.lanviren.borescopecamera.inspectioncamera.view", MODE_PRIVATE);
        // Fullscreen and scrollable are off unless their extra is true; the other options are on
        // unless their extra is false.
        boolean fullscreen = intent.getBooleanExtra(EXTRA_FULLSCREEN, false);
        final boolean scrollable = intent.getBooleanExtra(EXTRA_SCROLLABLE, false);
        intent.getBooleanExtra(EXTRA_CUSTOM_FRAGMENTS, true);
        final boolean permissions = intent.getBooleanExtra(EXTRA_PERMISSIONS, true);
        final boolean showBack = intent.getBooleanExtra(EXTRA_SHOW_BACK, true);
        final boolean showNext = intent.getBooleanExtra(EXTRA_SHOW_NEXT, true);
        final boolean skipEnabled = intent.getBooleanExtra(EXTRA_SKIP_ENABLED, true);
        final boolean finishEnabled = intent.getBooleanExtra(EXTRA_FINISH_ENABLED, true);
        final boolean getStartedEnabled = intent.getBooleanExtra(EXTRA_GET_STARTED_ENABLED, true);




        // Fullscreen is chosen before super.onCreate, so the base intro activity sees it while it
        // is being created.
        setFullscreen(fullscreen);
        super.onCreate(savedInstanceState);

        // With skip enabled, the back button skips the intro instead of going back one slide.
        setButtonBackFunction(skipEnabled ? BUTTON_BACK_FUNCTION_SKIP : BUTTON_BACK_FUNCTION_BACK);
        // With finish enabled, the next button finishes the intro on the last slide; otherwise it
        // only moves forward.
        setButtonNextFunction(finishEnabled ? BUTTON_NEXT_FUNCTION_NEXT_FINISH : BUTTON_NEXT_FUNCTION_NEXT);

        setButtonBackVisible(showBack);
        setButtonNextVisible(showNext);
        setButtonCtaVisible(getStartedEnabled);


        setButtonCtaTintMode(BUTTON_CTA_TINT_MODE_TEXT);

        // Each slide takes the scrollable extra, so long descriptions can scroll when it is true.
        addSlide(new SimpleSlide.Builder()
                .title(R.string.title_material_metaphor)
                .description(R.string.description_material_metaphor)
                .image(R.drawable.heart)
                .background(R.color.color_material_metaphor)
                .backgroundDark(R.color.color_dark_material_metaphor)
                .scrollable(scrollable)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.title_material_motion)
                .description(R.string.description_material_motion)
                .image(R.drawable.info)
                .background(R.color.color_material_motion)
                .backgroundDark(R.color.color_dark_material_motion)
                .scrollable(scrollable)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.title_material_shadow)
                .description(R.string.description_material_shadow)
                .image(R.drawable.intro)
                .background(R.color.color_material_shadow)
                .backgroundDark(R.color.color_dark_material_shadow)
                .scrollable(scrollable)
                .build());

        // Kept so the blocked-navigation listener can tell whether the user is held on this slide;
        // it is null when the permissions extra is false.
        final Slide lastSlide;
        if (permissions) {
            // The slide asks for microphone, external storage read and write, and camera access,
            // and the library holds the user on it until they are granted.
            lastSlide = new SimpleSlide.Builder()
                    .title(R.string.title_permissions)
                    .description(R.string.description_permissions)
                    .background(R.color.color_permissions)
                    .backgroundDark(R.color.color_dark_permissions)
                    .scrollable(scrollable)
                    .permissions(new String[]{
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    })
                    .build();
            addSlide(lastSlide);
        } else {
            lastSlide = null;
        }

        // Called with the slide position when the library refuses a move, for example forward from
        // a permissions slide whose permissions are not yet granted.
        addOnNavigationBlockedListener(new OnNavigationBlockedListener() {
            @Override
            public void onNavigationBlocked(int position, int direction) {
                final View coordinatorLayout = findViewById(android.R.id.content);
                // If the content view is missing, nothing is shown.
                if (coordinatorLayout != null) {

                    // An identity comparison with lastSlide picks the snackbar asking for
                    // permissions; any other blocked slide gets a short toast.
                    if (getSlide(position) == lastSlide) {
                        Snackbar.make(coordinatorLayout, R.string.label_grant_permissions, Snackbar.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "done", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });



    }
}
