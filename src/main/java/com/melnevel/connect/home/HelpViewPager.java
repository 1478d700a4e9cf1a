/*
 * Supplies the pages of a swipeable help overlay: each page inflates the same layout and shows one
 * drawable from the given list of resource ids, loaded through Picasso. The pager calls getCount
 * for the page total, instantiateItem to build a page, isViewFromObject to match a page view to
 * its key, and destroyItem to drop it.
 */
package com.melnevel.connect.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnevel.connect.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * This ViewPagerAdapter is used for the flipping of the various help OverLay screens in the home page.
 */

public class HelpViewPager extends PagerAdapter{

    /**
     * Drawable resource ids, one per page, in display order; must be non-null, since getCount
     * reads its size.
     */
    private ArrayList<Integer> imagesList;
    private LayoutInflater mLayoutInflater;
    private Context context;

    public HelpViewPager(Context context, ArrayList<Integer> imagesList) {
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imagesList = imagesList;
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the inflated layout's root to be a LinearLayout; any other root throws
        // ClassCastException here.
        return view == ((LinearLayout) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent, so the container's addView below is what attaches the page.
        View itemView = mLayoutInflater.inflate(R.layout.help_overley_alert, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view_help);
        RequestCreator mLogo = Picasso.with(context).load(imagesList.get(position));
        // If the resource fails to load, a fixed fallback drawable is shown instead; fit() scales
        // the image to the ImageView's measured size, so loading waits until layout.
        mLogo.error(R.drawable.help_home_01).fit().into(imageView);
        ((ViewGroup) container).addView(itemView, 0);

        // The returned view is the key the pager later hands to isViewFromObject and destroyItem.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
