/*
 * Shows the bundled wallpapers as a two-column grid. The static wallpaperIds array is the list of
 * drawable ids: it feeds the adapter here and is indexed directly by F_DOWNLOADER_FullWallActivity
 * through its "position" extra. The order of the entries therefore decides which image each
 * position opens.
 */
package com.downloader.videodownloader.apps.freevideodownloader.WallPaper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.videodownloader.apps.freevideodownloader.R;

import adapter.WallpaperAdapter;
import base.BaseActivity;

public class F_DOWNLOADER_WallPaperActivity extends BaseActivity {

    /**
     * Public, static and mutable, and read by the full-screen activity as well. Replacing or
     * reordering it changes what every reader sees.
     */
    public static  Integer[] wallpaperIds;

    RecyclerView wallpaperList;
    WallpaperAdapter adapter;
    ImageView backButton;
    TextView titleView;

    static {
        // Drawable resource ids of the bundled wallpapers, in display order
        wallpaperIds = new Integer[] {
                        R.drawable.wallpaper_26,
                        R.drawable.wallpaper_28,
                        R.drawable.wallpaper_09,
                        R.drawable.wallpaper_04,
                        R.drawable.wallpaper_17,
                        R.drawable.wallpaper_05,
                        R.drawable.wallpaper_01,
                        R.drawable.wallpaper_12,
                        R.drawable.wallpaper_19,
                        R.drawable.wallpaper_23,
                        R.drawable.wallpaper_25,
                        R.drawable.wallpaper_27,
                        R.drawable.wallpaper_30,
                        R.drawable.wallpaper_02,
                        R.drawable.wallpaper_22,
                        R.drawable.wallpaper_06,
                        R.drawable.wallpaper_07,
                        R.drawable.wallpaper_08,
                        R.drawable.wallpaper_10,
                        R.drawable.wallpaper_11,
                        R.drawable.wallpaper_24,
                        R.drawable.wallpaper_13,
                        R.drawable.wallpaper_14,
                        R.drawable.wallpaper_16,
                        R.drawable.wallpaper_18,
                        R.drawable.wallpaper_20,
                        R.drawable.wallpaper_21,
                        R.drawable.wallpaper_03,
                        R.drawable.wallpaper_15,
                        R.drawable.wallpaper_29
        };
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wallpaper);
    
        backButton = findViewById(R.id.back_btn);
        wallpaperList = findViewById(R.id.gridview);
        titleView = findViewById(R.id.txt_header);
        titleView.setText(R.string.wallpaper);
        backButton.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        
        // A span count of 2 lays the items out two per row.
        GridLayoutManager gridManager = new GridLayoutManager(this,2);
        // The adapter receives the same array instance as wallpaperIds, with this activity as its
        // context.
        adapter = new WallpaperAdapter(wallpaperIds,this);
        wallpaperList.setLayoutManager(gridManager);
        wallpaperList.setAdapter(adapter);
    }
    
}
