/*
 * Builds the chat input view and routes its button taps to sending, the picture menu or one of
 * four panels. The emoji, voice, game and topic holders share one area, and every path that opens
 * one calls hidePanel first. chatManager is kept as a BaseManager, and each send or reload checks
 * whether it is a ChatManager or a GroupChatManager; any other kind is ignored. The game list and
 * friend state are stored here so refreshGames can rebuild the game panel at any time.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatManager;
import com.ixdevex.pengpeng.chat.manager.ChatSayManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.emojiicon.EmotionGridFragment;
import com.ixdevex.pengpeng.group.chat.manager.GroupChatManager;
import com.ixdevex.pengpeng.model.chat.ChatEmotionModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.model.v3.TopicGameList;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.utils.MsgUtils;
import com.ixdevex.pengpeng.widget.TextMenuDialog;

import java.io.File;

import java.util.List;

/**
 * The chat input panel: a text box with its send button, and below it the emoji, voice, game and
 * topic panels, at most one of them shown. Text goes out through MsgUtils.sendTextMessage to the
 * chat screen's partner (ChatManager) or group (GroupChatManager).
 */
public class ChatSayDC extends BaseDC implements View.OnClickListener, EmotionGridFragment.OnEmotionClickedListener {

    /**
     * Held as the common base so one panel serves both chat kinds; setChatManager can replace it
     * after construction.
     */
    public BaseManager chatManager;
    EditText input;
    ChatSayEmojiHolder emojiHolder;
    ChatSayVoiceHolder voiceHolder;
    ChatSayGameHolder gameHolder;
    ChatSayTopicHolder topicHolder;
    /**
     * The last list handed to setGameList, null until then, and passed to the game holder as it
     * is.
     */
    List<GameListModel> games;
    /**
     * A stranger's chat takes no typed text: the input type is TYPE_NULL, which the emoji panel
     * also checks.
     */
    boolean isFriend = true;

