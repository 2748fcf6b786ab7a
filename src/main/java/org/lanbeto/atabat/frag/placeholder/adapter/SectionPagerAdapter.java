/*
 * Gives the pager one fragment per page, made by ContentActivity.PlaceholderFragment.newInstance,
 * with maxPage pages in all.
 */
package org.lanbeto.atabat.frag.placeholder.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.lanbeto.atabat.ContentActivity;

public class SectionPagerAdapter extends FragmentStatePagerAdapter {

    private int maxPage;

    public SectionPagerAdapter(FragmentManager fm,int MaxPage){
        super(fm);
        maxPage = MaxPage ;
    }
    // Pages are shown in reverse order: position 0 is the last page.
    @Override
    public Fragment getItem(int position){
        // Position p maps to page maxPage - p. With maxPage 600, position 0 gives 600 and position
        // 599 gives 1, so the pages shown run from 1 to maxPage.
        return ContentActivity.PlaceholderFragment.newInstance(maxPage - position);
    }

    @Override
    public int getCount() {
        return maxPage;
    }
}
