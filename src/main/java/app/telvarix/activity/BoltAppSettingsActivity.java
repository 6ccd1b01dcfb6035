/*
 * Reads every setting from the session into the views each time the screen resumes, and writes
 * each change back to the session as soon as the user makes it, mostly calling showSettings again
 * so the labels follow. Only the push switch talks to the server, through registerPushToken's
 * authenticated request or through TurnOffNotificationTask; the switch is set back when there is
 * no connection or registering fails. The alert preview keeps its state in isPlaying, which
 * onPause uses to stop a sound still running. Leaving by back reopens the main screen on its tools
 * page.
 */
package app.telvarix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.telvarix.CommonMethods;
import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.adapters.BoltNotificationFilterVehicleAdapter;
import app.telvarix.adapters.BoltShowHideGeofenceAdapter;
import app.telvarix.boltPojos.BoltGeofenceRealmPojo;
import app.telvarix.boltPojos.DevicesResponse;
import app.telvarix.boltPojos.LoginSessionResponse;
import app.telvarix.helper.MediaPlayerVibrator;
import app.telvarix.interfaces.BoltGeofenceDelegate;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.TurnOffNotificationTask;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app settings: language, notification tone, alert volume and preview, vehicle colour, push
 * on/off and the vehicles notified about, the map's marker labels, clustering and geofences, the
 * stop report's shortest stop, and the notification filters. Each value is kept in the session,
 * where its readers find it.
 */
public class BoltAppSettingsActivity extends AppCompatActivity implements BoltGeofenceDelegate {

    /**
     * Bound by ButterKnife.bind in onCreate; these views are null before that call.
     */
    @BindView(R.id.languagePopup)
    LinearLayout languagePopup;
    @BindView(R.id.text_selectedTone)
    TextView mSelectedTone;
    @BindView(R.id.text_language)
    TextView text_language;
    @BindView(R.id.text_selectedDuration)
    TextView stopDurationReport;
    @BindView(R.id.img_vehicleColor)
    AppCompatImageView mVehicleColor;
    @BindView(R.id.text_volumeLevel)
    TextView text_volumeLevel;
    @BindView(R.id.text_alertSoundplay)
    TextView text_alertSoundplay;
    @BindView(R.id.volumeLevelLayout)
    LinearLayout volumeLevelLayout;
    @BindView(R.id.ic_playSound)
    AppCompatImageView ic_playSound;
    @BindView(R.id.img_notiSwitch)
    ToggleButton mNotificationSwitch;
    @BindView(R.id.toggle_showMarkerLabel)
    ToggleButton mMarkerLabelToggle;
    @BindView(R.id.toggle_showMarkerCluster)
    ToggleButton mMarkerClusterToggle;

