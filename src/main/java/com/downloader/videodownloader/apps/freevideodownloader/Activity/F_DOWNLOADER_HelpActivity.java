/*
 * Shows a three-page help guide in a swipeable pager with three dot indicators under it. onCreate
 * looks up the views, builds one guide fragment per page, each given its page index 0, 1 or 2
 * under the "int_data" argument key, and hands them in that order to HelpPagerAdapter. A
 * page-change listener then keeps currentPage and the dots in step: the dot for the selected page
 * gets the filled image and the other two get the grey one. The back control and each lifecycle
 * step log an analytics event named after the activity and the step.
 */
package com.downloader.videodownloader.apps.freevideodownloader.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_Guide_Fragment;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import java.util.ArrayList;
import java.util.List;

public class F_DOWNLOADER_HelpActivity extends AppCompatActivity {

    TextView backButton;
    ImageView firstIndicator, secondIndicator, thirdIndicator;
    private ViewPager viewPager;
    private HelpPagerAdapter pagerAdapter;
    /**
     * Index of the selected page, 0 to 2; reset to 0 during setup and updated on each page change.
     */
    private int currentPage = 0;

    /**
     * Created only while null, so a repeated setUpPages call reuses these three instances instead
     * of building new ones.
     */
    private F_DOWNLOADER_Guide_Fragment firstFragment = null;
    private F_DOWNLOADER_Guide_Fragment secondFragment = null;
    private F_DOWNLOADER_Guide_Fragment thirdFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        backButton = (TextView) findViewById(R.id.ic_back);
        firstIndicator = findViewById(R.id.first);
        secondIndicator = findViewById(R.id.second);
        thirdIndicator = findViewById(R.id.third);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // bindViewPager must run first, because setUpPages and the listener added below both use
        // viewPager.
        bindViewPager();
        setUpPages();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {

                currentPage = pos;

                // Exactly one dot is filled per page. For example, pos 1 fills the second dot and
                // greys the first and third. A position outside 0 to 2 leaves the dots as they
                // were.
                if (pos == 0) {
                    firstIndicator.setImageResource(R.drawable.photo_video_grid_ic_tablayout_indicator_fill);
                    secondIndicator.setImageResource(R.drawable.photo_video_grid_ic_tablayout_indicator_grey);
                    thirdIndicator.setImageResource(R.drawable.photo_video_grid_ic_tablayout_indicator_grey);
                } else if (pos == 1) {
                    firstIndicator.setImageResource(R.drawable.photo_video_grid_ic_tablayout_indicator_grey);
                    secondIndicator.setImageResource(R.drawable.photo_video_grid_ic_tablayout_indicator_fill);
                    thirdIndicator.setImageResource(R.drawable.photo_video_grid_ic_tablayout_indicator_grey);
                } else if (pos == 2) {
                    firstIndicator.setImageResource(R.drawable.photo_video_grid_ic_tablayout_indicator_grey);
                    secondIndicator.setImageResource(R.drawable.photo_video_grid_ic_tablayout_indicator_grey);
                    thirdIndicator.setImageResource(R.drawable.photo_video_grid_ic_tablayout_indicator_fill);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The bundle is empty, so only the event name carries information.
        MyApplication.analytics.logEvent("F_DOWNLOADER_HelpActivity_onCreate", new Bundle());
    }

    private void bindViewPager() {
        viewPager = findViewById(R.id.pager);
    }

    private void setUpPages() {
        // A new adapter is built on each call; the order in which fragments are added below
        // becomes their page position.
        pagerAdapter = new HelpPagerAdapter(getSupportFragmentManager());

        // Each fragment's arguments hold its own page index under "int_data", matching the
        // position it is added at.
        if (this.firstFragment == null) {
            this.firstFragment = new F_DOWNLOADER_Guide_Fragment();
            Bundle args = new Bundle();
            args.putInt("int_data", 0);
            this.firstFragment.setArguments(args);
        }


        if (this.secondFragment == null) {
            this.secondFragment = new F_DOWNLOADER_Guide_Fragment();
            Bundle args = new Bundle();
            args.putInt("int_data", 1);
            this.secondFragment.setArguments(args);
        }


        if (this.thirdFragment == null) {
            this.thirdFragment = new F_DOWNLOADER_Guide_Fragment();
            Bundle args = new Bundle();
            args.putInt("int_data", 2);
            this.thirdFragment.setArguments(args);
        }


        // Insertion order fixes the positions: firstFragment is page 0, secondFragment page 1 and
        // thirdFragment page 2.
        this.pagerAdapter.addFragment(firstFragment, "0");
        this.pagerAdapter.addFragment(secondFragment, "1");
        this.pagerAdapter.addFragment(thirdFragment, "2");

        viewPager.setCurrentItem(0);
        currentPage = 0;

        // Keeps one page on each side of the visible page loaded. With three pages, selecting page
        // 1 keeps all three alive.
        viewPager.setOffscreenPageLimit(1);

        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication.analytics.logEvent("F_DOWNLOADER_HelpActivity_onStart", new Bundle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.analytics.logEvent("F_DOWNLOADER_HelpActivity_onResume", new Bundle());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.analytics.logEvent("F_DOWNLOADER_HelpActivity_onPause", new Bundle());
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.analytics.logEvent("F_DOWNLOADER_HelpActivity_onStop", new Bundle());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.analytics.logEvent("F_DOWNLOADER_HelpActivity_onDestroy", new Bundle());
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the event is logged after the back action has already been handed
        // to the activity.
        super.onBackPressed();
        MyApplication.analytics.logEvent("F_DOWNLOADER_HelpActivity_onBackPressed", new Bundle());
    }

    /**
     * getItem returns pages in insertion order and getCount returns their count. A fourth page
     * would also need a fourth indicator branch in the page-change callback.
     */
    public static class HelpPagerAdapter extends FragmentPagerAdapter {

        /**
         * This is a raw list and getItem casts each entry back to Fragment, so only fragments may
         * be added.
         */
        private final List fragments = new ArrayList();
        /**
         * Titles are kept in step with fragments, but getItem and getCount read only fragments.
         */
        private final List titles = new ArrayList();

        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            // Valid positions run from 0 to getCount() - 1; any other index makes the list lookup
            // throw.
            return (Fragment) this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            // Both lists are appended together, so index i of fragments and titles describes the
            // same page. The pager only sees new pages after notifyDataSetChanged or a fresh
            // setAdapter.
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}
