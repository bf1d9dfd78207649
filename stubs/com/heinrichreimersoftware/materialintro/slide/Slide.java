// Stand-in for material-intro's slide: what IntroActivity needs to show one and to leave it.
package com.heinrichreimersoftware.materialintro.slide;

import android.content.Context;
import android.view.View;

public interface Slide {
    View createView(Context context);

    int backgroundDark();

    String[] permissions();
}
