package gallery;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brabetia.abh.R;
import com.google.android.material.tabs.TabLayout;

/** Hosts the gallery tab under the main screen's toolbar and tabs, until MainActivity builds. */
public class GalleryHostActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.toolbar);
        root.addView(toolbar);
        TabLayout tabs = new TabLayout(this);
        tabs.setId(R.id.sliding_tabs);
        root.addView(tabs);
        root.addView(container, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        getSupportFragmentManager().beginTransaction().add(container.getId(), new GalleryFragment()).commitNow();
    }
}
