/*
 * Times one loading or unloading of the vehicle set as the loading device, takes a camera photo at
 * its start and at its stop, and stores the finished record in Realm for upload. Start writes the
 * start time, the kind and a running flag to the session, so the clock resumes when the screen is
 * recreated. Stop freezes the times on screen. OK builds the record from the device id, both times
 * and the two photo paths, which share one id. RealmManager then calls realmDataUpdated, which
 * resets the screen and sends every unsent record.
 */
package app.telvarix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.CommonMethods;
import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.BoltLoadUnloadRequestPojo;
import app.telvarix.boltPojos.TrackerData;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.RealmDataUpdatedDelegate;
import app.telvarix.interfaces.SendLoadUnloadDelegate;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.SendLoadUnloadTask;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * Times one loading or unloading of the vehicle saved as the loading device. Start and Stop each
 * ask for a photo, named with the MyConstants prefix of the kind (LOAD_START_, UNLOAD_STOP_...);
 * OK stores the record as unsent and uploads every unsent record. The running stopwatch lives in
 * the session, so the screen resumes it when reopened.
 */
public class BoltLoadUnloadActivity extends AppCompatActivity implements RealmDataUpdatedDelegate, SendLoadUnloadDelegate {

    /**
     * The request code also picks the file in getImageFile: this code gives the start prefix, and
     * any other code gives the stop prefix.
     */
    private static final int REQUEST_START_PHOTO = 11;
    private static final int REQUEST_STOP_PHOTO = 12;

    @BindView(R.id.text_loadingWatchTime)
    TextView watchTime;
    @BindView(R.id.text_loadingStartTime)
    TextView startTime;
    @BindView(R.id.text_loadingStopTime)
    TextView stopTime;
    @BindView(R.id.text_loadingTotalTime)
    TextView totalTime;
    @BindView(R.id.text_loadUnloadHeader)
    TextView loadUnloadHeader;
    @BindView(R.id.btn_loadingStartStop)
    Button btnStartStop;
    @BindView(R.id.btn_loadingOk)
    Button btnOk;
    @BindView(R.id.radiogroup_loadUnload)
    RadioGroup loadUnloadGroup;
    @BindView(R.id.radiobutton_loading)
    RadioButton loading;
    @BindView(R.id.radiobutton_unloading)
    RadioButton unloading;
    @BindView(R.id.text_loadingPreviousType)
    TextView previousLoadingType;
    @BindView(R.id.text_loadingPreviousStartTime)
    TextView previousLoadingStartTime;
    @BindView(R.id.text_loadingPreviousStopTime)
    TextView previousLoadingStopTime;
    @BindView(R.id.text_loadingPreviousTotalTime)
    TextView previousLoadingTotalTime;
    @BindView(R.id.layout_loadingPreviousDetails)
    LinearLayout previousDetailsLayout;

