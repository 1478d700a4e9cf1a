/*
 * Pager adapter that shows one page per certificate in the given list, each page repeating the
 * topic name above that certificate's name and date. Pages are inflated on demand in
 * instantiateItem, added to the pager's container and returned as the page key. destroyItem
 * removes that same view, and isViewFromObject matches a view to its key.
 */
package com.melnevel.connect.referrealprofile;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.connect.R;

import java.util.List;

public class CertificateViewPager extends PagerAdapter {

    private int[] img = {R.drawable.walk1_210, R.drawable.walk2_210};
    private LayoutInflater mLayoutInflater;
    private Context context;
    String topicName;
    private List<ViewReferralProfileServiceResponsePayLoad.ReferralProfileRequestData.TopicOutputPojos.CertificatesOutputPojo> certificates;

    public CertificateViewPager(Context context, List<ViewReferralProfileServiceResponsePayLoad.ReferralProfileRequestData.TopicOutputPojos.CertificatesOutputPojo> certificateList, String topicName) {
        this.context = context;
        this.topicName = topicName;
        this.certificates = certificateList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // The page count follows the list, so an empty list shows no pages.
        return certificates.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the inflated root view itself, cast to LinearLayout, so the root of
        // certificate_details_list must be a LinearLayout.
        return view == ((LinearLayout) object);
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View item_view = mLayoutInflater.inflate(R.layout.certificate_details_list, null);
        TextView tv_topic_name = (TextView)item_view.findViewById(R.id.topic_name);
        TextView certificaio_name = (TextView)item_view.findViewById(R.id.certificaio_name);
        TextView certificaio_date = (TextView)item_view.findViewById(R.id.certificaio_date);
        tv_topic_name.setText(topicName);
        certificaio_name.setText(certificates.get(position).getCertificateName());
        certificaio_date.setText(certificates.get(position).getDateTime());
        // Index 0 only sets the child order inside the container; the pager places each page by
        // its adapter position.
        container.addView(item_view, 0);
        return item_view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
