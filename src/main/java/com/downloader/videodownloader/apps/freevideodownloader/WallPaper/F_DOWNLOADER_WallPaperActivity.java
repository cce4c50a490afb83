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

/**
 * Grid of the bundled wallpapers. The position of an item in wallpaperIds is the "position" extra
 * that F_DOWNLOADER_FullWallActivity reads.
 */
public class F_DOWNLOADER_WallPaperActivity extends BaseActivity {

    /**
     * Public and static so F_DOWNLOADER_FullWallActivity can index it directly. Reordering the
     * entries changes which image a given position opens.
     */
    public static  Integer[] wallpaperIds;

    RecyclerView wallpaperList;
    WallpaperAdapter adapter;
    ImageView backButton;
    TextView titleView;

    static {
        // Drawable resource ids of the bundled wallpapers, in display order
        wallpaperIds = new Integer[] {
                        2131230786,
                        2131230788,
                        2131230769,
                        2131230764,
                        2131230777,
                        2131230765,
                        2131230761,
                        2131230772,
                        2131230779,
                        2131230783,
                        2131230785,
                        2131230787,
                        2131230790,
                        2131230762,
                        2131230782,
                        2131230766,
                        2131230767,
                        2131230768,
                        2131230770,
                        2131230771,
                        2131230784,
                        2131230773,
                        2131230774,
                        2131230776,
                        2131230778,
                        2131230780,
                        2131230781,
                        2131230763,
                        2131230775,
                        2131230789
        };
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wallpaper);
    
        backButton = findViewById(R.id.back_btn);
        wallpaperList = (RecyclerView) findViewById(R.id.gridview);
        titleView = (TextView) findViewById(R.id.txt_header);
        titleView.setText(R.string.wallpaper);
        backButton.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        
        // Two columns.
        GridLayoutManager gridManager = new GridLayoutManager(this,2);
        // The adapter gets the same static array, so the grid order and the full-view positions
        // stay in step.
        adapter = new WallpaperAdapter(wallpaperIds,this);
        wallpaperList.setLayoutManager(gridManager);
        wallpaperList.setAdapter(adapter);
    }
    
}
