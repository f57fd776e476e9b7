/*
 * Binds MediaModel items into grid cells with a label, a selection marker and a thumbnail loaded
 * on a shared background thread. Taps go through toggle, which updates the ordered selected list
 * and redraws one cell. Selection is tracked by object identity, so setList carries chosen items
 * over by URI onto the new list's objects. selectedMedia hands out a copy of the selection in the
 * order it was made.
 */
package com.lanriro.calculator.diy.adapter;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.entity.MediaModel;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The picker's grid: one thumbnail cell per item. A tap chooses or un-chooses the item; choosing
 * more than max tells the listener and chooses nothing.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

    public interface OnSelectLimitListener {
        void onSelectLimit();
    }

    /**
     * One background thread shared by every adapter instance, so thumbnails load one at a time in
     * request order.
     */
    private static final ExecutorService THUMBNAILS = Executors.newSingleThreadExecutor();

    private ArrayList<MediaModel> list;
    /** in the order chosen */
    private ArrayList<MediaModel> selected = new ArrayList<>();
    /**
     * The most items that can be chosen at once.
     */
    private final int max;
    private OnSelectLimitListener onSelectLimitListener;

    public MediaAdapter(ArrayList<MediaModel> list, int max) {
        this.list = list;
        this.max = max;
    }

    /** Replaces the items; chosen items still present stay chosen. */
    public void setList(ArrayList<MediaModel> list) {
        // The outer loop runs over the old selection, so the kept items stay in the order they
        // were chosen; the new list's objects are stored, because contains and remove use identity
        // on MediaModel.
        ArrayList<MediaModel> kept = new ArrayList<>();
        for (MediaModel chosen : selected) {
            for (MediaModel item : list) {
                if (item.getUri().equals(chosen.getUri())) {
                    kept.add(item);
                }
            }
        }
        this.list = list;
        selected = kept;
        notifyDataSetChanged();
    }

    public ArrayList<MediaModel> selectedMedia() {
        // A copy, so the caller can change it without touching the adapter's selection.
        return new ArrayList<>(selected);
    }

    public void setOnSelectLimitListener(OnSelectLimitListener onSelectLimitListener) {
        this.onSelectLimitListener = onSelectLimitListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_picker_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MediaModel item = list.get(position);
        // A null MIME type counts as not audio, so the item is treated as a picture or video.
        boolean audio = item.getMimeType() != null && item.getMimeType().startsWith("audio");
        // Audio shows its name; other items show minutes and seconds, e.g. 125000 ms gives 2 and
        // 125 % 60 = 5, so "2:05"; a duration of 0 shows nothing.
        holder.label.setText(audio ? item.getName() : item.getDuration() > 0
                ? String.format(Locale.ROOT, "%d:%02d", item.getDuration() / 60000,
                item.getDuration() / 1000 % 60) : "");
        holder.marker.setBackgroundResource(selected.contains(item)
                ? R.color.picker_selected : R.color.picker_unselected);
        // The old bitmap is cleared and the tag set before loading, so a late result for the
        // cell's previous item finds a different tag and is dropped.
        holder.thumb.setImageBitmap(null);
        holder.thumb.setTag(item.getUri());
        if (!audio) {
            loadThumbnail(holder.thumb, item);
        }
        // The position is read at tap time, so a cell moved since binding still toggles the item
        // it now shows.
        holder.itemView.setOnClickListener(v -> toggle(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void toggle(int position) {
        // NO_POSITION comes when the cell is no longer bound to an item, so the tap is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        MediaModel item = list.get(position);
        // remove returns true if the item was chosen, which un-chooses it; otherwise it is added
        // only when fewer than max are chosen, e.g. a fourth tap with max 3 only calls the
        // listener.
        if (!selected.remove(item)) {
            if (selected.size() >= max) {
                if (onSelectLimitListener != null) {
                    onSelectLimitListener.onSelectLimit();
                }
                return;
            }
            selected.add(item);
        }
        // Only the tapped cell is redrawn to update its marker.
        notifyItemChanged(position);
    }

    /** Decodes the thumbnail off the main thread; a cell rebound meanwhile keeps its new item. */
    private static void loadThumbnail(ImageView view, MediaModel item) {
        ContentResolver resolver = view.getContext().getContentResolver();
        THUMBNAILS.execute(() -> {
            Bitmap bitmap;
            try {
                // From API 29 the thumbnail comes by URI at 240×240; older versions look it up by
                // MediaStore id, choosing the video or image table by MIME type.
                if (Build.VERSION.SDK_INT >= 29) {
                    bitmap = resolver.loadThumbnail(Uri.parse(item.getUri()), new Size(240, 240), null);
                } else if (item.getMimeType() != null && item.getMimeType().startsWith("video")) {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, item.getId(),
                            MediaStore.Video.Thumbnails.MINI_KIND, null);
                } else {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, item.getId(),
                            MediaStore.Images.Thumbnails.MINI_KIND, null);
                }
            } catch (Exception e) {
                // Any failure leaves the cell without a thumbnail.
                return;
            }
            // The bitmap is set on the main thread, and only if the view's tag still holds this
            // item's URI.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (item.getUri().equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView label;
        final View marker;

        Holder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.mediaThumb);
            label = itemView.findViewById(R.id.mediaLabel);
            marker = itemView.findViewById(R.id.mediaMarker);
        }
    }
}
