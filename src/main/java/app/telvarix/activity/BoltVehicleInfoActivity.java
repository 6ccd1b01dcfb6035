/*
 * Shows and edits the extra record of the selected vehicle, caching it in Realm and painting it on
 * screen. showExtras reads the cached record into extras and fills every view; it runs on create,
 * after each successful save and whenever an UpdateExtraFieldEvent arrives on the EventBus. Text,
 * date, brand and model changes go through updateExtras, and document photos go through onDocument
 * and then onActivityResult's multipart upload. Both kinds of request share extrasCallback, which
 * stores the server's answer and calls showExtras again. photoField and photoPrefix carry the
 * chosen document from the dialog in onDocument to onActivityResult.
 */
package app.telvarix.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.BoltVehicleInfoUpdateResponsePojo;
import app.telvarix.eventBus.UpdateExtraFieldEvent;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.helper.SearchableSpinner;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.GetDeviceExtraDataTask;
import app.telvarix.retrofit.ResponseModel;
import app.telvarix.retrofit.RetrofitGenerator;
import app.telvarix.standin.PaymentService;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The extra fields of the selected vehicle (SessionManager.getSelectedDeviceId): number, date
 * added, brand and model, the document photos and their expiry dates, and the subscription. Each
 * change is saved on the server, whose answer replaces the vehicle's BoltVehicleExtraInfoRealmModel.
 */
public class BoltVehicleInfoActivity extends AppCompatActivity {

    /**
     * Request codes that tell onActivityResult which way the photo came back; any other code is
     * ignored there.
     */
    private static final int REQUEST_CAMERA = 11;
    private static final int REQUEST_GALLERY = 12;

    @BindView(R.id.text_vehicleNumber)
    TextView vehicleNumberText;
    @BindView(R.id.text_dateAdded)
    TextView dateAddedText;
    @BindView(R.id.text_registrationCertificate)
    TextView registrationCertificateText;
    @BindView(R.id.text_viewPollutionImage)
    TextView pollutionImageText;
    @BindView(R.id.text_viewInsuranceImage)
    TextView insuranceImageText;
    @BindView(R.id.text_insuranceExpiryDate)
    TextView insuranceDateText;
    @BindView(R.id.text_pollutionExpiryDate)
    TextView pollutionDateText;
    @BindView(R.id.text_subscriptionExpiryDate)
    TextView subscriptionDateText;
    @BindView(R.id.text_vehicleNameSubscriptionHeader)
    TextView headerText;
    @BindView(R.id.spinner_vehicleBrand)
    SearchableSpinner spinnerVehicleBrand;
    @BindView(R.id.spinner_vehicleModel)
    SearchableSpinner spinnerVehicleModel;
    @BindView(R.id.text_fitnessExpiryDate)
    TextView text_fitnessExpiryDate;
    @BindView(R.id.text_nationalPermitExpiryDate)
    TextView text_nationalPermitExpiryDate;
    @BindView(R.id.text_5YearsPermitExpiryDate)
    TextView text_5YearsPermitExpiryDate;
    @BindView(R.id.text_taxExpiryDate)
    TextView text_taxExpiryDate;
    @BindView(R.id.text_viewFitnessImage)
    TextView text_viewFitnessImage;
    @BindView(R.id.text_viewNationalPermitImage)
    TextView text_viewNationalPermitImage;
    @BindView(R.id.text_view5YearsPermitImage)
    TextView text_view5YearsPermitImage;
    @BindView(R.id.text_viewTaxImage)
    TextView text_viewTaxImage;

