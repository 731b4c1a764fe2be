/*
 * Lists the drafts stored in the local user cache, newest order set by the draft comparator, and
 * lets the user edit, delete or clear them. The list is rebuilt from UserCache in onResume, so
 * changes made in the editing screens show up on return. Deleting or clearing updates the cache
 * first, then the adapter, and finally posts a bus event; whenever the list ends up empty the
 * clear button is hidden and the shared empty view is shown.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.DraftSquareAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.HomeSquareDraftSelection;
import com.zenbetra.benben.model.draft.BaseDraft;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.DraftComparator;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.model.NeedStatistic;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the adapter's OnEditClick so edit and delete taps on a row arrive in onEditClick and
 * onDeleteClick.
 */
@NeedStatistic(module = "个人中心", page = "个人主页-草稿箱")
public class DraftSquareActivity extends BaseActivity implements View.OnClickListener,DraftSquareAdapter.OnEditClick{
    private DraftSquareAdapter adapter;
    private ImageButton backButton;
    private TextView titleView, clearView;
    private RecyclerView recyclerView;
    /**
     * Both views are built once in initViews and reused; emptyView is re-attached every time the
     * list becomes empty.
     */
    private View footerView, emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_square);
        initViews();
    }

    private View createFooterView() {
        // The parent is passed only so the footer gets proper layout params; false keeps it from
        // being attached there, since the adapter places it.
        View view = getLayoutInflater().inflate(R.layout.common_load_more_end, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(view);
        return view;
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        clearView = (TextView) findViewById(R.id.tv_other);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        backButton.setVisibility(View.VISIBLE);
        clearView.setText("清空");
        clearView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        clearView.setOnClickListener(this);
        clearView.setTextColor(getResources().getColor(R.color.color_00c49f));
        clearView.setVisibility(View.VISIBLE);
        emptyView = StateViewUtil.emptyView(this, recyclerView, "当前没有草稿", R.drawable.content_no);
        footerView = createFooterView();
        titleView.setText("草稿箱");
        backButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new DraftSquareAdapter();
        adapter.setEditClickListener(this);
        recyclerView.setAdapter(adapter);
        // Must run after the adapter exists, which is why the footer is created before this line
        // but attached here.
        adapter.setFooterView(footerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate means the list reflects drafts saved or removed
        // by the publish screens opened from onEditClick.
        refreshData();
    }

    private void refreshData() {
        List<BaseDraft> list = UserCache.getDrafts();
        // A null or empty cache both lead to the empty state; passing null to setNewData clears
        // the rows before the empty view is set.
        if (list == null || list.isEmpty()) {
            clearView.setVisibility(View.GONE);
            adapter.setNewData(null);
            adapter.setEmptyView(emptyView);
            return;
        }
        clearView.setVisibility(View.VISIBLE);
        // Sorts the list returned by UserCache in place, so its order is whatever DraftComparator
        // decides.
        Collections.sort(list, new DraftComparator());
        List<HomeSquareDraftSelection> homeSquareDraftSelections = new ArrayList<>();
        for (BaseDraft t : list) {
            // Each draft's draftType becomes the row's view type, which onEditClick later uses to
            // pick the editor.
            homeSquareDraftSelections.add(new HomeSquareDraftSelection(t, t.draftType));
        }
        adapter.setNewData(homeSquareDraftSelections);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_other:
                showClearDialog();
                break;
        }
    }

    private void showClearDialog() {
        DialogUtil.showCustomButtonDialog(this, "是否要清空草稿箱?", "清空", "再想想",
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The cache is cleared before the adapter so a later onResume cannot bring
                        // the drafts back.
                        UserCache.clearDrafts();
                        adapter.setNewData(null);
                        adapter.setEmptyView(emptyView);
                        clearView.setVisibility(View.GONE);
                        // let other screens know the drafts changed
                        RxBus.getInstance().post2(4130, new DefaultEvent(4146));
                    }
                });
    }

    @Override
    public void onDeleteClick(final HomeSquareDraftSelection selection) {
        DialogUtil.showCustomButtonDialog(this, "是否要删除此草稿?", "是的", "再想想",
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        // Removes by draft id from the cache; the adapter row is then found
                        // separately by object equality.
                        UserCache.deleteDraft(selection.t.id);

                        int index = adapter.getData().indexOf(selection);
                        // indexOf returns -1 when the selection is no longer in the adapter, in
                        // which case only the cache delete takes effect.
                        if (index > -1) {
                            adapter.remove(index);
                        }

                        // Deleting the last draft falls back to the same empty state as clearing
                        // all.
                        if (adapter.getData().isEmpty()) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
                            clearView.setVisibility(View.GONE);
                        }
                        RxBus.getInstance().post2(4130, new DefaultEvent(4146));
                    }
                });
    }

    @Override
    public void onEditClick(HomeSquareDraftSelection homeSquareDraftSelection) {
        // View type 2 opens the article editor; every other type opens the square content editor,
        // with the draft passed under BUNDLE_DRAFT_OBJ.
        Class classT = homeSquareDraftSelection.viewType == 2 ? PublishArticleActivity.class : PublishSquareContentActivity.class;
        Intent intent = new Intent(DraftSquareActivity.this, classT);
        intent.putExtra("BUNDLE_DRAFT_OBJ", homeSquareDraftSelection.t);
        startActivity(intent);
    }

}
