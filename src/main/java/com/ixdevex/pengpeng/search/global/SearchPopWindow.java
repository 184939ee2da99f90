/*
 * Builds a focusable popup from an inflated layout holding an optional search box, a result list,
 * a progress bar and a result container. It then exposes small setters that callers use to fill
 * the list, size it, show loading state and read the typed text. The constructor inflates
 * everything at once, so every method can be called straight after construction. The popup opens
 * below anchorView, either left-aligned or centred on the anchor.
 */
package com.ixdevex.pengpeng.search.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.EtBtnClosteControl;

public class SearchPopWindow {

	private ListView resultList;
	private EditText searchInput;
	private LinearLayout resultContainer;
	private ProgressBar progressBar;
	private RelativeLayout searchLayout;
	private View contentView;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private Button searchButton;
	private Context context;
	private View anchorView;
	private boolean showSearchLayout;

	public SearchPopWindow(Context context,View anchorView,boolean showSearchLayout) {
		this.context = context;
		this.anchorView = anchorView;
		this.showSearchLayout = showSearchLayout;
		inflater = LayoutInflater.from(this.context);
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		// Inflated with no parent because the view becomes the PopupWindow's content rather than
		// part of a hierarchy.
		contentView = inflater.inflate(R.layout.pp_hom_list_pop_layout, null);

		searchLayout = (RelativeLayout) contentView
				.findViewById(R.id.hom_pop_layout_search);
		searchButton = (Button) contentView.findViewById(R.id.btn_search_cancel);

		searchInput = (EditText) contentView.findViewById(R.id.pp_home_layout_search);
		new EtBtnClosteControl(searchInput, searchButton, false);

		resultList = (ListView) contentView.findViewById(R.id.hom_pop_layout_rv);
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.hom_pop_layout_PbLoading);
		resultContainer = (LinearLayout) contentView
				.findViewById(R.id.hom_pop_result_container);

		// When the flag is false, the search layout keeps whatever visibility the layout file
		// gives it.
		if (showSearchLayout)
			searchLayout.setVisibility(View.VISIBLE);

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable, even one wrapping a null bitmap, is set alongside
		// outside-touchable so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context
				.getResources(), (Bitmap) null));
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
	}

	public void dismissPopup() {
		popupWindow.dismiss();
	}

	public void setListWidth(float offsetX) {
		// The float is truncated to whole pixels, and the list's parameters are replaced with
		// LinearLayout ones, so its parent must be a LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) offsetX,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		resultList.setLayoutParams(params);
	}

	public void showPopup(int offsetX) {
		// Zero aligns the popup with the anchor's left edge. Otherwise the x offset centres a
		// popup of width offsetX under the anchor: for an anchor 1080 wide and offsetX 600, the
		// shift is 240.
		if (offsetX == 0)
			popupWindow.showAsDropDown(anchorView);
		else
			popupWindow.showAsDropDown(anchorView, (anchorView.getWidth() - offsetX) / 2, 0);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		resultList.setOnItemClickListener(listener);
	}

	public void setAdapter(BaseAdapter adapter) {
		resultList.setAdapter(adapter);
	}

	public void setLoading(boolean isLoading) {
		if (isLoading)
			progressBar.setVisibility(View.VISIBLE);
		else
			progressBar.setVisibility(View.GONE);
	}

	public String getSearchText() {
		return searchInput.getText().toString();
	}

	public void setContainerHeight(int height) {
		// Reuses the container's existing layout parameters from the inflated layout, changing
		// only the height before reapplying them.
		ViewGroup.LayoutParams params = resultContainer.getLayoutParams();
		params.height = height;
		resultContainer.setLayoutParams(params);
	}

	public EditText getSearchInput(){
		return searchInput;
	}
	
}
