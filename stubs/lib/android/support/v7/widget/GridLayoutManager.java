// Stand-in for the Android Support Library's GridLayoutManager (not served here): items in rows of spanCount.
package android.support.v7.widget;

import android.content.Context;
import android.widget.GridLayout;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        this.spanCount = spanCount;
    }

    @Override
    void arrange(GridLayout grid) {
        grid.setOrientation(GridLayout.HORIZONTAL);
        grid.setColumnCount(spanCount);
    }
}
