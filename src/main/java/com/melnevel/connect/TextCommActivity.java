/*
 * Shows a rating screen where a star rating bar updates ratedValue and echoes it in a toast. The
 * rate button and the back arrow both only finish the activity, and neither handler passes the
 * rating on.
 */
package com.melnevel.connect;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.connect.utils.RestAPI;

import retrofit2.Retrofit;

public class TextCommActivity extends AppCompatActivity {
    ImageView imag1, imag2;
    TextView txt1, txt2, txt3;
    RatingBar ratingBar;
    LinearLayout btn_rateEx;
    String ratedValue;
    private ProgressDialog pg_dialog;
    RestAPI restAPI;
    Retrofit retrofit;
    TextView from_time, to_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msgcomm_screen);

        imag1 = (ImageView) findViewById(R.id.img2);
        imag2 = (ImageView) findViewById(R.id.img4);
        txt1 = (TextView) findViewById(R.id.nameTxt1);
        txt2 = (TextView) findViewById(R.id.nameTxt2);
        btn_rateEx = (LinearLayout) findViewById(R.id.btn_rateEx);

        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                // String.valueOf on the float gives e.g. "3.5", or "4.0" for four whole stars, so
                // the toast reads "Rate your experience is : 4.0/5."; each change overwrites the
                // previous value.
                ratedValue = String.valueOf(ratingBar.getRating());
                Toast.makeText(TextCommActivity.this,"Rate your experience is : "+ratedValue+"/5.",Toast.LENGTH_SHORT).show();
            }
        });

     // Pressing the rate button only finishes the activity, so ratedValue goes with it.
     btn_rateEx.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             finish();
         }
     });

     ImageView backButton = (ImageView) findViewById(R.id.backButton);
     backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the rate button: the screen closes with no other action.
                finish();
            }
        });

    }
}
