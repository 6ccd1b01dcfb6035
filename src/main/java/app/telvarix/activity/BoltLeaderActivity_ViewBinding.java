/*
 * Connects BoltLeaderActivity's chat label, followers label and pager to its fields, and routes
 * label clicks, page selection and close-button clicks to the activity's handler methods. Each
 * bound view is kept in a field so that unbind can detach exactly the listener that was attached.
 * unbind can run only once per binding.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import app.telvarix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltLeaderActivity_ViewBinding implements Unbinder {
    private BoltLeaderActivity target;

    private View view2131296970;
    private View view2131296988;
    private View view2131297225;
    private View view2131296684;

    @UiThread
    public BoltLeaderActivity_ViewBinding(BoltLeaderActivity target) {
        // Uses the window's decor view as the root, so every id is looked up in the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BoltLeaderActivity_ViewBinding(final BoltLeaderActivity target, View source) {
        this.target = target;

        View view;
        // Butter Knife throws if the id is missing from the layout; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.text_chat, "field 'mTextChat' and method 'onClickChat'");
        target.mTextChat = Utils.castView(view, R.id.text_chat, "field 'mTextChat'", TextView.class);
        view2131296970 = view;
        // Butter Knife's debouncing listener suppresses rapid repeated clicks before forwarding to
        // the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickChat();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_followers, "field 'mTextFollowers' and method 'onClickFollowers'");
        target.mTextFollowers = Utils.castView(view, R.id.text_followers, "field 'mTextFollowers'", TextView.class);
        view2131296988 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFollowers();
            }
        });
        view = Utils.findRequiredView(source, R.id.viewpager_chat, "field 'mChatPager' and method 'onPageChangeListener'");
        target.mChatPager = Utils.castView(view, R.id.viewpager_chat, "field 'mChatPager'", ViewPager.class);
        view2131297225 = view;
        // Only onPageSelected is forwarded, with the new position; the two scroll callbacks do
        // nothing.
        chatPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int p0, float p1, int p2) {

            }

            @Override
            public void onPageSelected(int p0) {
                target.onPageChangeListener(p0);
            }

            @Override
            public void onPageScrollStateChanged(int p0) {

            }
        };
        ((ViewPager) view).addOnPageChangeListener(chatPagerOnPageChangeListener);
        // The close layout has no field on the activity, only the click handler.
        view = Utils.findRequiredView(source, R.id.layout_closeShareActivity, "method 'onClickClose'");
        view2131296684 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClose();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BoltLeaderActivity target = this.target;
        // A second call finds target null and throws, so each binding can be unbound once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are nulled so it no longer refers to the released views.
        target.mTextChat = null;
        target.mTextFollowers = null;
        target.mChatPager = null;

        view2131296970.setOnClickListener(null);
        view2131296970 = null;
        view2131296988.setOnClickListener(null);
        view2131296988 = null;
        ((ViewPager) view2131297225).removeOnPageChangeListener(chatPagerOnPageChangeListener);
        // Removal needs the same listener instance that was added, which is why it is kept in the
        // field below.
        chatPagerOnPageChangeListener = null;
        view2131297225 = null;
        view2131296684.setOnClickListener(null);
        view2131296684 = null;
    }

    private ViewPager.OnPageChangeListener chatPagerOnPageChangeListener;
}
