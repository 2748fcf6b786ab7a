/*
 * Pages through a range of placeholder fragments in reverse order, so position 0 shows the highest
 * page and the last position shows the lowest. Only the first fragment created after construction,
 * or after setIsFirst(true), gets the first flag.
 */
package org.lanbeto.atabat.frag.content.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.lanbeto.atabat.frag.placeholder.PlaceholderFragment;

public class SectionPagerAdapter extends FragmentStatePagerAdapter {

    private int maxPage, minPage, pageId, num;
    private boolean isFirst;


    public SectionPagerAdapter(FragmentManager fm, int MaxPage, int MinPage, int pageId) {
        super(fm);
        this.maxPage = MaxPage;
        this.minPage = MinPage;
        this.pageId = pageId;
        // With min 1 and max 5, num is 4 and getCount is 5; position 0 maps to page 5 and position
        // 4 maps to page 1.
        this.num = maxPage - minPage;
        this.isFirst = true;

    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    @Override
    public Fragment getItem(int position) {
        Log.e("page page", position + "  " + (minPage + (num - position)));
        PlaceholderFragment placeholderFragment = PlaceholderFragment.newInstance(minPage + (num - position), pageId, isFirst);

        // Cleared after one use, so every later item is created with false.
        if (isFirst) isFirst = false;

        return placeholderFragment;
    }

    @Override
    public int getCount() {
        return num + 1;
    }


}