    private SessionManager mSessionManager;
    /**
     * Read once in onCreate, so the screen stays on that vehicle even if the session's selection
     * changes later.
     */
    private int deviceId;
    /**
     * Never null after showExtras, which substitutes an empty record, so the click handlers can
     * read its getters safely.
     */
    private BoltVehicleInfoUpdateResponsePojo extras;
    /**
     * The first entry of each list is the "select" prompt.
     */
    private String[] brands;
    /**
     * Rebuilt by showModels; it must stay the same list the model spinner's adapter holds, because
     * selectVehicleModel indexes it by spinner position.
     */
    private ArrayList<String> models = new ArrayList<>();
    /**
     * The document field and file prefix waiting for a photo.
     */
    private String photoField;
    private String photoPrefix;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolt_vehicle_info);
        ButterKnife.bind(this);
        mSessionManager = SessionManager.getInstance(this);
        deviceId = mSessionManager.getSelectedDeviceId();
        // The brand spinner is filled from this array, so a spinner position is also an index into
        // brands.
        brands = getResources().getStringArray(R.array.vehicle_brands);
        spinnerVehicleBrand.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, brands));
        headerText.setText(RealmManager.getInstance().getParticularDeviceResponse(deviceId).getName());
        findViewById(R.id.text_goBackVehicleInfo).setOnClickListener(v -> finish());
        // Registered here and unregistered in onDestroy; the pair keeps the bus from calling a
        // destroyed activity.
        EventBus.getDefault().register(this);
        showExtras();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateExtraFieldEvent(UpdateExtraFieldEvent event) {
        showExtras();
    }

    private void showExtras() {
        // The device id is passed as a String to match the Realm lookup.
        extras = RealmManager.getInstance().getVehicleExtraFieldsFromDeviceId(String.valueOf(deviceId));
        if (extras == null) {
            // An empty record makes every field show the not-available or upload text instead of
            // failing on null.
            extras = new BoltVehicleInfoUpdateResponsePojo();
        }
        vehicleNumberText.setText(text(extras.getVehicleNumber()));
        dateAddedText.setText(text(extras.getDateAdded()));
        insuranceDateText.setText(text(extras.getInsuranceExpiryDate()));
        pollutionDateText.setText(text(extras.getPollutionExpiryDate()));
        text_fitnessExpiryDate.setText(text(extras.getFitnessExpiryDate()));
        text_nationalPermitExpiryDate.setText(text(extras.getNationalPermitExpiryDate()));
        text_5YearsPermitExpiryDate.setText(text(extras.getFiveYearPermitExpiryDate()));
        text_taxExpiryDate.setText(text(extras.getTaxExpiryDate()));
        subscriptionDateText.setText(text(extras.getSubscriptionExpiryDate()));
        registrationCertificateText.setText(imageText(extras.getRcImage()));
        insuranceImageText.setText(imageText(extras.getInsuranceImage()));
        pollutionImageText.setText(imageText(extras.getPollutionImage()));
        text_viewFitnessImage.setText(imageText(extras.getFitnessImage()));
        text_viewNationalPermitImage.setText(imageText(extras.getNationalPermitImage()));
        text_view5YearsPermitImage.setText(imageText(extras.getFiveYearPermitImage()));
        text_viewTaxImage.setText(imageText(extras.getTaxImage()));
        // indexOf gives -1 for a brand not in the array, and max turns that into 0, the prompt;
        // passing false skips the selection animation.
        spinnerVehicleBrand.setSelection(Math.max(Arrays.asList(brands).indexOf(extras.getBrand()), 0), false);
        showModels(extras.getBrand());
    }

    /**
     * Fills the model list with the brand's models ("brand:model" entries) and selects the stored
     * one.
     */
    private void showModels(String brand) {
        // A new list rather than a cleared one, since the old adapter still holds the previous
        // list.
        models = new ArrayList<>();
        // The prompt sits at index 0, which selectVehicleModel ignores.
        models.add(getString(R.string.text_select_model));
        for (String entry : getResources().getStringArray(R.array.vehicle_models)) {
            // The colon stops one brand matching another that starts with it: for brand "Ab",
            // "Ab:C1" matches and substring(3) gives "C1", while "Abc:D" does not match.
            if (entry.startsWith(brand + ":")) {
                models.add(entry.substring(brand.length() + 1));
            }
        }
        spinnerVehicleModel.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, models));
        // A stored model missing from this brand's list gives -1, so the prompt is selected.
        spinnerVehicleModel.setSelection(Math.max(models.indexOf(extras.getModel()), 0), false);
    }

    private String text(String value) {
        // Null and empty both show the not-available text.
        return value == null || value.isEmpty() ? getString(R.string.text_na) : value;
    }

    private String imageText(String path) {
        // Chooses the link wording only; the path itself is used later by onDocument.
        return getString(path == null || path.isEmpty() ? R.string.text_upload : R.string.text_view_or_change);
    }

    void onClickVehicleNumber() {
        final EditText input = new EditText(this);
        // Prefilled with the current number so the user edits rather than retypes it.
        input.setText(extras.getVehicleNumber());
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.label_vehicle_number))
                .setView(input)
                .setPositiveButton(getString(R.string.label_save), (dialog, which) -> {
                    // Blank or whitespace-only input is dropped without a request; a kept value is
                    // sent trimmed.
                    if (!input.getText().toString().trim().isEmpty()) {
                        updateExtras("vehicleNumber", input.getText().toString().trim());
                    }
                })
                .setNegativeButton(getString(R.string.alert_btn_cancel), null)
                .create().show();
    }

    void onClickDateAdded() {
        // Each date handler passes the server field name together with the current value, which
        // seeds the picker.
        pickDate("dateAdded", extras.getDateAdded());
    }

    void onClickInsuranceExpiryDate() {
        pickDate("insuranceExpiryDate", extras.getInsuranceExpiryDate());
    }

    void onClickPollutionExpiryDate() {
        pickDate("pollutionExpiryDate", extras.getPollutionExpiryDate());
    }

    void onClickFitnessExpiryDate() {
        pickDate("fitnessExpiryDate", extras.getFitnessExpiryDate());
    }

    void onClickNationalExpiryDate() {
        pickDate("nationalPermitExpiryDate", extras.getNationalPermitExpiryDate());
    }

    void onClickYearExpiryDate() {
        pickDate("fiveYearPermitExpiryDate", extras.getFiveYearPermitExpiryDate());
    }

    void onClickTaxExpiryDate() {
        pickDate("taxExpiryDate", extras.getTaxExpiryDate());
    }

    void onClickRegistrationCertificate() {
        // Each document handler passes its server field, its file-name prefix and the current
        // image path.
        onDocument("rcImage", MyConstants.REGISTRATION_CERTIFICATE_IMAGE_PREFIX, extras.getRcImage());
    }

    void onClickInsuranceCertificate() {
        onDocument("insuranceImage", MyConstants.INSURANCE_CERTIFICATE_IMAGE_PREFIX, extras.getInsuranceImage());
    }

    void onClickPollutionCertificate() {
        onDocument("pollutionImage", MyConstants.POLLUTION_CERTIFICATE_IMAGE_PREFIX, extras.getPollutionImage());
    }

    void onViewFitnessImage() {
        onDocument("fitnessImage", MyConstants.FITNESS_CERTIFICATE_IMAGE_PREFIX, extras.getFitnessImage());
    }

    void onViewNationalPermitImage() {
        onDocument("nationalPermitImage", MyConstants.NATIONAL_CERTIFICATE_IMAGE_PREFIX, extras.getNationalPermitImage());
    }

    void onView5YearPermitImage() {
        onDocument("fiveYearPermitImage", MyConstants.YEAR_CERTIFICATE_IMAGE_PREFIX, extras.getFiveYearPermitImage());
    }

    void onViewTaxImage() {
        onDocument("taxImage", MyConstants.TOKEN_CERTIFICATE_IMAGE_PREFIX, extras.getTaxImage());
    }

    /**
     * Fires for the selection made in showExtras too; only a brand other than the stored one is
     * saved.
     */
    void selectVehicleBrand() {
        int position = spinnerVehicleBrand.getSelectedItemPosition();
        // Position 0 is the prompt and is never saved.
        if (position > 0 && !brands[position].equals(extras.getBrand())) {
            updateExtras("brand", brands[position]);
            // The model list is refilled from the new brand at once, before the server answers;
            // showExtras refills it again from the stored record after a successful save.
            showModels(brands[position]);
        }
    }

    void selectVehicleModel() {
        int position = spinnerVehicleModel.getSelectedItemPosition();
        // Same guard as for the brand: the prompt and the already stored model are not sent.
        if (position > 0 && !models.get(position).equals(extras.getModel())) {
            updateExtras("model", models.get(position));
        }
    }

    /**
     * The payment service decides; a renewal it reports paid is read back from the server, which
     * holds the new expiry date. Unpaid leaves everything as it is.
     */
    void onClickRenewSubscription() {
        // The callback gets whether the renewal was paid and decides between refreshing and a
        // toast.
        PaymentService.requestRenewal(this, deviceId, paid -> {
            if (paid) {
                new GetDeviceExtraDataTask(this).execute();
            } else {
                Toast.makeText(this, getString(R.string.toast_renewal_not_paid), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void pickDate(final String field, String date) {
        // Defaults to today, so an empty or unreadable stored date opens the picker on the current
        // day.
        Calendar calendar = Calendar.getInstance();
        // The stored date is parsed only when it matches the app's simple date format, so a
        // malformed value cannot move the picker.
        if (date != null && BoltCommonMethods.isValidFormat(date, MyConstants.SIMPLE_DATE_FORMAT)) {
            calendar.setTimeInMillis(BoltCommonMethods.getUnix(date, MyConstants.SIMPLE_DATE_FORMAT));
        }
        // The picker counts months from 0, hence month + 1; padding and Locale.ENGLISH keep ASCII
        // digits, so month 0 and day 5 give "-01-05".
        new DatePickerDialog(this, (view, year, month, day) ->
                updateExtras(field, String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * View (when a photo is stored), take a photo or pick one; the new photo is uploaded as
     * prefix + device id + ".jpg".
     */
    private void onDocument(final String field, final String prefix, final String path) {
        // The choice list is built at run time, so the clicked index is mapped back through it
        // rather than compared with fixed positions.
        final ArrayList<String> choices = new ArrayList<>();
        // View is offered only when a photo is stored, so with no photo the first entry is take
        // photo.
        if (path != null && !path.isEmpty()) {
            choices.add(getString(R.string.label_view));
        }
        choices.add(MyConstants.IMAGE_CHOICE_TAKE_PHOTO);
        choices.add(MyConstants.IMAGE_CHOICE_GALLERY);
        choices.add(MyConstants.IMAGE_CHOICE_CANCEL);
        new AlertDialog.Builder(this)
                .setItems(choices.toArray(new String[0]), (dialog, which) -> {
                    String choice = choices.get(which);
                    // Both values are set before the choice is checked, so the result handler
                    // knows which document the returned photo belongs to.
                    photoField = field;
                    photoPrefix = prefix;
                    if (choice.equals(MyConstants.IMAGE_CHOICE_TAKE_PHOTO)) {
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    } else if (choice.equals(MyConstants.IMAGE_CHOICE_GALLERY)) {
                        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
                    } else if (!choice.equals(MyConstants.IMAGE_CHOICE_CANCEL)) {
                        // The path is handed to the full-screen viewer through SessionManager, not
                        // through the intent.
                        mSessionManager.saveSelectedImageString(path);
                        startActivity(new Intent(this, BoltFullScreenImageActivity.class));
                    }
                })
                .create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, empty data and unrelated request codes stop here without a message.
        if (resultCode != RESULT_OK || data == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
            return;
        }
        Bitmap photo;
        try {
            // The camera intent has no output file, so it returns a small bitmap in the "data"
            // extra; the gallery gives a content URI that is read as a full bitmap, which can
            // throw IOException.
            photo = requestCode == REQUEST_CAMERA ? (Bitmap) data.getExtras().get("data")
                    : MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.toast_please_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Encoded as JPEG at quality 80 into memory; the bytes become the file part below.
        photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        HashMap<String, RequestBody> params = new HashMap<>();
        // deviceId and field go as plain-text parts beside the image, so the server knows which
        // record and column to update.
        params.put("deviceId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(deviceId)));
        params.put("field", RequestBody.create(MediaType.parse("text/plain"), photoField));
        // The file name joins the document prefix, the device id and ".jpg"; with device id 42 it
        // is the prefix followed by "42.jpg".
        MultipartBody.Part document = MultipartBody.Part.createFormData("document", photoPrefix + deviceId + ".jpg",
                RequestBody.create(MediaType.parse("image/jpg"), jpeg.toByteArray()));
        RetrofitGenerator.createWithoutAuthentication(RequestInterface.class).uploadVehicleDocument(params, document).enqueue(extrasCallback);
    }

    private void updateExtras(String field, String value) {
        HashMap<String, Object> map = new HashMap<>();
        // Only the device id and the one changed field are sent, so each request updates a single
        // value.
        map.put("deviceId", String.valueOf(deviceId));
        map.put(field, value);
        RetrofitGenerator.createWithoutAuthentication(RequestInterface.class).updateDeviceExtraFields(map).enqueue(extrasCallback);
    }

    /**
     * The server answers the vehicle's whole record, which replaces the stored one.
     */
    private final Callback<ResponseModel<BoltVehicleInfoUpdateResponsePojo>> extrasCallback = new Callback<ResponseModel<BoltVehicleInfoUpdateResponsePojo>>() {
        @Override
        public void onResponse(@NonNull Call<ResponseModel<BoltVehicleInfoUpdateResponsePojo>> call, @NonNull Response<ResponseModel<BoltVehicleInfoUpdateResponsePojo>> response) {
            // Only a 200 with a body counts as saved; anything else goes to onFailure so it shows
            // the same failure toast.
            if (response.code() == 200 && response.body() != null) {
                // The single record is wrapped in a list for the Realm update, then showExtras
                // repaints from the stored copy.
                RealmManager.getInstance().updateDeviceExtraFieldsData(Collections.singletonList(response.body().getData()));
                showExtras();
                Toast.makeText(BoltVehicleInfoActivity.this, getString(R.string.toast_changes_successfully_done), Toast.LENGTH_SHORT).show();
            } else {
                onFailure(call, new IllegalStateException("HTTP " + response.code()));
            }
        }

        @Override
        public void onFailure(@NonNull Call<ResponseModel<BoltVehicleInfoUpdateResponsePojo>> call, @NonNull Throwable t) {
            Toast.makeText(BoltVehicleInfoActivity.this, getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
        }
    };
}
