/*
 * Builds and drives the single-player shake game screen: the constructor fills the avatar list,
 * then looks up every view once and wires the click listeners. The manager calls the public
 * show/set methods from its handleMessage to update the chat message, the speech bubble, the shake
 * animation and the result panel. Two pieces of state carry across calls: shakeType, which
 * setShakeResult checks, and animalIndex, which moves through the avatar list on each showMessage.
 * The shake and retry buttons post message 107 back to the manager, which calls finishGame unless
 * the engine is in its shake phase.
 */
package com.ixdevex.pengpeng.game.shake;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.ShakeRecView;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class ShakeSingleGameDC extends BaseDC {
    private TextView linkText;
    private TextView gameTypeText;//轮次显示
    private PPTitle titleBar;

    /**
     * Public so the manager can make it visible when a game starts in startGame.
     */
    public ImageView shakeImage;
    private ShakeRecView shakeRecView;

    private LinearLayout bubbleLayout;
    private ImageButton soundButton;
    private TextView messageText;
    private Gallery animalGallery;
    private TextView pengpengShuoText;
    private Button shakeButton;
    /**
     * Public; showMessage swaps its bitmap to the next avatar and fades it in.
     */
    public ImageView animalImage;

    private LinearLayout infoLayout;
    private TextView infoText;

    private LinearLayout optionLayout;
    TextView hintText;

    private LinearLayout tipLayout;
    private ImageView resultImage;
    private TextView resultText;
    private Button retryButton;
    private LinearLayout actionLayout;

    /**
     * Stays null unless the context is a ShakeSingleGameActivity; the gallery adapter inflates its
     * item views through it.
     */
    private ShakeSingleGameActivity activity;

    private View avatarContainer;
    NetworkImageView avatarImage;
    private TextView nameText;

    private int[] animalIds;//大头动物图资源
    private int animalIndex = 0;//当前大头动物下标

    /**
     * 0 shows the option layout for a normal round; 1 is result mode, the only mode in which
     * setShakeResult changes anything. Only setShakeType writes it.
     */
    int shakeType = 0;//摇一摇状态

    /**
     * Caches the item ImageView in the view's tag, so a recycled view skips findViewById.
     */
    static class GallHolder {
        ImageView image;
    }

    /**
     * Any gender other than "M" (case-insensitive), including null, gets the female placeholder.
     * The URL gets the "_100_100" resize suffix and is drawn as a circle.
     */
    public void showUserInfo(String name, String url, String gender) {
        avatarContainer.setVisibility(View.VISIBLE);
        if ("M".equalsIgnoreCase(gender)) {
            avatarImage.setDefaultImageResId(R.drawable.millionaire_head_portrait_male);
        } else {
            avatarImage.setDefaultImageResId(R.drawable.millionaire_head_portrait_female);
        }
        avatarImage.setImageUrl(UrlUtils.resizeImageUrl(url, "_100_100"), ImageLoader.ImageType.CIRCLE);
        nameText.setText(name);
    }

    public ShakeSingleGameDC(Context context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
        // For any other context, activity stays null.
        if (context instanceof ShakeSingleGameActivity) {
            this.activity = (ShakeSingleGameActivity) context;
        }
        // The avatar ids are filled before initViews, so showMessage always has a list to cycle
        // through.
        initAnimalIds();
        initViews();
    }

    /**
     * Serves an effectively endless strip of two alternating photo backgrounds, so each scroll
     * step shows the other picture.
     */
    class ShakeGaAdapter extends BaseAdapter {
        /**
         * Shared across getView calls and reassigned on every call, whether the view is new or
         * recycled.
         */
        GallHolder holder;

        @Override
        public int getCount() {
            // A near-unbounded count lets showMessage keep scrolling right without reaching the
            // end of the strip.
            return Integer.MAX_VALUE;//最大值
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_shake_gallery, null);
                holder = new GallHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.shakeGalItemImage);
                convertView.setTag(holder);
            } else {
                holder = (GallHolder) convertView.getTag();
            }

            // Photos alternate by parity. The gallery starts at position 20, which is even, so it
            // opens on shake_photo_two and the first scroll right shows shake_photo_one.
            if (position % 2 == 0) {
                holder.image.setBackgroundResource(R.drawable.shake_photo_two);
            } else {
                holder.image.setBackgroundResource(R.drawable.shake_photo_one);
            }

            return convertView;
        }

    }

    private void initViews() {
        linkText = (TextView) findViewById(R.id.linkText);
        gameTypeText = (TextView) findViewById(R.id.gameTypeText);

        titleBar = (PPTitle) findViewById(R.id.titleBar);
        shakeImage = (ImageView) findViewById(R.id.shakeImage);
        shakeRecView = (ShakeRecView) findViewById(R.id.shakeRecView);


        bubbleLayout = (LinearLayout) findViewById(R.id.bubbleLayout);

        soundButton = (ImageButton) findViewById(R.id.soundButton);
        messageText = (TextView) findViewById(R.id.messageText);
        animalGallery = (Gallery) findViewById(R.id.gallAnimal);
        pengpengShuoText = (TextView) findViewById(R.id.pengpengShuoText);
        shakeButton = (Button) findViewById(R.id.shakeButton);
        animalImage = (ImageView) findViewById(R.id.imageAnimal);

        infoLayout = (LinearLayout) findViewById(R.id.infoLayout);
        infoText = (TextView) findViewById(R.id.infoTextView);

        optionLayout = (LinearLayout) findViewById(R.id.optionLayout);
        hintText = (TextView) findViewById(R.id.hintTextView);

        tipLayout = (LinearLayout) findViewById(R.id.tipsLayout);
        resultImage = (ImageView) findViewById(R.id.resultImage);
        resultText = (TextView) findViewById(R.id.resultTextView);
        retryButton = (Button) findViewById(R.id.againButton);
        actionLayout = (LinearLayout) findViewById(R.id.actionLayout);


        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Its id is not in this class's onClick switch; the manager's onClicked matches
        // R.id.linkText and opens the add-friends-by-face screen.
        linkText.setOnClickListener(this);


        soundButton.setOnClickListener(this);
        shakeButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        animalGallery.setAdapter(new ShakeGaAdapter());
        // Starting at 20 leaves items to the left of the selection. The 500 ms scroll matches the
        // 500 ms avatar fade in showMessage.
        animalGallery.setSelection(20);
        animalGallery.setAnimationDuration(500);

        //头像
        avatarContainer = findViewById(R.id.avatarContainer);
        avatarImage = (NetworkImageView) findViewById(R.id.avatarImage);
        nameText = (TextView) findViewById(R.id.nameText);

        // Handled by the manager's onClicked, which opens the profile of the last shaken user when
        // one is stored.
        avatarContainer.setOnClickListener(this);
        //标题栏
        titleBar.setLeftDrawable(R.drawable.title_return_btn_normal);
        titleBar.setLeftText(getResources().getString(R.string.me_back));
        // The back arrow returns through the manager rather than finishing the activity directly.
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                manager.back();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        titleBar.setCenterText(R.string.shake_game);

    }

    /**
     * 初始化摇摇大头动物资源
     */
    private void initAnimalIds() {
        // 21 drawables, shown in this order by getNextAnimalId.
        animalIds = new int[]{R.drawable.shake_xi, R.drawable.shake_yangguang, R.drawable.shake_jeans_man,
                R.drawable.shake_g1, R.drawable.shake_g2, R.drawable.shake_g3, R.drawable.shake_g4, R.drawable.shake_g5, R.drawable.shake_g6,
                R.drawable.shake_g7, R.drawable.shake_g8, R.drawable.shake_g9, R.drawable.shake_g10, R.drawable.shake_g11, R.drawable.shake_g12,
                R.drawable.shake_g13, R.drawable.shake_g14, R.drawable.shake_gb1, R.drawable.shake_gb2, R.drawable.shake_gb3, R.drawable.shake_gb4};
    }

    //声音开关
    private void toggleSound() {
        ((ShakeSingleGameManager) manager).engine.toggleSound();
        // Redraws the button from the engine's flag after toggling, so the engine alone holds the
        // sound state.
        setSoundBtnDraw(((ShakeSingleGameManager) manager).engine.soundEnabled);
    }

    //获取下一动物大头资源
    private int getNextAnimalId() {
        // The wrap check runs before the read and the post-increment. With 21 entries, a call at
        // index 21 resets to 0, returns animalIds[0] and leaves the index at 1.
        if (animalIndex == animalIds.length) {
            animalIndex = 0;
        }
        return animalIds[animalIndex++];
    }


    //摇一摇动画
    public void showShakeRec() {
        shakeRecView.setVisibility(View.VISIBLE);
        // Switches the view's variation, then invalidate forces a redraw showing it.
        shakeRecView.changeType();//切换变化形式
        shakeRecView.invalidate();
    }

    //动态更新聊天对话
    public void showMessage(String message) {
        // Passing a null KeyEvent still scrolls the gallery one item right, flipping the
        // background photo each time a message arrives.
        animalGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);//模拟手动左右滑动
        messageText.setText(message);
        // Fades the avatar from 10% to full opacity over 500 ms, in step with the gallery scroll.
        AlphaAnimation aam = new AlphaAnimation(0.1f, 1.0f);
        aam.setDuration(500);
        animalImage.setAnimation(aam);
        animalImage.startAnimation(aam);
        // Decodes a fresh bitmap from the next avatar id on every call.
        animalImage.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), getNextAnimalId()));
    }

    public void showFinishMessage(String msg) {
        messageText.setText(msg);
        // INVISIBLE hides both buttons but keeps their layout space, so the message area does not
        // shift.
        retryButton.setVisibility(View.INVISIBLE);
        shakeButton.setVisibility(View.INVISIBLE);
    }

    //弹框显示
    public void showBubble() {
        bubbleLayout.setVisibility(View.VISIBLE);
    }

    public void setMessage(String text) {
        messageText.setText(text);
    }

    public void hideShakeRec() {
        shakeRecView.setVisibility(View.GONE);
    }

    //释放摇一摇状态
    public void finishGame() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("k1", "取消");
        StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_shake_game_page", parameters));
        bubbleLayout.setVisibility(View.GONE);
        ((ShakeSingleGameManager) manager).engine.stopSounds();
        ((ShakeSingleGameManager) manager).engine.cancelTimer();
        ((ShakeSingleGameManager) manager).engine.uploadLocation();
        messageText.setText("");
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.soundButton:  //声音开关
                toggleSound();
                break;
            case R.id.shakeButton:  //点击摇
                // The shake and retry buttons both post 107. The manager ends the game on it only
                // when the engine is not in its shake phase.
                manager.sendEmptyMessage(107);
                break;
            case R.id.againButton:  //再来一次
                manager.sendEmptyMessage(107);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    //配置信息
    public void setModel(GameTypeModel model) {//加载轮次配置信息
        // A negative game type switches to result mode, where the title becomes shake_over.
        // Otherwise it uses normal mode, and the round's title resource is formatted into the
        // shake_df pattern for the title bar.
        if (model.getGameType() < 0) {
            setShakeType(1);
        } else {
            setShakeType(0);
            gameTypeText.setText(model.titleRes);//位于Title下的文案提示
            String string = getResources().getString(model.getTitleRes());
            titleBar.setCenterText(String.format(getResources().getString(R.string.shake_df), string));//Title文案
        }
    }

    //显示碰碰说
    public void setPengpengShuo(String text) {
        // Null or empty text leaves the previous speech unchanged.
        if (!TextUtils.isEmpty(text)) {
            pengpengShuoText.setText(text);
        }
    }

    //显示结果
    public void setShakeResult(int matchResult) {
        // Does nothing in mode 0. In mode 1: 1 shows sad, 2 shows happy, and 3 and 4 share the
        // anxious image with tip 4. Any other value makes the result views visible with their
        // previous content.
        if (shakeType == 1) {
            resultImage.setVisibility(View.VISIBLE);
            resultText.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.GONE);
            switch (matchResult) {//判断结果并显示结果
                case 1:
                    resultImage.setBackgroundResource(R.drawable.shake_sad);
                    resultText.setText(manager.context.getString(R.string.matchResultTip1));
                    break;
                case 2:
                    resultImage.setBackgroundResource(R.drawable.shake_happy);
                    resultText.setText(manager.context.getString(R.string.matchResultTip2));
                    break;
                case 3:
                case 4:
                    resultImage.setBackgroundResource(R.drawable.shake_anxious);
                    resultText.setText(manager.context.getString(R.string.matchResultTip4));
                    break;
            }
        }
    }

    //设置状态
    public void setShakeType(int type) {//默认状态选择 shakeType=0;
        // Types other than 0 and 1 change no views, but they are still stored in shakeType.
        switch (type) {
            case 0:
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                optionLayout.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.GONE);
                tipLayout.setVisibility(View.GONE);
                resultImage.setVisibility(View.GONE);
                resultText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                break;
            case 1:
                titleBar.setCenterText(R.string.shake_over);
                infoLayout.setVisibility(View.INVISIBLE);
                infoText.setVisibility(View.INVISIBLE);
                optionLayout.setVisibility(View.VISIBLE);
                shakeButton.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.GONE);
                resultImage.setVisibility(View.GONE);
                resultText.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
                break;
        }
        shakeType = type;
    }

    /**
     * Called once from the manager's constructor with the engine's initial flag, and again after
     * every toggle.
     */
    public void setSoundBtnDraw(boolean soundEnabled) {
        if (soundEnabled) {
            soundButton.setBackgroundResource(R.drawable.shake_btn_s);
        } else {
            soundButton.setBackgroundResource(R.drawable.shake_btn_s_close);
        }
    }

}
