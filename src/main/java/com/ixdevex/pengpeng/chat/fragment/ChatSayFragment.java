/*
 * Wraps a ChatSayManager and its sayDc so a chat screen can drive the message input area before
 * and after the view exists. The manager is built only in onCreateView, and only when a Handler
 * was passed in. Until then, most setters store their value in a pending field instead of calling
 * the manager. onCreateView replays those values in a fixed order and then resets them. Query
 * methods answer false or null while no manager exists, and a TopicGameList posted on the event
 * bus is queued or forwarded in the same way.
 */
package com.ixdevex.pengpeng.chat.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.manager.ChatSayManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.model.v3.TopicGameList;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.ui.fragment.UBaseFragment;

import java.util.List;

public class ChatSayFragment extends UBaseFragment {

    /**
     * Null until onCreateView runs with a non-null handler, so every method checks it before
     * delegating.
     */
    public ChatSayManager sayManager;

    /**
     * Set only by the one-argument constructor. onCreateView also casts it to BaseManager, so it
     * must be a BaseManager instance or that cast throws ClassCastException.
     */
    Handler handler;

    String userId;

    List<GameListModel> gameList;

    /**
     * -2 means no panel mode was requested, and onCreateView skips setPanel for that value.
     */
    int mode;

    /**
     * Draft text queued by setDraftText and replayed through sayDc.setDraftText.
     */
    String pendingSource;

    boolean pendingDisplay;

    String pendingDefaultInput;

    String pendingTarget;

    boolean pendingKeyboard;

    /**
     * Defaults to true in resetState. Only a false value is replayed, and that hides the panel and
     * marks the chat as a stranger chat.
     */
    boolean pendingIsFriend;

    boolean pendingEmoji;

    boolean pendingReset;

    boolean pendingScroll;

    boolean pendingClose;


    /**
     * Holds the latest TopicGameList event that arrived before the manager existed.
     */
    TopicGameList topicGameList;


    /**
     * Leaves handler null, so onCreateView returns null and no manager is ever built. Fields keep
     * their Java defaults because resetState is not called.
     */
    public ChatSayFragment() {

    }

    public ChatSayFragment(Handler handler) {
        this.handler = handler;
        resetState();
    }


    /**
     * Restores the "nothing queued" state: -2 for mode, true for pendingIsFriend, and false or
     * null for everything else. It runs again after the replay, so queued actions are applied only
     * once.
     */
    private void resetState() {
        this.gameList = null;
        this.mode = -2;
        this.pendingSource = null;
        this.pendingDisplay = false;
        this.pendingDefaultInput = null;
        this.pendingTarget = null;
        this.pendingKeyboard = false;
        this.pendingIsFriend = true;
        this.pendingEmoji = false;
        this.pendingReset = false;
        this.pendingScroll = false;
        this.pendingClose = false;
        this.topicGameList = null;
    }

    /**
     * With a manager, applies the panel mode and opens the emotion panel at once. Without one,
     * only the stored mode is replayed later.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (this.sayManager != null) {
            this.sayManager.setPanel(mode);
            this.sayManager.showEmotionPanel();
        }
    }


    /**
     * refreshInput does nothing before the view exists. Setting pendingIsFriend to true cancels a
     * stranger flag queued earlier by setStrangerUser.
     */
    public void setFriendUser(String userId) {
        this.userId = userId;
        this.refreshInput();
        if (this.sayManager == null) {
            this.pendingIsFriend = true;
        } else {
            this.sayManager.sayDc.setIsFriend(true);
        }
    }


    public void setGameList(List<GameListModel> gameList) {
        this.gameList = gameList;
        if (this.sayManager != null) {
            this.sayManager.setGameList(gameList);
        }
    }

    public boolean isInputShown() {
        return this.sayManager == null ? false : this.sayManager.sayDc.isInputShown();
    }

    public void showKeyboard() {
        if (this.sayManager == null) {
            this.pendingKeyboard = true;
        } else {
            this.sayManager.sayDc.showKeyboard();
        }
    }


    /**
     * Restricts the chat only when all three checks fail: the IM filter rejects the sender, the id
     * is not a normal user id, and the current user's uid is not whitelisted. In every other case
     * only userId changes.
     */
    public void setStrangerUser(String userId) {
        this.userId = userId;
        if (!ImDataFilterImpl.getInstance().acceptSender(userId) && !UserConfigs.isNormalUserId(userId) && !Utils.isInWhitelist(UserConfigs.getUid())) {
            this.hidePanel();
            if (this.sayManager == null) {
                this.pendingIsFriend = false;
            } else {
                this.sayManager.sayDc.setIsFriend(false);
            }
        }

    }


    /**
     * Hides the emotion panel. Before the view exists, it sets pendingReset, which replays
     * hideEmotionPanel.
     */
    public void clearInput() {
        if (this.sayManager == null) {
            this.pendingReset = true;
        } else {
            this.sayManager.hideEmotionPanel();
        }
    }


    public void setDraftText(String text) {
        if (this.sayManager == null) {
            this.pendingSource = text;
        } else {
            this.sayManager.sayDc.setDraftText(text);
        }
    }



    public void scrollToEnd() {
        if (this.sayManager == null) {
            this.pendingScroll = true;
        } else {
            this.sayManager.sayDc.scrollToEnd();
        }
    }


    public void setDefaultText(String defaultInput) {
        if (this.sayManager == null) {
            this.pendingDefaultInput = defaultInput;
        } else {
            this.sayManager.sayDc.setDefaultInput(defaultInput);
        }
    }


