/*
 * Feeds a list of fragments to a view pager and lets the list be swapped. setFragments first
 * removes the old fragments from the FragmentManager. It then installs the new list and notifies
 * the pager.
 */
package com.solberen.certmake.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class IFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragmentList;
    FragmentManager fm;

    public IFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.fm = fm;
    }

    public void setFragments(ArrayList<Fragment> fragments) {

        if (fragmentList != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragmentList) {
                ft.remove(f);
            }
            try {
                // Commits even after state is saved, and runs at once so the old fragments are
                // gone before the pager adds new ones. A failure is only printed.
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

        }
        this.fragmentList = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Fragment getItem(int arg0) {
        return fragmentList.get(arg0);
    }

    @Override
    public int getItemPosition(Object object) {
        // setFragments removes the old fragments, so no page is kept across a change.
        return POSITION_NONE;
    }
}
