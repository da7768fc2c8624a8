package com.dorritro.artibox.body.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g_2;
import androidx.fragment.app.j_2;

import com.dorritro.artibox.comm.base.BaseFragment;

import java.util.List;

/**
 * 列表Fragment的页面适配器
 */
public class FragmentListPagerAdapter extends j_2 {

    private List<BaseFragment> fragments;

    /**
     * The list is held by reference. List order sets page order.
     */
    public FragmentListPagerAdapter(g_2 fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int e() {
        return fragments.size();
    }

    @Override
    public Fragment u(int position) {
        // The same fragment instance is returned for a position each time.
        return fragments.get(position);
    }

    // 不销毁页面
    @Override
    public void b(ViewGroup container, int position, Object object) {
    }
}
