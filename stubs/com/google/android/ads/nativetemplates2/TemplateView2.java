// Stand-in for the native-ad template view: an empty frame, as no native ad ever loads here.
package com.google.android.ads.nativetemplates2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView2 extends FrameLayout {

    public TemplateView2(Context context) {
        super(context);
    }

    public TemplateView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