    private SessionManager sessionManager;
    private int deviceId;
    /**
     * Start and stop in milliseconds; 0 means not taken yet.
     */
    private long startMillis = 0;
    /**
     * This stays 0 while the clock runs and after a reset, and onClickOk refuses to build a record
     * until it is set.
     */
    private long stopMillis = 0;
    private final Handler handler = new Handler();
    /**
     * Draws the time elapsed since startMillis and posts itself again one second later, so it runs
     * until handler.removeCallbacks(ticker) is called.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            watchTime.setText(formatDuration(System.currentTimeMillis() - startMillis));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_load_unload);
        ButterKnife.bind(this);
        sessionManager = SessionManager.getInstance(getApplicationContext());
        // This one id names the tracker in the header, forms part of the record id and the image
        // names, and selects the previous record shown for today.
        deviceId = sessionManager.getLoadingDeviceId();

        TrackerData trackerData = RealmManager.getInstance().getTrackerByDeviceId(deviceId);
        if (trackerData != null) {
            loadUnloadHeader.setText(trackerData.getName());
        }

        // Only a running stopwatch is restored from the session. Start and stop times taken but
        // not yet saved with OK exist only in these fields.
        if (sessionManager.isStopWatchRunning()) {
            startMillis = sessionManager.getLoadingStartTime();
            if (sessionManager.getLoadingType() == MyConstants.LOADING_TYPE_UNLOAD) {
                unloading.setChecked(true);
            } else {
                loading.setChecked(true);
            }
            showRunning();
        }
        showPreviousRecord();

        // Records left unsent by earlier visits are uploaded as soon as the screen opens.
        if (RealmManager.getInstance().getUnsentLoadUnloadCount() > 0) {
            sendUnsentRecords();
        }
    }

    @OnClick(R.id.btn_loadingStartStop)
    void onClickStartStop() {
        // With no running flag in the session, this tap starts a new timing. Otherwise it stops
        // the current one.
        if (!sessionManager.isStopWatchRunning()) {
            startMillis = System.currentTimeMillis();
            stopMillis = 0;
            sessionManager.saveLoadingStartTime(startMillis);
            // The kind is saved before the photo is requested, because getImageFile reads it from
            // the session, not from the radio buttons, when it names the picture.
            sessionManager.saveLoadingType(getSelectedType());
            sessionManager.setStopWatchRunning(true);
            stopTime.setText("");
            totalTime.setText("");
            showRunning();
            takePhoto(REQUEST_START_PHOTO);
        } else {
            // The session flag is cleared on stop, but startMillis and stopMillis stay set until
            // OK stores them.
            stopMillis = System.currentTimeMillis();
            sessionManager.setStopWatchRunning(false);
            handler.removeCallbacks(ticker);
            watchTime.setText(formatDuration(stopMillis - startMillis));
            stopTime.setText(formatTime(stopMillis));
            totalTime.setText(formatDuration(stopMillis - startMillis));
            btnStartStop.setText(getString(R.string.text_loading_start));
            takePhoto(REQUEST_STOP_PHOTO);
        }
    }

    /**
     * Only a stopped stopwatch gives a record. It is stored as unsent ("N") and the upload starts
     * once Realm has it.
     */
    @OnClick(R.id.btn_loadingOk)
    void onClickOk() {
        if (startMillis == 0 || stopMillis == 0) {
            Toast.makeText(this, getString(R.string.toast_loading_stop_first), Toast.LENGTH_SHORT).show();
            return;
        }
        // The record id and both paths come from deviceId and startMillis, so they match the files
        // onActivityResult wrote. A photo that was never written still gives a path here.
        BoltLoadUnloadRequestPojo pojo = new BoltLoadUnloadRequestPojo(getUniqueId(), String.valueOf(deviceId),
                formatTime(startMillis), formatTime(stopMillis),
                getImageFile(REQUEST_START_PHOTO).getAbsolutePath(), getImageFile(REQUEST_STOP_PHOTO).getAbsolutePath());
        // OK stays disabled until realmDataUpdated, so repeated taps do not store the record again
        // while Realm is saving.
        btnOk.setEnabled(false);
        // This activity is passed as the delegate, so RealmManager calls realmDataUpdated once the
        // record is stored.
        RealmManager.getInstance().updateLoadingData(pojo, MyConstants.SENT_TO_SERVER_NOT, this);
    }

    @OnClick(R.id.img_goBackLoadUnload)
    void onClickGoBack() {
        onBackPressed();
    }

