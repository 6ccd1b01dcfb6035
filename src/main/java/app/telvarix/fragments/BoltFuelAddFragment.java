/*
 * The fill form reads the device id and distance from its arguments, falling back to 0 and 0.0
 * when they are missing. It pre-fills the date with today's date in MyConstants.SIMPLE_DATE_FORMAT
 * and shows the odometer derived from the distance. On save it checks that no field is blank and
 * stores one BoltFuelPojo through RealmManager.addFuel, including the time of saving. It then
 * clears only litres and price and confirms with a toast. The same getOdometer value is used for
 * the label and for the stored record.
 */
package app.telvarix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.BoltFuelPojo;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;

/**
 * Records one fuel fill of the vehicle given in the arguments (deviceId, totalDistance): date,
 * litres and price per litre as typed, and the odometer taken from totalDistance. Every field
 * must be filled.
 */
public class BoltFuelAddFragment extends Fragment {

    private EditText mFillDate;
    private EditText mLitres;
    private EditText mPricePerLitre;
    /**
     * 0 when the arguments lack it.
     */
    private int deviceId;
    private double totalDistance;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bolt_fuel_add, container, false);
        if (getArguments() != null) {
            // Without arguments both fields keep their defaults, so the odometer reads "0".
            deviceId = getArguments().getInt(MyConstants.INTENT_EXTRA_DEVICE_ID, 0);
            totalDistance = getArguments().getDouble(MyConstants.INTENT_EXTRA_TOTAL_DISTANCE, 0.0);
        }
        mFillDate = view.findViewById(R.id.edt_fuelFillDate);
        mLitres = view.findViewById(R.id.edt_fuelLitres);
        mPricePerLitre = view.findViewById(R.id.edt_fuelPricePerLitre);
        // This is only a starting value: whatever text is in the field at save time is what gets
        // stored.
        mFillDate.setText(BoltCommonMethods.convertDate(System.currentTimeMillis(), MyConstants.SIMPLE_DATE_FORMAT, false));
        ((TextView) view.findViewById(R.id.text_fuelOdometer)).setText(getOdometer());

        view.findViewById(R.id.btn_fuelSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSave();
            }
        });
        return view;
    }

    void onClickSave() {
        String date = mFillDate.getText().toString().trim();
        String litres = mLitres.getText().toString().trim();
        String price = mPricePerLitre.getText().toString().trim();
        // Only emptiness is checked. The three values are stored as the typed strings, without
        // being parsed as numbers or dates.
        if (date.isEmpty() || litres.isEmpty() || price.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.toast_fuel_fill_all_fields), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored under the username, which is what the history reads them by.
        RealmManager.getInstance().addFuel(new BoltFuelPojo(
                SessionManager.getInstance(getActivity().getApplicationContext()).getUsername(), deviceId,
                System.currentTimeMillis(), date, price, litres, getOdometer()));

        // The date field is kept, so the next entry starts with the same date.
        mLitres.setText("");
        mPricePerLitre.setText("");
        Toast.makeText(getActivity(), getString(R.string.toast_fuel_saved), Toast.LENGTH_SHORT).show();
    }

    /**
     * Whole kilometres; totalDistance is in metres, e.g. 12345670.0 gives "12346".
     */
    private String getOdometer() {
        // Math.round rounds halves up and returns a long. For example, 1500.0 m gives 1.5 and so
        // "2", and 499.0 m gives "0".
        return String.valueOf(Math.round(totalDistance / 1000));
    }
}
