package app.telvarix.streaming;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.SessionManager;
import app.telvarix.retrofit.RetrofitGenerator;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live stream screen. No RTMP player can be had here (it is a device-side service), so the screen
 * shows the stream's title and address from the extras title and videoPath. Leaving the screen
 * sends "RTMP,OFF" to the tracker given by the deviceId extra.
 */
public class VideoActivity extends AppCompatActivity {

    private int deviceId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        deviceId = getIntent().getIntExtra(MyConstants.INTENT_EXTRA_DEVICE_ID, 0);
        ((TextView) findViewById(R.id.text_videoTitle)).setText(getIntent().getStringExtra(MyConstants.INTENT_EXTRA_TITLE));
        ((TextView) findViewById(R.id.text_videoPath)).setText(getIntent().getStringExtra(MyConstants.INTENT_EXTRA_VIDEO_PATH));
        findViewById(R.id.img_closeVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        stopStreaming();
        finish();
    }

    /**
     * Same custom command as the one that started the stream; the answer is not awaited.
     */
    private void stopStreaming() {
        SessionManager sessionManager = SessionManager.getInstance(getApplicationContext());
        HashMap<String, Object> attribute = new HashMap<>();
        attribute.put("data", MyConstants.COMMAND_STREAMING_OFF);

        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put("deviceId", deviceId);
        sendMap.put("type", "custom");
        sendMap.put("textChannel", false);
        sendMap.put("id", "0");
        sendMap.put("attributes", attribute);
        sendMap.put("description", "New…");

        RequestInterface requestInterface = RetrofitGenerator.createWithAuthentication(RequestInterface.class, sessionManager.getUsername(), sessionManager.getPassword());
        requestInterface.sendConfiguration(sendMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }
}
