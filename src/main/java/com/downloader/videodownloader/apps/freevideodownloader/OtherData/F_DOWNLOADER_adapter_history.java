/*
 * Adapts a list of history entries to RecyclerView rows, showing title and URL and picking an icon
 * from the URL. Each row carries two click paths: the row itself and a settings icon that opens a
 * three-item popup menu. Both paths report to the single listener set through
 * setOnItemClickListener, reading the row's current adapter position at click time. The adapter
 * reads the caller's list directly, so the caller owns it and must notify the adapter after
 * changing it.
 */
package com.downloader.videodownloader.apps.freevideodownloader.OtherData;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.downloader.videodownloader.apps.freevideodownloader.R;

import java.util.List;

/**
 * Adapter for the history list. Row taps and popup-menu choices go to one listener as (position,
 * action): 0 = row tap, 22 = copy URL, 23 = delete, 24 = share.
 */
public class F_DOWNLOADER_adapter_history extends RecyclerView.Adapter {

    /**
     * Stored by reference from the constructor, not copied, so binding and counting always see the
     * caller's current contents.
     */
    private final List<F_DOWNLOADER_store_model_history> H_arraylist;
    /**
     * Base context of the activity, used both to build popup menus and to look up the menu titles
     * that are later compared against.
     */
    private final Context H_context;
    /**
     * Stays null until a listener is set; while null, row taps are dropped and menu picks are
     * consumed without effect.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int index, int action);
    }


    public F_DOWNLOADER_adapter_history(Activity H_context, List<F_DOWNLOADER_store_model_history> arraylist) {
        // The activity itself is not kept, only its base context, and that is what the popup menu
        // is built on.
        this.H_context = H_context.getBaseContext();
        this.H_arraylist = arraylist;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtTitle;
        public final TextView txtUrl;
        public final ImageView imgSettings;
        public final ImageView imgThumb;

        public ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtUrl = view.findViewById(R.id.txtUrl);
            imgSettings = view.findViewById(R.id.imgSettings);
            imgThumb = view.findViewById(R.id.imgThumb);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout's own layout params apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.__f_downloader__layout_item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only ViewHolder instances are ever created above, so this guard passes for every row
        // this adapter makes.
        if(holder instanceof ViewHolder) {
            final F_DOWNLOADER_store_model_history history = H_arraylist.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Selecting the TextView lets a marquee ellipsize scroll, if the layout sets one.
            viewHolder.txtTitle.setSelected(true);
            viewHolder.txtTitle.setText(history.getTitle());
            viewHolder.txtUrl.setSelected(true);
            viewHolder.txtUrl.setText(history.getUrl());

            // Only these two URL prefixes get their site's icon; any other URL gets the row's
            // default history icon back, as a recycled row may still show a site icon.
            if (history.getUrl().contains("https://m.facebook.com/")) {
                viewHolder.imgThumb.setImageResource(R.mipmap.__f_downloader__ic_facebook);
            } else if (history.getUrl().contains("https://www.instagram.com/")) {
                viewHolder.imgThumb.setImageResource(R.mipmap.__f_downloader__ic_instagram);
            } else {
                viewHolder.imgThumb.setImageResource(R.drawable.browser_ic_history);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Reads the position when the click happens rather than capturing the
                        // bound position, so rows shifted by inserts or deletes report their
                        // current index; during a removal this can be RecyclerView.NO_POSITION
                        // (-1).
                        mOnItemClickListener.onItemClick(viewHolder.getAdapterPosition(), 0);
                    }
                }
            });
            viewHolder.imgSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new popup is built on every click, so its titles always come from the
                    // current resources.
                    PopupMenu popupMenu = new PopupMenu(H_context, viewHolder.imgSettings);
                    popupMenu.getMenu().add(H_context.getResources().getString(R.string.copy_url));
                    popupMenu.getMenu().add(H_context.getResources().getString(R.string.delete));
                    popupMenu.getMenu().add(H_context.getResources().getString(R.string.share));
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Returns true even with no listener, so the menu treats the click as
                            // handled and closes.
                            if (mOnItemClickListener == null) {
                                return true;
                            }
                            // Items are added without ids, so the choice is found by comparing
                            // titles; if two of the strings were equal, the earlier branch would
                            // always win.
                            if (item.getTitle().equals(H_context.getResources().getString(R.string.copy_url))) {
                                mOnItemClickListener.onItemClick(viewHolder.getAdapterPosition(), 22);
                                return true;
                            } else if (item.getTitle().equals(H_context.getResources().getString(R.string.delete))) {
                                mOnItemClickListener.onItemClick(viewHolder.getAdapterPosition(), 23);
                                return true;
                            } else if (item.getTitle().equals(H_context.getResources().getString(R.string.share))) {
                                mOnItemClickListener.onItemClick(viewHolder.getAdapterPosition(), 24);
                                return true;
                            }
                            // A title matching none of the three is still reported as handled.
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return H_arraylist.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Replaces any earlier listener; passing null switches click reporting off again.
        mOnItemClickListener = onItemClickListener;
    }
}
