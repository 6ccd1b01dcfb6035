/*
 * Replaces the spinner's drop-down with a dialog that has a search box above a list. When tapped,
 * it copies the adapter's entries as text and shows all of them. Each keystroke refilters the
 * list, and a pick selects the matching adapter position on the spinner. shownPositions runs
 * parallel to the rows on screen and maps each row back to its adapter index.
 */
package app.telvarix.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

/**
 * A spinner whose tap opens a list with a search box instead of the drop-down. Picking an entry
 * selects it as a normal spinner selection, so OnItemSelectedListener fires as usual.
 */
public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            // Without an adapter there is nothing to search, so the normal spinner behaviour runs.
            return super.performClick();
        }
        // A snapshot taken on each tap; changes to the adapter while the dialog is open are not
        // reflected.
        final ArrayList<String> allItems = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The text of each entry is whatever String.valueOf gives for its item, so non-String
            // items need a readable toString.
            allItems.add(String.valueOf(adapter.getItem(i)));
        }
        // Positions in the shown list, mapped back to the adapter's positions.
        final ArrayList<Integer> shownPositions = new ArrayList<>();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());

        final EditText searchText = new EditText(getContext());
        final ListView listView = new ListView(getContext());
        listView.setAdapter(listAdapter);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(searchText);
        layout.addView(listView);

        // Created before the listeners so the click listener can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(layout).create();
        // The empty search shows every entry when the dialog opens.
        filter(allItems, "", shownPositions, listAdapter);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(allItems, s.toString(), shownPositions, listAdapter);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the row back to the adapter, e.g. items Alpha, Beta, Alpine searched for
                // "al" show rows 0 and 1, and tapping row 1 selects position 2.
                setSelection(shownPositions.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
        // Returns true because the tap has been handled and the drop-down must not also open.
        return true;
    }

    /**
     * Shows the items containing the search text, case-insensitively; all of them for "".
     */
    private void filter(ArrayList<String> allItems, String search, ArrayList<Integer> shownPositions, ArrayAdapter<String> listAdapter) {
        // Trims the search text, so a query made only of spaces shows every entry.
        String query = search.trim().toLowerCase();
        // Both lists are cleared and then filled in the same loop, so row i on screen always
        // matches shownPositions.get(i).
        shownPositions.clear();
        listAdapter.clear();
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).toLowerCase().contains(query)) {
                shownPositions.add(i);
                listAdapter.add(allItems.get(i));
            }
        }
    }
}
