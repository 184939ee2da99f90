/*
 * Runs a turn-based spy word game inside a group chat. It keeps a SpyStatusModel for one group,
 * loads and clears it through SpyDao, and redraws a status label, one action button and a
 * host-only panel from the model's numeric status. Incoming game messages enter through
 * updateGameInfo, which drops late messages and merges the start uid, round id and vote list into
 * the status. It then calls handleStatusMessage and updateStatus. User taps reach onClicked and
 * become request objects posted to the manager's handler under a message code. setView must run
 * before loadSpyStatus, and loadSpyStatus must run before anything that reads spyStatus.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.dao.SpyDao;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.model.v3.SpyRequestModel;
import com.ixdevex.pengpeng.model.v3.SpyStatusModel;
import com.ixdevex.pengpeng.model.v3.SpyVoteResultItemModel;
import com.ixdevex.pengpeng.model.v3.request.SpyDescUploadRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyEndVoteRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyStartRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyStartVoteRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyVoteRequest;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.ListBaseModel;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.ppim.im.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class SpyChatHolder extends BaseHolder {
    /**
     * Milliseconds between poll runs. It is also the delay before the first run, which setView
     * schedules.
     */
    private static final int DELAY_POLL_TIME = 5000;
    /**
     * Four minutes. isTimeOut treats a status whose last update is older than this as stale, both
     * in checkTimeout and in loadSpyStatus.
     */
    private long timeoutMillis = 4 * 60 * 1000;
    /**
     * State of the loaded group's game. It is null until loadSpyStatus runs, and loadSpyStatus
     * always leaves it non-null.
     */
    public SpyStatusModel spyStatus;
    private SpyDao spyDao;
    private TextView statusText;
    private Button actionButton;
    private Button endVoteButton;
    private RelativeLayout hostLayout;
    private Dialog descDialog;
    /**
     * Chat message that the next description or vote request is attached to. showDescDialog or
     * setChatModel sets it.
     */
    private ChatModel chatModel;
    //监听过程状态
    Runnable pollTask = new Runnable() {
        // Reposts itself after every check, so once setView schedules it, the check repeats every
        // DELAY_POLL_TIME. Nothing in this class removes it from the manager's queue.
        public void run() {
            checkTimeout();
            manager.postDelayed(this, DELAY_POLL_TIME);
        }
    };
    //玩家描述词语
    private EditText descInput;
    private Button sendDescButton;
    //谁卧底
    private Dialog votedListDialog;
    private TextView spyNumText;
    //被投票的人
    private List<SpyVoteResultItemModel> votedItems;
    private ListView votedListView;
    private SpyVotedItemAdapter votedAdapter;
    //投票结果
    private Dialog resultDialog;
    private ListView resultListView;
    private ImageView resultCloseButton;
    /**
     * Backing list of resultAdapter. It is refilled in place by showResultList and by status 60 in
     * refreshByStatus.
     */
    private List<SpyVoteResultItemModel> resultItems;
    private SpyVoteResultAdapter resultAdapter;
    //被投出去弹出的
    Dialog votedOutDialog;
    //词语弹框
    private Dialog wordDialog;
    private TextView wordText;
    private ImageView closeButton;

    /**
     * Does nothing when no status is loaded. The end request goes out under message 2103 only
     * after the user confirms the alert. Unlike sendEndVote, the request carries no round id.
     */
    private void confirmEnd() {
        if (spyStatus != null) {
            manager.showAlert(manager.context.getString(2131166716),
                    new CommonDialog.CommonOnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            SpyEndVoteRequest request = new SpyEndVoteRequest();
                            request.setGameId(spyStatus.getGameId());
                            request.setGid(spyStatus.getGid());
                            request.setUid(UserConfigs.getUid());
                            manager.sendMessage(manager.obtainMessage(2103, request));
                        }
                    }, null);
        }
    }

    /**
     * Compares the current user with the uid stored as the game starter. Callers must have a
     * non-null spyStatus.
     */
    private boolean isHost() {
        return UserConfigs.getUid().equals(spyStatus.getStartUid());
    }

    /**
     * Turns the stored status into view state. A null status, or a status of 0 or below, leaves
     * every view as it is. The host panel is shown only to the starter. Exceptions inside the
     * switch are printed and swallowed, so a bad status never reaches updateStatus's caller.
     */
    private void refreshByStatus() {
        if (spyStatus != null && spyStatus.getStatus() > 0) {
            hostLayout.setVisibility(isHost() ? View.VISIBLE : View.GONE);
            try {
                switch (spyStatus.getStatus()) {
                    case 10:
                        actionButton.setEnabled(false);
                        actionButton.setText(manager.context.getString(2131166771));
                        statusText.setText(String.format(manager.context.getString(2131166752), spyStatus.getCount()));
                        break;
                    case 20:
                        // Starting needs at least four players, matching the check in startGame. A
                        // count of 3 keeps the button disabled and 4 enables it. Under status 10
                        // the button is always disabled.
                        if (spyStatus.count < 4) {
                            actionButton.setEnabled(false);
                        } else {
                            actionButton.setEnabled(true);
                        }
                        actionButton.setText(manager.context.getString(2131166771));
                        statusText.setText(String.format(manager.context.getString(2131166752), spyStatus.getCount()));
                        break;
                    case 30:
                        actionButton.setText(manager.context.getString(2131166773));
                        statusText.setText(manager.context.getString(2131166778));
                        break;
                    case 40:
                        actionButton.setText(manager.context.getString(2131166773));
                        statusText.setText(manager.context.getString(2131166778));
                        // Entering status 40 closes the word, description, vote and result dialogs
                        // that are still open.
                        dismissDialogs();
                        break;
                    case 50:
                        showVoteCount();
                        break;
                    case 60:
                        showVoteCount();
                        // votedItems is non-null once setView has run. From then on this copies
                        // the status's vote results into resultItems, the list the result dialog
                        // shows.
                        if (votedItems != null) {
                            resultItems.clear();
                            resultItems.addAll(spyStatus.getVoteResultItemModels());
                        }
                        // resultAdapter exists only after initResultDialog. Before the first
                        // result dialog, the list is filled but no adapter is notified.
                        if (resultAdapter != null) {
                            resultAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 70:
                        // Status 70 closes dialogs, clears stored data and resets the in-memory
                        // state through resetGame.
                        resetGame();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a start-vote request for the current round under message 2012.
     */
    private void sendStartVote() {
        SpyStartVoteRequest request = new SpyStartVoteRequest();
        request.setGid(spyStatus.getGid());
        request.setGameId(spyStatus.getGameId());
        request.setRoundId(spyStatus.getRoundId());
        request.setUid(UserConfigs.getUid());
        manager.sendMessage(manager.obtainMessage(2012, request));
    }

    public Dialog getDescDialog() {
        return descDialog;
    }

    /**
     * Overwrites the status and redraws the views from it. spyStatus must already be loaded.
     */
    public void updateStatus(int status) {
        spyStatus.setStatus(status);
        refreshByStatus();
    }

    @Override
    public void setView(View view) {
        if (view != null) {
            spyDao = new SpyDao(manager.context);
            votedItems = new ArrayList<>();
            resultItems = new ArrayList<>();
            hostLayout = (RelativeLayout) view.findViewById(R.id.layout_host);
            statusText = (TextView) view.findViewById(R.id.spy_status_text);
            actionButton = (Button) view.findViewById(R.id.spy_start_button);
            endVoteButton = (Button) view.findViewById(R.id.spy_end_button);
            actionButton.setOnClickListener(this);
            endVoteButton.setOnClickListener(this);
            //开始定时检查超时
            manager.postDelayed(pollTask, DELAY_POLL_TIME);
        }
    }

    /**
     * Inflates layoutId into the shell's layout_container. This lets one dialog shell host
     * different bodies.
     */
    public void addLayout(View parentView, int layoutId) {
        LinearLayout layout = (LinearLayout) parentView.findViewById(R.id.layout_container);
        layout.addView(View.inflate(manager.context, layoutId, null));
    }

    /**
     * Opens the description dialog only when the tapped message matches the stored game id and
     * round id and the status is 30 or 40. For example, a matching game with message round "3"
     * against stored round "2" shows the round toast. An empty stored game id or a different game
     * shows another toast. A null model does nothing after the dialog is built.
     */
    public void showDescDialog(ChatModel model) {
        if (descDialog == null) {
            initDescDialog();
        }
        if (model != null) {
            LogInfo.log("Spy", "show decrption gameid " + spyStatus.getGameId());
            if (!TextUtils.isEmpty(spyStatus.getGameId())) {
                if (spyStatus.getGameId().equals(model.getSpyModel().getGameId())) {
                    //判断一下轮次，只能在当前轮次发送描词
                    if (!TextUtils.isEmpty(model.getSpyModel().getRoundId()) && !TextUtils.isEmpty(spyStatus.getRoundId())
                            && spyStatus.getRoundId().equals(model.getSpyModel().getRoundId())) {
                        if (spyStatus.getStatus() == 30
                                || spyStatus.getStatus() == 40) {
                            // Clears the previous text and remembers the message, so submitDesc
                            // attaches its request to it.
                            descInput.setText("");
                            chatModel = model;
                            // Clearing FLAG_ALT_FOCUSABLE_IM and forcing the soft input state to
                            // always visible lets the keyboard open together with the dialog.
                            descDialog.getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            descDialog.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            descDialog.show();
                        } else {
                            manager.showToast(2131166718);
                        }
                    } else {
                        manager.showToast(2131166718);
                    }
                } else {
                    manager.showToast(2131166747);
                }
            } else {
                manager.showToast(2131166747);
            }

        }
    }

    /**
     * Copies the fields each status carries into spyStatus. It redraws no views; updateGameInfo
     * follows it with updateStatus.
     */
    public void handleStatusMessage(SpyModel spyModel) {
        switch (spyModel.getStatus()) {
            case 10:
                // Empty start uid or game id values are skipped, so a partial status 10 message
                // cannot blank the stored ones.
                if (!TextUtils.isEmpty(spyModel.getStartUid())) {
                    spyStatus.setStartUid(spyModel.getStartUid());
                }
                if (!TextUtils.isEmpty(spyModel.getGameId())) {
                    spyStatus.setGameId(spyModel.getGameId());
                }
                break;
            case 20:
                LogInfo.log("Spy", "有人加入了游戏 当前参与人数 " + spyModel.getCount());
                // The player count only grows. With a stored count of 5, a message saying 4 is
                // ignored and one saying 6 raises it. Zero or negative counts are ignored too.
                if (spyModel.getCount() > 0 && spyModel.getCount() > spyStatus.getCount()) {
                    spyStatus.setCount(spyModel.getCount());
                }
                break;
            case 30:
                // The word arrives in getC and is shown to the player at once. The user list feeds
                // setsub, the player's number that submitDesc later prints.
                spyStatus.setWord(spyModel.getC());
                showWordDialog(spyModel);
                spyStatus.setsub(spyModel.getUserList());
                LogInfo.log("Spy", "收到分配的词语 " + spyStatus.getWord() + " 序号是 " + spyStatus.getSub());
                break;
            case 40:
                LogInfo.log("Spy", "收到游戏结果 " + spyStatus.getStatus() + " round id " + spyStatus.getRoundId());
                // An empty round id keeps the stored one. The previous round's vote results are
                // dropped either way.
                if (!TextUtils.isEmpty(spyModel.getRoundId())) {
                    spyStatus.setRoundId(spyModel.getRoundId());
                }
                spyStatus.getVoteResultItemModels().clear();
                break;
            case 50:
                LogInfo.log("Spy", "收到开始投票 " + spyStatus.getWord() + " " + "roundid " + spyStatus.getRoundId());
                // A new vote starts from zero votes and an empty result list.
                spyStatus.setVotes(0);
                spyStatus.getVoteResultItemModels().clear();
                break;
            case 60:
                LogInfo.log("Spy", "收到投票结果 " + spyStatus.getWord());
                // The result list and vote total are replaced wholesale, not merged.
                spyStatus.setVoteResultItemModels(spyModel.getUserList());
                spyStatus.setVotes(spyModel.getVotes());
                break;
            default:
                break;
        }
    }

    public void showVotedList(List<SpyVoteResultItemModel> list) {
        // A null or empty list leaves the dialog closed. The dialog is built on first use.
        if (!Utils.isEmpty(list)) {
            if (votedListDialog == null) {
                initVotedDialog();
            }
            votedItems.clear();
            votedItems.addAll(list);
            votedAdapter.notifyDataSetChanged();
            votedListDialog.show();
        }

    }

    public Dialog getVotedListDialog() {
        return votedListDialog;
    }

    public void setDialogWidth(View view) {
        // Sets dialog_layout to 70% of the screen width; a 1080-pixel screen gives 756.
        // manager.context must be an Activity and the layout's params must be FrameLayout params,
        // or the casts throw.
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        params.width = (int) (CommonUiUtils.getScreenWidth((Activity) manager.context) * .7);
        layout.setLayoutParams(params);
    }

    public void setChatModel(ChatModel chatModel) {
        this.chatModel = chatModel;
    }

    /**
     * Main entry for server game messages. The order matters: voted-out check, start uid, round
     * id, vote list, then handleStatusMessage and updateStatus. Any exception is printed and the
     * remaining steps for that message are skipped.
     */
    public void updateGameInfo(SpyModel spyModel) {
        if (spyModel != null) {
            try {
                LogInfo.log("Spy", "updateGameInfo status " + spyModel.getStatus() + " roundid " + spyModel.getRoundId() + " game id " + spyModel.getGameId());
                // A late message changes nothing, not even the update time.
                if (!spyStatus.isLateMessage(spyModel)) {
                    // Refreshes the timestamp, so checkTimeout counts its four minutes from this
                    // message.
                    spyStatus.setUpdateTime(System.currentTimeMillis());
                    //判断下自己是否被投票出去
                    showVotedOutDialog(spyModel);
                    if (!TextUtils.isEmpty(spyModel.getStartUid())) {
                        spyStatus.setStartUid(spyModel.getStartUid());
                    }
                    //开始游戏 直接采用新的轮次
                    if (10 == spyModel.getStatus()) {
                        // Status 10 starts a game, so its round id is taken as is, even when
                        // empty, just as startNewGame clears it.
                        spyStatus.setRoundId(spyModel.getRoundId());
                    } else if (!TextUtils.isEmpty(spyModel.getRoundId())) {
                        if (TextUtils.isEmpty(spyStatus.getRoundId())) {
                            spyStatus.setRoundId(spyModel.getRoundId());
                        } else if (Integer.parseInt(spyModel.getRoundId()) > Integer.parseInt(spyStatus.getRoundId())) {
                            spyStatus.setRoundId(spyModel.getRoundId());
                        }
                    }
                    // Any message carrying a non-empty user list lands here, including status 30,
                    // whose list handleStatusMessage also uses for setsub.
                    if (60 == spyModel.getStatus()
                            || Utils.isNotEmpty(spyModel.getUserList())) {
                        spyStatus.getVoteResultItemModels().clear();
                        spyStatus.getVoteResultItemModels().addAll(spyModel.getUserList());
                    }
                    handleStatusMessage(spyModel);
                    updateStatus(spyModel.getStatus());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showErrorToast(String code) {
        // Maps server error codes to toasts. E210001 and E210002 share one message. Unknown, null
        // or empty codes show nothing.
        if (!TextUtils.isEmpty(code)) {
            if ("E210001".equals(code)) {
                manager.showToast(2131166738);
            } else if ("E210002".equals(code)) {
                manager.showToast(2131166738);
            } else if ("E210003".equals(code)) {
                manager.showToast(2131166745);
            } else if ("E210004".equals(code)) {
                manager.showToast(2131166744);
            } else if ("E210005".equals(code)) {
                manager.showToast(2131166737);
            } else if ("E210006".equals(code)) {
                manager.showToast(2131166740);
            } else if ("E210007".equals(code)) {
                manager.showToast(2131166735);
            } else if ("E210008".equals(code)) {
                manager.showToast(2131166743);
            } else if ("E210009".equals(code)) {
                manager.showToast(2131166741);
            } else if ("E210010".equals(code)) {
                manager.showToast(2131166742);
            } else if ("E210011".equals(code)) {
                manager.showToast(2131166734);
            } else if ("E210012".equals(code)) {
                manager.showToast(2131166746);
            } else if ("E210013".equals(code)) {
                manager.showToast(2131166736);
            }
        }
    }

    public void setVoteResultItems(List<SpyVoteResultItemModel> list) {
        // An empty or null list is ignored, so earlier results survive.
        if (!Utils.isEmpty(list)) {
            spyStatus.setVoteResultItemModels(list);
        }
    }

    public void checkTimeout() {
        // Called by the poll. With no status it only hides the host panel. A live status older
        // than timeoutMillis is cleared from storage, reset in memory and its host panel hidden. A
        // status that is not alive is never timed out.
        if (spyStatus == null) {
            hostLayout.setVisibility(View.GONE);
        } else {
            if (spyStatus.isAlive()) {
                //4分钟没有更新游戏
                if (spyStatus.isTimeOut(System.currentTimeMillis(), timeoutMillis)) {
                    spyDao.cleraSpyData(spyStatus.getGid());
                    spyStatus.resetData();
                    hostLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 判断是否要显示被投中 弹框
     */
    public void showVotedOutDialog(SpyModel spyModel) {
        // Only status 102 messages are checked. The user counts as voted out when their uid
        // appears in the result list with item status 2.
        if (spyModel == null || 102 != spyModel.getStatus()) {
            return;
        }
        boolean beVoted = false;
        if (Utils.isNotEmpty(spyModel.getResultList())) {
            for (SpyVoteResultItemModel itemModel : spyModel.getResultList()) {
                if (UserConfigs.getUid().equals(itemModel.getUid())
                        && 2 == itemModel.getStatus()){
                    beVoted = true;
                    break;
                }
            }
            LogInfo.log("Spy", " bevotedout " + beVoted);
            if (beVoted) {
                // The dialog is built once. Each show schedules a dismiss three seconds later on
                // the manager's queue.
                if (votedOutDialog == null) {
                    votedOutDialog = new Dialog(manager.context, 2131492947);
                    View view = View.inflate(manager.context, 2130903547, null);
                    setDialogWidth(view);
                    votedOutDialog.setContentView(view);
                }
                votedOutDialog.show();
                manager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        votedOutDialog.dismiss();
                    }
                }, 3000);
            }
        }
    }

    public void setGameId(String gameId) {
        spyStatus.setGameId(gameId);
    }

    public void showResultList(List<SpyVoteResultItemModel> list) {
        // list must be non-null, since addAll throws on null. showVoteResult only calls this with
        // a non-empty list.
        if (resultDialog == null) {
            initResultDialog();
        }
        resultItems.clear();
        resultItems.addAll(list);
        resultAdapter.notifyDataSetChanged();
        resultDialog.show();

    }

    public void sendEndVote() {
        // Posts the end-vote request for the current round under message 2015.
        SpyEndVoteRequest request = new SpyEndVoteRequest();
        request.setGid(spyStatus.getGid());
        request.setUid(UserConfigs.getUid());
        request.setRoundId(spyStatus.getRoundId());
        request.setGameId(spyStatus.getGameId());
        manager.sendMessage(manager.obtainMessage(2015, request));
    }

    public void showVoteResult(SpyModel spyModel) {
        // Uses the same game id and round id checks as showDescDialog. When the checks pass but no
        // vote results are stored, nothing is shown.
        if (spyModel != null) {
            if (!TextUtils.isEmpty(spyStatus.getGameId())) {
                if (spyStatus.getGameId().equals(spyModel.getGameId())) {
                    String roundId = spyModel.getRoundId();
                    if (!TextUtils.isEmpty(roundId) && !TextUtils.isEmpty(spyStatus.getRoundId())
                            && spyStatus.getRoundId().equals(roundId)) {
                        if (!Utils.isEmpty(spyStatus.getVoteResultItemModels())) {
                            showResultList(spyStatus.getVoteResultItemModels());
                        }
                    } else {
                        manager.showToast(2131166777);
                    }
                } else {
                    manager.showToast(2131166747);
                }
            } else {
                manager.showToast(2131166747);
            }

        }
    }

    public void loadSpyStatus(String gid) {
        // Restores the stored status for the group. A stale one is discarded and cleared from
        // storage; a fresh one is initialised and drawn. When nothing usable remains, a new model
        // bound to gid replaces it, so spyStatus is never null afterwards.
        spyStatus = spyDao.getSpyStatus(gid);
        if (spyStatus != null) {
            //太久没更新就重置
            if (spyStatus.isTimeOut(System.currentTimeMillis(), timeoutMillis)) {
                spyStatus = null;
                spyDao.cleraSpyData(gid);
            } else {
                spyStatus.init();
                refreshByStatus();
            }
        }
        if (spyStatus == null) {
            spyStatus = new SpyStatusModel();
            spyStatus.setGid(gid);
            hostLayout.setVisibility(View.GONE);
        }
    }

    public void startGame() {
        // Does nothing without a game id. With fewer than four players it shows a toast. Otherwise
        // it posts a start request under message 2002.
        if (!TextUtils.isEmpty(spyStatus.getGameId())) {
            if (spyStatus.getCount() < 4) {
                manager.showToast(2131166757);
            } else {
                SpyStartRequest request = new SpyStartRequest();
                request.setUid(UserConfigs.getUid());
                request.setGameId(spyStatus.getGameId());
                request.setGid(spyStatus.getGid());
                manager.sendMessage(manager.obtainMessage(2002, request));
            }
        }
    }

    public void showWordDialog(SpyModel spyModel) {
        // A null model does nothing. spyNumText and wordText exist only after initWordDialog,
        // which is called here on first use.
        if (spyModel != null) {
            if (wordDialog == null) {
                initWordDialog();
            }
            wordText.setText(spyModel.getC());
            spyNumText.setText(String.format(manager.context.getString(2131166758), spyModel.getSpyNum()));
            wordDialog.show();
        }
    }

    public boolean isSameRound(String roundId) {
        // roundId must be non-null. The comparison is an exact string match, so "03" and "3"
        // differ.
        return roundId.equals(spyStatus.getRoundId());
    }

    public void resetGame() {
        // Closes dialogs first, then clears the stored data and resets memory for the same group
        // id.
        dismissDialogs();
        spyDao.cleraSpyData(spyStatus.getGid());
        spyStatus.resetData();
        hostLayout.setVisibility(View.GONE);
    }

    public void setStartUid(String uid) {
        spyStatus.setStartUid(uid);
    }

    public void initWordDialog() {
        // Binds spyNumText and wordText, which showWordDialog fills. Its confirm button is routed
        // through onClicked.
        wordDialog = new Dialog(manager.context, 2131492947);
        View view = View.inflate(manager.context, 2130903554, null);
        setDialogWidth(view);
        spyNumText = (TextView) view.findViewById(R.id.spy_num);
        wordText = (TextView) view.findViewById(R.id.spy_word);
        Button button = (Button) view.findViewById(R.id.spy_know_word);
        button.setOnClickListener(this);
        wordDialog.setContentView(view);
    }

    public void startNewGame(String gameId) {
        // A new game counts the starter as player 1 and has no round yet. The view is redrawn as
        // status 10, then the timestamp is set and the state persisted, so the saved copy carries
        // the fresh time.
        setGameId(gameId);
        spyStatus.setCount(1);
        spyStatus.setRoundId("");
        updateStatus(10);
        spyStatus.setUpdateTime(System.currentTimeMillis());
        spyDao.saveSpyDao(spyStatus);
    }

    public void initDescDialog() {
        // Uses the same shell layout as the vote and result dialogs, filled with its own body
        // through addLayout.
        descDialog = new Dialog(manager.context, 2131492947);
        View view = View.inflate(manager.context, 2130903549, null);
        setDialogWidth(view);
        addLayout(view, 2130903548);
        closeButton = (ImageView) view.findViewById(R.id.desc_close);
        descInput = (EditText) view.findViewById(R.id.desc_input);
        sendDescButton = (Button) view.findViewById(R.id.desc_button);
        closeButton.setOnClickListener(this);
        sendDescButton.setOnClickListener(this);
        descDialog.setContentView(view);

    }

    public void initVotedDialog() {
        votedListDialog = new Dialog(manager.context, 2131492947);
        View view = View.inflate(manager.context, 2130903549, null);
        setDialogWidth(view);
        addLayout(view, 2130903550);
        // closeButton is reassigned to this dialog's close icon. Every dialog's close icon shares
        // the desc_close id, which onClicked handles in one branch.
        closeButton = (ImageView) view.findViewById(R.id.desc_close);
        votedListView = (ListView) view.findViewById(R.id.vote_list);
        votedAdapter = new SpyVotedItemAdapter(manager, votedItems);
        votedListView.setAdapter(votedAdapter);
        closeButton.setOnClickListener(this);
        votedListDialog.setContentView(view);
    }

    public void initResultDialog() {
        resultDialog = new Dialog(manager.context, 2131492947);
        View view = View.inflate(manager.context, 2130903549, null);
        setDialogWidth(view);
        addLayout(view, 2130903550);
        resultCloseButton = (ImageView) view.findViewById(R.id.desc_close);
        resultListView = (ListView) view.findViewById(R.id.vote_list);
        // Differs from the voted list dialog only by showing spy_request_desc and using the result
        // adapter.
        view.findViewById(R.id.spy_request_desc).setVisibility(View.VISIBLE);
        resultAdapter = new SpyVoteResultAdapter(manager, resultItems);
        resultListView.setAdapter(resultAdapter);
        resultCloseButton.setOnClickListener(this);
        resultDialog.setContentView(view);
    }

    public void submitDesc() {
        // Input that is blank after trimming is rejected, and so is a missing network connection.
        // The untrimmed text is what gets sent.
        if (TextUtils.isEmpty(descInput.getText().toString().trim())) {
            manager.showToast(2131166722);
        } else if (!HttpUtils.isNetworkAvailable(manager.context)) {
            manager.showToast(2131166113);
        } else {
            SpyDescUploadRequest request = new SpyDescUploadRequest();
            request.setGameId(spyStatus.getGameId());
            request.setGid(spyStatus.getGid());
            request.setRoundId(spyStatus.getRoundId());
            request.setUid(UserConfigs.getUid());
            request.setDesc(descInput.getText().toString());
            SpyRequestModel spyRequestModel = new SpyRequestModel();
            spyRequestModel.setBaseRequest(request);
            spyRequestModel.setChatModel(chatModel);
            // Message 2006 carries the request together with the chat message it answers.
            manager.sendMessage(manager.obtainMessage(2006, spyRequestModel));
            //模拟消息显示给自己
            manager.sendMessage(manager.obtainMessage(1,
                    String.format(manager.context.getString(2131166775), spyStatus.getSub())
                            + descInput.getText().toString()));
        }
    }

    public void dismissDialogs() {
        // Dismisses each dialog that has been built. If one dismiss throws, the exception is
        // printed and the dialogs after it stay open.
        try {
            if (votedListDialog != null) {
                votedListDialog.dismiss();
            }
            if (wordDialog != null) {
                wordDialog.dismiss();
            }
            if (descDialog != null) {
                descDialog.dismiss();
            }
            if (resultDialog != null) {
                resultDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showVoteCount() {
        // Shows the stored vote total in the status label, formatted as a string.
        actionButton.setText(manager.context.getString(2131166732));
        statusText.setText(String.format(manager.context.getString(2131166733), String.valueOf(spyStatus.getVotes())));
    }

    public void performAction() {
        // The single action button changes meaning with the status. It starts the game at 10 or
        // 20, starts a vote at 30 or 40, ends the vote at 50 or 60, and does nothing otherwise.
        switch (spyStatus.getStatus()) {
            case 10:
                startGame();
                break;
            case 20:
                startGame();
                break;
            case 30:
                sendStartVote();
                break;
            case 40:
                sendStartVote();
                break;
            case 50:
                sendEndVote();
                break;
            case 60:
                sendEndVote();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.spy_end_button:
                confirmEnd();
                break;
            case R.id.spy_start_button:
                performAction();
                break;
            case R.id.spy_know_word:
                wordDialog.dismiss();
                break;
            case R.id.desc_close:
                // desc_close is shared by three dialogs, so this closes whichever of them exist.
                if (votedListDialog != null) {
                    votedListDialog.dismiss();
                }
                if (resultDialog != null) {
                    resultDialog.dismiss();
                }
                if (descDialog != null) {
                    descDialog.dismiss();
                }
                break;
            case R.id.desc_button:
                submitDesc();
                break;
        }
    }


    /**
     * 被投票的人
     */
    class SpyVotedItemAdapter extends PengBaseAdapter<SpyVoteResultItemModel> {

        public SpyVotedItemAdapter(BaseManager manager, List<SpyVoteResultItemModel> datas) {
            super(manager, datas);
        }

        /**
         * Reuses row holders through the view tag. The action button is tagged with its row's
         * item, so onClicked knows whom the vote targets.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SpyVotedItemHolder tvh;
            if (convertView == null) {
                tvh = new SpyVotedItemHolder();
                tvh.setManager(adapterManager);
                convertView = tvh.createView(inflater, parent);
                convertView.setTag(tvh);
            } else {
                tvh = (SpyVotedItemHolder) convertView.getTag();
            }
            tvh.bindData((ListBaseModel) getItem(position), position);
            tvh.actionButton.setTag(getItem(position));
            tvh.actionButton.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.action_button:
                    SpyVoteResultItemModel itemModel = (SpyVoteResultItemModel) v.getTag();
                    // A user cannot vote for themselves. Any other target is sent under message
                    // 2009 together with the current round and chat message.
                    if (UserConfigs.getUid().equals(itemModel.getUid())) {
                        manager.showToast(2131166710);
                    } else {
                        SpyRequestModel spyRequestModel = new SpyRequestModel();
                        SpyVoteRequest request = new SpyVoteRequest();
                        request.setGid(spyStatus.getGid());
                        request.setGameId(spyStatus.getGameId());
                        request.setVoteUid(UserConfigs.getUid());
                        request.setBeVotedUid(itemModel.getUid());
                        request.setRoundId(spyStatus.getRoundId());
                        spyRequestModel.setBaseRequest(request);
                        spyRequestModel.setChatModel(chatModel);
                        manager.sendMessage(manager.obtainMessage(2009, spyRequestModel));
                    }
                    break;
            }
        }
    }

    /**
     * Result rows are drawn by SpyVoteResultItemHolder, which also receives the adapter's data
     * list through setVoteResults.
     */
    class SpyVoteResultAdapter extends PengBaseAdapter<SpyVoteResultItemModel> {

        public SpyVoteResultAdapter(BaseManager manager, List<SpyVoteResultItemModel> datas) {
            super(manager, datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SpyVoteResultItemHolder tvh;
            if (convertView == null) {
                tvh = new SpyVoteResultItemHolder();
                tvh.setManager(adapterManager);
                // The data list is passed only when a new holder is created. Recycled rows keep
                // the list they were given.
                tvh.setVoteResults(datas);
                convertView = tvh.createView(inflater, parent);
                convertView.setTag(tvh);
            } else {
                tvh = (SpyVoteResultItemHolder) convertView.getTag();
            }
            tvh.bindData((ListBaseModel) getItem(position), position);
            return convertView;
        }


    }
}
