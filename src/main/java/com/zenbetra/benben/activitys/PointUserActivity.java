/*
 * Lets the user pick someone to mention and hands the choice back as a UserModel under
 * "RESULT_USER" in the launching intent, with result code -1 (Activity.RESULT_OK). The search
 * list's adapter uses a whole contact panel as its empty view. While the search box is empty, the
 * default contacts show through; they are loaded once from the server and indexed by a letter
 * sidebar. Typing trims the text, shows an "@text" header and starts a contact search whose
 * followed-user and fan sections replace the empty view. Picking a contact row, a search row or
 * the header text ends the activity.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelroza.android.mentions.edit.listener.UserModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.PointSearchUserAdapter;
import com.zenbetra.benben.adapter.PointUserAdpater;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.PointUser;
import com.zenbetra.benben.model.PointUserSection;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.user.SearchContactParam;
import com.zenbetra.benben.network.model.resp.user.DefaultContactResult;
import com.zenbetra.benben.network.model.resp.user.SearchContactResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;
import com.zenbetra.sortlistview.SideBar;
import com.zenbetra.sortlistview.SortModel;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PointUserActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, ClearEditText.OnTextChangeListener, SideBar.OnTouchingLetterChangedListener {
    private TextView cancelBtn ;
    private ClearEditText searchEt ;
    private RecyclerView recyclerView ;
    /**
     * List inside contactsView that shows the default contacts, with its own adapter and empty
     * view separate from recyclerView.
     */
    private RecyclerView mContactsRecyclerView ;
    private SideBar sidebar ;
    private PointSearchUserAdapter searchAdapter ;
    private PointUserAdpater pointUserAdpater ;
    /**
     * Search header showing "@" plus the typed text, hidden whenever the trimmed search text is
     * empty.
     */
    private View headView ;
    /**
     * Contact panel used as the search adapter's empty view, so it appears only while the search
     * list holds no data.
     */
    private View contactsView ;
    private View emptySearchView ;
    private View emptyContactView ;
    private TextView headSearchText ;
    /**
     * Latest search request, kept so the next keystroke's search can cancel it before its result
     * arrives.
     */
    private Subscription subscription ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_user);
        initViews();
    }

    /**
     * Inflates against recyclerView's parent only for layout params without attaching, so
     * recyclerView must already be looked up; the sidebar and contact adapter are set before
     * loadUserList runs because its callbacks use both.
     */
    private View buildContactView(){
        View contentView = getLayoutInflater().inflate(R.layout.layout_point_user_empty,(ViewGroup) recyclerView.getParent(),false) ;
        AutoUtils.auto(contentView);
        mContactsRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView_contacts) ;
        emptyContactView = StateViewUtil.emptyView(this,mContactsRecyclerView,"没有相关联系人",R.drawable.content_no) ;
        sidebar = (SideBar) contentView.findViewById(R.id.sidebar) ;
        sidebar.setOnTouchingLetterChangedListener(this);
        mContactsRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        pointUserAdpater = new PointUserAdpater() ;
        mContactsRecyclerView.setAdapter(pointUserAdpater);
        pointUserAdpater.setOnItemClickListener(this);
        loadUserList();
        return contentView ;
    }

    /**
     * Fetches the default contacts. A non-empty list goes to the adapter, a missing or empty one
     * shows emptyContactView, and an HTTP error shows a state view whose click calls this method
     * again.
     */
    private void loadUserList() {
        showProgressDialog("加载中...");
        ServiceGenerator.getInstance().createService(UserServices.class)
                .getDefaultContact(new BaseParam().getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleContactResult((DefaultContactResult)o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // The sidebar stays hidden while the error view stands in for the list; a
                        // later successful load makes it visible again.
                        sidebar.setVisibility(View.GONE);
                        LogUtil.e(AppContext.appTag,e.getMessage());
                        // Data is cleared first so the adapter has no rows and the empty view set
                        // next is displayed.
                        pointUserAdpater.setNewData(null);
                        pointUserAdpater.setEmptyView(createStateView(mContactsRecyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadUserList();
                            }
                        }));
                    }

                    public void handleContactResult(DefaultContactResult contactResult){
                        dismissProgressDialog();
                        sidebar.setVisibility(View.VISIBLE);
                        // A result counts as empty when the response or its data is null or the
                        // list has no entries.
                        if (contactResult != null && contactResult.data != null && contactResult.data.list.size() > 0){
                            pointUserAdpater.setContacts(contactResult.data.list);
                        }else{
                            pointUserAdpater.setNewData(null);
                            pointUserAdpater.setEmptyView(emptyContactView);
                        }
                    }
                });
    }

    /**
     * Header row for the search list; clicking its text returns the typed name itself through
     * onClick.
     */
    private View buildHeadView(){
        View contentView = getLayoutInflater().inflate(R.layout.layout_point_user_head,(ViewGroup) recyclerView.getParent(),false) ;
        AutoUtils.auto(contentView);
        headSearchText = (TextView) contentView.findViewById(R.id.tv_search_text) ;
        headSearchText.setOnClickListener(this);
        return contentView ;
    }

    /**
     * recyclerView is found before the panels are built, since both inflate against its parent,
     * and contactsView exists before it becomes the search adapter's empty view.
     */
    private void initViews() {
        searchEt = (ClearEditText) findViewById(R.id.et_search);
        cancelBtn = (TextView) findViewById(R.id.tv_other);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView) ;
        cancelBtn.setOnClickListener(this);
        searchEt.setListener(this);
        emptySearchView = StateViewUtil.emptyView(this,recyclerView,"没有相关联系人",R.drawable.content_no);
        contactsView = buildContactView() ;
        headView = buildHeadView() ;

        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        searchAdapter = new PointSearchUserAdapter() ;
        // Lets the header and the empty view show together, so a search with no hits shows the
        // header above emptySearchView.
        searchAdapter.setHeaderAndEmpty(true);
        searchAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(searchAdapter);
        headView.setVisibility(View.GONE);
        searchAdapter.addHeaderView(headView);
        // Starting with no data makes the contact panel show as the empty view.
        searchAdapter.setNewData(null);
        searchAdapter.setEmptyView(contactsView);
    }

    /**
     * Cancels any search still in flight so only the latest text's results reach the list, then
     * posts the new text; each non-empty edit calls this once.
     */
    private void searchUsers(String searchText){
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        SearchContactParam contactParam = new SearchContactParam(searchText) ;
        subscription = ServiceGenerator.getInstance().createService(UserServices.class)
            .searchContact(contactParam.getHeaders(),contactParam.getBodyParams())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSearchResult((SearchContactResult)o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag,e.getMessage());
                        // The box may have been cleared while the request ran. In that case the
                        // list goes back to the contact panel instead of showing an error toast.
                        if (TextUtils.isEmpty(searchEt.getText().toString())){
                            searchAdapter.setNewData(null);
                            searchAdapter.setEmptyView(contactsView);
                            headView.setVisibility(View.GONE);
                        }else{
                            ToastUtil.show(PointUserActivity.this,e.getMessage());
                        }
                    }

                    public void handleSearchResult(SearchContactResult contactResult){
                        // Clearing the box never cancels a running search, so a late result for
                        // old text is dropped here and the contact panel restored.
                        if (TextUtils.isEmpty(searchEt.getText().toString())){
                            searchAdapter.setNewData(null);
                            searchAdapter.setEmptyView(contactsView);
                            headView.setVisibility(View.GONE);
                        }else{
                            headView.setVisibility(View.VISIBLE);
                            // With text present the header stays visible; missing data, or two
                            // missing or empty lists, show emptySearchView below it.
                            if (contactResult == null || contactResult.data == null){
                                searchAdapter.setNewData(null);
                                searchAdapter.setEmptyView(emptySearchView);
                                return;
                            }
                            boolean hasFollow = false  ;
                            boolean hasFans = false ;
                            if (contactResult.data.followList != null && contactResult.data.followList.size() > 0){
                                hasFollow = true ;
                            }
                            if (contactResult.data.fansList != null && contactResult.data.fansList.size() > 0){
                                hasFans = true;
                            }
                            if (!hasFans && !hasFollow){
                                searchAdapter.setNewData(null);
                                searchAdapter.setEmptyView(emptySearchView);
                            }else{
                                // Builds one flat list: a followed-users header and its users
                                // (section type 1), then a fans header and its users (type 2).
                                // Example: 2 followed users and 1 fan give 5 rows: header, 2
                                // users, header, 1 user.
                                List<PointUserSection> sectionList = new ArrayList<>() ;
                                if (contactResult.data.followList != null && contactResult.data.followList.size() > 0){
                                    sectionList.add(new PointUserSection(true,"关注的人",1));
                                    for (SearchContactResult.DataBean.FollowListBean followListBean:contactResult.data.followList) {
                                        sectionList.add(new PointUserSection(new PointUser(followListBean),1));
                                    }
                                }
                                if (contactResult.data.fansList != null && contactResult.data.fansList.size() > 0){
                                    sectionList.add(new PointUserSection(true,"粉丝",2));
                                    for (SearchContactResult.DataBean.FansListBean fansListBean:contactResult.data.fansList) {
                                        sectionList.add(new PointUserSection(new PointUser(fansListBean),2));
                                    }
                                }
                                searchAdapter.setNewData(sectionList);
                            }
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(cancelBtn)){
            finish();
        }else if (v.equals(headSearchText)){
            // The header text is "@" plus the search text, so removing every "@" recovers the
            // typed name; "@tom" yields "tom", returned with an empty user id.
            String str = headSearchText.getText().toString().trim() ;
            if (!TextUtils.isEmpty(str)){
                str = str.replaceAll("@","");
                UserModel userModel = new UserModel("",str) ;
                Intent intent = getIntent() ;
                intent.putExtra("RESULT_USER",userModel);
                // The intent that started this activity is reused as the result, carrying the
                // chosen UserModel.
                setResult(-1,intent);
                finish();
            }
        }
    }

    @Override
    public void onTextChanged2(ClearEditText editText, CharSequence s, int start, int before, int count) {
        StrUtil.stripWhitespace(editText);
    }

    @Override
    public void onAfterTextChanged(ClearEditText editText, Editable str) {
        // Empty trimmed text switches back to the contact panel without any request; other text
        // updates the header and starts a search.
        String searchText = str.toString().trim() ;
        if (TextUtils.isEmpty(searchText)){
            headView.setVisibility(View.GONE);
            searchAdapter.setNewData(null);
            searchAdapter.setEmptyView(contactsView);
        }else{
            headView.setVisibility(View.VISIBLE);
            headSearchText.setText("@" + searchText);
            searchUsers(searchText);
        }
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        //该字母首次出现的位置
        int position = pointUserAdpater.getPositionForLetter(letter.charAt(0));
        // -1 means no contact starts with that letter, so the list stays where it is.
        if (position != -1) {
            mContactsRecyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View childView, int position) {
        // The adapter check and position guard route each click. A contact row's SortModel holds
        // its DefaultContactResult list bean, whose userId and nickName form the result.
        if (baseQuickAdapter.equals(pointUserAdpater) && pointUserAdpater.getItemCount() > position){
            SortModel sortModel = (SortModel) pointUserAdpater.getItem(position);
            DefaultContactResult.DataBean.ListBean listBean = (DefaultContactResult.DataBean.ListBean) sortModel.getTargetObj() ;
            UserModel userModel = new UserModel(listBean.userId,listBean.nickName) ;
            Intent intent = getIntent() ;
            intent.putExtra("RESULT_USER",userModel);
            setResult(-1,intent);
            finish();
        }else if (baseQuickAdapter.equals(searchAdapter) && searchAdapter.getItemCount() > position){
            PointUserSection userSection = (PointUserSection) searchAdapter.getItem(position) ;
            // Rows whose section carries no user are ignored, so only real users can be returned.
            if (userSection == null || userSection.t == null){
                return;
            }
            UserModel userModel = new UserModel(userSection.t.userId,userSection.t.nickName) ;
            Intent intent = getIntent() ;
            intent.putExtra("RESULT_USER",userModel);
            setResult(-1,intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard whenever the screen leaves the foreground, including right after
        // finish() from a pick.
        KeyBoardUtil.hideKeyboard(searchEt,this);
        super.onPause();
    }
}
