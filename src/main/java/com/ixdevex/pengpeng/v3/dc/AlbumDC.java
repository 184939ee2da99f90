/*
 * Shows an image picker made of a list of image buckets and a grid of the chosen bucket's images.
 * A title bar, an empty-state view and a bottom bar complete the screen; the bottom bar holds a
 * count badge, a done button and a select-all toggle. A tap on a bucket does not change the grid
 * here. onItemClick only posts message 3 with the tapped position to the manager. setBuckets
 * creates both adapters, and showBucket reuses the bucket adapter, so setBuckets has to run first.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.mutipick.ImageBucket;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.AlbumBucketAdapter;
import com.ixdevex.pengpeng.v3.dc.adapter.AlbumGridAdapter;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class AlbumDC extends BaseDC implements AdapterView.OnItemClickListener {
    View bottomBar;
    TextView countBadge;
    TextView doneText;
    View emptyView;
    GridView imageGrid;
    ListView bucketList;
    AlbumBucketAdapter bucketAdapter;
    AlbumGridAdapter gridAdapter;
    TextView selectAllText;
    PPTitle titleBar;

    public AlbumDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup container) {
        super(baseManager, inflater, container);
        initViews(inflater);
        this.lanjieFastClick = false;
    }

    /**
     * The title bar is looked up once and cached, even when the title is empty or null. This lets
     * initViews call setLeftText right after without a null bar. Only a non-empty title sets the
     * text, colour, centre icon and listeners.
     */
    private void setupTitle(String res) {
        if (this.titleBar == null) {
            this.titleBar = (PPTitle) this.view.findViewById(R.id.title);
        }
        if (!TextUtils.isEmpty(res)) {
            this.titleBar.setCenterText(res);
            this.titleBar.getCenterBtn().setTextColor(getResources().getColor(2131296296));
            this.titleBar.addCenterIcon(2130903041);
            this.titleBar.getCenterIcon().setOnClickListener(this);
            this.titleBar.setBtnListener(this);
        }
    }

    public void showEmptyView() {
        // Only the centre icon and the empty view change; the grid's visibility is left as it is.
        // hideEmptyView puts back the icon that setupTitle installed.
        this.titleBar.addCenterIcon(2130903045);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * A positive count shows the badge and attaches the done listener. Zero or a negative count
     * hides the badge and detaches the listener, so tapping done does nothing. The select-all text
     * and the bottom bar get the same styling in both branches. The grid is refreshed at the end
     * so its cells can reflect the new selection.
     */
    public void updateCount(int count) {
        if (count > 0) {
            this.countBadge.setText(String.valueOf(count));
            this.countBadge.setVisibility(View.VISIBLE);
            this.doneText.setTextColor(getResources().getColor(2131296418));
            this.doneText.setBackgroundResource(2130837515);
            this.doneText.setOnClickListener(this);
            this.selectAllText.setTextColor(getResources().getColor(2131296296));
            this.bottomBar.setBackgroundResource(2130837573);
        } else {
            this.countBadge.setVisibility(View.GONE);
            this.doneText.setTextColor(getResources().getColor(2131296295));
            this.doneText.setBackgroundResource(2130837517);
            this.doneText.setOnClickListener(null);
            this.selectAllText.setTextColor(getResources().getColor(2131296296));
            this.bottomBar.setBackgroundResource(2130837573);
        }
        refreshGrid();
    }

    public void initViews(LayoutInflater inflater) {
        // The empty view starts hidden and the grid visible. setupTitle runs last because it needs
        // this.view to be inflated.
        this.view = inflater.inflate(2130903072, null);
        this.emptyView = this.view.findViewById(R.id.albumLayoutEmpty);
        this.bucketList = (ListView) this.view.findViewById(R.id.albumLayoutBucketList);
        this.bucketList.setOnItemClickListener(this);
        // A ColorDrawable with colour 0 is fully transparent, so the list draws no visible
        // dividers.
        this.bucketList.setDivider(new ColorDrawable(0));
        this.imageGrid = (GridView) this.view.findViewById(R.id.albumLayoutImageView);
        this.emptyView.setVisibility(View.GONE);
        this.imageGrid.setVisibility(View.VISIBLE);
        this.emptyView.setOnClickListener(this);
        this.countBadge = (TextView) this.view.findViewById(R.id.albumLayoutCountBadge);
        this.doneText = (TextView) this.view.findViewById(R.id.albumLayoutDoneText);
        this.selectAllText = (TextView) this.view.findViewById(R.id.albumLayoutSelectAllText);
        this.bottomBar = this.view.findViewById(R.id.albumLayoutBottomBar);
        this.bottomBar.setOnClickListener(this);
        // This listener is a starting state only; updateCount removes it whenever the count is
        // zero.
        this.doneText.setOnClickListener(this);
        this.selectAllText.setOnClickListener(this);
        setupTitle(getResources().getString(2131165261));
        this.titleBar.setLeftText(getResources().getString(2131165210));
    }

    public void showBucket(ImageBucket bucket) {
        // The grid gets a new adapter over this bucket's images. bucketAdapter only exists after
        // setBuckets has run, and it is redrawn here so the list can show the new choice.
        this.titleBar.setCenterText(bucket.bucketName);
        this.gridAdapter = new AlbumGridAdapter(this.context, bucket.imageItems, this.manager);
        this.imageGrid.setAdapter(this.gridAdapter);
        this.bucketAdapter.notifyDataSetChanged();
    }

    public void setBuckets(List<ImageBucket> buckets, boolean selectAll) {
        // The flag only chooses which of two labels the select-all toggle shows.
        if (selectAll) {
            this.selectAllText.setText(2131166502);
        } else {
            this.selectAllText.setText(2131165211);
        }
        this.bucketAdapter = new AlbumBucketAdapter(this.context, buckets);
        this.bucketList.setAdapter(this.bucketAdapter);
        // The grid opens on the first bucket, so the list needs at least one entry; an empty list
        // makes get(0) throw.
        this.gridAdapter = new AlbumGridAdapter(this.context, buckets.get(0).imageItems, this.manager);
        this.imageGrid.setAdapter(this.gridAdapter);
    }

    public void hideEmptyView() {
        this.titleBar.addCenterIcon(2130903041);
        this.emptyView.setVisibility(View.GONE);
    }

    public void refreshGrid() {
        // The null check lets updateCount run before any bucket has been shown.
        if (this.gridAdapter != null) {
            this.gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The position is sent as both arg1 and arg2 of message 3. The trace calls on either side
        // only bracket it.
        this.manager.sendMessage(this.manager.obtainMessage(3, position, position));
        NBSEventTraceEngine.onItemClickExit();
    }
}
