// Stand-in for material-intro's blocked-navigation listener. direction: 1 forward, -1 back.
package com.heinrichreimersoftware.materialintro.app;

public interface OnNavigationBlockedListener {
    void onNavigationBlocked(int position, int direction);
}
