// Stand-in for the Android Support Library's LinearLayoutManager (not served here): items in one row or column.
package android.support.v7.widget;

import android.content.Context;
import android.widget.GridLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored; the support class lays items out from the far end.
        this.orientation = orientation;
    }

    @Override
    void arrange(GridLayout grid) {
        grid.setOrientation(orientation == HORIZONTAL ? GridLayout.HORIZONTAL : GridLayout.VERTICAL);
    }
}
