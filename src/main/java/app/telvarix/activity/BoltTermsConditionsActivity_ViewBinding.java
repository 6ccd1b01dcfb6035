/*
 * Binds the terms activity by looking up the web view and the agree button, both as required
 * views. The agree button also gets a debounced click listener that calls submit. unbind clears
 * both fields and detaches the listener, and it throws if it is called a second time.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import app.telvarix.R;
import app.telvarix.helper.ScrollEndWebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltTermsConditionsActivity_ViewBinding implements Unbinder {
  private BoltTermsConditionsActivity target;

  private View view2131296377;

  @UiThread
  public BoltTermsConditionsActivity_ViewBinding(BoltTermsConditionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoltTermsConditionsActivity_ViewBinding(final BoltTermsConditionsActivity target,
      View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_terms, "field 'webView'", ScrollEndWebView.class);
    // One lookup serves both the field and the click binding, so a missing view fails with a
    // message that names both.
    view = Utils.findRequiredView(source, R.id.btn_agree, "field 'agreeButton' and method 'submit'");
    target.agreeButton = Utils.castView(view, R.id.btn_agree, "field 'agreeButton'", Button.class);
    view2131296377 = view;
    // DebouncingOnClickListener drops a second click that arrives before the main thread has run
    // again, so one press calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoltTermsConditionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.agreeButton = null;

    view2131296377.setOnClickListener(null);
    view2131296377 = null;
  }
}
