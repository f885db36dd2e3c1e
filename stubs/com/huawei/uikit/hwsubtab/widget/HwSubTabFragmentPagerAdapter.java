package com.huawei.uikit.hwsubtab.widget;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor UI kit's HwSubTabFragmentPagerAdapter: a plain AndroidX
 * FragmentPagerAdapter that keeps a sub-tab strip and a view pager in step, one fragment per tab.
 * Selecting a tab turns the pager; turning the pager selects the tab.
 */
public class HwSubTabFragmentPagerAdapter extends FragmentPagerAdapter
        implements ViewPager.OnPageChangeListener, HwSubTabListener {
    private final ViewPager viewPager;
    private final HwSubTabWidget subTabWidget;
    private final List<Fragment> fragments = new ArrayList<>();

    public HwSubTabFragmentPagerAdapter(FragmentActivity activity, ViewPager pager, HwSubTabWidget subTabWidget) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.viewPager = pager;
        this.subTabWidget = subTabWidget;
        if (pager != null) {
            pager.setAdapter(this);
            pager.addOnPageChangeListener(this);
        }
    }

    /**
     * Adds a tab backed by this fragment (given the arguments, if any, before it is added).
     */
    public void addSubTab(HwSubTab subTab, Fragment fragment, Bundle args, boolean setSelected) {
        if (subTab == null || fragment == null) {
            return;
        }
        if (args != null && !fragment.isAdded()) {
            fragment.setArguments(args);
        }
        if (subTab.getCallback() == null) {
            subTab.setSubTabListener(this);
        }
        fragments.add(fragment);
        notifyDataSetChanged();
        if (subTabWidget != null) {
            subTabWidget.addSubTab(subTab, setSelected);
        }
        if (setSelected && viewPager != null) {
            viewPager.setCurrentItem(fragments.size() - 1);
        }
    }

    public void removeAllSubTabs() {
        if (subTabWidget != null) {
            subTabWidget.removeAllSubTabs();
        }
        fragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (subTabWidget != null && subTabWidget.getSelectedSubTabPosition() != position) {
            subTabWidget.setSubTabSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onSubTabSelected(HwSubTab subTab, FragmentTransaction ft) {
        if (viewPager != null && subTab != null && subTab.getPosition() >= 0) {
            viewPager.setCurrentItem(subTab.getPosition());
        }
    }

    @Override
    public void onSubTabUnselected(HwSubTab subTab, FragmentTransaction ft) {
    }

    @Override
    public void onSubTabReselected(HwSubTab subTab, FragmentTransaction ft) {
    }
}
