/*
 * Profile screen inside the drawer framework of SuperCompatActivity. It inflates its layout, sets
 * up the drawer through the inherited setupdrawerLayout, and attaches a toggle that slides and
 * shrinks the content frame as the drawer opens. The back button opens ConnectScreenActivity.
 * mDrawerLayout and linearmLeftDrawer come from the superclass.
 */
package com.melnevel.connect.profile;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnevel.connect.R;
import com.melnevel.connect.abiConnect.ConnectScreenActivity;
import com.melnevel.connect.slider.Slider;
import com.melnevel.connect.superclasses.SuperCompatActivity;

public class ProfileSMEActivity extends SuperCompatActivity {
    private ActionBarDrawerToggle mDrawerToggle;
    ImageView back_btn;
    FrameLayout notifFL;
    Toolbar toolbar;
    CoordinatorLayout linearLayoutContentFrame;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_sme);
        // Runs before the toggle is built and registered, since both steps use the inherited
        // mDrawerLayout.
        setupdrawerLayout();
        back_btn = findViewById(R.id.backButton);
        new Slider(this);
        linearLayoutContentFrame =  findViewById(R.id.content_frame);
        notifFL =  findViewById(R.id.notifFL);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Example: a 300 px drawer at slideOffset 0.5 gives a 150 px shift and a
                    // scaleFactor of 0.5 × 0.1 = 0.05, so the content scales to 0.95. At offset 1
                    // it moves the full 300 px and scales to 0.9.
                    final float moveFactor = (linearmLeftDrawer.getWidth() * slideOffset);
                    // content shrinks down to 90% while the drawer opens
                    float minifactor = 1.0f - 0.9f;
                    float scaleFactor = slideOffset * minifactor ;
                    linearLayoutContentFrame.setTranslationX(moveFactor);
                    linearLayoutContentFrame.setScaleY(1-scaleFactor);
                    linearLayoutContentFrame.setScaleX(1-scaleFactor);
                }
            }

        };
        // Registering the toggle as the drawer listener is what makes onDrawerSlide fire.
        // setDrawerListener keeps a single listener, replacing any set earlier.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ConnectScreenActivity as a new activity without finishing this one, so it
                // stays on the back stack.
                Intent intent = new Intent(ProfileSMEActivity.this, ConnectScreenActivity.class);
                startActivity(intent);
            }
        });

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarding the change lets the toggle update its state after a configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }
}
