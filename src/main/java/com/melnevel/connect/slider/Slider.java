/*
 * Sets up a screen's navigation drawer. It finds the drawer list and the avatar in the activity
 * layout, loads the stored profile picture into the avatar, and attaches a SliderBaseAdapter that
 * builds the menu rows. All of this happens in the constructor, so the activity's layout must
 * already be set when a Slider is created.
 */
package com.melnevel.connect.slider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnevel.connect.R;
import com.melnevel.connect.utils.ApplicationContext;
import com.melnevel.connect.utils.ObscuredSharedPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

public class Slider {

    Activity activity;
    ListView slider_listView;
    CircleImageView userImage;
    private ObscuredSharedPreferences osp;
    public Slider(Activity activity){
        this.activity = activity;
        slider_listView =(ListView)activity.findViewById(R.id.slider_listView);
        userImage=(CircleImageView)activity.findViewById(R.id.userImage);
        // The picture is kept only as a file name in the PROFILEIMG preferences. An empty value
        // skips loading and leaves the avatar as the layout defines it.
        osp =  ObscuredSharedPreferences.getPrefs(activity.getApplicationContext(), "PROFILEIMG", Context.MODE_PRIVATE);
        String profileImg=osp.getString("profile_image","");
        Log.v("TAG", "profileImg : " +profileImg);
        if(profileImg!=null){
            if(profileImg.length()>0) {
                // The file name is appended to BASE_URL under the images path. Nothing is written
                // to the disk cache, the default avatar shows while loading and on failure, and
                // the result is sized to 200 by 200.
                Glide
                        .with(activity)
                        .load(ApplicationContext.BASE_URL+"/images/GAILCONNECT/"+profileImg)
                        .placeholder(R.drawable.dp_default)
                        .error(R.drawable.dp_default)
                        .diskCacheStrategy(DiskCacheStrategy
                                .NONE)
                        .override(200, 200)
                        .into(userImage);
            }

        } else {
            userImage.setImageResource(R.drawable.dp_default);
        }
        SliderBaseAdapter slideBaseAdapter = new SliderBaseAdapter(activity);
        slider_listView.setAdapter(slideBaseAdapter);
        slideBaseAdapter.notifyDataSetChanged();
    }

    /**
     * Decodes Base64 text into a Bitmap and returns null when decoding throws; BitmapFactory also
     * returns null when the bytes are not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
}
