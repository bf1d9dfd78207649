/*
 * Shows a two-page screen: a ViewPager whose adapter builds a photo fragment for page 0 and a
 * video fragment for any other page, with a TabLayout bound to the pager so that tab titles come
 * from getPageTitle and tapping a tab switches the page.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.R;

/**
 * The gallery: a photos page and a videos page, switched by tabs.
 */
public class gallery_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state, and the off-screen page stays merely started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new fragment_photo() : new fragment_video();
            }

            @Override
            public int getCount() {
                // The count of 2 must match getItem and getPageTitle, which treat every position
                // other than 0 as the videos page.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Photos" : "Videos";
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
