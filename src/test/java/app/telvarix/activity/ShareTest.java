/*
 * Plays both ends of location sharing in one process: the app is one side, and direct writes to
 * the same room node act as the other device. A room lives under bolt/rooms/<code>, with users
 * keyed by user id, each carrying name, userType and isTyping, and messages added with push. The
 * tests write such nodes, wait with AppDriver.waitFor until the activity's lists or views reflect
 * them, and read nodes back with read, which turns a one-shot listener into a blocking call.
 * Ending a share is checked from both sides: the leader removing the room, and the follower
 * leaving once the room is gone.
 */
package app.telvarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.telvarix.R;
import app.telvarix.SignedIn;
import app.telvarix.eventBus.ChatSentEvent;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.standin.StandInMap;

import com.google.android.gms.maps.model.LatLng;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Location sharing on the Firebase stand-in: a leader and a follower in one process. The app
 * plays one side; the other device is another user writing to the same room, as its app would.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Closes every activity started through it after each test.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void leaderSharesFollowerJoinsChatsAndStopSharingEndsTheRoom() {
        // The owner is user 1 here, which is why the leader's node is read at users/1.
        Context context = SignedIn.owner();
        SignedIn.loadVehicles(context, "MH12 AB 1001");
        SessionManager session = SessionManager.getInstance(context);

        BoltShareVehicleActivity share = app.start(BoltShareVehicleActivity.class, new Intent());
        // Share location saves a code and starts the leader screen; the intent is captured and
        // then started below.
        share.findViewById(R.id.btn_shareLocation).performClick();
        Intent next = AppDriver.nextStarted(share);
        assertEquals(BoltLeaderActivity.class.getName(), next.getComponent().getClassName());
        String code = session.getGeneratedCode();
        // The generated code has six characters and names the room node.
        assertEquals(6, code.length());
        // Traceable is filled while sharing and emptied when sharing stops.
        assertFalse(session.getTraceable().isEmpty());
        final BoltLeaderActivity leader = app.start(BoltLeaderActivity.class, next);
        DatabaseReference room = FirebaseDatabase.getInstance().getReference().child("bolt/rooms/" + code);
        assertEquals("leader", read(room.child("users/1/userType")));

        // The follower's device joins the room and listens to its users.
        final List<String> removedUsers = new ArrayList<>();
        // Listens as the follower's device would, keeping the keys of removed users so the
        // leader's exit can be seen.
        room.child("users").addChildEventListener(new ChildRemovedListener(removedUsers));
        Map<String, Object> follower = new HashMap<>();
        follower.put("name", "Ravi");
        follower.put("userId", "2");
        follower.put("userType", "follower");
        follower.put("isTyping", "false");
        // Writing users/2 makes a second user join, and the leader's follower list then shows its
        // name.
        room.child("users/2").setValue(follower);
        final RecyclerView followers = leader.findViewById(R.id.list_followers);
        AppDriver.waitFor("the follower in the leader's list", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return AppDriver.rows(followers).contains("Ravi");
            }
        });

        // A message from the follower reaches the leader's chat.
        Map<String, Object> message = new HashMap<>();
        message.put("senderID", "2");
        message.put("senderName", "Ravi");
        message.put("messageTime", "2024-05-01 10:15:00 +0000");
        message.put("text", "Where are you?");
        // push gives the message a new unique child key under messages.
        room.child("messages").push().setValue(message);
        final RecyclerView chat = leader.findViewById(R.id.list_chatMessages);
        AppDriver.waitFor("the follower's message", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return AppDriver.row(chat, "Where are you?") != null;
            }
        });

        // The follower types; the leader sees it.
        room.child("users/2/isTyping").setValue("true");
        // Setting the follower's isTyping to the string "true" shows the leader's typing line.
        AppDriver.waitFor("the typing line", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return leader.findViewById(R.id.text_typingStatus).getVisibility() == View.VISIBLE;
            }
        });

        // The leader answers: the line reaches the room and, on the chat-sent code, the field is
        // cleared.
        ChatSentRecorder sent = new ChatSentRecorder();
        // The event must be posted during performClick itself, because the recorder is
        // unregistered right after and its code is checked at once.
        EventBus.getDefault().register(sent);
        EditText input = leader.findViewById(R.id.edt_chatMessage);
        input.setText("Near the depot");
        leader.findViewById(R.id.img_sendChat).performClick();
        EventBus.getDefault().unregister(sent);
        assertEquals(Integer.valueOf(100017), sent.code);
        assertEquals("", input.getText().toString());
        AppDriver.waitFor("the leader's message", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return AppDriver.row(chat, "Near the depot") != null;
            }
        });
        // The text must also be in the room's messages, read back and checked in its string form.
        assertTrue(String.valueOf(read(room.child("messages"))).contains("Near the depot"));

        // Stop sharing removes the room; the follower's device sees the leader go.
        leader.findViewById(R.id.layout_closeShareActivity).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor("the follower to be told", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // Key 1 removed is the leader leaving, as the follower's listener sees it.
                return removedUsers.contains("1");
            }
        });
        // The whole room node is gone, not only the leader's entry, and the session's code and
        // traceable are empty.
        assertNull(read(room));
        assertEquals("", session.getTraceable());
        assertEquals("", session.getGeneratedCode());
        Intent main = shadowOf(leader).getNextStartedActivity();
        assertEquals(BoltMainActivity.class.getName(), main.getComponent().getClassName());
        // Masks the flags, so only NEW_TASK and CLEAR_TOP are compared and any other flags are
        // allowed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                main.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Test
    public void followerJoinsByCodeSeesTheVehicleAndIsToldWhenSharingStops() {
        Context context = SignedIn.owner();
        SignedIn.loadVehicles(context, "MH12 CD 2002");
        // The room is written first, as the other device would have done after sharing, with its
        // leader as user 9 on device 2.
        DatabaseReference room = FirebaseDatabase.getInstance().getReference().child("bolt/rooms/K7Q2ZD");
        Map<String, Object> leaderNode = new HashMap<>();
        leaderNode.put("name", "Asha");
        leaderNode.put("userId", "9");
        leaderNode.put("userType", "leader");
        leaderNode.put("isTyping", "false");
        // deviceId is written as a number, while the other fields are strings.
        leaderNode.put("deviceId", 2);
        leaderNode.put("deviceName", "MH12 CD 2002");
        room.child("users/9").setValue(leaderNode);

        final BoltShareVehicleActivity share = app.start(BoltShareVehicleActivity.class, new Intent());
        EditText code = share.findViewById(R.id.edt_shareCode);

        // A code with no room is refused.
        code.setText("ZZZZ99");
        share.findViewById(R.id.btn_joinShare).performClick();
        AppDriver.waitFor("the refusal", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return share.getString(R.string.toast_sorry_link_does_not_exist).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.GONE, share.findViewById(R.id.layout_following).getVisibility());

        // The lower-case entry reaches the upper-case room, so joining does not depend on letter
        // case.
        code.setText("k7q2zd");
        share.findViewById(R.id.btn_joinShare).performClick();
        AppDriver.waitFor("the follower's map", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return share.findViewById(R.id.layout_following).getVisibility() == View.VISIBLE;
            }
        });
        // Joining writes the owner into the room as users/1 with the follower type.
        assertEquals("follower", read(room.child("users/1/userType")));
        assertEquals("MH12 CD 2002", ((TextView) share.findViewById(R.id.text_followVehicleName)).getText().toString());
        // The shared vehicle's marker, with the camera on it.
        StandInMap map = Shadow.extract(share.findViewById(R.id.map_followers));
        // Exactly one marker is expected: the shared vehicle.
        AppDriver.waitFor("the shared vehicle's marker", () -> map.markers().size() == 1);
        // View car moves the camera onto the marker at zoom 16.
        share.findViewById(R.id.img_viewCar).performClick();
        LatLng truck = map.markers().get(0).getPosition();
        // The marker uses the stored tracker position for device 2, compared to within 1e-9
        // degrees.
        assertEquals(RealmManager.getInstance().getTrackerByDeviceId(2).getLatitude(), truck.latitude, 1e-9);
        assertEquals(truck, map.camera().target);
        assertEquals(16, map.camera().zoom, 0);

        // The leader's message reaches the follower.
        Map<String, Object> message = new HashMap<>();
        message.put("senderID", "9");
        message.put("senderName", "Asha");
        message.put("messageTime", "2024-05-01 10:15:00 +0000");
        message.put("text", "Starting now");
        room.child("messages").push().setValue(message);
        final RecyclerView chat = share.findViewById(R.id.list_chatMessages);
        AppDriver.waitFor("the leader's message", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return AppDriver.row(chat, "Starting now") != null;
            }
        });

        // The leader stops sharing: the follower is told and the follow view ends.
        room.removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
            }
        });
        AppDriver.waitFor("the end of following", new AppDriver.Condition() {
            @Override
            public boolean met() {
                // isFinishing turns true once the screen calls finish after seeing the room gone.
                return share.isFinishing();
            }
        });
        assertEquals(share.getString(R.string.toast_leader_stopped_sharing), ShadowToast.getTextOfLatestToast());
    }

    /** The node's data, read once through the stand-in. */
    private static Object read(DatabaseReference reference) {
        // One-element arrays let the anonymous listener set values that this method then reads.
        final Object[] value = new Object[1];
        final boolean[] done = new boolean[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read still ends the wait and returns null.
                done[0] = true;
            }
        });
        AppDriver.waitFor("a read", new AppDriver.Condition() {
            @Override
            public boolean met() {
                return done[0];
            }
        });
        // null when the node holds no data, which is how a removed room reads.
        return value[0];
    }

    public static class ChatSentRecorder {
        /**
         * null until an event arrives.
         */
        Integer code;

        @Subscribe
        public void onChatSent(ChatSentEvent event) {
            code = event.getEvent();
        }
    }

    private static class ChildRemovedListener implements ChildEventListener {
        private final List<String> removed;

        ChildRemovedListener(List<String> removed) {
            this.removed = removed;
        }

        /**
         * Only removals matter, so the other callbacks are left empty.
         */
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            // Keeps the removed child's key, which is that user's id.
            removed.add(dataSnapshot.getKey());
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    }
}
