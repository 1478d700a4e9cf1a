/*
 * Supplies the walkthrough pages to a ViewPager. The page count is the size of the list passed in,
 * and each page inflates one layout and fills its title and description from the list entry at its
 * position. The inflated view is added to the container and also returned as the page key, so
 * isViewFromObject compares it with the view directly and destroyItem removes that same view.
 */
package com.melnevel.connect.walkthrough;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;

import java.util.ArrayList;

public class WalkThroughAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private ArrayList<WalkThroughResponsePayLoad.DataDetails> arrayList;
    private int img[] = {R.drawable.walk1_210,R.drawable.walk2_210};

    public WalkThroughAdapter(Context context, ArrayList<WalkThroughResponsePayLoad.DataDetails> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is cast to LinearLayout, so the root of intro_viewpager_inflator must be a
        // LinearLayout or this throws ClassCastException.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating with a null parent drops the layout params from the XML root, so addView below
        // gives the page the container's default params.
        View itemView = mLayoutInflater.inflate(R.layout.intro_viewpager_inflator, null);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.viewpager_imgae_id);


        TextView head = (TextView) itemView.findViewById(R.id.intro_head_id);
        TextView text = (TextView) itemView.findViewById(R.id.intro_text_id);

        // Page i uses img[i % img.length], since img holds two drawables.
        imageView.setBackgroundResource(img[position % img.length]);
        head.setText(arrayList.get(position).getImageTitle());
        text.setText(arrayList.get(position).getImgaeDesc());

        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
