/*
 * A transparent, title-less dialog that shows the dialog_progress layout, in either cancelable or
 * non-cancelable form. Its dismiss and cancel do nothing once the owning Activity is destroyed.
 */
package app.telvarix.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

import app.telvarix.R;

public class BoltProgressDialog extends Dialog{

    public Context mcontext;

    /**
     * The context is later cast to Activity, so it must be one.
     */
    public BoltProgressDialog(@NonNull Context context) {
        super(context);
        mcontext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public void showCancelable(){
        show();
    }

    /**
     * Once called, the dialog stays non-cancelable for later shows too, because showCancelable
     * does not restore the flag.
     */
    public void showNonCancelable(){
        setCancelable(false);
        show();
    }

    @Override
    public void dismiss() {
        if (!((Activity)mcontext).isDestroyed()) {
            super.dismiss();
        }
    }

    @Override
    public void cancel() {
        if (!((Activity)mcontext).isDestroyed()) {
            super.cancel();
        }
    }
}
