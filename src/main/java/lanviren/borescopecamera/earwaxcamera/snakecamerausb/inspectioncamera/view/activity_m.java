/*
 * Runs the app's launch screen: a timed splash animation, then buttons that lead to the camera,
 * the gallery, a shop screen and a rating dialog, plus a floating menu for an OTG check, the
 * intro, privacy, about and sharing. onCreate attaches five Firebase value listeners that cache
 * remote strings in default shared preferences. The interstitial listener builds three
 * InterstitialAd objects that ShowAd, ShowAd2 and ShowAd3 show before navigating. call_native_ad
 * runs again on every resume, and onDestroy detaches every listener. First-run flags decide
 * whether the OTG prompt and the intro appear, and onActivityResult records how the intro ended.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.ads.nativetemplates2.TemplateView2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.FirebaseApp;
import com.serenegiant.usb.Size;
import com.shashank.sony2.fancygifdialoglib.FancyGifDialog2;
import com.shashank.sony2.fancygifdialoglib.FancyGifDialogListener2;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.R;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.UVCCameraHelper;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.android10;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.serviceclient.ICameraClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own four main buttons through onClick and routes the five floating menu buttons
 * through the separate clickListener field.
 */
public class activity_m extends AppCompatActivity  implements View.OnClickListener {


    /**
     * Request code matched in onActivityResult, where a RESULT_OK answer supplies an account name
     * and triggers send with the message field.
     */
    private static final int REQUEST_CODE = 1;
    private static final String ACTION_USB_PERMISSION = "us.endoscopeappforandroid.lanviren.endoscopeappforandroid.usb.USB_PERMISSION";
    String accountName;
    SharedPreferences sp, sp2;
    RelativeLayout relaexit;
    private UVCCameraHelper mCameraHelper;
    private ICameraClient mCameraClient;
    private AlertDialog mDialog;
    public Button otgb, bcam, bgall;
    private Button amazonButton;
    boolean doubleBackToExitPressedOnce = false;
    LinearLayout relativeLayout1, ln;
    AdView mAdView;
    /**
     * Preference key that gates the intro screen. onCreate reads it with a default of true, and
     * onActivityResult sets it false only when the intro returns RESULT_OK.
     */
    public static final String PREF_KEY_FIRST_START = "com.heinrichreimersoftware.materialintro.demo.PREF_KEY_FIRST_START";
    Context context;
    private String exist, accountName2;
    /**
     * Package id reused as the feedback email subject and appended to every store link built here.
     */
    String package_name = "lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera";
    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"};
    private ProgressBar progressBarSplash;
    private String title;
    private RelativeLayout mainlayout_Splash;
    private FloatingActionButton fab1, fab2, fab3, fab4, fab5;
    private FloatingActionMenu menuRed;
    private Animation mShakeAnimation;
    private String message2;

    Firebase rateRef, shopRef;
    String zoom_text;
    public ProgressBar circularProgressBar;
    SharedPreferences prefs;
    /**
     * Request code for the intro launched from onCreate. The fab2 menu entry starts the intro
     * without a result, so that path never changes the first-start flag.
     */
    public static final int REQUEST_CODE_INTRO = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The folder value is read here and again in onResume, where "yes" makes onResume rename
        // the hidden media folder to its visible name.
        folder = PreferenceManager.getDefaultSharedPreferences(this).getString("folder", "");
        exist = PreferenceManager.getDefaultSharedPreferences(this).getString("exist", "");

       // Preference file "ad" whose item2 flag picks which rating dialog onBackPressed shows.
       sp = getSharedPreferences("ad", Context.MODE_PRIVATE);


        mainlayout_Splash = findViewById(R.id.mainlayout_Splash);
        progressBarSplash = findViewById(R.id.progressBar_Splash);
        TextView txtAppName = findViewById(R.id.txtAppName);

        final ImageView imageLogoSplash1 = findViewById(R.id.imageLogoSplash1);
        final ImageView imageLogoSplash2 = findViewById(R.id.imageLogoSplash2);
        ImageView imageLogoSplash3 = findViewById(R.id.imageLogoSplash3);
        ImageView imageLogoSplash4 = findViewById(R.id.imageLogoSplash4);

