/*
 * Renders one topic-question chat bubble and turns a tap on one of its answer options into an
 * answer request. setView looks up the child views once, and setChatModel stores the model and
 * calls bindChat, which sizes the optional bubble image and fills the text, action button, status
 * icon, title and option list. Option rows come from the inner OptionAdapter, whose styling and
 * tap handling read the stored chatModel, so setChatModel must run before rows are drawn. Taps
 * reach the manager as messages: code 210 with a TopicAnswerRequest for an option, and code 213
 * with the action button's tag.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.v3.TopicOption;
import com.ixdevex.pengpeng.model.v3.request.TopicAnswerRequest;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.widget.NoScrollListView;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.StringEscapeUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * Also implements OnClickListener, but only the action button is registered to it. thumbnailView,
 * progressBar, textView and iconView are not declared here, so they come from BaseChatHolder;
 * setView fills them too.
 */
@NBSInstrumented
public class TopicHolder extends BaseChatHolder implements View.OnClickListener {
    /**
     * Supplies the Context for strings, statistics and screen size, shows toasts, and receives
     * both the answer (210) and action-button (213) messages.
     */
    public BaseManager manager2;
    public NetworkImageView topicImage;
    public TextView contentText;
    public ImageView bubbleImage;
    public LinearLayout container;
    public ImageView statusIcon;
    /**
     * "0" marks a private chat (see isPrivateChat); it is also copied into every answer request.
     */
    private String chatType;
    private String firstTag;
    private String secondTag;
    private String thirdTag;

    public TopicHolder(BaseManager manager, String chatType) {
        super();
        this.manager2 = manager;
        this.chatType = chatType;
    }

    private Button actionButton;
    private NoScrollListView optionList;

    /**
     * Maps the action code parsed from msgText6 to the button. 0 hides it, and 1, 2 and 3 show it,
     * each with its own label string. Any other value also hides it; for example, 2 shows the
     * retry label and 7 hides the button.
     */
    private void updateActionButton(int type) {
        if (type == 0) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);

