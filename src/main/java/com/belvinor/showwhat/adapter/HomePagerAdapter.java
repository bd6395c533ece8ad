/*
 * Supplies the three home tabs to a ViewPager. Each position maps to a fragment created by its
 * newInstance, and to a title string.
 */
package com.belvinor.showwhat.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvinor.showwhat.R;
import com.belvinor.showwhat.fragment.ConcertFragment;
import com.belvinor.showwhat.fragment.PartyFragment;
import com.belvinor.showwhat.fragment.SettingFragment;

/**
 * Home tabs: Concert, Party, Setting. A state adapter drops the fragments that leave the screen,
 * since ConcertFragment and SettingFragment fill their lists in onCreateView.
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The order must match getItem: index 0 is the Concert tab, 1 is Party, 2 is Setting. getCount
     * is this array's length, 3.
     */
    private static final int[] TITLES = {R.string.tab_concert, R.string.tab_party, R.string.tab_setting};

    private final Context context;

    public HomePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ConcertFragment.newInstance(position);
            case 1:
                return PartyFragment.newInstance(position);
            default:
                // Takes position 2 and any other value.
                return SettingFragment.newInstance(position);
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position above 2 overruns TITLES and throws ArrayIndexOutOfBoundsException.
        return context.getString(TITLES[position]);
    }
}
