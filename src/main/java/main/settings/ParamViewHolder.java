/*
 * Caches the label and value TextViews of one item_simple_param row for ParamTextAdapter, found
 * once when the holder is created.
 */
package main.settings;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.brabetia.abh.R;

public final class ParamViewHolder extends RecyclerView.ViewHolder {

    private TextView labelView;
    private TextView valueView;

    public ParamViewHolder(ParamTextAdapter adapter, View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        // Uses the same title id as the checkable row. A missing id leaves the field null.
        labelView = view.findViewById(R.id.item_param_title);
        valueView = view.findViewById(R.id.item_param_value);
    }

    public final TextView getValueView() {
        return valueView;
    }

    public final TextView getLabelView() {
        return labelView;
    }

}