    /**
     * The stopwatch keeps running in the session; the tools menu brings this screen back.
     */
    @Override
    public void onBackPressed() {
        // Leaving the screen does not stop the clock. BoltMainActivity reads the tools flag in
        // handleIntent and opens the tools tab.
        Intent intent = new Intent(this, BoltMainActivity.class);
        intent.putExtra(MyConstants.INTENT_EXTRA_KEY_FRAGMENT_FLAG, MyConstants.INTENT_EXTRA_VALUE_BOLT_TOOLS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void realmDataUpdated() {
        // Zeroing both times makes onClickOk refuse until a new start and stop. The radio buttons
        // are enabled again so the next kind can be chosen.
        startMillis = 0;
        stopMillis = 0;
        watchTime.setText(formatDuration(0));
        startTime.setText("");
        stopTime.setText("");
        totalTime.setText("");
        btnOk.setEnabled(true);
        loadUnloadGroup.setEnabled(true);
        loading.setEnabled(true);
        unloading.setEnabled(true);
        showPreviousRecord();
        // The upload picks up the record that was just stored as unsent, together with any older
        // unsent records.
        sendUnsentRecords();
    }

    @Override
    public void loadUnloadCompleted() {
    }

    private void sendUnsentRecords() {
        // Passing this as the delegate routes completion to loadUnloadCompleted, which does
        // nothing, so the screen is not changed after an upload.
        new SendLoadUnloadTask(getApplicationContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showRunning() {
        startTime.setText(formatTime(startMillis));
        btnStartStop.setText(getString(R.string.text_loading_stop));
        loadUnloadGroup.setEnabled(false);
        loading.setEnabled(false);
        unloading.setEnabled(false);
        // Removing the callback before posting keeps a single ticker. A second post would redraw
        // the clock twice a second.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    /**
     * The newest finished record of this vehicle started today, if any.
     */
    private void showPreviousRecord() {
        // Today's local midnight in milliseconds is the lower bound for the previous record.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        BoltLoadUnloadRequestPojo previous = RealmManager.getInstance().getLastLoadUnloadDataForToday(String.valueOf(deviceId), calendar.getTimeInMillis());
        if (previous == null) {
            previousDetailsLayout.setVisibility(View.GONE);
            return;
        }
        previousDetailsLayout.setVisibility(View.VISIBLE);
        // The kind is told by the prefix of the start picture's name.
        previousLoadingType.setText(new File(previous.getStartImg()).getName().startsWith(MyConstants.UNLOAD_START_IMAGE_PREFIX)
                ? getString(R.string.text_unloading) : getString(R.string.text_loading));
        previousLoadingStartTime.setText(previous.getStartTimestamp());
        previousLoadingStopTime.setText(previous.getEndTimestamp());
        // The total is taken from the two stored timestamp strings after parsing them with the
        // same format that formatTime wrote.
        previousLoadingTotalTime.setText(formatDuration(BoltCommonMethods.getUnix(previous.getEndTimestamp(), MyConstants.DEFAULT_24_HR_DATE_TIME_FORMAT)
                - BoltCommonMethods.getUnix(previous.getStartTimestamp(), MyConstants.DEFAULT_24_HR_DATE_TIME_FORMAT)));
    }

    private int getSelectedType() {
        // Only the loading radio button is left as the alternative, so when neither button is
        // checked the kind is loading.
        return unloading.isChecked() ? MyConstants.LOADING_TYPE_UNLOAD : MyConstants.LOADING_TYPE_LOAD;
    }

    private String getUniqueId() {
        // For example, device 7 started at 1650000000000 gives "7_1650000000000". The value
        // changes only when startMillis changes.
        return deviceId + "_" + startMillis;
    }

    /**
     * The camera returns a small picture, which is written under the record's name, e.g.
     * LOAD_START_12_1700000000000.jpg. Without a camera app no file is written and the upload
     * sends the placeholder picture.
     */
    private void takePhoto(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app can take the intent, nothing is started and no onActivityResult
        // follows.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or a result without a Bitmap under "data", writes no file.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            CommonMethods.writeBitmapToFile((Bitmap) data.getExtras().get("data"), getImageFile(requestCode));
        }
    }

    private File getImageFile(int requestCode) {
        // The kind comes from the session, the same value saved at start, so both photos get the
        // prefix of one kind.
        boolean unload = sessionManager.getLoadingType() == MyConstants.LOADING_TYPE_UNLOAD;
        String prefix;
        if (requestCode == REQUEST_START_PHOTO) {
            prefix = unload ? MyConstants.UNLOAD_START_IMAGE_PREFIX : MyConstants.LOAD_START_IMAGE_PREFIX;
        } else {
            prefix = unload ? MyConstants.UNLOAD_STOP_IMAGE_PREFIX : MyConstants.LOAD_STOP_IMAGE_PREFIX;
        }
        // The file sits in the app's private files directory, and a later photo with the same name
        // replaces it.
        return new File(getFilesDir(), prefix + getUniqueId() + ".jpg");
    }

    private String formatTime(long millis) {
        return BoltCommonMethods.convertDate(millis, MyConstants.DEFAULT_24_HR_DATE_TIME_FORMAT, false);
    }

    /**
     * "HH:mm:ss", e.g. 3725000 ms is "01:02:05".
     */
    private String formatDuration(long millis) {
        // Negative differences become 0. Hours do not wrap at 24: 90061000 ms is 90061 s, which
        // gives "25:01:01".
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    @Override
    protected void onDestroy() {
        // Without this, the handler would keep running the ticker and updating the views of the
        // destroyed screen.
        handler.removeCallbacks(ticker);
        super.onDestroy();
    }
}
