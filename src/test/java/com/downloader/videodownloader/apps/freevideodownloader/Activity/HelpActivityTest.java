/*
 * Opens the help activity under Robolectric, with or without its help extra, and checks the
 * three-page guide. For each page it checks the title, that an image loads, and which indicator
 * dot shows the filled drawable. AppState.reset runs before each test so the app's static state
 * starts fresh.
 */
package com.downloader.videodownloader.apps.freevideodownloader.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.downloader.videodownloader.apps.freevideodownloader.AppState;
import com.downloader.videodownloader.apps.freevideodownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    @Before
    public void setUp() {
        AppState.reset();
    }

    /**
     * A null help leaves the extra out entirely, which the blank-page test needs; idling after
     * setup lets posted work run.
     */
    private static F_DOWNLOADER_HelpActivity open(String help) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), F_DOWNLOADER_HelpActivity.class);
        if (help != null) {
            intent.putExtra("help", help);
        }
        F_DOWNLOADER_HelpActivity a = Robolectric.buildActivity(F_DOWNLOADER_HelpActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static int indicator(F_DOWNLOADER_HelpActivity a, int id) {
        // Returns the resource id that the dot's current drawable was created from, since
        // drawables themselves cannot be compared by resource.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View page(ViewPager pager, int i) {
        // Pages are fragments taken from the adapter, so this relies on the adapter being the
        // activity's HelpPagerAdapter and the fragment having a view.
        return ((F_DOWNLOADER_HelpActivity.HelpPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    @Test
    public void threeGuidePagesWithImagesAndTextsAndTheIndicatorFollowsTheSwipe() throws InterruptedException {
        F_DOWNLOADER_HelpActivity a = open("browser_facebook");
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        int[] dots = {R.id.first, R.id.second, R.id.third};
        String[] titles = {"Find your video", "Play your video", "Download your video"};
        for (int i = 0; i < 3; i++) {
            // Each page is selected and the looper idled, so the dot update runs before the dots
            // are read.
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int d = 0; d < 3; d++) {
                assertEquals(d == i ? R.drawable.photo_video_grid_ic_tablayout_indicator_fill
                        : R.drawable.photo_video_grid_ic_tablayout_indicator_grey, indicator(a, dots[d]));
            }
            View page = page(pager, i);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.text1)).getText().toString());
            ImageView image = page.findViewById(R.id.img_back);
            // The image arrives asynchronously, so the test polls for up to 60 seconds while
            // idling the looper before asserting.
            AppState.waitFor(() -> image.getDrawable() != null);
            assertNotNull(titles[i], image.getDrawable());
        }
    }

    @Test
    public void withoutTheBrowserExtraThePagesStayBlank() {
        F_DOWNLOADER_HelpActivity a = open(null);
        View page = page(a.findViewById(R.id.pager), 0);
        assertEquals("", ((TextView) page.findViewById(R.id.text1)).getText().toString());
        assertEquals(null, ((ImageView) page.findViewById(R.id.img_back)).getDrawable());
    }
}