    /**
     * Session singleton; every setting on this screen is read from it and written to it.
     */
    private SessionManager mSessionManager;
    private AudioManager audioManager;
    /**
     * True while the alert preview plays; flipped only in playSound, which keeps the icon and
     * label in step with it.
     */
    private boolean isPlaying = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_app_settings);
        ButterKnife.bind(this);
        mSessionManager = SessionManager.getInstance(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        findViewById(R.id.text_goBackAppSettings).setOnClickListener(v -> onBackPressed());
        // The filter screen comes back here by starting this screen again.
        findViewById(R.id.layout_notificationFilter).setOnClickListener(v -> {
            startActivity(new Intent(this, BoltNotificationFilterActivity.class));
            finish();
        });
        findViewById(R.id.layout_notificationVehicles).setOnClickListener(v -> showNotificationVehicles());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads everything on each resume, so changes made on other screens, such as the
        // vehicle colour, show when the user comes back.
        showSettings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // playSound called while playing stops the sound and clears isPlaying, so the preview does
        // not go on once the screen is left.
        if (isPlaying) {
            playSound();
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the main screen on its tools page instead of only finishing, then finishes this
        // screen.
        Intent intent = new Intent(this, BoltMainActivity.class);
        intent.putExtra(MyConstants.INTENT_EXTRA_KEY_FRAGMENT_FLAG, MyConstants.INTENT_EXTRA_VALUE_BOLT_TOOLS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Applies the saved language (a code such as "hi") to the app's resources; nothing when none
     * is saved.
     */
    public static void applyLanguage(Context context) {
        String language = SessionManager.getInstance(context).getLanguagePreference();
        if (!language.isEmpty()) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            // The application context's resources are changed, so screens created afterwards load
            // strings in the new language; Locale.setDefault also changes the process-wide default
            // locale.
            Resources resources = context.getApplicationContext().getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    private void showSettings() {
        String[] codes = getResources().getStringArray(R.array.language_codes);
        // indexOf gives -1 when the saved code is not in the array; Math.max turns that into 0, so
        // the first language name is shown. The names array is read at the same index as the
        // codes.
        int language = Arrays.asList(codes).indexOf(mSessionManager.getLanguagePreference());
        text_language.setText(getResources().getStringArray(R.array.language_names)[Math.max(language, 0)]);

        String tone = mSessionManager.getNotificationSoundUri();
        // The silent flag wins over the stored uri; an empty uri shows the default tone label, and
        // a uri that RingtoneManager cannot resolve is shown as the raw string.
        if (mSessionManager.isNotificationToneSilent()) {
            mSelectedTone.setText(getString(R.string.text_silent));
        } else if (tone.isEmpty()) {
            mSelectedTone.setText(getString(R.string.text_default_tone));
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(tone));
            mSelectedTone.setText(ringtone != null ? ringtone.getTitle(this) : tone);
        }

        // Formats two numbers, the current and the maximum music-stream volume, for example 7 and
        // 15.
        text_volumeLevel.setText(getString(R.string.text_volume_level, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
        text_alertSoundplay.setText(getString(isPlaying ? R.string.text_stop : R.string.text_play));

        // The car icon in the chosen colour, as ChangeVehicleColorActivity previews it.
        Bitmap car = CommonMethods.convertDrawableToBitmap(AppCompatResources.getDrawable(this, R.drawable.ic_car));
        // A colour code of 0 counts as none saved and shows the icon as drawn; otherwise the
        // icon's pixels of the parsed colour are repainted in the saved one, each keeping its
        // alpha.
        int colorCode = mSessionManager.getOnlineVehicleColorCode();
        mVehicleColor.setImageBitmap(colorCode == 0 ? car : CommonMethods.replaceColor(car, Color.parseColor("#FF0FAF84"), colorCode));

        mNotificationSwitch.setChecked(mSessionManager.getNotificationChoice());
        mMarkerLabelToggle.setChecked(mSessionManager.isMarkerLabelVisible());
        mMarkerClusterToggle.setChecked(mSessionManager.isMarkerClusterEnabled());
        // The stop limit is stored in minutes and shown through the text_minutes format.
        stopDurationReport.setText(getString(R.string.text_minutes, mSessionManager.getStopDurationLimit()));
    }

    /**
     * The language is kept across logout (clearSharedPref keeps it) and applied at once.
     */
    void onClickLanguageMenu() {
        // Menu item ids are the array positions 0 to n-1, so getItemId picks the code at the same
        // position as the tapped name.
        final String[] codes = getResources().getStringArray(R.array.language_codes);
        String[] names = getResources().getStringArray(R.array.language_names);
        PopupMenu popupMenu = new PopupMenu(this, languagePopup);
        for (int i = 0; i < names.length; i++) {
            popupMenu.getMenu().add(0, i, i, names[i]);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            mSessionManager.saveLanguagePreference(codes[item.getItemId()]);
            // applyLanguage updates the resources before recreate rebuilds this screen, so the
            // rebuilt views load the new language.
            applyLanguage(this);
            recreate();
            return true;
        });
        popupMenu.show();
    }

    void onClickSelectTone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        // The saved tone is preselected in the picker only when one is stored; silent and default
        // entries are offered in every case.
        if (!mSessionManager.getNotificationSoundUri().isEmpty()) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(mSessionManager.getNotificationSoundUri()));
        }
        startActivityForResult(intent, MyConstants.SELECT_TONE);
    }

    /**
     * The picked tone becomes the notification sound; "silent" (no uri) silences notifications.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a missing result or another request code leaves every setting as it
        // was.
        if (requestCode == MyConstants.SELECT_TONE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked uri stores the silent flag together with an empty uri, so showSettings
            // shows silent; any other pick clears the flag and stores the uri string.
            mSessionManager.setNotificationToneSilent(uri == null);
            mSessionManager.saveNotificationSoundUri(uri == null ? "" : uri.toString());
            showSettings();
        }
    }

    void onClickVehicleColor() {
        startActivity(new Intent(this, ChangeVehicleColorActivity.class));
    }

    /**
     * Sets the volume of the stream the alert sound plays on.
     */
    void onClickVolumeLayout() {
        // The bar runs from 0 to the stream maximum and starts at the current level; the volume
        // changes only on OK, with flags 0, so no system volume panel appears.
        final SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.label_alert_volume))
                .setView(seekBar)
                .setPositiveButton(getString(R.string.alert_btn_ok), (dialog, which) -> {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
                    showSettings();
                })
                .setNegativeButton(getString(R.string.alert_btn_cancel), null)
                .create().show();
    }

    /**
     * Plays the alert sound once, or stops it.
     */
    void playSound() {
        if (isPlaying) {
            MediaPlayerVibrator.getInstance(this).stop();
        } else {
            MediaPlayerVibrator.getInstance(this).start(false);
        }
        isPlaying = !isPlaying;
        // Icon and label follow the new state: pause and Stop while playing, play and Play
        // otherwise.
        ic_playSound.setImageResource(isPlaying ? R.drawable.ic_pause_report : R.drawable.ic_play_report);
        text_alertSoundplay.setText(getString(isPlaying ? R.string.text_stop : R.string.text_play));
    }

    /**
     * Off goes through TurnOffNotificationTask (empty token, then the token is deleted); on sends
     * the current token again.
     */
    void onClickNotificationSwitch() {
        // The toggle has already flipped when this runs; without a connection it is flipped back
        // so it keeps showing the earlier state.
        if (!mSessionManager.isInternetAvailable()) {
            mNotificationSwitch.setChecked(!mNotificationSwitch.isChecked());
            Toast.makeText(this, getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
        } else if (mNotificationSwitch.isChecked()) {
            registerPushToken();
        } else {
            new TurnOffNotificationTask(this).execute();
        }
    }

    private void registerPushToken() {
        // The current Firebase token is sent; it is saved in the session only after the server
        // accepts it.
        final String token = FirebaseInstanceId.getInstance().getToken();
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", mSessionManager.getUsername());
        map.put("password", mSessionManager.getPassword());
        map.put("token", token);
        map.put("deviceType", "ANDROID");
        RetrofitGenerator.createWithAuthenticationForTrack(RequestInterface.class, mSessionManager.getUsername(), mSessionManager.getPassword())
                .sendLoginResponse(map).enqueue(new Callback<ResponseModel<LoginSessionResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseModel<LoginSessionResponse>> call, @NonNull Response<ResponseModel<LoginSessionResponse>> response) {
                // Success needs both HTTP 200 and the body status "success"; anything else goes to
                // onFailure, so both paths share one rollback.
                if (response.code() == 200 && "success".equals(response.body().getStatus())) {
                    mSessionManager.saveGCMToken(token);
                    mSessionManager.setNotificationChoice(true);
                } else {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseModel<LoginSessionResponse>> call, @NonNull Throwable t) {
                // Turns the switch back off; the session's notification choice is not written
                // here, so it keeps its earlier value.
                mNotificationSwitch.setChecked(false);
                Toast.makeText(BoltAppSettingsActivity.this, getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * TrackerMarkerClusterRenderer reads this when it draws a marker.
     */
    void onClickShowMarkerLabel() {
        mSessionManager.setMarkerLabelVisible(mMarkerLabelToggle.isChecked());
    }

    void onClickShowMarkerCluster() {
        // The toggle has already changed when clicked, so its checked state is stored as it is.
        mSessionManager.setMarkerClusterEnabled(mMarkerClusterToggle.isChecked());
    }

    void onClickShowHideGeofences() {
        ArrayList<BoltGeofenceRealmPojo> geofences = RealmManager.getInstance().getAllGeofencesList();
        // With no stored geofences only a toast is shown, never an empty dialog.
        if (geofences.isEmpty()) {
            Toast.makeText(this, getString(R.string.text_no_geofences_stored), Toast.LENGTH_SHORT).show();
            return;
        }
        RecyclerView geofenceList = new RecyclerView(this);
        geofenceList.setLayoutManager(new LinearLayoutManager(this));
        // This activity is the adapter's BoltGeofenceDelegate; OK only closes the dialog and
        // nothing is read back from the list here.
        geofenceList.setAdapter(new BoltShowHideGeofenceAdapter(this, geofences, this));
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.label_show_hide_geofences))
                .setView(geofenceList)
                .setPositiveButton(getString(R.string.alert_btn_ok), null)
                .create().show();
    }

    /**
     * The map reads the saved geofence list whenever it draws, so there is nothing to redraw here.
     */
    @Override
    public void updateGeofenceList() {
    }

    /**
     * The vehicles whose notifications the main screen fetches; none chosen means all, so all show
     * chosen then.
     */
    private void showNotificationVehicles() {
        ArrayList<DevicesResponse> devices = RealmManager.getInstance().getDeviceArrayList();
        // When nothing was chosen, every stored device id is added before display so all vehicles
        // start ticked; this filled list is saved only when the adapter reports a change.
        ArrayList<Integer> chosen = mSessionManager.getNotificationDeviceIdList();
        if (chosen.isEmpty()) {
            for (DevicesResponse device : devices) {
                chosen.add(device.getId());
            }
        }
        RecyclerView vehicleList = new RecyclerView(this);
        vehicleList.setLayoutManager(new LinearLayoutManager(this));
        vehicleList.setAdapter(new BoltNotificationFilterVehicleAdapter(this, devices, chosen,
                deviceIdList -> mSessionManager.saveNotificationDeviceIdList(deviceIdList)));
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.label_notification_vehicles))
                .setView(vehicleList)
                .setPositiveButton(getString(R.string.alert_btn_ok), null)
                .create().show();
    }

    void onClickDurationLimit() {
        // The tapped position indexes this same array, so a label and its saved value stay paired;
        // an entry of 5 is shown through text_minutes and saved as 5.
        final int[] minutes = getResources().getIntArray(R.array.stop_duration_minutes);
        String[] labels = new String[minutes.length];
        for (int i = 0; i < minutes.length; i++) {
            labels[i] = getString(R.string.text_minutes, minutes[i]);
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.label_stop_duration))
                .setItems(labels, (dialog, which) -> {
                    mSessionManager.saveStopDurationLimit(minutes[which]);
                    showSettings();
                })
                .create().show();
    }
}
