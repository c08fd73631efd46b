/*
 * Caches the label and checkbox of one item_checkable_param row, found once in the constructor so
 * binding does not search the view tree each time.
 */
package main.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.brabetia.abh.R;

public final class CheckableParamViewHolder extends RecyclerView.ViewHolder {

    private CheckBox checkBox;
    private TextView labelView;

    public CheckableParamViewHolder(CheckableParamAdapter adapter, View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        // findViewById returns null when the layout lacks an id, and the getters would then hand
        // back null.
        labelView = view.findViewById(R.id.item_param_title);
        checkBox = view.findViewById(R.id.item_checkable_param_checkbox);
    }

    public final CheckBox getCheckBox() {
        return checkBox;
    }

    public final TextView getLabelView() {
        return labelView;
    }

}
