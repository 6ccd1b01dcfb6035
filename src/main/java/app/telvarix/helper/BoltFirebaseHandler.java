/*
 * Keeps one shared connection to a chat and location-sharing room in Firebase Realtime Database,
 * rooted at bolt/rooms/<generated code>. A caller signs in anonymously through firebaseAuthLeader
 * or firebaseAuthFollower. On success, firebaseVariableInitialise attaches listeners on the room's
 * messages and users nodes, and the user's own record is then written. Incoming messages and
 * member changes are copied into Realm or posted on EventBus. removeListeners, deleteChatRoom and
 * removeFollower end a session, and clearInstance lets the next getInstance build a handler for a
 * new room code.
 */
package app.telvarix.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.BoltFollowersPojo;
import app.telvarix.boltPojos.ChatPojo;
import app.telvarix.eventBus.ChatExitEvent;
import app.telvarix.eventBus.ChatSentEvent;
import app.telvarix.eventBus.LeaderEvent;
import app.telvarix.eventBus.UserTypingStatus;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class BoltFirebaseHandler {

    /**
     * messageReference and userReference stay null until firebaseVariableInitialise runs, so code
     * that can run earlier checks them or builds them itself.
     */
    private DatabaseReference rootReference, messageReference, userReference;
    private static SessionManager sessionManager;
    private Context context;
    private ChildEventListener messageEventListener, userEventListener;

    /**
     * Reset to null by clearInstance, which forces the next getInstance call to read the room code
     * again.
     */
    private static volatile BoltFirebaseHandler instance = null;

    /**
     * Returns the cached handler, building it on first use, so the context and room code from the
     * first caller after each clearInstance are the ones kept.
     */
    public static BoltFirebaseHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (BoltFirebaseHandler.class) {
                instance = new BoltFirebaseHandler(context);
            }
        }
        return instance;
    }

    /**
     * The room path is fixed here from the session's generated code, so a new code only takes
     * effect after clearInstance and a fresh getInstance.
     */
    private BoltFirebaseHandler(Context context) {
        this.context = context;
        sessionManager = SessionManager.getInstance(context);
        rootReference =  FirebaseDatabase.getInstance().getReference().child("bolt").child("rooms").
                child(sessionManager.getGeneratedCode());
    }

    /**
     * Must run before sendChat, which writes through messageReference. Both auth methods call it
     * only after sign-in succeeds.
     */
    public void firebaseVariableInitialise() {
        messageReference = rootReference.child("messages");
        userReference = rootReference.child("users");
        addUserListener();
        addMessageListener();
    }

    /**
     * Firebase calls onChildAdded once for each message already in the room and then for each new
     * one, so attaching this listener also loads the chat history.
     */
    private void addMessageListener() {
        messageEventListener = messageReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    ChatPojo chatPojo = new ChatPojo();
                    // Each message is read as a flat string map. A missing or non-map value
                    // throws, and the catch drops that message silently.
                    HashMap<String, String> mapMessages = (HashMap<String, String>) dataSnapshot.getValue();
                    chatPojo.setSenderName(mapMessages.get("senderName"));
                    chatPojo.setText(mapMessages.get("text"));
                    chatPojo.setSenderID(mapMessages.get("senderID"));
                    // Stored times are converted to local display time before saving. A time that
                    // fails to parse becomes "".
                    chatPojo.setTime(convertDateToReceive(mapMessages.get("messageTime")));
                    // The Firebase push key goes to Realm along with the message, which lets the
                    // stored chat line be tied to its database node.
                    RealmManager.saveChat(chatPojo, dataSnapshot.getKey());
                } catch (Exception e) {
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Translates changes to room members into Realm follower rows and EventBus events, ignoring
     * the user's own record where the code compares IDs.
     */
    private void addUserListener() {
        userEventListener = userReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    Gson gson = new Gson();
                    // The snapshot is round-tripped through Gson (object to JSON to POJO) so the
                    // untyped Firebase map fills BoltFollowersPojo by field name.
                    BoltFollowersPojo boltFollowersPojo = gson.fromJson(gson.toJson(dataSnapshot.getValue()), BoltFollowersPojo.class);
                    // The session user ID is parsed as an int and compared with followerId, so the
                    // device's own record is skipped. A non-numeric ID throws, and the catch only
                    // prints the stack trace.
                    if (Integer.parseInt(sessionManager.getUserId()) != boltFollowersPojo.getFollowerId() && boltFollowersPojo.getUserType() != null) {
                        if (boltFollowersPojo.getUserType().equals("follower")) {
                            RealmManager.getInstance().addFollower(boltFollowersPojo);
                        } if (boltFollowersPojo.getUserType().equals("leader")) {
                            // A leader arriving is announced rather than stored, so the UI can
                            // show whose location is shared.
                            EventBus.getDefault().post(new LeaderEvent(boltFollowersPojo, true));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                try {
                    Gson gson = new Gson();
                    BoltFollowersPojo boltFollowersPojo = gson.fromJson(gson.toJson(dataSnapshot.getValue()), BoltFollowersPojo.class);
                    // Here the node key is compared as a string, so typing events are posted only
                    // for other members.
                    if (!dataSnapshot.getKey().equals(sessionManager.getUserId())) {
                        // isTyping is stored as the strings "true" or "false" (see
                        // updateTypingStatus). Any value other than exactly "false" counts as
                        // typing, and a missing value throws inside the try.
                        if (boltFollowersPojo.isTyping().equals("false")) {
                            EventBus.getDefault().post(new UserTypingStatus(false));
                        } else {
                            EventBus.getDefault().post(new UserTypingStatus(true));
                        }
                    }
                    // Every change to another member, including a pure typing toggle, also
                    // refreshes that member's Realm row.
                    if (Integer.parseInt(sessionManager.getUserId()) != boltFollowersPojo.getFollowerId()) {
                        RealmManager.getInstance().updateFollower(boltFollowersPojo);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                try {
                    Gson gson = new Gson();
                    BoltFollowersPojo boltFollowersPojo = gson.fromJson(gson.toJson(dataSnapshot.getValue()), BoltFollowersPojo.class);
                    if (boltFollowersPojo.getUserType() != null) {
                        // When the leader's node disappears, the session is over for this device,
                        // so listeners are detached and a ChatExitEvent is posted through
                        // removeListeners.
                        if (boltFollowersPojo.getUserType().equals("leader")) {
                            Toast.makeText(context, context.getString(R.string.toast_leader_stopped_sharing), Toast.LENGTH_SHORT).show();
                            removeListeners();
                        } else {
                            RealmManager.getInstance().deleteFollower(boltFollowersPojo);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Writes the full leader record with setValue, which replaces everything under users/<userId>.
     * The record includes the tracker's latest position ID and its fix time, both looked up in
     * Realm by deviceId.
     */
    public void addLeaderToFirebase(int deviceId) {
        DatabaseReference userDetails = rootReference.child("users").child(sessionManager.getUserId());
        Map<String, Object> map = new HashMap<>();
        map.put("name", sessionManager.getName());
        map.put("userId", sessionManager.getUserId());
        map.put("userType", "leader");
        map.put("mobileNumber", sessionManager.getUsername());
        map.put("isTyping", String.valueOf(false));
        map.put("positionId", RealmManager.getInstance().getLastPositionId(deviceId));
        map.put("fixTime", RealmManager.getInstance().getLastPositionFixTime(RealmManager.getInstance().getLastPositionId(deviceId)));
        map.put("deviceId", deviceId);
        map.put("deviceName", RealmManager.getInstance().getTrackerByDeviceId(deviceId).getName());
        // A device with no category is published as the car type, so followers always receive some
        // deviceType value.
        if (RealmManager.getInstance().getParticularDeviceData(deviceId).getCategory() != null) {
            map.put("deviceType", RealmManager.getInstance().getParticularDeviceData(deviceId).getCategory());
        } else {
            map.put("deviceType", MyConstants.DEVICE_TYPE_CAR);
        }
        userDetails.setValue(map);
    }

    /**
     * Followers share no device, so the position and device fields hold zero or empty
     * placeholders. The keys match the leader record, so both deserialize into the same POJO.
     */
    public void addFollowerToFirebase() {
        DatabaseReference userDetails = rootReference.child("users").child(sessionManager.getUserId());
        Map<String, Object> map = new HashMap<>();
        map.put("name", sessionManager.getName());
        map.put("userId", sessionManager.getUserId());
        map.put("userType", "follower");
        map.put("mobileNumber", sessionManager.getUsername());
        map.put("isTyping", String.valueOf(false));
        map.put("positionId", 0);
        map.put("fixTime", "0");
        map.put("deviceId", 0);
        map.put("deviceName", "");
        map.put("deviceType", "");
        userDetails.setValue(map);
    }

    /**
     * Safe to call before firebaseVariableInitialise because each reference is checked. The exit
     * event is posted in every case, which is why the failure paths in firebaseAuthFollower use it
     * to leave the screen.
     */
    public void removeListeners() {
        if (messageReference != null) {
            messageReference.removeEventListener(messageEventListener);
        }
        if (userReference != null) {
            userReference.removeEventListener(userEventListener);
        }
        EventBus.getDefault().post(new ChatExitEvent(MyConstants.CHAT_EXIT_EVENT));
    }

    /**
     * The push key is unique and ordered by time, so messages sort by send order under messages.
     * ChatSentEvent is posted right after the write is queued, not after the server confirms it.
     */
    public void sendChat(String senderName, String chatText) {
        Map<String, Object> chatMap = new HashMap<>();
        chatMap.put("senderID", sessionManager.getUserId());
        chatMap.put("senderName", senderName);
        chatMap.put("messageTime", convertDateToSend(System.currentTimeMillis()));
        chatMap.put("text", chatText);
        // The key comes from rootReference.push() but is used as the child name under
        // messageReference.
        String generatedKey = rootReference.push().getKey();
        messageReference.child(generatedKey).setValue(chatMap);
        EventBus.getDefault().post(new ChatSentEvent(MyConstants.CHAT_SENT_EVENT));
    }

    public void updateTypingStatus(boolean typing) {
        // The value is written as a string to match the "false" string check in the users
        // listener's onChildChanged.
        rootReference.child("users").child(sessionManager.getUserId()).child("isTyping").setValue(String.valueOf(typing));
    }

    /**
     * context must be an Activity because of the cast. Tying the listener to the Activity means
     * the callback is not delivered once that Activity stops. On a failed sign-in nothing happens
     * and no error is shown.
     */
    public void firebaseAuthLeader(final Context context, final int deviceId) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInAnonymously().addOnCompleteListener((Activity) context, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Listeners go on before the leader record is written. The record's own
                    // onChildAdded then arrives but is skipped by the ID check.
                    firebaseVariableInitialise();
                    addLeaderToFirebase(deviceId);
                }
            }
        });
    }

    /**
     * Signs in, then reads the room node once to check that the code points to an existing room
     * before joining it. The blocking dialog is dismissed on each of the three outcomes.
     */
    public void firebaseAuthFollower(final Context context) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Checking pin...");
        progressDialog.show();
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInAnonymously().addOnCompleteListener((Activity) context, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    rootReference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Dismissing after the Activity is destroyed is skipped. This check is
                            // repeated in each branch.
                            if (progressDialog.isShowing() && !((Activity) context).isDestroyed()) {
                                progressDialog.dismiss();
                            }
                            // A null value means no room exists under this code. The follower is
                            // not registered, and removeListeners only posts the exit event
                            // because no listener was attached yet.
                            if (dataSnapshot.getValue() == null) {
                                Toast.makeText(context, context.getString(R.string.toast_sorry_link_does_not_exist), Toast.LENGTH_SHORT).show();
                                removeListeners();
                            } else {
                                firebaseVariableInitialise();
                                addFollowerToFirebase();
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            if (progressDialog.isShowing() && !((Activity) context).isDestroyed()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(context, context.getString(R.string.toast_sorry_link_does_not_exist), Toast.LENGTH_SHORT).show();
                            removeListeners();
                        }
                    });
                } else {
                    if (progressDialog.isShowing() && !((Activity) context).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context, context.getString(R.string.toast_sorry_link_does_not_exist), Toast.LENGTH_SHORT).show();
                    removeListeners();
                }
            }
        });
    }

    /**
     * Turns epoch milliseconds into the Firebase time text. Only the first ten digits are kept as
     * seconds, so 1234567890123 becomes 1234567890 and is then multiplied back to 1234567890000
     * ms, dropping the sub-second part.
     */
    public String convertDateToSend(long inputDate) {
        SimpleDateFormat simpleDateFormat;
        String dateTime;
        Date date;


        if (String.valueOf(inputDate).length() > 10) {
            dateTime = String.valueOf(inputDate).substring(0, 10);
        } else {
            dateTime = String.valueOf(inputDate);
        }

        long dateTimeStamp = Long.parseLong(dateTime);
        simpleDateFormat = new SimpleDateFormat(MyConstants.FIREBASE_24_HR_DATE_TIME_FORMAT, Locale.ENGLISH);
        // The UTC zone set here is replaced two lines later, so the output is formatted in the
        // device's default time zone.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        date = new Date(dateTimeStamp * 1000);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Parses the stored Firebase time text in the default zone and reformats it with the display
     * time pattern. Unparseable input, including null, returns an empty string instead of
     * throwing.
     */
    public String convertDateToReceive(String date) {
        SimpleDateFormat resultDateFormat, dateFormat;
        Date resultDate = new Date();

        dateFormat = new SimpleDateFormat(MyConstants.FIREBASE_24_HR_DATE_TIME_FORMAT, Locale.ENGLISH);
        resultDateFormat = new SimpleDateFormat(MyConstants.DEFAULT_24_HR_TIME_FORMAT);

        try {
            resultDate = dateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return resultDateFormat.format(resultDate);
    }

    /**
     * Deletes the whole room, including messages and members. Members' onChildRemoved then fires
     * for each user. Firebase calls this completion on both success and error, so the instance is
     * cleared either way.
     */
    public void deleteChatRoom() {
        rootReference.removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                clearInstance();
                Log.d("aaaaaaaaaaaaaaaaaa", "Room deleted from firebase");
            }
        });
    }

    /**
     * userReference is built on demand because this can run before firebaseVariableInitialise.
     * Removing the user's node triggers onChildRemoved in other members' listeners, which deletes
     * this follower from their Realm.
     */
    public void removeFollower() {
        if (userReference == null) {
            userReference = rootReference.child("users");
        }
        userReference.child(sessionManager.getUserId()).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                clearInstance();
                Log.d("aaaaaaaaaaaaaaaaaa", "Follower deleted from firebase");
            }
        });
    }

    /**
     * Only drops the cached reference. Listeners attached by this object stay registered unless
     * removeListeners was called first.
     */
    public void clearInstance() {
        instance = null;
    }
}
