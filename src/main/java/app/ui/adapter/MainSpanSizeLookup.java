package app.ui.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span sizes for a grid of four columns.
 */
public class MainSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public MediaGroupAdapter adapter;

    /**
     * The span count argument is not used; the full width is fixed at four.
     */
    public MainSpanSizeLookup(MediaGroupAdapter adapter, int spanCount) {
        this.adapter = adapter;
    }

    // items of view type 0 fill the whole row of four spans
    @Override
    public int getSpanSize(int position) {
        return adapter.getItemViewType(position) == 0 ? 4 : 1;
    }
}
