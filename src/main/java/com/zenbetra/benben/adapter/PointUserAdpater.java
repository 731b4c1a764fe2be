/*
 * Turns contact results into SortModel rows grouped by the first pinyin letter of each nickname,
 * sorts them with PinyinComparator and binds each row's nickname and avatar from the original
 * contact bean. setContacts replaces all rows at once. getPositionForLetter lets a letter index
 * jump to the first row in a group.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.user.DefaultContactResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.sortlistview.Chinese2Spell;
import com.zenbetra.sortlistview.PinyinComparator;
import com.zenbetra.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PointUserAdpater extends BaseQuickAutoLayoutAdapter<SortModel> {

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Holds a copy of mData taken after sorting, and is refreshed on each setContacts call.
     */
    private List<SortModel> sortedModels;

    public PointUserAdpater() {
        super(R.layout.adapter_point_user);
        pinyinComparator = new PinyinComparator();
        sortedModels = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SortModel o) {
        SortModel t = (SortModel) o;
        bindItem(baseViewHolder, t);
    }

    protected void bindItem(BaseViewHolder holder, SortModel sectionData) {
        // setContacts stores the ListBean as the target object, so this cast holds for rows built
        // there.
        DefaultContactResult.DataBean.ListBean bean = (DefaultContactResult.DataBean.ListBean) sectionData.getTargetObj();
        holder.setText(R.id.tv_username, bean.nickName);
        ImageView imageView = (ImageView) holder.getView(R.id.profile_image);
        GlideUtil.loadAvatar(mContext, bean.headPortrait, imageView);
    }

    public void setContacts(List<DefaultContactResult.DataBean.ListBean> datas) {
        // Existing rows are dropped, so each call is a full replacement rather than an append.
        mData.clear();
        for (int i = 0; i < datas.size(); i++) {
            SortModel sortModel = new SortModel();
            DefaultContactResult.DataBean.ListBean bean = datas.get(i);
            sortModel.setName(bean.nickName);
            sortModel.setTargetObj(bean);
            //汉字转换成拼音
            String pinyin = Chinese2Spell.getPinYin(bean.nickName);
            // Only the first pinyin character counts; a nickname whose pinyin starts with "w" goes
            // under "W".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                // Anything that isn't A to Z, such as a digit or a symbol, is grouped under "#".
                sortModel.setSortLetters("#");
            }
            mData.add(sortModel);
        }

        // 根据a-z进行排序源数据
        Collections.sort(mData, pinyinComparator);
        sortedModels.clear();
        // The copy is taken only after sorting, so it matches the order shown.
        sortedModels.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * 根据分类首字母的Char ascii值获取其第一次出现的位置，没有则返回-1
     */
    public int getPositionForLetter(int section) {
        // The scan runs in sorted order, so the first match is the top of that letter's group. For
        // example, section 'Z' (90) matches the first row whose sort letter is "Z".
        for (int i = 0; i < mData.size(); i++) {
            String sortName = mData.get(i).getSortLetters();
            char firstChar = sortName.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }
}
