/*
 * Feeds a ViewPager with intro pages. Each page is inflated from one layout and filled with an
 * image, a heading and a text taken at the same index from three parallel arrays. The page count
 * comes from the image array, so the heading and text arrays must be at least as long, or a page
 * beyond their end throws ArrayIndexOutOfBoundsException. Each page's view is itself the key
 * object returned to the pager. Pager state is neither saved nor restored.
 */
package com.melnevel.connect.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.connect.R;

public class IntroductoryImgAdapter extends PagerAdapter {

    private int[] IMAGES;
    private LayoutInflater inflater;
    private Context context;
    String[] headAry;
    String[] textAry;

    public IntroductoryImgAdapter(Context context, int[] IMAGES, String[] headAry, String[] textAry) {
        this.context = context;
        this.IMAGES = IMAGES;
        this.headAry = headAry;
        this.textAry = textAry;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as the key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * The image is set as the view's background rather than its source. The page is inserted at
     * child index 0 of the container.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View myImageLayout = inflater.inflate(R.layout.intro_viewpager_inflator, null);
        final ImageView myImage = (ImageView) myImageLayout.findViewById(R.id.viewpager_imgae_id);
        final TextView myHead = (TextView) myImageLayout.findViewById(R.id.intro_head_id);
        final TextView myText = (TextView) myImageLayout.findViewById(R.id.intro_text_id);

        myImage.setBackgroundResource(IMAGES[position]);
        myHead.setText(headAry[position]);
        myText.setText(textAry[position]);

        container.addView(myImageLayout, 0);
        return myImageLayout;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
