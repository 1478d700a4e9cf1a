/*
 * Supplies the four tabs of a pager: for each position from 0 to 3 it builds a new fragment and
 * reads a matching title from string resources. getItem, getPageTitle and getCount must stay in
 * step, because the pager asks only for positions 0 through getCount()-1.
 */
package com.melnevel.connect.world.worldhome;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melnevel.connect.R;

public class WorldViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only to resolve the tab titles from resources in getPageTitle.
     */
    Context context;

    public WorldViewPagerAdapter(Context ctx, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);

        context = ctx;
    }

    /**
     * Creates a new fragment on each call, and FragmentPagerAdapter calls it only when the
     * fragment manager holds no fragment for that position; any position above 3 falls through and
     * returns null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        if(position==0){
           fragment=new ExploreScreenFragment();
        }else if(position==1){
            fragment=new FollowingScreenFragment();
        }else if(position==2){
            fragment=new AknowlwdgeScreenFragment();
        }else if(position==3){
            fragment=new ChannelsScreenFragment();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence text=null;
        if(position==0){
            text=context.getResources().getString(R.string.explore);
        }else if(position==1){
            text=context.getResources().getString(R.string.following);
        }else if(position==2){
            text=context.getResources().getString(R.string.aknowledge);
        }else if(position==3){
            text=context.getResources().getString(R.string.channels);
        }
        return text;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
