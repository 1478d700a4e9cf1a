package com.melnevel.connect.chat.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row that shows every item of its adapter (the attachments under the
 * chat input) and rebuilds itself whenever the adapter's data changes.
 */
public class AttachmentPreviewAdapterView extends HorizontalScrollView {

    private final LinearLayout container;
    private BaseAdapter adapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public AttachmentPreviewAdapterView(Context context) {
        this(context, null);
    }

    public AttachmentPreviewAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        container.removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        populate();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Binds every adapter position, reusing the child already at that place.
     */
    private void populate() {
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View oldView = i < container.getChildCount() ? container.getChildAt(i) : null;
            View view = adapter.getView(i, oldView, container);
            if (view != oldView) {
                if (oldView != null) {
                    container.removeViewAt(i);
                }
                container.addView(view, i);
            }
        }
        while (container.getChildCount() > count) {
            container.removeViewAt(count);
        }
    }
}
