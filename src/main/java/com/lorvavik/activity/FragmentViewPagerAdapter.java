/*
 * Hands a caller-supplied list of fragments to a ViewPager, reducing each position modulo the list
 * size. getItemPosition reports every page as changed, so after notifyDataSetChanged the pager
 * calls instantiateItem again. There, a set flag for that position swaps in the list's fragment
 * under the old tag and then clears the flag.
 */
package com.lorvavik.activity;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * 自定义适配器
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    //判断是否需要更新fragment的标志数组
    private boolean[] fragmentsUpdateFlag = { false, false, false, false };
    private FragmentManager fm;



    public FragmentViewPagerAdapter(FragmentManager fm,
                                    List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;

    }

    @Override
    public Fragment getItem(int position) {
        // With three fragments, position 4 maps to index 1; getCount returns the list size, so the
        // pager itself asks only for positions below it.
        int index = position % fragmentList.size();
        return fragmentList.get(index);
    }


    @Override
    public int getCount() {
        return fragmentList.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        Fragment fragment = (Fragment) super.instantiateItem(container,
                position);

        String fragmentTag = fragment.getTag();

        // The four flags are indexed by position modulo 4, so positions 0 and 4 share one flag.
        if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
            FragmentTransaction ft = fm.beginTransaction();

            ft.remove(fragment);

            fragment = fragmentList.get(position % fragmentList.size());

            ft.add(container.getId(), fragment, fragmentTag);

            ft.attach(fragment);

            ft.commit();

            fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
        }

        return fragment;
    }


    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE;
    }


}
