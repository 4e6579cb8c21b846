/*
 * Supplies a FragmentPagerAdapter with pages and tab titles registered in order through
 * addFragment, each fragment shown at the index it was added at.
 */
package app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class FragmentTabAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Kept parallel to fragments: the title at index i labels the page at index i.
     */
    private final ArrayList<String> fragmentTitles = new ArrayList<>();

    @NotNull()
    @java.lang.Override()
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override()
    public int getCount() {
        return fragments.size();
    }

    @NotNull()
    @java.lang.Override()
    public CharSequence getPageTitle(int position) {
        return fragmentTitles.get(position);
    }

    public final void addFragment(@NotNull()
                                          Fragment fragment, @NotNull()
                                          String title) {
        // No notifyDataSetChanged follows, so this method does not announce pages added after the
        // pager has read the count.
        fragments.add(fragment);
        fragmentTitles.add(title);
    }

    public FragmentTabAdapter(@NotNull()
                                      FragmentManager fm) {
        super(fm);
    }
}
