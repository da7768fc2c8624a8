/*
 * Serves a fixed list of BaseFragment pages to a ViewPager by position, with the page count taken
 * from the list's size. destroyItem is overridden as a no-op, which skips FragmentPagerAdapter's
 * detach, so pages that scroll out of range keep their views.
 */
package com.dorritro.artibox.body.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorritro.artibox.comm.base.BaseFragment;

import java.util.List;

/**
 * 列表Fragment的页面适配器
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page order is list order, and the list is read live, so its owner calls notifyDataSetChanged
     * after editing it.
     */
    private List<BaseFragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // 不销毁页面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
