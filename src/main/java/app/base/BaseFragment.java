/*
 * Fixes a fragment lifecycle. Dependencies are injected before attachment, the layout comes from
 * an id the subclass supplies, and the subclass's cached views are dropped once the view is
 * destroyed.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A screen fragment: injected when attached, its view inflated from getLayoutId.
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    public abstract int getLayoutId();

    public abstract void injectComponent();

    public abstract void clearViewCache();

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so the dependencies already exist when any later
        // lifecycle step uses them.
        injectComponent();
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
