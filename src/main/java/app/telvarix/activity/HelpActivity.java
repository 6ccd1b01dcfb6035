/*
 * Lists the support contacts from a string-array resource and acts on taps through
 * RecyclerViewItemTouchDelegate. The adapter gets this activity as its delegate, and onItemTouch
 * looks up the tapped position in the same contacts list, choosing mail or dial by whether the
 * entry contains "@".
 */
package app.telvarix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.telvarix.R;
import app.telvarix.adapters.BoltHelpAdapter;
import app.telvarix.interfaces.RecyclerViewItemTouchDelegate;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The support contacts. A tap on a number opens the dialer, on an e-mail address the mail app.
 */
public class HelpActivity extends AppCompatActivity implements RecyclerViewItemTouchDelegate {

    private ArrayList<String> contacts;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // The list passed to the adapter is also the one onItemTouch reads, so adapter positions
        // and list indexes match.
        contacts = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_contacts)));
        RecyclerView contactList = findViewById(R.id.list_helpContacts);
        contactList.setLayoutManager(new LinearLayoutManager(this));
        contactList.setAdapter(new BoltHelpAdapter(this, contacts, this));
        findViewById(R.id.text_goBackHelp).setOnClickListener(v -> finish());
    }

    /**
     * Numbers are dialled as the list shows them: with +91 unless they start with 0.
     */
    @Override
    public void onItemTouch(int position) {
        String contact = contacts.get(position);
        if (contact.contains("@")) {
            // ACTION_SENDTO with a mailto URI opens a mail app addressed to the contact.
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contact)));
        } else {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call. For example "12345" becomes "tel:+9112345", while "012345" is dialled
            // unchanged.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (contact.startsWith("0") ? contact : "+91" + contact))));
        }
    }
}
