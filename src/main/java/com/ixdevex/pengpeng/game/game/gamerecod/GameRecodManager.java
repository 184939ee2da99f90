/*
 * Wires up the game-record screen: it builds the page's view controller and request engine, shows
 * the start list first and acts on every message code they produce. In handleMessage, tab codes
 * 10001 and 10002 swap fragments, 10003 and 10004 start page loads with the page number in arg1,
 * and 1004 and 1005 start deletes. The remaining result codes send loaded pages, end-of-list
 * states, removals and errors back to the fragments.
 */
package com.ixdevex.pengpeng.game.game.gamerecod;

import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.model.game.UserH5GameResult;
import com.ixdevex.pengpeng.R;

import java.util.List;

/**
 * 游戏记录
 *
 */
public class GameRecodManager extends BaseManager {

    /**
     * Field initialisers run after super(context) returns and before the rest of the constructor
     * body, so dc and engine already exist there.
     */
    public GameRecodDC dc = new GameRecodDC(context, R.layout.game_record_page, this);

    public GameRecodEngine engine = new GameRecodEngine(this, null);

    public GameRecodManager(BaseActivity context) {
        super(context);

        setMainDC(dc);

        // Opens on the start tab: shows its fragment, matches the radios, then starts the first
        // load. switchFragment executes its transaction at once, so the fragment is attached
        // before loadData runs.
        switchFragment(10001);
        dc.setBtnsColor(true);
        dc.getStartFragment().loadData();
    }

    /**
     * Hides the other fragment if it exists, then adds the requested one on first use and only
     * shows it afterwards, so each fragment is added to gpr_content at most once. The null checks
     * must read the fields directly, because the getters would create the fragment.
     */
    private void switchFragment(int tag) {
        FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
        switch (tag) {
            case 10002:
                if (dc.startFragment != null) {
                    ft.hide(dc.getStartFragment());
                }
                if (dc.paintFragment == null) {
                    ft.add(R.id.gpr_content, dc.getPaintFragment());
                } else {
                    ft.show(dc.paintFragment);
                }
                break;
            case 10001:
                if (dc.paintFragment != null) {
                    ft.hide(dc.getPaintFragment());
                }
                if (dc.startFragment == null) {
                    ft.add(R.id.gpr_content, dc.getStartFragment());
                } else {
                    ft.show(dc.startFragment);
                }
                break;
        }
        ft.commit();
        // Runs the committed transaction now rather than later, so the fragment state is settled
        // when this method returns.
        context.getSupportFragmentManager().executePendingTransactions();
    }

    public void setFromType(int fromType) {
        dc.setFromtype(fromType);
    }

    public void setObject(Object object) {
        dc.setObject(object);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 900:
                // Any failure resets the loading state of both lists and shows a generic
                // server-error toast.
                dc.refreshFragments();
                showToast(R.string.common_server_err);

                break;
            case 1001:
                dc.dispatchResult((List<UserH5GameResult>) msg.obj, 10002);
                break;

            case 1003:

                // End of the answered list: pull-to-load is turned off first. With more than 2
                // rows already shown, a load-all toast appears; otherwise the empty view is shown,
                // so for example 0 rows shows the empty view. A null adapter skips both.
                dc.getPaintFragment().listView.setPullLoadEnable(false);
                if (dc.getPaintFragment().listView.getAdapter() != null) {
                    if (dc.getPaintFragment().listView.getAdapter().getCount() > 2) {
                        showToast(R.string.pp_mall_load_all);
                    } else {
                        dc.getPaintFragment().showEmpty();
                    }
                }
                break;

            case 1006:
                dc.getStartFragment().removeItem((UserH5GameResult) msg.obj);
                break;

            // Delete requests: 1005 deletes an answered game and 1004 an originated one; the
            // engine's success reply comes back as 1007 or 1006.
            case 1005:
                engine.deleteRecordWithLog((UserH5GameResult) msg.obj);
                break;

            case 1007:
                dc.getPaintFragment().removeItem((UserH5GameResult) msg.obj);
                break;

            case 1004:
                engine.deleteRecord((UserH5GameResult) msg.obj);
                break;

            case 1000:
                dc.dispatchResult((List<UserH5GameResult>) msg.obj, 10001);
                break;

            case 1002:

                // Same end-of-list rule for the start list, except that pull-to-load is disabled
                // after the row check.
                if (dc.getStartFragment().listView.getAdapter() != null) {
                    if (dc.getStartFragment().listView.getAdapter().getCount() > 2) {
                        showToast(R.string.pp_mall_load_all);
                    } else {
                        dc.getStartFragment().showEmpty();
                    }
                }
                dc.getStartFragment().listView.setPullLoadEnable(false);
                break;
            case 13:

                GameShareModel gameShareModel = (GameShareModel) msg.obj;
                GameUtils.showShareDialog(context, gameShareModel);
                break;
            case 10001:
                switchFragment(msg.what);
                break;
            case 10002:
                switchFragment(msg.what);

                break;
            case 10004:
                // arg1 carries the page number; page 1 makes the engine show the blocking
                // indicator.
                engine.loadActRecords(msg.arg1);
                break;
            case 10003:
                engine.loadOriginateRecords(msg.arg1);

                break;
        }
    }

}
