/*
 * Shows brands as an alphabetically grouped list with local search. setBrandList wraps each brand
 * in a SortModel carrying its name, the brand object and a first-letter section key, sorts by
 * PinyinComparator and keeps the full sorted list in allModels. filter rebuilds the visible list
 * from that snapshot, so setBrandList must run first. getPositionForSection then maps a letter to
 * the first row of its section in whatever list is currently shown. A registered listener is told
 * whenever the shown list ends up empty.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.model.StatisticKeyWords;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.resp.news.BrandListResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.sortlistview.Chinese2Spell;
import com.zenbetra.sortlistview.PinyinComparator;
import com.zenbetra.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 品牌列表
 */

public class BrandListAdapter extends BaseQuickAutoLayoutAdapter<SortModel> {

    public BrandListAdapter() {
        super(R.layout.adapter_brand);
    }

    @Override
    protected void convert(BaseViewHolder helper, SortModel item) {
        bindBrand(helper, item);
    }

    protected void bindBrand(final BaseViewHolder helper, final SortModel item) {
        // The target object is cast back from the SortModel, so every item must have been built by
        // setBrandList.
        BrandListResult.DataBean.ListBean targetObj = (BrandListResult.DataBean.ListBean) item.getTargetObj();
        helper.setText(R.id.tv_content, targetObj.feature);
        helper.setText(R.id.tv_name, targetObj.name);
        ImageView imgProfile = helper.getView(R.id.profile_image);

        String imageUrl=StrUtil.buildThumborUrl(targetObj.logo,144,144);
        GlideUtil.loadBigImage(mContext, imageUrl, imgProfile);
    }


    private PinyinComparator pinyinComparator = new PinyinComparator();

    private List<SortModel> allModels=new ArrayList<>();

    public void setBrandList(List<BrandListResult.DataBean.ListBean> list) {
        mData.clear();
        for (int i = 0; i < list.size(); i++) {
            SortModel sortModel = new SortModel();
            BrandListResult.DataBean.ListBean targetObj = list.get(i);
            sortModel.setName(targetObj.name);
            sortModel.setTargetObj(targetObj);
            String pinyin = Chinese2Spell.getPinYin(targetObj.name);
            // The section key is the uppercased first pinyin character: a pinyin starting with "b"
            // gives "B", while one starting with a digit or symbol fails the A-Z test and is
            // grouped under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mData.add(sortModel);
        }
        Collections.sort(mData, pinyinComparator);
        allModels.clear();
        // allModels keeps the full sorted list so that clearing the search can restore it without
        // converting the brands again.
        allModels.addAll(mData);

        if (searchEmptyListener != null && mData.size() == 0) {
            searchEmptyListener.onSearchEmpty();
        }

        notifyDataSetChanged();
    }

    public void filter(String s) {
        List<SortModel> sortModels=new ArrayList<>();
        if(TextUtils.isEmpty(s)){
            sortModels.addAll(allModels);
        }else {
            for (SortModel sortModel : allModels) {
                String name = sortModel.getName();
                // A brand matches when the query appears anywhere in its name or its full pinyin
                // starts with the query; startsWith compares case-sensitively, so the query's case
                // matters for the pinyin test.
                if (name.indexOf(s.toString()) != -1|| Chinese2Spell.getPinYin(name).startsWith(s.toString())) {
                    sortModels.add(sortModel);
                }
            }
        }
        //根据a-z进行排序
        mData.clear();
        mData.addAll(sortModels);
        Collections.sort(mData, pinyinComparator);

        notifyDataSetChanged();
        if(searchEmptyListener!=null&&mData.size()==0){
            searchEmptyListener.onSearchEmpty();
        }

        //统计模块
        if(!TextUtils.isEmpty(s)) {
            StatisticKeyWords keyWords = new StatisticKeyWords(s);
            StatisticCache.recordStatistic(new StatisticParam("品牌百科", "搜索栏", GsonUtil.toJsonString(keyWords)));
        }
    }

    /**
     * 根据首字母获取首次出现的位置
     */
    public int getPositionForSection(int sectionIndex) {
        int position = -1;
        for (int i = 0; i < mData.size(); i++) {
            char firstChar = mData.get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 是否搜索结果为空
     */
    public interface OnSearchEmptyListener {
        public void onSearchEmpty();
    }

    private OnSearchEmptyListener searchEmptyListener;

    public void setSearchEmptyListener(OnSearchEmptyListener searchEmptyListener) {
        this.searchEmptyListener = searchEmptyListener;
    }
}
