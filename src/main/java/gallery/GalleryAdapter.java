/*
 * Feeds a RecyclerView grid with a list of day headers, screenshots and screen records, and keeps
 * a selection set that drives the fragment's selection mode. onCreateViewHolder picks a layout
 * from the type given by getItemViewType and attaches click listeners. Those listeners call back
 * through the static on*Click methods into openItem or toggleSelection. Each selection change
 * updates the items' selected flags, tells the fragment whether selection mode is on, refreshes
 * its title with the count and size, and notifies rows so onBindViewHolder redraws padding and
 * marks. The fragment is reached through a WeakReference, and each call to it is skipped when it
 * is gone.
 */
package gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.brabetia.abh.R;
import com.brabetia.abh.model.entities.Header;
import com.brabetia.abh.model.entities.ListItem;
import com.brabetia.abh.model.entities.ScreenRecord;
import com.brabetia.abh.model.entities.ScreenShot;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

import app.prefs.DateFormats;
import app.overlay.ViewUtilsKt;
import extensions.FileExtensionsKt;
import kotlin.collections.CollectionsKt;

public final class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list being shown, indexed by holder positions; updateItems refills this same ArrayList
     * in place rather than swapping it.
     */
    private final ArrayList<ListItem> items;

    /**
     * Held weakly so the adapter does not keep a destroyed fragment alive; every use checks get()
     * for null.
     */
    private final WeakReference<GalleryFragment> galleryFragment;

    private final String tag = "GalleryAdapter";

    private final String imageType = "image/*";

    private final String videoType = "video/*";

    /**
     * Selected media items, matched by ListItem equals and hashCode. onHeaderClick adds only
     * non-header items; a header's state lives in its own selected flag.
     */
    private HashSet<ListItem> selectedItems = new HashSet<>();

    /**
     * Paddings in pixels for selected and unselected cells, read once from dimension resources in
     * the constructor.
     */
    private final int selectedPadding;

    private final int defaultPadding;

    /**
     * Both paddings need a context, so if the fragment or its context is already gone when the
     * adapter is built, they stay 0 for the adapter's lifetime.
     */
    public GalleryAdapter(ArrayList<ListItem> items, WeakReference<GalleryFragment> galleryFragment) {
        Resources resources;
        Resources resources2;
        this.items = items;
        this.galleryFragment = galleryFragment;
        GalleryFragment fragment = galleryFragment.get();
        Context context = fragment == null ? null : fragment.getContext();
        int padding = 0;
        this.selectedPadding = (context == null || (resources = context.getResources()) == null) ? 0 : (int) resources.getDimension(R.dimen.gallery_padding_selected);
        GalleryFragment fragment2 = galleryFragment.get();
        Context context2 = fragment2 == null ? null : fragment2.getContext();
        if (context2 != null && (resources2 = context2.getResources()) != null) {
            padding = (int) resources2.getDimension(R.dimen.gallery_padding_default);
        }
        this.defaultPadding = padding;
    }

    // Toggles the item's selection; when the last selected item of a day is
    // deselected, that day's header is deselected as well.
    private final void toggleSelection(int position) {
        // -1 is RecyclerView.NO_POSITION, which a holder reports while it is not bound, so such a
        // click changes nothing.
        if (position != -1) {
            ListItem item = this.items.get(position);
            Object found = null;
            if (this.selectedItems.contains(item)) {
                this.selectedItems.remove(item);
                item.setSelected(false);
                notifyItemChanged(position);
                // Same-day matching uses DateFormats.isSameDay on the dates, not list order, so it
                // works wherever the items sit.
                Iterable iterable = this.selectedItems;
                ArrayList sameDaySelected = new ArrayList();
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (DateFormats.isSameDay(item.getDate(), ((ListItem) next).getDate())) {
                        sameDaySelected.add(next);
                    }
                }
                if (sameDaySelected.isEmpty()) {
                    // Takes the first Header whose date falls on the same day; if there is none,
                    // found stays null and no header is redrawn.
                    Iterator it2 = this.items.iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            Object next2 = it2.next();
                            ListItem listItem = (ListItem) next2;
                            if (DateFormats.isSameDay(item.getDate(), listItem.getDate()) && (listItem instanceof Header)) {
                                found = next2;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    ListItem dayHeader = (ListItem) found;
                    if (dayHeader != null) {
                        dayHeader.setSelected(false);
                        notifyItemChanged(this.items.indexOf(dayHeader));
                    }
                }
                if (this.selectedItems.isEmpty()) {
                    GalleryFragment fragment = this.galleryFragment.get();
                    if (fragment != null) {
                        fragment.setSelectionMode(false);
                    }
                }
            } else {
                this.selectedItems.add(item);
                item.setSelected(true);
                notifyItemChanged(position);
            }
            // Selection mode follows whether the set is non-empty, so removing the last item turns
            // it off and adding the first turns it on.
            GalleryFragment fragment3 = this.galleryFragment.get();
            if (fragment3 != null) {
                fragment3.setSelectionMode(!this.selectedItems.isEmpty());
            }
            // The title shows the count and the value filesSizeMb returns for all selected paths;
            // when the set is empty the title is left untouched.
            if (!this.selectedItems.isEmpty()) {
                GalleryFragment fragment4 = this.galleryFragment.get();
                if (fragment4 != null) {
                    int size = this.selectedItems.size();
                    Iterable iterable2 = this.selectedItems;
                    ArrayList selectedPaths = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
                    Iterator it3 = iterable2.iterator();
                    while (it3.hasNext()) {
                        selectedPaths.add(((ListItem) it3.next()).getPath());
                    }
                    fragment4.updateSelectionTitle(size, FileExtensionsKt.filesSizeMb(selectedPaths));
                }
            }
        }
    }

    /**
     * A long press always toggles selection, even outside selection mode, and returns true to
     * consume the press.
     */
    public static boolean onScreenshotLongClick(GalleryAdapter adapter, ScreenshotViewHolder viewHolder, View view) {
        adapter.toggleSelection(viewHolder.getBindingAdapterPosition());
        return true;
    }

    /**
     * A tap opens the screenshot as an image, or toggles it while a selection is active, as
     * openItem decides.
     */
    public static void onScreenshotClick(GalleryAdapter adapter, View view, ScreenshotViewHolder viewHolder, View clickedView) {
        Context context = view.getContext();
        adapter.openItem(context, viewHolder.getBindingAdapterPosition(), adapter.imageType);
    }

    /**
     * Same as a screenshot tap, but the file is offered to viewers as video.
     */
    public static void onVideoClick(GalleryAdapter adapter, View view, VideoViewHolder viewHolder, View clickedView) {
        Context context = view.getContext();
        adapter.openItem(context, viewHolder.getBindingAdapterPosition(), adapter.videoType);
    }

    // Selecting or deselecting a header applies to every item of the same day.
    public static void onHeaderClick(GalleryAdapter adapter, HeaderViewHolder headerViewHolder, View view) {
        int position = headerViewHolder.getBindingAdapterPosition();
        if (position == -1) {
            return;
        }
        ListItem header = adapter.items.get(position);
        if (header instanceof Header) {
            // The header flips first and its new state is copied to every media item of that day.
            // For example, in a day with three items where one is selected and the header is
            // clear, one tap selects all three.
            header.setSelected(!header.isSelected());
            for (ListItem listItem : adapter.items) {
                if (DateFormats.isSameDay(listItem.getDate(), header.getDate()) && !(listItem instanceof Header)) {
                    listItem.setSelected(header.isSelected());
                    if (header.isSelected()) {
                        adapter.selectedItems.add(listItem);
                    } else {
                        adapter.selectedItems.remove(listItem);
                    }
                }
            }
            GalleryFragment fragment = adapter.galleryFragment.get();
            if (fragment != null) {
                fragment.setSelectionMode(!adapter.selectedItems.isEmpty());
            }
            // Unlike toggleSelection, this updates the title even when the set is now empty,
            // passing a count of 0.
            GalleryFragment fragment2 = adapter.galleryFragment.get();
            if (fragment2 != null) {
                int size = adapter.selectedItems.size();
                Iterable iterable = adapter.selectedItems;
                ArrayList selectedPaths = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    selectedPaths.add(((ListItem) it.next()).getPath());
                }
                fragment2.updateSelectionTitle(size, FileExtensionsKt.filesSizeMb(selectedPaths));
            }
            // The whole list is redrawn because the changed rows are the header plus every item of
            // that day.
            adapter.notifyDataSetChanged();
        }
    }

    public static boolean onVideoLongClick(GalleryAdapter adapter, VideoViewHolder videoViewHolder, View view) {
        adapter.toggleSelection(videoViewHolder.getBindingAdapterPosition());
        return true;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The int hash code is widened to long; RecyclerView uses getItemId only when stable ids
        // are turned on.
        return this.items.get(position).hashCode();
    }

    // View types: 0 header, 1 screenshot, 2 screen record.
    @Override
    public int getItemViewType(int position) {
        ListItem listItem = this.items.get(position);
        if (listItem instanceof Header) {
            return 0;
        }
        if (listItem instanceof ScreenShot) {
            return 1;
        }
        // Any other ListItem subtype gives -1, which onCreateViewHolder inflates as a screen
        // record, since it treats every type but 0 and 1 that way.
        return listItem instanceof ScreenRecord ? 2 : -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the item's class; each holder cast relies on onCreateViewHolder having built
        // the matching holder for the type getItemViewType gave this position.
        ListItem listItem = this.items.get(position);
        if (listItem instanceof Header) {
            Log.d(this.tag, "item: " + this.items.get(position) + ",   " + holder.getClass());
            Header header = (Header) this.items.get(position);
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // A header dated on the current calendar day shows the today string; every other day
            // uses formatTitleDate.
            headerViewHolder.getTitle().setText(DateFormats.isSameDay(header.getDate(), Calendar.getInstance().getTimeInMillis()) ? holder.itemView.getContext().getText(R.string.today) : DateFormats.formatTitleDate(header.getDate()));
            headerViewHolder.getSelectableIcon().setImageResource(header.isSelected() ? R.drawable.ic_day_selected : R.drawable.ic_day_select);
        } else if (listItem instanceof ScreenShot) {
            Log.d(this.tag, "item: " + this.items.get(position) + ",   " + holder.getClass());
            ScreenShot screenShot = (ScreenShot) this.items.get(position);
            // Glide loads the image from its path, crops it to fill the view and rounds the
            // corners with a 10 pixel radius.
            Glide.with(holder.itemView.getContext()).load(screenShot.getPath()).transform(new CenterCrop(), new RoundedCorners(10)).into(((ScreenshotViewHolder) holder).getThumbnail());
            // Padding and mark are set in both branches because holders are recycled and may still
            // show the previous item's state.
            if (screenShot.isSelected()) {
                ScreenshotViewHolder screenshotViewHolder = (ScreenshotViewHolder) holder;
                screenshotViewHolder.getThumbnail().setPadding(this.selectedPadding, this.selectedPadding, this.selectedPadding, this.selectedPadding);
                ViewUtilsKt.show(screenshotViewHolder.getSelectableThumbnail());
                return;
            }
            ScreenshotViewHolder screenshotViewHolder2 = (ScreenshotViewHolder) holder;
            screenshotViewHolder2.getThumbnail().setPadding(this.defaultPadding, this.defaultPadding, this.defaultPadding, this.defaultPadding);
            ViewUtilsKt.hide(screenshotViewHolder2.getSelectableThumbnail());
        } else if (listItem instanceof ScreenRecord) {
            Log.d(this.tag, "item: " + this.items.get(position) + ",   " + holder.getClass());
            ScreenRecord screenRecord = (ScreenRecord) this.items.get(position);
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            TextView duration = videoViewHolder.getDuration();
            // The duration is divided by 1000 to get seconds for formatElapsedTime; for example,
            // 125000 gives 02:05.
            duration.setText(DateUtils.formatElapsedTime(screenRecord.getDuration() / 1000));
            RequestBuilder request = Glide.with(holder.itemView.getContext()).asDrawable();
            // The video is loaded from a file Uri built from the stored path.
            request.load(Uri.fromFile(new File(screenRecord.getPath())));
            ((RequestBuilder) request.transform(new CenterCrop(), new RoundedCorners(10))).into(videoViewHolder.getThumbnail());
            if (screenRecord.isSelected()) {
                // For records the selection padding goes on the surrounding frame, not on the
                // thumbnail.
                videoViewHolder.getFrame().setPadding(this.selectedPadding, this.selectedPadding, this.selectedPadding, this.selectedPadding);
                ViewUtilsKt.show(videoViewHolder.getSelectableView());
                return;
            }
            videoViewHolder.getFrame().setPadding(this.defaultPadding, this.defaultPadding, this.defaultPadding, this.defaultPadding);
            ViewUtilsKt.hide(videoViewHolder.getSelectableView());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Header rows listen only on their select icon; media rows listen for taps and long
        // presses on the whole row.
        if (viewType == 0) {
            View headerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_header, viewGroup, false);
            final HeaderViewHolder headerViewHolder = new HeaderViewHolder(headerView);
            headerViewHolder.getSelectableIcon().setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    GalleryAdapter.onHeaderClick(GalleryAdapter.this, headerViewHolder, view);
                }
            });
            return headerViewHolder;
        } else if (viewType != 1) {
            // Every type other than 0 and 1 is inflated with the record layout.
            View recordView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_record, viewGroup, false);
            final VideoViewHolder videoViewHolder = new VideoViewHolder(recordView);
            recordView.setOnClickListener(new ItemClickListener(this, recordView, videoViewHolder));
            recordView.setOnLongClickListener(new ItemLongClickListener(this, videoViewHolder));
            return videoViewHolder;
        } else {
            View screenshotView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_screenshot, viewGroup, false);
            final ScreenshotViewHolder screenshotViewHolder = new ScreenshotViewHolder(screenshotView);
            screenshotView.setOnClickListener(new ItemClickListener(this, screenshotView, screenshotViewHolder));
            screenshotView.setOnLongClickListener(new ItemLongClickListener(this, screenshotViewHolder));
            return screenshotViewHolder;
        }
    }

    // While items are selected a tap toggles selection instead of opening the file.
    public final void openItem(Context context, int position, String type) {
        if (this.selectedItems.isEmpty()) {
            if (position != -1) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The file is shared through FileProvider under the authority package name plus
                // .fileprovider, which must match the app's declared provider; getUriForFile
                // throws IllegalArgumentException for a path outside its configured roots.
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", new File(this.items.get(position).getPath())), type);
                GalleryFragment fragment = this.galleryFragment.get();
                Activity activity = fragment == null ? null : fragment.getActivity();
                if (activity != null) {
                    // A chooser is shown on every open; if the fragment has no activity, the
                    // intent is dropped.
                    activity.startActivity(Intent.createChooser(intent, null));
                    return;
                }
                return;
            }
            return;
        }
        toggleSelection(position);
    }

    /**
     * Clears the flags of every selected media item, empties the set, and then clears any header
     * that is still marked.
     */
    public final void clearSelection() {
        for (ListItem listItem : this.selectedItems) {
            listItem.setSelected(false);
        }
        // The rows rebind on a later layout pass, and by then every flag reads false, so this can
        // come before the set is cleared.
        notifyDataSetChanged();
        this.selectedItems.clear();
        // Headers are not kept in selectedItems, so marked ones are found by scanning items for a
        // set flag.
        ArrayList selectedHeaders = new ArrayList();
        for (Object obj : this.items) {
            ListItem item = (ListItem) obj;
            if (item instanceof Header && item.isSelected()) {
                selectedHeaders.add(obj);
            }
        }
        for (ListItem listItem2 : (ArrayList<ListItem>) selectedHeaders) {
            listItem2.setSelected(false);
            notifyItemChanged(this.items.indexOf(listItem2));
        }
    }

    /**
     * Returns the live set, not a copy; changes made through it skip the flag updates and redraws
     * done here.
     */
    public final HashSet<ListItem> getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * The diff runs against the current list before it is replaced. Rows rebind on the next
     * layout, after items already holds newItems. selectedItems is not pruned here, so entries
     * absent from newItems stay in it.
     */
    public final void updateItems(ArrayList<ListItem> newItems) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(this.items, newItems));
        diffResult.dispatchUpdatesTo(this);
        this.items.clear();
        this.items.addAll(newItems);
    }
}