    public void hidePanel() {
        if (this.sayManager == null) {
            this.pendingClose = true;
        } else {
            this.sayManager.sayDc.hidePanel();
        }
    }


    /**
     * Not queued: text inserted before the manager exists is dropped. refreshInput, sendMessage,
     * reloadMessages and the other void methods without a pending field behave the same way.
     */
    public void insertText(String text) {
        if (this.sayManager != null) {
            this.sayManager.sayDc.insertText(text);
        }
    }

    public void dismissInput() {
        this.hideInput();
    }


    public void refreshInput() {
        if (this.sayManager != null) {
            this.sayManager.sayDc.refreshInput();
        }
    }

    public void sendMessage(String text) {
        if (this.sayManager != null) {
            this.sayManager.sayDc.sendMessage(text);
        }
    }


    public void reloadMessages() {
        if (this.sayManager != null) {
            this.sayManager.sayDc.reloadMessages();
        }
    }

    /**
     * Routes the target to the manager's setInputText, not to sayDc.
     */
    public void setTargetUser(String target) {
        if (this.sayManager == null) {
            this.pendingTarget = target;
        } else {
            this.sayManager.setInputText(target);
        }
    }


    public void refreshList() {
        if (this.sayManager != null) {
            this.sayManager.sayDc.refreshList();
        }
    }


    public void showEmojiPanel() {
        if (this.sayManager == null) {
            this.pendingEmoji = true;
        } else {
            this.sayManager.sayDc.showEmojiPanel();
        }
    }

    public void refreshView() {
        if (this.sayManager != null) {
            this.sayManager.sayDc.refreshView();
        }
    }

    public boolean isRecording() {
        return this.sayManager == null ? false : this.sayManager.sayDc.isRecording();
    }

    public String getInputText() {
        return this.sayManager == null ? null : this.sayManager.sayDc.getInputText();
    }

    public boolean hasText() {
        return this.sayManager == null ? false : this.sayManager.sayDc.hasText();
    }


    public void resetDraft() {
        if (this.sayManager != null) {
            this.sayManager.sayDc.resetDraft();
        }
    }

    /**
     * Delegates to the manager's resetPanel.
     */
    public void refreshGame() {
        if (this.sayManager != null) {
            this.sayManager.resetPanel();
        }
    }

    public EditText getInputEditText() {
        return this.sayManager == null ? null : this.sayManager.sayDc.getInputEditText();
    }


    public void hideInput() {
        if (this.sayManager != null) {
            this.sayManager.sayDc.hideInput();
        }
    }


    public boolean isPanelOpen() {
        return this.sayManager == null ? false : this.sayManager.sayDc.isPanelOpen();
    }

    public boolean isPanelShown() {
        return this.sayManager == null ? false : this.sayManager.sayDc.isPanelShown();
    }


    public void cancelInput() {
        if (this.sayManager != null) {
            this.sayManager.sayDc.cancelInput();
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment so the event bus can deliver TopicGameList to onEvent. onDestroy
        // unregisters it.
        EventUtils.register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.handler != null) {
            this.sayManager = new ChatSayManager(this, inflater, container, handler);
            // Gives sayDc the same Handler object, cast to BaseManager, as its chat manager.
            this.sayManager.sayDc.setChatManager((BaseManager) this.handler);
            if (this.gameList != null) {
                this.sayManager.setGameList(this.gameList);
            }

            // The replay order is mode, draft, keyboard, default input, target, stranger, hide
            // emotion, scroll, emoji, close. A queued close therefore runs after a queued emoji
            // panel or keyboard request.
            if (this.mode != -2) {
                this.sayManager.setPanel(this.mode);
                this.sayManager.showEmotionPanel();
            }

            if (this.pendingSource != null) {
                this.sayManager.sayDc.setDraftText(this.pendingSource);
            }

            if (this.pendingDisplay) {
                this.sayManager.sayDc.showKeyboard();
            }

            if (this.pendingDefaultInput != null) {
                this.sayManager.sayDc.setDefaultInput(pendingDefaultInput);
            }

            if (this.pendingTarget != null) {
                this.sayManager.setInputText(this.pendingTarget);
            }

            if (this.pendingKeyboard) {
                this.sayManager.sayDc.showKeyboard();
            }

            if (!this.pendingIsFriend) {
                // sayManager is set by now, so this hides the panel directly instead of queuing
                // it.
                this.hidePanel();
                this.sayManager.sayDc.setIsFriend(this.pendingIsFriend);

            }

            if (this.pendingReset) {
                this.sayManager.hideEmotionPanel();
            }

            if (this.pendingScroll) {
                this.sayManager.sayDc.scrollToEnd();
            }

            if (this.pendingEmoji) {
                this.sayManager.sayDc.showEmojiPanel();
            }

            if (this.pendingClose) {
                this.sayManager.sayDc.hidePanel();
            }

            if (this.topicGameList != null) {
                this.sayManager.sayDc.setTopicGameList(this.topicGameList);
            }

            // Clears every queued value, including gameList and mode, so a later recreation of the
            // view replays nothing.
            this.resetState();
            return this.sayManager.sayDc.getView();
        }
        // No handler means no manager and no view.
        return null;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    /**
     * Event-bus callback: stores the list for onCreateView, or passes it straight to sayDc.
     */
    public void onEvent(TopicGameList gameList) {
        if (this.sayManager == null) {
            this.topicGameList = gameList;
        } else {
            this.sayManager.sayDc.setTopicGameList(gameList);
        }
    }
}
