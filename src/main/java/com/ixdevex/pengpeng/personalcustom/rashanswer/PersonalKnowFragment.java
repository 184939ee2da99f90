/*
 * Builds the rush-answer tab's view once and then fills its sections through bind methods called
 * from outside. Each list section is a LinearLayout that a bind call clears and refills with one
 * plain TextView row per model, so binding again replaces the rows rather than appending to them.
 * Every bind method checks its target view first, so a bind made before onCreateView has run does
 * nothing.
 */
package com.ixdevex.pengpeng.personalcustom.rashanswer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.personalcustom.PersonalCategoryModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopFemaleRushanswerModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopMaleRushanswerModel;
import com.ixdevex.pengpeng.personalcustom.PersonalBaseFragment;
import com.ixdevex.pengpeng.personalcustom.PersonalThreeManager;

import java.util.List;

/**
 * The rush-answer (how well you know things) tab of the personal page: the level, the right
 * answers per category, the questions, the friends and best friends, and the top lists.
 */
public class PersonalKnowFragment extends PersonalBaseFragment {

    /**
     * The same manager is also handed to the base type; the no-argument constructor leaves it
     * null.
     */
    PersonalThreeManager manager;
    private TextView levelText;
    private View lockCover;
    private LinearLayout rateLayout;
    private LinearLayout questionLayout;
    private LinearLayout friendLayout;
    private LinearLayout bestFriendLayout;
    private LinearLayout maleTopLayout;
    private LinearLayout femaleTopLayout;

    /**
     * Left empty so the platform can re-create the fragment; a fragment built this way has no
     * manager.
     */
    public PersonalKnowFragment() {
    }

    public PersonalKnowFragment(PersonalThreeManager manager) {
        super(manager);
        this.manager = manager;
    }

    /**
     * A list view inside a scroll view shows only one row; this sets its height to the sum of its
     * rows and dividers so that every row shows.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built fresh, with no recycled view, and measured unbounded so that its
        // natural height counts; getView runs once per row.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers lie only between rows: 3 rows of 40 px with a 2 px divider give 120 + 2 × 2 =
        // 124.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.personal_know_fragment, container, false);
        levelText = (TextView) view.findViewById(R.id.know_level_text);
        lockCover = view.findViewById(R.id.know_lock_cover);
        rateLayout = (LinearLayout) view.findViewById(R.id.know_rate_layout);
        questionLayout = (LinearLayout) view.findViewById(R.id.know_question_layout);
        friendLayout = (LinearLayout) view.findViewById(R.id.know_friend_layout);
        bestFriendLayout = (LinearLayout) view.findViewById(R.id.know_best_friend_layout);
        maleTopLayout = (LinearLayout) view.findViewById(R.id.know_male_top_layout);
        femaleTopLayout = (LinearLayout) view.findViewById(R.id.know_female_top_layout);
        return view;
    }

    /** Locked hides the content behind the cover. */
    public void setLockState(boolean isLocked) {
        if (lockCover != null) {
            // GONE rather than INVISIBLE, so the cover takes no space when the tab is unlocked.
            lockCover.setVisibility(isLocked ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only shows the level, in the same way as bindUserLevel.
     */
    public void bindLockLevels(PersonalUserLevelModel userLevel) {
        bindUserLevel(userLevel);
    }

    public void bindUserLevel(PersonalUserLevelModel userLevel) {
        // getActivity is checked because getString needs the fragment to be attached to an
        // activity.
        if (userLevel != null && levelText != null && getActivity() != null) {
            levelText.setText(getString(R.string.know_level, userLevel.getLevel()));
        }
    }

    /** Right answers out of all, per category. */
    public void bindRateView(List<PersonalCategoryModel> categories) {
        if (rateLayout == null) {
            return;
        }
        rateLayout.removeAllViews();
        for (PersonalCategoryModel model : categories) {
            // Category "History" with 3 right out of 5 shows "History 3/5"; categories must not be
            // null, since only the layout is checked.
            addRow(rateLayout, model.getCategoryName() + " " + model.getMyRight() + "/" + model.getMyAll());
        }
    }

    /** Each category with the share of its questions answered right. */
    public void bindQuestionList(List<PersonalCategoryModel> categories) {
        if (questionLayout == null) {
            return;
        }
        questionLayout.removeAllViews();
        for (PersonalCategoryModel model : categories) {
            // computerMyRate runs on each model before its rate is read; a category "Music" with
            // rate 60 gives the row "Music 60%".
            model.computerMyRate();
            addRow(questionLayout, model.getCategoryName() + " " + model.getMyRate() + "%");
        }
    }

    /**
     * Friends and best friends share bindUsers and differ only in the layout they fill.
     */
    public void bindFriendList(List<PersonalCategoryModel> friends) {
        bindUsers(friendLayout, friends);
    }

    public void bindBestFriendList(List<PersonalCategoryModel> friends) {
        bindUsers(bestFriendLayout, friends);
    }

    public void bindMaleCultureList(List<PersonTopMaleRushanswerModel> tops) {
        if (maleTopLayout == null) {
            return;
        }
        maleTopLayout.removeAllViews();
        for (PersonTopMaleRushanswerModel model : tops) {
            // Each row shows the user's name and the category name; the female list is filled the
            // same way into its own layout.
            addRow(maleTopLayout, model.name + " " + model.categoryName);
        }
    }

    public void bindFemaleCultureList(List<PersonTopFemaleRushanswerModel> tops) {
        if (femaleTopLayout == null) {
            return;
        }
        femaleTopLayout.removeAllViews();
        for (PersonTopFemaleRushanswerModel model : tops) {
            addRow(femaleTopLayout, model.name + " " + model.categoryName);
        }
    }

    private void bindUsers(LinearLayout layout, List<PersonalCategoryModel> users) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        // User "Ann" with 4 out of 6 right in "Art" gives the row "Ann Art 4/6".
        for (PersonalCategoryModel model : users) {
            // A category that no friend answered yet holds no user, so its row shows the category
            // alone.
            addRow(layout, (model.getUserName() == null ? "" : model.getUserName() + " ") + model.getCategoryName() + " " + model.getUserRight() + "/" + model.getUseAll());
        }
    }

    private void addRow(LinearLayout layout, String text) {
        // Each row is a new plain TextView with default styling, created from the layout's own
        // context.
        TextView row = new TextView(layout.getContext());
        row.setText(text);
        layout.addView(row);
    }
}
