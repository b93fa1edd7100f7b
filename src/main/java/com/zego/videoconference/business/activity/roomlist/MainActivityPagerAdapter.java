package com.zego.videoconference.business.activity.roomlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter of the home screen: one page per fragment, titled by the fragment's "title" argument.
 * The two tab fragments set it in newInstance(title).
 */
public class MainActivityPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public MainActivityPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        Fragment fragment = fragments.get(position);
        return fragment.getArguments() == null ? null : fragment.getArguments().getString("title");
    }

    /**
     * Pages whose fragment is no longer in the list are dropped by the pager.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    /**
     * Empties the pager, so its fragments are not kept for a restore.
     */
    public void clearAll() {
        fragments.clear();
        notifyDataSetChanged();
    }
}
