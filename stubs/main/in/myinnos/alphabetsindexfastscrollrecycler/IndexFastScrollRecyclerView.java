package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for IndexFastScrollRecyclerView: a plain RecyclerView. The alphabet index bar is not
 * drawn, so its settings are accepted and not kept.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndexBarColor(String color) {
    }

    public void setIndexBarTextColor(String color) {
    }

    public void setIndexbarMargin(float margin) {
    }

    public void setIndexBarTransparentValue(float value) {
    }

    public void setIndexBarCornerRadius(int radius) {
    }
}
