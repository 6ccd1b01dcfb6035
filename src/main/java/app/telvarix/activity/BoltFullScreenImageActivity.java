/*
 * Shows one image full screen in a zoomable TouchImageView. Glide loads it from
 * RetrofitGenerator.baseUrl plus the image string stored in SessionManager. The launching intent's
 * flag decides where back goes: to a fresh BoltMainActivity, or the normal back stack.
 */
package app.telvarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.TouchImageView;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class BoltFullScreenImageActivity extends AppCompatActivity {

    @BindView(R.id.img_fullScreen)
    TouchImageView imageView;

    private boolean isMainActivity = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_image);
        ButterKnife.bind(this);

        // A missing extra defaults to false, so back then behaves normally.
        if (getIntent().getBooleanExtra(MyConstants.INTENT_EXTRA_IS_MAIN_ACTIVITY, false)){
            isMainActivity=true;
        }else {
            isMainActivity = false;
        }

        // Offline, no load is started and the view keeps whatever the layout gives it.
        if (SessionManager.getInstance(this).isInternetAvailable()){
            // skipMemoryCache makes each opening load again instead of reusing an in-memory copy,
            // and fitCenter scales the whole image into the view.
            Glide.with(this)
                    .setDefaultRequestOptions(new RequestOptions().skipMemoryCache(true).fitCenter())
                    .load(RetrofitGenerator.baseUrl("https://images.example/")+SessionManager.getInstance(this).getSelectedImageString()) // image url
                    .into(imageView)
                    .onLoadFailed( getResources().getDrawable(R.drawable.placeholder));
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs first, so this screen leaves the stack while the main activity starts.
        if(isMainActivity){
            finish();
            startActivity(new Intent(this, BoltMainActivity.class));
        }else{
            super.onBackPressed();
        }
    }
}