    public ChatSayDC(ChatSayManager manager, LayoutInflater inflater, ViewGroup container, BaseManager chatManager) {
        super(manager, inflater, container);
        this.chatManager = chatManager;
        // Inflated with attachToRoot false, so the container only supplies layout params and the
        // view is not added to it here.
        view = inflater.inflate(R.layout.chat_say, container, false);
        input = (EditText) view.findViewById(R.id.chat_say_input);
        view.findViewById(R.id.chat_say_send).setOnClickListener(this);
        view.findViewById(R.id.chat_say_emoji_btn).setOnClickListener(this);
        view.findViewById(R.id.chat_say_voice_btn).setOnClickListener(this);
        view.findViewById(R.id.chat_say_game_btn).setOnClickListener(this);
        view.findViewById(R.id.chat_say_topic_btn).setOnClickListener(this);
        view.findViewById(R.id.chat_say_picture_btn).setOnClickListener(this);
        emojiHolder = new ChatSayEmojiHolder(view.findViewById(R.id.chat_say_emoji_panel));
        // Bound here with package -1; selectEmotionPackage binds the same holder again with
        // another package value.
        emojiHolder.bind(manager.context, manager, input, this, -1);
        voiceHolder = new ChatSayVoiceHolder(view.findViewById(R.id.chat_say_voice_box), manager);
        gameHolder = new ChatSayGameHolder(manager.context, chatManager, view.findViewById(R.id.chat_say_game_panel));
        topicHolder = new ChatSayTopicHolder(view.findViewById(R.id.chat_say_topic_panel), chatManager);
        // All four panels start hidden, so only the text box shows until a button opens one.
        hidePanel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_say_send) {
            // Blank or whitespace-only text is not sent and stays in the box; the box is emptied
            // only after a send.
            if (hasText()) {
                sendMessage(getInputText());
                // Safe to clear here because sendMessage already took the text as its argument.
                resetDraft();
            }
        } else if (id == R.id.chat_say_emoji_btn) {
            togglePanel(emojiHolder);
        } else if (id == R.id.chat_say_voice_btn) {
            togglePanel(voiceHolder);
        } else if (id == R.id.chat_say_game_btn) {
            togglePanel(gameHolder);
        } else if (id == R.id.chat_say_topic_btn) {
            togglePanel(topicHolder);
        } else if (id == R.id.chat_say_picture_btn) {
            showPictureMenu();
        }
    }

    /**
     * A photo taken into Configs.cameraTmpFile (request 101) or a picture picked from the gallery
     * (request 102); the chat screen's onActivityResult sends it.
     */
    private void showPictureMenu() {
        TextMenuDialog dialog = new TextMenuDialog(manager.context);
        dialog.setData(new String[]{manager.context.getString(R.string.common_take_photo_menu),
                manager.context.getString(R.string.common_take_photo_menu_chose)}, new TextMenuDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent;
                // Position 0 is the first menu entry, the photo; any other position opens the
                // gallery picker.
                if (position == 0) {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = new File(Configs.cameraTmpFile);
                    // The camera app writes to the EXTRA_OUTPUT file, so its parent folder is made
                    // first.
                    photo.getParentFile().mkdirs();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                    manager.context.startActivityForResult(intent, 101);
                } else {
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    manager.context.startActivityForResult(intent, 102);
                }
            }
        });
        dialog.show();
    }

    private void togglePanel(ChatSayBaseHolder holder) {
        // The state is read before hidePanel clears it. Tapping the shown panel's button only
        // closes it; any other button closes all panels and opens its own.
        boolean shown = holder.isShown();
        hidePanel();
        if (!shown) {
            hideInput();
            holder.show();
        }
    }

    /**
     * A package emotion is sent as an emotion message (subType 8): id, package, type and name.
     */
    @Override
    public void onEmotionClicked(ChatEmotionModel emotion) {
        // A manager of neither kind drops the emotion without sending.
        if (chatManager instanceof ChatManager) {
            ((ChatManager) chatManager).sendEmotion(emotion);
        } else if (chatManager instanceof GroupChatManager) {
            ((GroupChatManager) chatManager).sendEmotion(emotion);
        }
    }

    public void setChatManager(BaseManager chatManager) {
        this.chatManager = chatManager;
    }

    public void sendMessage(String text) {
        // A one-to-one chat passes the partner's uid as the second argument, a group chat its
        // group id as the fourth, with the other slots null.
        if (chatManager instanceof ChatManager) {
            MsgUtils.sendTextMessage(text, ((ChatManager) chatManager).userInfo.getUid(), null, null);
        } else if (chatManager instanceof GroupChatManager) {
            MsgUtils.sendTextMessage(text, null, null, ((GroupChatManager) chatManager).groupInfo.getGroupId());
        }
        // Runs after every send. For a ChatManager this is onResume, which queries max(10, shown
        // count) records; with 25 shown, 25 are read again.
        reloadMessages();
    }

    /**
     * The chat screen reads its messages again from the database.
     */
    public void reloadMessages() {
        if (chatManager instanceof ChatManager) {
            ((ChatManager) chatManager).onResume();
        } else if (chatManager instanceof GroupChatManager) {
            ((GroupChatManager) chatManager).refresh();
        }
    }

    /**
     * Message 2 redraws the chat screen's list.
     */
    public void refreshList() {
        // With no obj attached, ChatManager's case 2 takes the refreshAdapter branch instead of
        // forwarding a message.
        chatManager.sendEmptyMessage(2);
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
        // Only the input type follows at once; the game panel sees the new state on the next
        // refreshGames or refreshView.
        refreshInput();
    }

    public void refreshInput() {
        input.setInputType(isFriend ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }

    public void refreshView() {
        refreshInput();
        refreshGames();
    }

    public void setGameList(List<GameListModel> gameList) {
        // Stored so later refreshes can hand the same list over again with the current friend
        // state.
        games = gameList;
        refreshGames();
    }

    public void refreshGames() {
        // The list and the friend flag go over together, so the holder always gets both current
        // values.
        gameHolder.setGames(games, isFriend);
    }

    public void setTopicGameList(TopicGameList topicGameList) {
        topicHolder.bindGames(topicGameList);
    }

    public void selectEmotionPackage(int pkg) {
        // Rebinds the emoji holder to the chosen package, keeping the same input box and listener.
        emojiHolder.bind(manager.context, manager, input, this, pkg);
    }

    public void showEmojiPanel() {
        // Unlike togglePanel, this always leaves the emoji panel open and does not hide the
        // keyboard first.
        hidePanel();
        emojiHolder.show();
    }

    public void hidePanel() {
        emojiHolder.hide();
        voiceHolder.hide();
        gameHolder.hide();
        topicHolder.hide();
    }

    public boolean isPanelOpen() {
        return emojiHolder.isShown() || voiceHolder.isShown() || gameHolder.isShown() || topicHolder.isShown();
    }

    public boolean isPanelShown() {
        // Same answer as isPanelOpen.
        return isPanelOpen();
    }

    public boolean isRecording() {
        return voiceHolder.recording;
    }

    /**
     * Drops a voice message that is being recorded and closes the panels.
     */
    public void cancelInput() {
        // Only a recording in progress is dropped; the panels close either way.
        if (isRecording()) {
            voiceHolder.cancelRecord();
        }
        hidePanel();
    }

    public EditText getInputEditText() {
        return input;
    }

    public String getInputText() {
        return input.getText().toString();
    }

    public boolean hasText() {
        // Trimmed only for this test, so "  " counts as empty, while getInputText still returns
        // untrimmed text.
        return !TextUtils.isEmpty(input.getText().toString().trim());
    }

    public void insertText(String text) {
        // getSelectionStart is -1 when the box has no cursor; the clamp to 0 then inserts the text
        // at the start.
        input.getText().insert(Math.max(input.getSelectionStart(), 0), text);
    }

    public void setDraftText(String text) {
        input.setText(text);
        // After the text is replaced, the cursor is moved to its end.
        scrollToEnd();
    }

    /**
     * The partner's default input only fills an empty box.
     */
    public void setDefaultInput(String text) {
        // Whitespace-only text counts as empty here, so the default replaces it.
        if (!hasText() && !TextUtils.isEmpty(text)) {
            setDraftText(text);
        }
    }

    public void resetDraft() {
        input.setText("");
    }

    /**
     * Puts the cursor after the last character.
     */
    public void scrollToEnd() {
        // length() counts characters, so "hi" puts the cursor at 2.
        input.setSelection(input.length());
    }

    public boolean isInputShown() {
        // Focus on the box is taken as the sign that text input is active.
        return input.hasFocus();
    }

    public void showKeyboard() {
        // Panels close first so the keyboard does not show together with one of them.
        hidePanel();
        // The box takes focus before showSoftInput is called for it.
        input.requestFocus();
        ((InputMethodManager) manager.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
    }
}
