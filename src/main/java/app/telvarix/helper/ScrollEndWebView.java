package app.telvarix.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * A WebView that tells its listener when it has been scrolled to the end of the page.
 */
public class ScrollEndWebView extends WebView {

    private OnBottomReachedListener listener;
    private int minDistance;

    public ScrollEndWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * minDistance is how many pixels above the very end already count as the end.
     */
    public void setOnBottomReachedListener(OnBottomReachedListener listener, int minDistance) {
        this.listener = listener;
        this.minDistance = minDistance;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (listener != null) {
            // getContentHeight is in CSS pixels; the density turns it into view pixels.
            int contentHeight = (int) (getContentHeight() * getResources().getDisplayMetrics().density);
            if (top + getHeight() >= contentHeight - minDistance) {
                listener.onBottomReached(this);
            }
        }
    }

    public interface OnBottomReachedListener {
        void onBottomReached(View view);
    }
}
