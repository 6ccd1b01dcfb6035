/*
 * The chat page loads the stored messages from RealmManager into messageList when its view is
 * built, and the inner ChatAdapter reads that field directly on every bind and count. Typing in
 * the box reports only changes in the typing state to BoltFirebaseHandler. The send button passes
 * the trimmed text and the session name to sendChat. The input is emptied later, when
 * ChatSentEvent arrives. Bus events are received only between onStart and onStop, so typing
 * indicators and send confirmations posted while the page is stopped never reach it.
 */
package app.telvarix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.boltPojos.ChatPojo;
import app.telvarix.eventBus.ChatSentEvent;
import app.telvarix.eventBus.UserTypingStatus;
import app.telvarix.helper.BoltFirebaseHandler;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat of the shared room. The host reloads the list on MessageEvent through refreshMessageList;
 * this fragment sends lines, reports its own typing state and shows the other side's.
 */
public class BoltChatFragment extends Fragment {

    private RecyclerView mChatList;
    private EditText mChatText;
    private TextView mTypingStatus;
    private ChatAdapter chatAdapter;
    private SessionManager sessionManager;
    /**
     * Swapping this reference and then notifying the adapter is how new data reaches the list,
     * since the adapter keeps no copy of its own.
     */
    private ArrayList<ChatPojo> messageList = new ArrayList<>();
    /**
     * Last typing state written to the room. It starts false, so the first non-blank character
     * causes one write of true, and emptying the box causes one write of false.
     */
    private boolean isTyping = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bolt_chat, container, false);
        sessionManager = SessionManager.getInstance(getActivity().getApplicationContext());
        mChatList = view.findViewById(R.id.list_chatMessages);
        mChatText = view.findViewById(R.id.edt_chatMessage);
        mTypingStatus = view.findViewById(R.id.text_typingStatus);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps the newest messages at the bottom, next to the input field.
        layoutManager.setStackFromEnd(true);
        mChatList.setLayoutManager(layoutManager);
        // Loaded before the adapter is attached, so the first layout already shows the stored
        // history.
        messageList = RealmManager.getChatMessages();
        chatAdapter = new ChatAdapter();
        mChatList.setAdapter(chatAdapter);

        mChatText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a change between empty and non-empty is written to the room.
                boolean typing = s.toString().trim().length() > 0;
                if (typing != isTyping) {
                    isTyping = typing;
                    BoltFirebaseHandler.getInstance(getActivity()).updateTypingStatus(typing);
                }
            }
        });

        view.findViewById(R.id.img_sendChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSend();
            }
        });
        return view;
    }

    void onClickSend() {
        String text = mChatText.getText().toString().trim();
        // Blank or whitespace-only input sends nothing. Non-blank text is sent trimmed, and the
        // box keeps its text here.
        if (text.isEmpty()) {
            return;
        }
        BoltFirebaseHandler.getInstance(getActivity()).sendChat(sessionManager.getName(), text);
    }

    /**
     * Called by the host with the messages stored in Realm, oldest first.
     */
    public void refreshMessageList(ArrayList<ChatPojo> chatList) {
        messageList = chatList;
        // Before onCreateView only the reference changes, and onCreateView then replaces it with a
        // fresh read from Realm.
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
            // Jumps to the last row so the newest message is visible.
            mChatList.scrollToPosition(messageList.size() - 1);
        }
    }

    /**
     * The sent line is cleared only once the handler reports it, with code 100017.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatSentEvent(ChatSentEvent event) {
        // Other codes carried by this event are ignored, and the null check covers events that
        // arrive before the view exists.
        if (event.getEvent() == MyConstants.CHAT_SENT_EVENT && mChatText != null) {
            mChatText.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserTypingStatus(UserTypingStatus status) {
        if (mTypingStatus != null) {
            // GONE rather than INVISIBLE, so the indicator takes no space while nobody is typing.
            mTypingStatus.setVisibility(status.isTyping() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered guard matters because EventBus throws if the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * One row per message: sender, text and the "HH:mm" time. Own messages say "You".
     */
    private class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_chat, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ChatPojo chatPojo = messageList.get(position);
            // A message is recognised as the user's own by comparing the session user id with the
            // sender id, not by name. Two users with the same name are therefore still told apart.
            if (sessionManager.getUserId().equals(chatPojo.getSenderID())) {
                holder.sender.setText(getString(R.string.text_chat_you));
            } else {
                holder.sender.setText(chatPojo.getSenderName());
            }
            holder.message.setText(chatPojo.getText());
            // The time string is shown exactly as stored in the message, with no formatting here.
            holder.time.setText(chatPojo.getTime());
        }

        @Override
        public int getItemCount() {
            return messageList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView sender, message, time;

            ViewHolder(View view) {
                super(view);
                sender = view.findViewById(R.id.text_chatSender);
                message = view.findViewById(R.id.text_chatMessage);
                time = view.findViewById(R.id.text_chatTime);
            }
        }
    }
}
