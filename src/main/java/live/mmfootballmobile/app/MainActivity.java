/*
 * Builds the three-tab main screen and keeps the tabs and the pager in step. It also exposes the
 * latest created instance, so other code can show a short Snackbar through it.
 */
package live.mmfootballmobile.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

/**
 * The main screen: the today, popular and highlights tabs paged through TabLayoutAdapter. The
 * fragments reach it through the static snack to show a short message.
 */
public class MainActivity extends AppCompatActivity {
    public static MainActivity snack;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before the views exist; each new instance replaces the previous one here.
        snack = this;

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Today"));
        tabLayout.addTab(tabLayout.newTab().setText("Popular"));
        tabLayout.addTab(tabLayout.newTab().setText("Highlights"));

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabLayoutAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        // These two listeners link both ways: a swipe selects the matching tab, and a tab tap
        // moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * Needs onCreate to have run first, since the Snackbar anchors to viewPager.
     */
    public void showSnack(String text) {
        Snackbar.make(viewPager, text, Snackbar.LENGTH_SHORT).show();
    }
}