            switch (type) {
                case 1:
                    actionButton.setText(manager2.context.getString(R.string.topic_other));
                    break;
                case 2:
                    actionButton.setText(manager2.context.getString(R.string.topic_retry));
                    break;
                case 3:
                    actionButton.setText(manager2.context.getString(R.string.topic_resend));
                    break;
                default:
                    actionButton.setVisibility(View.GONE);
                    break;

            }
        }
    }

    /**
     * Game status 1 (with a different toast text for type "3") and game status 2 refuse the answer
     * with a toast. Only other status values build and send a request. The request takes its ids
     * and texts from the stored chatModel and the current user's uid, avatar and name from
     * UserConfigs.
     */
    private void sendTopicAnswer(TopicOption option) {
        if (chatModel.getGameStatus() == 1) {
            if ("3".equals(chatModel.getMsgText9())) {
                manager2.showToast(R.string.topic_past_tip1);
            } else {
                manager2.showToast(R.string.topic_past_tip);
            }
        } else if (chatModel.getGameStatus() == 2) {
            manager2.showToast(R.string.topic_too_more_tip);
        } else {
            // The event name keeps private chats (chatType "0") separate from group chats.
            if (isPrivateChat()) {
                recordEvent("e_chat_page_topic_bubble_option");
            } else {
                recordEvent("e_group_chat_page_topic_bubble_option");
            }

            TopicAnswerRequest request = new TopicAnswerRequest();
            request.chatType = chatType;
            request.optionId = option.getId();
            request.logId = chatModel.getMsgText8();
            request.setId = chatModel.getMsgText7();
            request.suid = UserConfigs.getUid();
            request.url = UserConfigs.getUserAvatar();
            request.setName(UserConfigs.getUserName());
            request.topicId = chatModel.getMsgText2();


            request.setMsgId(chatModel.getMsgId());

            request.setgameName(chatModel.getMsgText5());
            request.setType(chatModel.getMsgText9());
            // For type "3" the option text is left off, so only the option id identifies the
            // answer.
            if (!"3".equals(chatModel.getMsgText9())) {
                request.setText(option.getText());
            }

            // Hands the request to the manager as the object of message 210.
            manager2.sendMessage(manager2.obtainMessage(210, request));

        }

    }

    /**
     * Model from the last setChatModel call, read by sendTopicAnswer and OptionAdapter.getView; it
     * stays null until setChatModel runs, and updateModel does not replace it.
     */
    ChatModel chatModel;

    /**
     * A list that Utils.isEmptyList reports as empty hides the option list. Otherwise a new
     * OptionAdapter is attached on every bind instead of updating the old one.
     */
    private void showOptions(List<TopicOption> options) {
        if (Utils.isEmptyList(options)) {
            optionList.setVisibility(View.GONE);
        } else {
            optionList.setVisibility(View.VISIBLE);
            optionList.setAdapter(new OptionAdapter(manager2, options));
        }
    }


    private boolean isPrivateChat() {
        return "0".equals(chatType);
    }

    /**
     * Writes every view from the given model. Any exception, such as a NumberFormatException from
     * a non-numeric msgText6 or a ClassCastException on the context, is caught and printed. The
     * remaining steps of that bind are then skipped, so those views keep their earlier state.
     */
    private void bindChat(ChatModel model) {
        try {


            if (!TextUtils.isEmpty(model.getMsgText4())) {
                bubbleImage.setVisibility(View.VISIBLE);
                // The bubble image is 60% of the screen width with a 416:258 aspect. On a
                // 1080-pixel screen the width becomes 648, and the height is 648*258/416 = 401
                // after integer division. The cast requires manager2.context to be an Activity.
                int width = CommonUiUtils.getScreenWidth((Activity) manager2.context);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bubbleImage.getLayoutParams();
                params.width = (int) (width * 0.6);

                params.height = params.width * 258 / 416;
                bubbleImage.setLayoutParams(params);
                // Loads the image from msgText4, with icon_default_chat_hb as the fallback
                // resource.
                ImageLoaderPP.getInstance().displayImageWithResId(bubbleImage, model.getMsgText4(), R.drawable.icon_default_chat_hb);
            } else {
                bubbleImage.setVisibility(View.GONE);
            }
            // An empty msgText1 clears contentText.
            if (!TextUtils.isEmpty(model.getMsgText1())) {
                String text = TextUtils.isEmpty(model.getMsgText1()) ? "" : model.getMsgText1();
                contentText.setText(text);
            } else {
                contentText.setText("");
            }
            // The parsed action code picks the button label and also becomes the button's tag,
            // which onClick forwards with message 213.
            if (!TextUtils.isEmpty(model.getMsgText6())) {
                updateActionButton(Integer.parseInt(model.getMsgText6()));
                actionButton.setTag(Integer.parseInt(model.getMsgText6()));
            } else {
                actionButton.setVisibility(View.GONE);
            }

            // The status icon shows only for type "3" with game status 1. Type "3" with a status
            // other than 0, 1 or 2 leaves its visibility as it was.
            if ("3".equals(model.getMsgText9())) {
                if (model.getGameStatus() == 0 || model.getGameStatus() == 2) {
                    statusIcon.setVisibility(View.GONE);
                } else if (model.getGameStatus() == 1) {
                    statusIcon.setVisibility(View.VISIBLE);
                }
            } else {
                statusIcon.setVisibility(View.GONE);
            }
            // msgText5 is Java-unescaped before being formatted into the title, so backslash
            // escape sequences stored in it become real characters. An empty msgText5 falls back
            // to the plain type string.
            if (!TextUtils.isEmpty(model.getMsgText5())) {
                titleText.setText(String.format(this.manager2.context.getString(R.string.v3_topic_type_choice_tip), StringEscapeUtils.unescapeJava(model.getMsgText5())).toString());
            } else {
                titleText.setText(R.string.v3_topic_type_choice);

            }


            // Runs last, so an exception in any earlier step leaves the previous option list on
            // screen.
            showOptions(model.getOptions());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NetworkImageView getTopicImage() {
        return topicImage;
    }

    /**
     * Must run before any bind, since every view field used by bindChat is looked up here; the
     * action button gets this holder as its click listener.
     */
    @Override
    public void setView(View view) {
        topicImage = (NetworkImageView) view.findViewById(R.id.topicImage);
        contentText = (TextView) view.findViewById(R.id.contentText);
        bubbleImage = (ImageView) view.findViewById(R.id.bubbleImage);
        thumbnailView = (ImageView) view.findViewById(R.id.thumbnailView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        container = (LinearLayout) view.findViewById(R.id.container);
        textView = (TextView) view.findViewById(R.id.textView);
        actionButton = (Button) view.findViewById(R.id.actionButton);
        optionList = (NoScrollListView) view.findViewById(R.id.optionList);
        statusIcon = (ImageView) view.findViewById(R.id.icon_status);
        titleText = (TextView) view.findViewById(R.id.titleText);
        iconView = (ImageView) view.findViewById(R.id.iconView);

        actionButton.setOnClickListener(this);

        // A fully transparent divider 10 pixels high acts as spacing between option rows.
        optionList.setDividerHeight(10);
        optionList.setDivider(new ColorDrawable(0x00000000));
    }

    /**
     * Use this for a new message: it stores the model for option styling and answers, then binds
     * the views.
     */
    public void setChatModel(ChatModel chatModel) {
        this.chatModel = chatModel;
        bindChat(chatModel);
    }

    public TextView titleText;

    @Override
    public void recordEvent(String name) {
        StatisticsManager.onEventHappenCount(new StatisticsModel(manager2.context, name));
    }

    /**
     * The arguments map in reverse order: group becomes the third tag, type the second and status
     * the first.
     */
    public void setTags(String group, String type, String status) {
        this.setThirdTag(group);
        this.setSecondTag(type);
        this.setFirstTag(status);
    }

    /**
     * Rebinds the views from model without storing it, so option styling and answers keep using
     * the model from setChatModel.
     */
    public void updateModel(ChatModel model) {
        bindChat(model);
    }

    public void setFirstTag(String firstTag) {
        this.firstTag = firstTag;
    }

    public void setSecondTag(String secondTag) {
        this.secondTag = secondTag;
    }

    public void setThirdTag(String thirdTag) {
        this.thirdTag = thirdTag;
    }

    /**
     * The NBSEventTraceEngine enter and exit calls bracket the handling and must stay paired. The
     * action button's Integer tag from bindChat is sent as message 213.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case (R.id.actionButton):
                manager2.sendMessage(manager2.obtainMessage(213, v.getTag()));
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Builds one row per TopicOption and routes row taps to sendTopicAnswer, reading the enclosing
     * holder's chatModel and manager2.
     */
    class OptionAdapter extends PengBaseAdapter<TopicOption> {

        public OptionAdapter(BaseManager manager, List<TopicOption> items) {
            super(manager, items);
        }

        @Override
        public void onClicked(View view) {
            switch (view.getId()) {
                case (R.id.optionContainer):
                    // The tapped row's tag is the TopicOption stored by ViewHolder.bind.
                    sendTopicAnswer((TopicOption) view.getTag());
                    break;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder h;
            // A new row is inflated and given a ViewHolder only when no convertView is offered;
            // otherwise the holder saved in its tag is reused.
            if (convertView == null) {
                convertView = inflater(R.layout.item_topic_answer);
                h = new ViewHolder();
                h.setView(convertView);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }

            // Text and tag are set before styling. Every branch below sets both background and
            // text color, so a recycled row never keeps an earlier option's style.
            h.bind(getItem(position));

            // option style depends on the topic type (msgText9) and the game status
            if ("3".equals(chatModel.getMsgText9())) {
                // For type "3", status 1 and status 2 share the same yellow hollow style.
                if (chatModel.getGameStatus() == 1) {
                    h.optionContainer.setBackgroundResource(R.drawable.hollow_yellow_btn);
                    h.optionText.setTextColor(manager2.context.getResources().getColor(R.color.color_f_yellow));

                } else if (chatModel.getGameStatus() == 2) {
                    h.optionContainer.setBackgroundResource(R.drawable.hollow_yellow_btn);
                    h.optionText.setTextColor(manager2.context.getResources().getColor(R.color.color_f_yellow));
                } else {
                    h.optionContainer.setBackgroundResource(R.drawable.chat_3g_bg);
                    h.optionText.setTextColor(manager2.context.getResources().getColor(R.color.color_3));
                }
            } else if (String.valueOf(1).equals(chatModel.getMsgText9())) {
                // For type "1", only status 1 is yellow, and status 2 falls back to the default
                // style.
                if (chatModel.getGameStatus() == 1) {
                    h.optionContainer.setBackgroundResource(R.drawable.hollow_yellow_btn);
                    h.optionText.setTextColor(manager2.context.getResources().getColor(R.color.color_f_yellow));
                } else {
                    h.optionContainer.setBackgroundResource(R.drawable.chat_3g_bg);
                    h.optionText.setTextColor(manager2.context.getResources().getColor(R.color.color_3));
                }
            } else {
                h.optionContainer.setBackgroundResource(R.drawable.chat_3g_bg);
                h.optionText.setTextColor(manager2.context.getResources().getColor(R.color.color_3));
            }
            // The listener is set on every bind, recycled rows included, so each row reports taps
            // to this adapter.
            h.optionContainer.setOnClickListener(this);
            return convertView;
        }

        /**
         * Caches one row's container and text views; setView ignores a null view.
         */
        class ViewHolder extends BaseHolder {

            LinearLayout optionContainer;
            TextView optionText;

            @Override
            public void setView(View view) {
                if (view != null) {
                    optionText = (TextView) view.findViewById(R.id.optionText);
                    optionContainer = (LinearLayout) view.findViewById(R.id.optionContainer);
                }
            }

            /**
             * A null option leaves the row's previous text and tag in place. The container tag is
             * what onClicked casts back to TopicOption.
             */
            public void bind(TopicOption topic) {
                if (topic != null) {
                    optionContainer.setTag(topic);
                    optionText.setText(topic.getText());
                }
            }

        }
    }

}
