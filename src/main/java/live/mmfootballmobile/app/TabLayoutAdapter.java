/*
 * Supplies the pager's tab fragments by position, building a new instance on each call and first
 * resetting the shared clickPlay counter so no pending tap carries into the new tab. getCount
 * reports the totalTabs given to the constructor, while only positions 0 to 2 return a fragment
 * and any other position returns null.
 */
package live.mmfootballmobile.app;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabLayoutAdapter extends FragmentPagerAdapter {
    private int totalTabs;

    public TabLayoutAdapter(FragmentManager fm, int totalTabs) {
        super(fm);
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch(position){
            case 0:
                LatestMoviesFragment.clickPlay = 0;
                return new LatestMoviesFragment();
            case 1:
                LatestMoviesFragment.clickPlay = 0;
                return new SeriesFragment();
            case 2:
                LatestMoviesFragment.clickPlay = 0;
                return new CategoriesFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
