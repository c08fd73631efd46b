/*
 * Shows a read-only list in which each row pairs a parameter name with its current value from
 * DeviceInfoKt.getDeviceProperty. Values are fetched on every bind and not cached, so a row
 * scrolled back into view shows the value at that moment.
 */
package main.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.DeviceInfoKt;

import kotlin.jvm.internal.Intrinsics;

import com.brabetia.abh.R;

import java.util.ArrayList;

public final class ParamTextAdapter extends RecyclerView.Adapter {

    private ArrayList items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ParamViewHolder paramHolder = (ParamViewHolder) holder;
        // The item is cast to CharSequence here and to String below, so the list must hold
        // strings.
        paramHolder.getLabelView().setText((CharSequence) items.get(position));
        TextView valueView = paramHolder.getValueView();
        Object item = items.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "items[position]");
        String name = (String) item;
        Context context = paramHolder.itemView.getContext();
        // The lookup uses the row view's context, so it needs no Context of its own.
        valueView.setText(DeviceInfoKt.getDeviceProperty(name, context));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_simple_param, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf\u2026      false\n            )");
        // The adapter argument is passed along, but the holder only reads views from the row.
        return new ParamViewHolder(this, view);
    }

    public ParamTextAdapter(ArrayList items) {
        super();
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
    }
}
