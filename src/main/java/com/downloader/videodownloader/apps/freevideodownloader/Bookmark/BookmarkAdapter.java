/*
 * Shows bookmark rows in a RecyclerView and turns taps into calls on an ItemActionListener.
 * bindItem fills each row from the shared BookmarkItem list and picks a site icon from the URL. It
 * then attaches two click paths: the row itself calls openBookmark, and the more button opens a
 * popup whose Options and Delete entries call showOptionsDialog or showDeleteDialog. Every
 * callback receives a position into the same list the adapter reads, so the listener must remove
 * items from that list and notify the adapter itself.
 */
package com.downloader.videodownloader.apps.freevideodownloader.Bookmark;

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

import java.util.ArrayList;

import model.BookmarkItem;

/**
 * Raw-typed adapter; onCreateViewHolder always returns a BookmarkViewHolder, which is why
 * onBindViewHolder can cast without checking.
 */
public class BookmarkAdapter extends RecyclerView.Adapter {
    Context context;
    ItemActionListener listener;
    /**
     * Not copied: the activity passes its own bookmarks list, so removals it makes show here once
     * it calls notifyItemRemoved.
     */
    ArrayList items;

    class ItemMenuListener implements View.OnClickListener {
        final BookmarkAdapter adapter;
        /**
         * Position at bind time, used only when the holder no longer has an adapter position.
         */
        final int position;
        final BookmarkViewHolder holder;

        ItemMenuListener(BookmarkAdapter adapter, int position, BookmarkViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(this.adapter.context, v);
            // Items are added by title with no ids, so onMenuItemClick tells them apart by
            // comparing titles against the same string resources.
            popup.getMenu().add(this.adapter.context.getResources().getString(R.string.options));
            popup.getMenu().add(this.adapter.context.getResources().getString(R.string.delete));
            popup.setOnMenuItemClickListener(new MenuItemClickListener(this));
            popup.show();
        }

        class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener{
            final ItemMenuListener menuListener;

           MenuItemClickListener(ItemMenuListener menuListener){
                this.menuListener = menuListener;

            }

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().equals(this.menuListener.adapter.context.getResources().getString(R.string.options))) {
                    // the bound position goes stale once an earlier item is removed
                    int adapterPosition = this.menuListener.holder.getAdapterPosition();
                    this.menuListener.adapter.listener.showOptionsDialog(adapterPosition != RecyclerView.NO_POSITION ? adapterPosition : this.menuListener.position);
                    return true;
                } else if (!menuItem.getTitle().equals(this.menuListener.adapter.context.getResources().getString(R.string.delete))) {
                    return true;
                } else {
                    // Falls back to the bind-time position like options, so NO_POSITION never reaches it.
                    int adapterPosition = this.menuListener.holder.getAdapterPosition();
                    this.menuListener.adapter.listener.showDeleteDialog(adapterPosition != RecyclerView.NO_POSITION ? adapterPosition : this.menuListener.position);
                    return true;
                }
            }
        }
    }

    public BookmarkAdapter(Context context, ArrayList items, ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BookmarkViewHolder) holder, position);
    }

    public void bindItem(BookmarkViewHolder holder, int position) {
        holder.titleView.setSelected(true);
        holder.urlView.setSelected(true);
        holder.titleView.setText(((BookmarkItem) this.items.get(position)).getTitle());
        holder.urlView.setText(((BookmarkItem) this.items.get(position)).getUrl());
        if (((BookmarkItem) this.items.get(position)).getUrl().contains("https://m.facebook.com/")) {
            holder.thumbnailView.setImageResource(R.drawable.fb_bookmark);
        } else if (((BookmarkItem) this.items.get(position)).getUrl().contains("https://www.instagram.com/")) {
            holder.thumbnailView.setImageResource(R.drawable.ins_bookmark);
        }
         // A fresh listener is attached on every bind, replacing the one set for the holder's
         // previous item.
         holder.moreButton.setOnClickListener(new ItemMenuListener(this, position, holder));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the holder's position at tap time rather than the bind-time position.
                BookmarkAdapter.this.listener.openBookmark(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new BookmarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bookmark_item, parent, false));
    }

    /**
     * All methods receive adapter positions into the shared bookmarks list.
     */
    public interface ItemActionListener {
        void openBookmark(int position);

        void showDeleteDialog(int position);

        void showOptionsDialog(int position);
    }

    /**
     * Looks up the four row views once per inflated row, so bindItem only sets their content.
     */
    public class BookmarkViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView urlView;
        ImageView moreButton;
        ImageView thumbnailView;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.bookmark_title);
            this.urlView = (TextView) itemView.findViewById(R.id.bookmark_url);
            this.moreButton = (ImageView) itemView.findViewById(R.id.more);
            this.thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
        }
    }
}
