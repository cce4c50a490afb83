/*
 * Shows one grid cell per entry of wallpaperIds and starts the full-screen wallpaper activity when
 * a cell is tapped. The array's order is shared with that activity, because the index sent as
 * "position" only means something against the same order. Each cell's image is loaded through
 * Glide, and a new click listener is set every time the cell is bound.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.downloader.videodownloader.apps.freevideodownloader.WallPaper.F_DOWNLOADER_FullWallActivity;

/**
 * Grid cells of the bundled wallpapers. A tap opens F_DOWNLOADER_FullWallActivity with the cell's
 * index in wallpaperIds as the "position" extra.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {
    /**
     * Each value is handed to Glide's load(Integer), so it is a drawable resource id. Its index is
     * the position the full-screen screen receives.
     */
    Integer[] wallpaperIds;
    Activity activity;

    public WallpaperAdapter(Integer[] wallpaperIds, Activity activity) {
        this.wallpaperIds = wallpaperIds;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The third argument is false because RecyclerView attaches the cell to the parent itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide.with(activity) ties the load to the activity's lifecycle. A recycled cell's old
        // request is replaced, so an image never lands in the wrong cell.
        Glide.with(activity).load(wallpaperIds[position]).into(holder.wallpaperImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, F_DOWNLOADER_FullWallActivity.class);
                // The position is read at click time, not taken from the position captured at bind
                // time. The captured one can be stale after the list changes. The value read here
                // is -1 if the item has just been removed.
                intent.putExtra("position", holder.getAdapterPosition());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpaperIds.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView wallpaperImage;

        public ViewHolder(View itemView) {
            super(itemView);
            wallpaperImage = itemView.findViewById(R.id.wallpaper_image);
        }
    }
}
