/*
 * Binds a list of parameter names to rows that each hold a label and a checkbox. The caller's
 * TreeSet is kept in step as the user toggles boxes. The set is shared: the constructor stores the
 * passed instance, toggles add to or remove from it directly, and getCheckedItems returns that
 * same object. Row views are looked up by CheckableParamViewHolder.
 */
package main.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.brabetia.abh.R;

import java.util.ArrayList;
import java.util.TreeSet;

public final class CheckableParamAdapter extends RecyclerView.Adapter {

    private ArrayList items;
    private TreeSet checkedItems;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        CheckableParamViewHolder paramHolder = (CheckableParamViewHolder) holder;
        paramHolder.getLabelView().setText((CharSequence) items.get(position));
        // Detach the recycled view's listener so setChecked does not update the previous item
        paramHolder.getCheckBox().setOnCheckedChangeListener(null);
        // The checked state comes from set membership, so a recycled row shows its new item's
        // state. TreeSet.contains compares with compareTo, so items must be mutually comparable.
        paramHolder.getCheckBox().setChecked(checkedItems.contains(items.get(position)));
        // The lambda captures the position at bind time, and setItemChecked reads the item again
        // at that index.
        paramHolder.getCheckBox().setOnCheckedChangeListener((checkBox, isChecked) -> setItemChecked(this, position, checkBox, isChecked));
    }

    /**
     * Set semantics make toggles idempotent. Checking an item twice leaves one entry, and
     * unchecking an absent item changes nothing.
     */
    public static void setItemChecked(CheckableParamAdapter adapter, int position, CompoundButton checkBox, boolean isChecked) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        TreeSet checkedSet = adapter.checkedItems;
        Object item = adapter.items.get(position);
        if (isChecked) {
            checkedSet.add(item);
        } else {
            checkedSet.remove(item);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_checkable_param, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf\u2026      false\n            )");
        return new CheckableParamViewHolder(this, view);
    }

    /**
     * Bind casts each item to CharSequence, so the list is expected to hold strings.
     */
    public CheckableParamAdapter(ArrayList items, TreeSet checkedParamsSet) {
        super();
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(checkedParamsSet, "checkedParamsSet");
        this.items = items;
        this.checkedItems = checkedParamsSet;
    }

    public final TreeSet getCheckedItems() {
        return checkedItems;
    }

}
