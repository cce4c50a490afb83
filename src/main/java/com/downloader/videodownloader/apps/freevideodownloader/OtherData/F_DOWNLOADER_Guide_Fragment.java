/*
 * Shows one page of a three-page usage guide, choosing the picture and the two text lines from a
 * page index. onCreate reads the index from the "int_data" argument, onCreateView inflates the
 * layout, and onViewCreated binds the views and then fills them. Content is set only when the host
 * activity's intent carries "help" equal to "browser_facebook"; any other value, or an index
 * outside 0 to 2, leaves the layout as inflated.
 */
package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.downloader.videodownloader.apps.freevideodownloader.R;

public class F_DOWNLOADER_Guide_Fragment extends Fragment{
    /**
     * Page index, 0 until onCreate replaces it with the argument value.
     */
    private int intId;
    private ImageView imgBackImage;
    TextView text1, text2;

    public F_DOWNLOADER_Guide_Fragment() {
        this.intId = 0;
    }

    private void assignPageContent() {
        final int categoryId = intId;
        // requireActivity throws when the fragment is not attached; here it is only reached from
        // onViewCreated, while the fragment is attached.
        String stringExtra = requireActivity().getIntent().getStringExtra("help");
        // The null check comes first, so an intent without the "help" extra leaves the views
        // untouched rather than failing.
        if (stringExtra != null && stringExtra.equals("browser_facebook")) {
            if (categoryId == 0) {
                Glide.with(this)
                        .load(R.drawable.guide1)
                        .into(imgBackImage);
                this.text1.setText("Find your video");
                this.text2.setText("Search for video URL from the search bar provided or paste the URL to start downloading instantly");
            } else if (categoryId == 1) {
                Glide.with(this)
                        .load(R.drawable.g3)
                        .into(imgBackImage);
                this.text1.setText("Play your video");
                this.text2.setText("Tab on play button to activate Download button");
            } else if (categoryId == 2) {
                Glide.with(this)
                        .load(R.drawable.guide3)
                        .into(imgBackImage);
                this.text1.setText("Download your video");
                this.text2.setText("Tab on the Download button to start Downloading your favourite video");
            }
        }
    }

    private void initView(View v) {
        this.imgBackImage = v.findViewById(R.id.img_back);
        this.text1 = v.findViewById(R.id.text1);
        this.text2 = v.findViewById(R.id.text2);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or no "int_data" key, the index falls back to 0, so the first page is
        // shown.
        this.intId = getArguments() != null ? getArguments().getInt("int_data") : 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_downloader_instruction_images, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before assignPageContent writes into them.
        initView(view);
        assignPageContent();
    }
}
