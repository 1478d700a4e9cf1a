package com.melnevel.connect.refer;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melnevel.connect.R;
import com.melnevel.connect.slider.Slider;
import com.melnevel.connect.superclasses.ApplicationContext;
import com.melnevel.connect.superclasses.SuperCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The community screen of the side menu's refer row and the bottom bar's more menu: referring an
 * expert for a topic (ReferScreenFragment) and inviting a colleague by e-mail
 * (InviteSMEFragment), as two tabs over a pager.
 */
public class CommunityActivity extends SuperCompatActivity {
    private Toolbar toolbar;
    private TabLayout tl_community;
    private ViewPager community_pager;
    private CoordinatorLayout linearLayoutContentFrame;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        setupdrawerLayout();
        // "community" is none of the bar's own screens, so no bar icon is marked active.
        setBottomNavigationView(this, "community");
        getToggleAndSlider();
        community_pager = (ViewPager) findViewById(R.id.community_pager);
        // The adapter has to be set before setupWithViewPager, because the tabs take their titles
        // from getPageTitle.
        setupViewPager(community_pager);
        tl_community = (TabLayout) findViewById(R.id.tl_community);
        tl_community.setupWithViewPager(community_pager);
    }

    /**
     * The side menu: its rows, the toolbar button that opens it, and the content sliding aside
     * while it opens.
     */
    private void getToggleAndSlider() {
        new Slider(this);
        linearLayoutContentFrame = (CoordinatorLayout) findViewById(R.id.content_frame);
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        // The title is the toolbar's own text view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                hideKeyboard();
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The content moves by the visible part of the drawer and shrinks to 90% height.
                linearLayoutContentFrame.setTranslationX(linearmLeftDrawer.getWidth() * slideOffset);
                linearLayoutContentFrame.setScaleY(1.0f - (1.0f - 0.9f) * slideOffset);
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new ReferScreenFragment(), getResources().getString(R.string.refer));
        adapter.addFrag(new InviteSMEFragment(), getResources().getString(R.string.invite));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // The refer row of the side menu (see SliderBaseAdapter) is the selected one.
        ApplicationContext.selectedMenuItem = 5;
        super.onResume();
    }

    @Override
    protected void onPause() {
        ApplicationContext.selectedMenuItem = 5;
        super.onPause();
    }

    /**
     * Pages and titles are kept in two parallel lists that addFrag keeps the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