        Animation fromTop = AnimationUtils.loadAnimation(this, R.anim.logo_from_top);

        Animation fromLeft = AnimationUtils.loadAnimation(this, R.anim.logo_from_left);
        imageLogoSplash3.setAnimation(fromLeft);

        Animation fromRight = AnimationUtils.loadAnimation(this, R.anim.logo_from_right);
        imageLogoSplash4.setAnimation(fromRight);

        Animation fromBottom = AnimationUtils.loadAnimation(this, R.anim.from_bottom);
        txtAppName.setAnimation(fromBottom);
        progressBarSplash.setAnimation(fromBottom);

        // Both timers post to the main thread's looper. The logos appear at 2000 ms and the splash
        // layout is removed at 5000 ms, so the logos stay on screen for about 3 seconds before the
        // main screen shows.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                imageLogoSplash2.setVisibility(View.VISIBLE);
                imageLogoSplash1.setVisibility(View.VISIBLE);

            }
        }, 2000);


        new Handler().postDelayed(new Runnable() {
            public void run() {
                mainlayout_Splash.setVisibility(View.GONE);
            }
        }, 5000);


        menuRed = findViewById(R.id.menu_red);

        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);
        fab4 = findViewById(R.id.fab4);
        fab5 = findViewById(R.id.fab5);
        // Touching outside the open floating menu closes it. Each menu button also closes it
        // explicitly in clickListener, except fab2.
        menuRed.setClosedOnTouchOutside(true);

        fab1.setOnClickListener(clickListener);
        fab2.setOnClickListener(clickListener);
        fab3.setOnClickListener(clickListener);
        fab4.setOnClickListener(clickListener);
        fab5.setOnClickListener(clickListener);

        ln = findViewById(R.id.ln);
        bcam = findViewById(R.id.bcam);
        amazonButton = findViewById(R.id.amazon);
        bgall = findViewById(R.id.bgall);
        otgb = findViewById(R.id.otgb);
        circularProgressBar = findViewById(R.id.progressBar1);
        bcam.setOnClickListener(this);
        bgall.setOnClickListener(this);
        otgb.setOnClickListener(this);
        amazonButton.setOnClickListener(this);


        // The firstrun flag lives in its own preference file, separate from the intro flag, so the
        // OTG prompt and the intro are tracked independently.
        prefs = getSharedPreferences("us.endoscopeappforandroid.lanviren.borescopecamera.inspectioncamera.view", Context.MODE_PRIVATE);
        if (prefs.getBoolean("firstrun", true)) {
            // Do first run stuff here then set 'firstrun' as false

                showotg();

            // The flag is written right after the dialog is built, not when it is answered, so
            // pressing Skip still counts as the first run.
            prefs.edit().putBoolean("firstrun", false).apply();
        }


        // The intro is started for a result. A non-OK result makes onActivityResult finish this
        // activity as well.
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(PREF_KEY_FIRST_START, true)) {
            Intent i = new Intent(this,intro.class);
            startActivityForResult(i, REQUEST_CODE_INTRO);
        }


        // mkdirs creates both the endoscope2 parent and the photos child in one call. Its boolean
        // result is ignored, so a failure passes silently.
        File file2 = new File(Environment.getExternalStorageDirectory() + File.separator + "endoscope2/photos");
        if (!file2.exists()) {
            file2.mkdirs();

        }

        File file3 = new File(Environment.getExternalStorageDirectory() + File.separator + "endoscope2/videos");
        if (!file3.exists()) {
            file3.mkdirs();

        }

        // FirebaseApp is initialised before any reference is built. Each reference below is paired
        // with a listener field so onDestroy can detach it.
        FirebaseApp.initializeApp(this);
        interRef = new Firebase("https://app-config.example/camera-inspections-inter");
        bannerRef = new Firebase("https://app-config.example/borescope-camera-banner");
        nativeRef = new Firebase("https://app-config.example/sewer-camera-native");
        rateRef = new Firebase("https://app-config.example/rate");
        shopRef = new Firebase("https://app-config.example/plumbing-camera-amazon");

        // This fires once with the current value and again on every remote change. Each time it
        // rebuilds all three interstitials with the new unit id. interAdUnit is assigned in the
        // same callback that creates them, so the interAdUnit != null checks in the ShowAd methods
        // mean this callback has run.
        interListener = interRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The snapshot value can be null when the remote node is missing. It is still
                // stored and used as the unit id for all three ads.
                interAdUnit = snapshot.getValue(String.class);

                PreferenceManager.getDefaultSharedPreferences(activity_m.this).edit()
                        .putString("inter", interAdUnit).apply();

                mInterstitialAd = new InterstitialAd(activity_m.this);
                mInterstitialAd.setAdUnitId(interAdUnit);
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                mInterstitialAd2 = new InterstitialAd(activity_m.this);
                mInterstitialAd2.setAdUnitId(interAdUnit);
                mInterstitialAd2.loadAd(new AdRequest.Builder().build());

                mInterstitialAd3 = new InterstitialAd(activity_m.this);
                mInterstitialAd3.setAdUnitId(interAdUnit);
                mInterstitialAd3.loadAd(new AdRequest.Builder().build());


            }

            @Override
            public void onCancelled(FirebaseError e) {
            }
        });


        // Only caches the banner unit id under "banner". Nothing here builds a banner view from
        // it.
        bannerListener = bannerRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                banner = snapshot.getValue(String.class);
                PreferenceManager.getDefaultSharedPreferences(activity_m.this).edit()
                        .putString("banner", banner).apply();
            }

            @Override
            public void onCancelled(FirebaseError e) {
            }
        });


        // An empty or missing remote value hides the shop button. INVISIBLE rather than GONE keeps
        // the layout from shifting.
        shopListener = shopRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // The value is cached under "amazon" before the visibility check, so a null value
                // is written to preferences too.
                amazon = snapshot.getValue(String.class);
                PreferenceManager.getDefaultSharedPreferences(activity_m.this).edit()
                        .putString("amazon", amazon).apply();

                if (amazon == null || amazon.isEmpty()) {
                    amazonButton.setVisibility(View.INVISIBLE);
                } else {
                    amazonButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(FirebaseError e) {
            }
        });


        // Must run after nativeRef is assigned above, because call_native_ad attaches its
        // listener to that reference.
        call_native_ad();

        // The title is cached under "ratetitle". rate2 reads it back from preferences, not from
        // this field, so a value saved in an earlier session still applies before this snapshot
        // arrives.
        rateListener = rateRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ratetitle = snapshot.getValue(String.class);
                PreferenceManager.getDefaultSharedPreferences(activity_m.this).edit()
                        .putString("ratetitle", ratetitle).apply();
            }

            @Override
            public void onCancelled(FirebaseError e) {
            }
        });


    }

    /**
     * Copies a file, or a whole directory tree, into dstDir under the source's own name. For
     * example, a source of /a/b holding c.jpg with a destination of /x first gives dst /x/b, then
     * the recursive call for /a/b/c.jpg with /x/b writes /x/b/c.jpg.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                // Each child is passed back into this method with the new directory as its
                // destination, so the tree is rebuilt level by level. Missing directories are
                // created later by copyFile.
                String[] files = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = new File(src, files[i]).getPath();
                    String dst1 = dst.getPath();

                    copyFileOrDirectory(src1, dst1);

                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scanMedia(String path) {
        File file = new File(path);
        // Sends the system media-scanner broadcast for one file URI so the file gets indexed as
        // media.
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanFileIntent);
    }

    public static void copyFile(File sourceFile, File destFile) throws IOException {


        // Missing parent directories are created first, so copying into a destination tree that
        // does not exist yet still works.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            // A FileOutputStream truncates an existing destination file, so any earlier content is
            // replaced by the source bytes.
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Asks the channel to transfer the source's full size in one call, starting at
            // position 0 of the destination.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            // Dispatch is by view id. Only the five fab ids are handled, and any other view falls
            // through without action.
            switch (view.getId()) {
                case R.id.fab1://FAB "OTG check"
                    // The spinner is shown for a fixed 3000 ms before CheckOTGSupport runs. The
                    // check itself is instant, so the delay only paces the interface.
                    circularProgressBar.setVisibility(View.VISIBLE);
                    menuRed.close(true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            circularProgressBar.setVisibility(View.GONE);
                            CheckOTGSupport();
                        }
                    }, 3000);

                    break;

                case R.id.fab2://FAB "Intro"

                    // The intro is started without a result, so finishing it here never reaches
                    // onActivityResult.
                    Intent i = new Intent(activity_m.this,intro.class);
                    startActivity(i);

                    break;

                case R.id.fab3://FAB "Privacy Policy"
                    privacy();
                    menuRed.close(true);
                    break;

                case R.id.fab4://FAB "About us"
                    showaboutUs();
                    menuRed.close(true);
                    break;

                case R.id.fab5:
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Shares a fixed text line through the system share sheet of ACTION_SEND
                    // handlers.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera");
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                    menuRed.close(true);
                    break;
            }
        }

    };

    public void showotg() {

        // Non-cancellable first-run prompt. Ok runs the same 3-second spinner and CheckOTGSupport
        // as the fab1 menu entry, and Skip runs no code of its own.
        new FancyGifDialog2.Builder(this)
                .setTitle("Check OTG Compatibility ⚠")
                .setMessage("before using this app please check if your device support otg technology ")
                .setNegativeBtnText("Skip")
                .setPositiveBtnText("Ok")
                .setGifResource(R.drawable.otg)
                .isCancellable(false)
                .OnPositiveClicked(new FancyGifDialogListener2() {
                    @Override
                    public void OnClick() {

                        circularProgressBar.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                circularProgressBar.setVisibility(View.GONE);
                                CheckOTGSupport();
                            }
                        }, 3000);


                    }
                })
                .OnNegativeClicked(new FancyGifDialogListener2() {
                    @Override
                    public void OnClick() {

                    }
                })
                .build();

    }


    /**
     * Each snapshot stores the native unit id and requests one native ad. The container ln stays
     * hidden until an ad actually loads, so a failed load leaves no empty box. The listener added
     * by an earlier call is removed first, so only one stays attached.
     */
    public void call_native_ad() {
        if (nativeListener != null) {
            nativeRef.removeEventListener(nativeListener);
        }
        nativeListener = nativeRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                adnative = snapshot.getValue(String.class);
                PreferenceManager.getDefaultSharedPreferences(activity_m.this).edit()
                        .putString("native", adnative).apply();
                // The loader is built with whatever id the snapshot held. The ln container is made
                // visible only in the loaded callback, which fills the template view found in the
                // main layout.
                AdLoader adLoader = new AdLoader.Builder(activity_m.this, adnative)
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {


                                ln.setVisibility(View.VISIBLE);
                                TemplateView2 template = findViewById(R.id.my_templaten);
                                template.setNativeAd(unifiedNativeAd);
                            }
                        }).build();
                adLoader.loadAd(new PublisherAdRequest.Builder().build());
            }

            @Override
            public void onCancelled(FirebaseError e) {
            }
        });
    }

    /**
     * Exactly one of the two dialogs is shown. Only the success dialog leads to an interstitial.
     */
    public void CheckOTGSupport() {

        PackageManager packageManager = this.getPackageManager();
        // OTG support is decided by whether the package manager reports the USB host feature.
        boolean isOTGSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST);

        if (!isOTGSupported) {
            // On the unsupported path, both buttons have empty handlers, so nothing follows the
            // dialog.
            new FancyGifDialog2.Builder(this)
                    .setTitle("Sorry!")
                    .setMessage("Your device not support OTG technology")
                    .setNegativeBtnText("Skip")
                    .setPositiveBtnText("Ok")
                    .setGifResource(R.drawable.check_error)
                    .isCancellable(false)
                    .OnPositiveClicked(new FancyGifDialogListener2() {
                        @Override
                        public void OnClick() {


                        }
                    })
                    .OnNegativeClicked(new FancyGifDialogListener2() {
                        @Override
                        public void OnClick() {


                        }
                    })
                    .build();
        }

        if (isOTGSupported) {
            new FancyGifDialog2.Builder(this)
                    .setTitle("congratulations")
                    .setMessage("Your device support OTG technology")
                    .setPositiveBtnText("Ok")
                    .setGifResource(R.drawable.check_done)
                    .isCancellable(false)
                    .OnPositiveClicked(new FancyGifDialogListener2() {
                        @Override
                        public void OnClick() {
                            // The interstitial is requested only after the user taps Ok on the
                            // success dialog.
                            ShowAd3();
                        }

                    })
                    .build();
        }
    }


    public void onClick(View v) {

        // Each branch plays the same bounce animation on the tapped button and then acts. The
        // amazon button opens Main, bcam goes through ShowAd to the camera, bgall goes through
        // ShowAd2 to the gallery, and otgb opens rate3.
        if (v.getId() == R.id.amazon) {
            final BounceInterpolator interpolator = new BounceInterpolator();
            Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_dash);
            startAnimation.setInterpolator(interpolator);
            amazonButton.startAnimation(startAnimation);
            // The new activity starts right away, so the bounce animation runs while the next
            // screen is opening.
            Intent i = new Intent(this, Main.class);
            startActivity(i);
        } else if (v.getId() == R.id.bcam) {
            final BounceInterpolator interpolator = new BounceInterpolator();
            Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_dash);
            startAnimation.setInterpolator(interpolator);
            bcam.startAnimation(startAnimation);
            ShowAd();

        } else if (v.getId() == R.id.bgall) {
            final BounceInterpolator interpolator = new BounceInterpolator();
            Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_dash);
            startAnimation.setInterpolator(interpolator);
            bgall.startAnimation(startAnimation);
            ShowAd2();
        } else if (v.getId() == R.id.otgb) {
            final BounceInterpolator interpolator = new BounceInterpolator();
            Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_dash);
            startAnimation.setInterpolator(interpolator);
            otgb.startAnimation(startAnimation);
            rate3();
        }


    }

    String ratetitle, interAdUnit, adnative;

    String message, banner, amazon;

    private Firebase interRef, bannerRef, nativeRef;
    private ValueEventListener interListener, bannerListener, nativeListener, rateListener, shopListener;


    public void amazon_dialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Title here");

        WebView wv = new WebView(this);
        // Inline HTML consisting of a configuration script followed by a widget script tag whose
        // src has no scheme.
        String s = "<script type=\"text/javascript\">\n" +
                "amzn_assoc_placement = \"adunit0\";\n" +
                "amzn_assoc_search_bar = \"true\";\n" +
                "amzn_assoc_tracking_id = \"YOUR_TRACKING_ID\";\n" +
                "amzn_assoc_search_bar_position = \"top\";\n" +
                "amzn_assoc_ad_mode = \"search\";\n" +
                "amzn_assoc_ad_type = \"smart\";\n" +
                "amzn_assoc_marketplace = \"amazon\";\n" +
                "amzn_assoc_region = \"US\";\n" +
                "amzn_assoc_title = \"Shop Related Products\";\n" +
                "amzn_assoc_default_search_phrase = \"endoscope\";\n" +
                "amzn_assoc_default_category = \"All\";\n" +
                "amzn_assoc_linkid = \"YOUR_LINK_ID\";\n" +
                "</script>\n" +
                "<script src=\"//z-na.amazon-adsystem.com/widgets/onejs?MarketPlace=US\"></script>";
        // The HTML is loaded with an empty base URL, and the WebView is shown as the body of an
        // alert with only a Close button.
        wv.loadDataWithBaseURL("", s, "text/html", "UTF-8", "");
        alert.setView(wv);

        alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    public void gotogallery() {
        Intent intent = new Intent(this, gallery_activity.class);
        startActivity(intent);
    }

    public void gotocamera() {

        // API level 29 (Q) and above opens android10, and lower levels open Camera_Activity.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            Intent intent = new Intent(this, android10.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, Camera_Activity.class);
            startActivity(intent);
        }

    }


    /**
     * Created by the interstitial listener in onCreate and rebuilt on each remote change. The
     * first serves the camera path, the second the gallery path and the third the OTG-success
     * path.
     */
    InterstitialAd mInterstitialAd;
    InterstitialAd mInterstitialAd2;
    InterstitialAd mInterstitialAd3;


    /**
     * Gatekeeper for the camera. With no unit id yet it opens the camera directly. Otherwise a
     * loaded ad is shown and the camera opens when the ad closes, or the camera opens at once and
     * a new load is requested.
     */
    public void ShowAd() {
        if (interAdUnit != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();


            } else {

                // Navigation is not held back for an ad that has not loaded. The reload request
                // prepares one for the next tap.
                gotocamera();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            // The listener is reattached on every call, replacing the previous one. It is set
            // after show(), so it is the listener that is active by the time the ad closes.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                    // Closing the ad is what opens the camera in the loaded case, and the ad then
                    // reloads so the next tap can show a fresh one.
                    gotocamera();


                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        } else {
            gotocamera();
        }
    }


    /**
     * Same flow as ShowAd, but using the second interstitial and gotogallery as the destination.
     */
    public void ShowAd2() {
        if (interAdUnit != null) {

            if (mInterstitialAd2.isLoaded()) {
                mInterstitialAd2.show();


            } else {
                gotogallery();
                mInterstitialAd2.loadAd(new AdRequest.Builder().build());
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            // As in ShowAd, closing a shown ad opens the gallery and starts loading the next ad.
            mInterstitialAd2.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                    gotogallery();


                    mInterstitialAd2.loadAd(new AdRequest.Builder().build());
                }
            });
        } else {
            gotogallery();
        }

    }


    /**
     * Runs after the OTG success dialog. The ad check is delayed 500 ms and has no destination, so
     * with no unit id, or with an ad that is not yet loaded, the user simply stays on this screen.
     */
    public void ShowAd3() {
        if (interAdUnit != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mInterstitialAd3.isLoaded()) {
                        mInterstitialAd3.show();
                    } else {
                        // A failed check only requests a load, so the ad is shown on a later
                        // success dialog, not this one.
                        mInterstitialAd3.loadAd(new AdRequest.Builder().build());
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                    mInterstitialAd3.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdClosed() {


                            // Closing the ad only reloads it, keeping one ready for the next OTG
                            // check.
                            mInterstitialAd3.loadAd(new AdRequest.Builder().build());
                        }
                    });
                }
            }, 500);
        }
    }


    private void privacy() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.copyright, null);

        Button okButton = dialogView.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);

        // A transparent window background lets the inflated layout's own background define the
        // dialog's shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showaboutUs() {

        // Same construction as privacy, using the about layout.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.about, null);

        Button okButton = dialogView.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(dialogView);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

    private void showdenied() {

        // Non-cancellable permission notice whose only button restarts the screen.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("please allow the permissions, this app need storage access to retrieve and save pictures and videos from your device and record videos with sound");
        alertDialogBuilder.setTitle("Permissions denied");
        alertDialogBuilder.setPositiveButton("re-try",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        // Finishing and then starting this activity's own intent recreates it,
                        // which runs onCreate again from the start.
                        finish();
                        startActivity(getIntent());

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The back key never leaves directly. It opens a confirm dialog, and Yes releases the
        // camera client, if one is set, before finishing.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        // set dialog message
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Do you want to Exit?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (mCameraClient != null) {
                            // Disconnect comes before release. The field is then cleared so a
                            // repeated tap does not release the client twice.
                            mCameraClient.disconnect();
                            mCameraClient.release();
                            mCameraClient = null;
                        }
                        finish();
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // A rating dialog opens at the same moment as the exit confirm. The item2 flag in the "ad"
        // preference file chooses rate2 over rate.
        if (sp.getBoolean("item2", false)) {
            rate2();
        } else {
            rate();
        }


    }


    /**
     * Shows a centred popup built from the exit layout and loads a native ad into that popup's
     * template using the cached adnative id.
     */
    public void adtest() {

        LayoutInflater inflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);

        // The layout is inflated with relativeLayout1 as its parent and no attach flag, so the
        // inflater returns that parent rather than the exit layout itself. The later lookups of
        // the close button and the template search inside it.
        final View popupView = inflater.inflate(R.layout.exit, findViewById(R.id.relativeLayout1));

        Button btnDismiss = popupView.findViewById(R.id.close);


        AdLoader adLoader = new AdLoader.Builder(activity_m.this, adnative)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {


                        // The ad callback makes the main screen's ln container visible even though
                        // the ad is placed into the popup's template.
                        ln.setVisibility(View.VISIBLE);
                        TemplateView2 template = popupView.findViewById(R.id.my_templaten);
                        template.setNativeAd(unifiedNativeAd);
                    }
                }).build();
        adLoader.loadAd(new PublisherAdRequest.Builder().build());


        final PopupWindow popupWindow = new PopupWindow(
                popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // A focusable popup receives key and touch input, so the back key dismisses it as well as
        // the close button.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);


        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


    }


    /**
     * Rating dialog opened by the otgb button. Feedback submitted through its form is passed to
     * send as an email body.
     */
    public void rate3() {
        final RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .session(1)
                .threshold(4f)

                .titleTextColor(R.color.black)
                .ratingBarColor(R.color.yellow)
                .positiveButtonTextColor(R.color.gnt_red)
                .negativeButtonTextColor(R.color.black)
                .playstoreUrl("https://play.google.com/store/apps/details?id=" + package_name)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        send(feedback);
                    }


                }).build();

        ratingDialog.show();
        // Cancellation is disabled after show(), so neither an outside touch nor the back key
        // dismisses the dialog once it is up.
        ratingDialog.setCanceledOnTouchOutside(false);
        ratingDialog.setCancelable(false);
    }

    public void rate2() {

        // Uses the remote title cached under "ratetitle" when present. A missing or empty value
        // falls back to the string resource.
        String ratetitle = PreferenceManager.getDefaultSharedPreferences(this).getString("ratetitle", "");

        if (ratetitle.isEmpty()) {

            title = getResources().getString(R.string.rating_dialog_experience2);
        } else {
            title = ratetitle;
        }


        Drawable myIcon = getResources().getDrawable(R.drawable.camera);
        // Differs from rate and rate3 only in its session number and in having a camera icon and a
        // title set.
        final RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .session(2)

                .threshold(4f)
                .icon(myIcon)
                .title(title)
                .titleTextColor(R.color.black)
                .ratingBarColor(R.color.yellow)
                .positiveButtonTextColor(R.color.gnt_red)
                .negativeButtonTextColor(R.color.black)
                .playstoreUrl("https://play.google.com/store/apps/details?id=" + package_name)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        send(feedback);
                    }


                }).build();

        ratingDialog.show();
        ratingDialog.setCanceledOnTouchOutside(false);
        ratingDialog.setCancelable(false);
    }


    /**
     * Default rating dialog for back presses when the item2 flag is false. It has no custom title
     * or icon.
     */
    public void rate() {

        final RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .session(3)
                .threshold(4f)

                .titleTextColor(R.color.black)
                .ratingBarColor(R.color.yellow)
                .positiveButtonTextColor(R.color.gnt_red)
                .negativeButtonTextColor(R.color.black)
                .playstoreUrl("https://play.google.com/store/apps/details?id=" + package_name)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        send(feedback);
                    }

                }).build();

        ratingDialog.show();
        ratingDialog.setCanceledOnTouchOutside(false);
        ratingDialog.setCancelable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_INTRO:
                // Make sure the request was successful
                if (resultCode == RESULT_OK) {
                    // A completed intro clears the flag, so onCreate does not launch the intro
                    // again on later starts.
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                            .putBoolean(PREF_KEY_FIRST_START, false)
                            .apply();
                } else  {
                    // Any other result, including backing out of the intro, keeps the flag true
                    // and closes this screen, so the intro returns on the next launch.
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                            .putBoolean(PREF_KEY_FIRST_START, true)
                            .apply();
                    finish();
                }
                break;
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The account name is read from the result intent's extras and stored before
                    // the message is sent.
                    accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

                    send(message);
                }
                break;
        }
    }

    /**
     * Builds a mailto URI with the package name as subject and the text s plus the store link as
     * body. Both parts pass through Uri.encode, so spaces and line breaks survive the URI.
     */
    public void send(String s) {
        String emailTo = "feedback@mail.example";
        String sub = package_name;
        String store1 = "https://play.google.com/store/apps/details?id=" + package_name;
        // Twelve newlines put the store link well below the user's feedback text.
        String body = s + "\n\n\n\n\n\n\n\n\n\n\n\n" + store1;
        String uriText = "mailto:" + emailTo + "?subject=" + Uri.encode(sub) + "&body=" + Uri.encode(body);
        Uri uri = Uri.parse(uriText);

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        // Each setData call replaces the previous data, and setData also clears the type set just
        // before. The intent therefore resolves on the final mailto URI alone.
        sendIntent.setType("message/rfc822");
        sendIntent.setData(Uri.parse("mailto:" + emailTo));
        sendIntent.setData(uri);
        // Wrapping the intent in a chooser lets the user pick among the email apps that handle
        // mailto.
        startActivity(Intent.createChooser(sendIntent, "Choose an Email client :"));
    }

    /**
     * Formats each supported preview size as width x height, for example 640x480. It returns null,
     * not an empty list, when the helper reports no sizes, and it skips null entries.
     */
    private List<String> getResolutionList() {

        List<Size> previewSizeList = mCameraHelper.getSupportedPreviewSizes();
        List<String> resolutionList = null;
        if (previewSizeList != null && previewSizeList.size() != 0) {
            resolutionList = new ArrayList<>();
            for (Size size : previewSizeList) {
                if (null == size) {
                    continue;
                }
                resolutionList.add(size.width + "x" + size.height);
            }
        }

        return resolutionList;
    }


    @Override
    public void onPause() {

        // The banner view is paused only when one exists.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    private String folder;

    @Override
    public void onResume() {
        // Re-read on every resume, so a change to "folder" saved elsewhere takes effect when the
        // user returns.
        folder = PreferenceManager.getDefaultSharedPreferences(this).getString("folder", "");
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator, ".endoscope");
        File dir2 = new File(Environment.getExternalStorageDirectory() + File.separator, "endoscope");


        // Unhide the media folder when requested, then rescan its files
        if (folder.equals("yes")) {
            // The hidden ".endoscope" folder is renamed to "endoscope". The boolean result is
            // ignored, so a missing source or an existing target leaves the folders as they are.
            dir.renameTo(dir2);
        }


        try {

            // listFiles returns null when the folder does not exist. The resulting exception is
            // caught and printed below, so onResume continues to the ad steps.
            File[] files = dir2.listFiles();
            for (File file : files) {
                // Every file is rescanned on each resume so that the renamed folder's contents
                // show up as media.
                scanMedia(file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reattaching the native listener fires it with the current value, so each resume requests
        // a fresh native ad.
        call_native_ad();
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * The banner is destroyed and the remote listeners removed before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        interRef.removeEventListener(interListener);
        bannerRef.removeEventListener(bannerListener);
        // nativeListener holds the most recently attached listener, which is the only native one
        // still attached because call_native_ad removes its predecessor.
        nativeRef.removeEventListener(nativeListener);
        rateRef.removeEventListener(rateListener);
        shopRef.removeEventListener(shopListener);
        super.onDestroy();
    }


}
