/*
 * Opens BoltFuelActivity for device 1 with a total distance, then saves a fill twice through the
 * form. The first save has the price left empty: it must show the fill-all-fields toast and add no
 * row. The second has both fields set: it must show the saved toast and add one history row
 * carrying the price, the litres and the odometer reading.
 */
package app.telvarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import app.telvarix.R;
import app.telvarix.SignedIn;
import app.telvarix.activity.AppDriver;
import app.telvarix.activity.BoltFuelActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Fuel: a fill recorded on the first page is listed on the history page; a field left empty is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FuelTest {

    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void fillAppearsInHistoryAndAnEmptyFieldIsRefused() {
        SignedIn.owner();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoltFuelActivity.class);
        // deviceId is put as an int extra, and the distance as a double.
        intent.putExtra("deviceId", 1);
        // metres, as the map sends it; the odometer shows 12346 km
        intent.putExtra("totalDistance", 12345600.0);
        // The odometer figure comes from the distance: 12345600 / 1000 = 12345.6 km, which the row
        // shows as 12346.
        BoltFuelActivity fuel = app.start(BoltFuelActivity.class, intent);
        RecyclerView history = fuel.findViewById(R.id.list_fuelHistory);
        // Starting from an empty history lets the later count of one prove that the save added
        // exactly one row.
        assertEquals(0, history.getAdapter().getItemCount());

        EditText litres = fuel.findViewById(R.id.edt_fuelLitres);
        EditText price = fuel.findViewById(R.id.edt_fuelPricePerLitre);
        litres.setText("32.5");
        fuel.findViewById(R.id.btn_fuelSave).performClick();
        // A refused save shows a toast and leaves the list unchanged.
        assertEquals(fuel.getString(R.string.toast_fuel_fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(0, history.getAdapter().getItemCount());

        price.setText("104.2");
        fuel.findViewById(R.id.btn_fuelSave).performClick();
        // The main looper is idled before the toast and the list are read, so any work the save
        // posted there has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fuel.getString(R.string.toast_fuel_saved), ShadowToast.getTextOfLatestToast());
        List<String> rows = AppDriver.rows(history);
        assertEquals(1, rows.size());
        // The row is matched by substrings, so text around the numbers does not matter. The row
        // itself is the failure message.
        assertTrue(rows.get(0), rows.get(0).contains("104.2") && rows.get(0).contains("32.5") && rows.get(0).contains("12346"));
    }
}
