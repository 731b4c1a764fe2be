/*
 * Binds a mixed feed list with three kinds of row: image posts, article posts and one horizontal
 * strip of recommended bloggers. Rows of type 1 and 2 carry a CommunityHomePageRecommendResult
 * ListBean as their target. The type 3 row carries a list of BloggerResult ListBeans, which is
 * rewrapped for a nested FollowRecommandAdapter. Taps on likes, collects, images, avatars,
 * comments, follow buttons and links are not handled here; they are forwarded to the listeners
 * registered through the setters. When outside code has finished its own work, it calls the add,
 * remove and update methods, which change the matching bean in place and then call
 * notifyDataSetChanged so every row is rebound from the changed data.
 */
package com.zenbetra.benben.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelroza.android.mentions.text.LineMentionTextView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.MoreFollowActivity;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.model.FollowRecommandSelection;
import com.zenbetra.benben.model.HomeFollowSelection;
import com.zenbetra.benben.network.model.resp.news.BloggerResult;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.SquareLineParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type adapter whose layout for each row is chosen by the HomeFollowSelection item type
 * registered in the constructor.
 */
public class HomeFollowAdapter extends BaseMultiItemAutoLayoutAdapter<HomeFollowSelection> {

    /**
     * Holds the nested adapter made by the most recent bindRecommend call. It stays null until a
     * recommend row has been bound, and a new instance replaces it each time that row is rebound.
     */
    private FollowRecommandAdapter recommandAdapter;
    /**
     * Receives every tap on a post row (collect, like, image, avatar, follow, comment). Each click
     * handler checks it for null, so while it is unset those taps do nothing.
     */
    private OnPraiseClickListener praiseClickListener;
    private OnClickLinkListener clickLinkListener;
    /**
     * Passed on to each new FollowRecommandAdapter inside bindRecommend, so a value set later
     * reaches the strip only after the recommend row is bound again.
     */
    private FollowRecommandAdapter.OnFollowClick followClickListener;

    /**
     * Read only during binding. The setter does not refresh the list, so a change shows only after
     * the rows are rebound, for example through notifyDataSetChanged.
     */
    private boolean collectVisible;

    public void setCollectVisible(boolean collectVisible) {
        this.collectVisible = collectVisible;
    }

    public void setFollowClickListener(FollowRecommandAdapter.OnFollowClick followClickListener) {
        this.followClickListener = followClickListener;
    }

    public void setPraiseClickListener(OnPraiseClickListener praiseClickListener) {
        this.praiseClickListener = praiseClickListener;
    }

    public void setClickLinkListener(OnClickLinkListener clickLinkListener) {
        this.clickLinkListener = clickLinkListener;
    }

    /**
     * Maps item type 1 to the square post layout, 2 to the article layout and 3 to the
     * recommended-bloggers layout; bindSelection uses the same three numbers to pick the binder.
     */
    public HomeFollowAdapter() {
        addItemType(1, R.layout.adapter_home_recommand_square);
        addItemType(2, R.layout.adapter_home_recommand_article);
        addItemType(3, R.layout.adapter_home_follow_recommand);
    }
    /**
     * Marks the first post with this id as liked and raises its like count by one. If no post row
     * matches, nothing changes and no refresh happens.
     */
    public void addPraise(String dynamicId){
        // 判断该主题是否存在
        CommunityHomePageRecommendResult.DataBean.ListBean listBean=null;
        // Only rows of viewType 1 or 2 are cast to ListBean; the type 3 row holds a list of
        // bloggers and is skipped. listBean is reset to null after each miss, so after the loop it
        // is either the first match or null.
        for(HomeFollowSelection homeSquareSelection:getData()){
            if(homeSquareSelection.viewType==2||homeSquareSelection.viewType==1) {
                listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) homeSquareSelection.target;
                // The id is compared as text through String.valueOf, so a bean whose dynamicId
                // reads "42" matches the argument "42".
                if (String.valueOf(listBean.dynamicId).equals(dynamicId)) {
                     break;
                } else
                    listBean = null;
            }
        }
        if (listBean==null) return;
        // The count and the flag change together; the binders read dynamicIsPraise to choose the
        // focused like icon and to disable the like row.
        listBean.dynamicPraiseCount += 1;
        listBean.dynamicIsPraise = true;
        notifyDataSetChanged();
    }
    /**
     * Uses the same lookup as addPraise, but raises the collect count by one and sets the
     * collected flag, which switches the collect icon to its focused image and disables the
     * collect row on the next bind.
     */
    public void addCollect(String dynamicId){

        CommunityHomePageRecommendResult.DataBean.ListBean listBean=null;
        for(HomeFollowSelection homeSquareSelection:getData()){
            if(homeSquareSelection.viewType==2||homeSquareSelection.viewType==1) {
                listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) homeSquareSelection.target;
                if (String.valueOf(listBean.dynamicId).equals(dynamicId)) {
                    break;
                } else
                    listBean = null;
            }
        }
        if (listBean==null) return;
        listBean.dynamicCollectCount += 1;
        listBean.dynamicIsCollect = true;
        notifyDataSetChanged();

    }
    /**
     * Undoes addCollect for the first matching post by lowering the collect count by one and
     * clearing the flag. The count is not bounded here, so a post showing 0 would show -1
     * afterwards.
     */
    public void removeCollect(String dynamicId){

        CommunityHomePageRecommendResult.DataBean.ListBean listBean=null;
        for(HomeFollowSelection homeSquareSelection:getData()){
            if(homeSquareSelection.viewType==2||homeSquareSelection.viewType==1) {
                listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) homeSquareSelection.target;
                if (String.valueOf(listBean.dynamicId).equals(dynamicId)) {
                    break;
                } else
                    listBean = null;
            }
        }
        if (listBean==null) return;
        listBean.dynamicCollectCount -= 1;
        listBean.dynamicIsCollect = false;
        notifyDataSetChanged();
    }
    /**
     * Replaces the comment count with the given value rather than adding to it, so the caller
     * passes the new total.
     */
    public void updateCommentCount(String dynamicId,int count){

        CommunityHomePageRecommendResult.DataBean.ListBean listBean=null;
        for(HomeFollowSelection homeSquareSelection:getData()){
            if(homeSquareSelection.viewType==2||homeSquareSelection.viewType==1) {
                listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) homeSquareSelection.target;
                // Compares the raw dynamicId with TextUtils.equals, which also counts two nulls as
                // equal, instead of the String.valueOf comparison used by the other lookups.
                if (TextUtils.equals(listBean.dynamicId, dynamicId)) {
                    break;
                } else
                    listBean = null;
            }
        }
        if (listBean==null) return;
        listBean.dynamicCommentCount = count;
        notifyDataSetChanged();

    }

    /**
     * Forwards a follow change to the nested blogger strip. It does nothing if no recommend row
     * has been bound yet.
     */
    public void updateRecommendFollow(String userId,boolean isFollow){
        if(recommandAdapter!=null){
            recommandAdapter.updateFollowState(userId,isFollow);
        }
    }
    /**
     * Unlike the lookups above, this one does not stop at the first hit: every post by the given
     * user gets the new follow flag, and the list is refreshed even when nothing matched.
     */
    public void updateUserFollow(String userId,boolean isFollow){
        CommunityHomePageRecommendResult.DataBean.ListBean listBean=null;
        for(HomeFollowSelection homeSquareSelection:getData()){
            if(homeSquareSelection.viewType==2||homeSquareSelection.viewType==1){
                listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) homeSquareSelection.target;
                if (String.valueOf(listBean.userId).equals(userId)) {
                    listBean.follow = isFollow;
                }
            }
        }
        // Rebinding redraws the follow button of every changed row, and the binders hide that
        // button once follow is true.
        notifyDataSetChanged();
    }
    /**
     * Callback set for post rows. Each method receives the bound bean itself rather than an
     * adapter position.
     */
    public interface OnPraiseClickListener {
        void onPraise(CommunityHomePageRecommendResult.DataBean.ListBean listBean);

        /**
         * position is the index of the tapped image. imageViews, image and images are parallel
         * arrays of equal length holding the image views, the resized thumbnail URLs and the
         * source URLs, in that order.
         */
        void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean, int position, ImageView[] imageViews, String[] image, String[] images);

        void onCollect(CommunityHomePageRecommendResult.DataBean.ListBean listBean);

        void onAvatarClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean);

        void onFollowClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean);

        void onCommentClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean);
    }


    /**
     * Receives the row's bean and the text of a link that SquareLineParser found in a square
     * post's content.
     */
    public interface OnClickLinkListener {
        void onLinkClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean, String linkContent);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeFollowSelection item) {
        bindSelection(helper,item);
    }
    /**
     * Dispatches on item type: 3 goes to the blogger strip, 1 to square posts and 2 to articles.
     * Any other type leaves the recycled view as it was.
     */
    protected void bindSelection(final BaseViewHolder helper, final HomeFollowSelection item){

        if(item.getItemType()==3){
            bindRecommend(helper,item);
        }else if(item.getItemType()==1){
            bindSquare(helper,item);
        }else if(item.getItemType()==2){
            bindArticle(helper,item);
        }


    }
    /**
     * Binds an image post: its counters, the collect and like rows, the parsed content text, a
     * one-, two- or three-image layout, the avatar and the follow button.
     */
    private void bindSquare(final BaseViewHolder helper,final HomeFollowSelection item){

        final CommunityHomePageRecommendResult.DataBean.ListBean itemData = (CommunityHomePageRecommendResult.DataBean.ListBean) item.target;
        // The position is looked up once at bind time with indexOf, which returns the first equal
        // item. The content click below passes this captured value, so it stays current only until
        // the row is rebound.
        final int position=mData.indexOf(item);

        helper.setText(R.id.tv_name, itemData.userNickName);
        helper.setText(R.id.tv_time, itemData.dynamicCreateTime);
        helper.setText(R.id.tv_zanCount, itemData.dynamicPraiseCount + "");
        helper.setText(R.id.tv_readCount, itemData.dynamicReadNumber + "");
        helper.setText(R.id.tv_comment, itemData.dynamicCommentCount + "");
        // BaseViewHolder.setGone shows the view when its flag is true, so the text view is shown
        // only for non-empty content; the same rule is applied again after the text is set.
        helper.setGone(R.id.tv_content, !TextUtils.isEmpty(itemData.dynamicContent));
        helper.setText(R.id.tv_collectCount,itemData.dynamicCollectCount+"");

        LinearLayout llCollect=helper.getView(R.id.ll_collect);
        final ImageView ivCollectImage=helper.getView(R.id.iv_collect_image);
        // Whether the collect row shows follows collectVisible; its enabled state and icon are set
        // either way.
        llCollect.setVisibility(collectVisible?View.VISIBLE:View.GONE);
        // A collected post disables the row, so its taps stop reaching the listener until
        // removeCollect clears the flag and the row is rebound.
        llCollect.setEnabled(!itemData.dynamicIsCollect);
        ivCollectImage.setImageResource(itemData.dynamicIsCollect?R.drawable.icon_houcang_focused:R.drawable.icon_shoucang);
        // A tap on the collect row is reported through onPraise, and the like row further down
        // reports through onCollect.
        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onPraise(itemData);
                }
            }
        });

        LineMentionTextView tvContent = helper.getView(R.id.tv_content);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Links found by SquareLineParser are coloured color_00c49f. A tap on a link passes this
        // row's bean and the link text to clickLinkListener, if one is set.
        tvContent.setLineParseConverter(new SquareLineParser(mContext.getResources().getColor(R.color.color_00c49f), new SquareLineParser.OnClickLinkListener() {
            @Override
            public void onLinkClick(String data) {
                if (clickLinkListener != null) {
                    clickLinkListener.onLinkClick(itemData, data);
                }
            }

        }));
        tvContent.setOrginText(itemData.dynamicContent);
        // A tap on the text outside a link is reported as a click on the whole row, using the
        // position captured at bind time.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(HomeFollowAdapter.this,helper.itemView,position);
                }
            }
        });

        tvContent.setVisibility(TextUtils.isEmpty(itemData.dynamicContent) ? View.GONE : View.VISIBLE);

        LinearLayout ll_image = helper.getView(R.id.ll_image);
        // The layout used depends only on the list size: 0 hides the image area, 1 uses the wide
        // single view, 2 the pair, and 3 or more the three-view grid.
        List<String> images = itemData.getDynamicImage();


        ImageView iv_one_image = helper.getView(R.id.iv_one_image);
        LinearLayout ll_two_image = helper.getView(R.id.ll_two_image);
        ImageView iv_two_image_1 = helper.getView(R.id.iv_two_image_1);
        ImageView iv_two_image_2 = helper.getView(R.id.iv_two_image_2);
        LinearLayout ll_three_image = helper.getView(R.id.ll_three_image);
        ImageView iv_three_image_1 = helper.getView(R.id.iv_three_image_1);
        ImageView iv_three_image_2 = helper.getView(R.id.iv_three_image_2);
        ImageView iv_three_image_3 = helper.getView(R.id.iv_three_image_3);
        TextView tvImageCount = helper.getView(R.id.tv_imageCount);

        // The count badge appears only above three images, since the grid shows at most three;
        // with 5 images it reads "5图".
        tvImageCount.setVisibility(images.size() > 3 ? View.VISIBLE : View.GONE);
        tvImageCount.setText(images.size() + "图");
        if (images.size() == 0) {
            ll_image.setVisibility(View.GONE);
        } else if (images.size() == 1) {
            ll_image.setVisibility(View.VISIBLE);
            iv_one_image.setVisibility(View.VISIBLE);
            ll_two_image.setVisibility(View.GONE);
            ll_three_image.setVisibility(View.GONE);
            String original=images.get(0);
            // StrUtil.buildThumborUrl builds each thumbnail URL from a width and a height. The
            // single image is requested at 690 by 340 and falls back to default_banner.
            String image = StrUtil.buildThumborUrl(original, 690, 340);
            GlideUtil.loadImageWithFallback(mContext, image, iv_one_image, R.drawable.default_banner);
            // These one-element arrays are final so the click listener can capture them, and index
            // 0 is passed as the tapped position.
            final ImageView[] imageViews={iv_one_image};
            final String[] images2={image};
            final String[] images3={original};
            iv_one_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(itemData,0,imageViews,images2,images3);
                    }
                }
            });
        } else if (images.size() == 2) {
            // With two images, each is requested at 347 by 340 and falls back to
            // default_image_big. The first view reports position 0 and the second position 1.
            ll_image.setVisibility(View.VISIBLE);
            iv_one_image.setVisibility(View.GONE);
            ll_two_image.setVisibility(View.VISIBLE);
            ll_three_image.setVisibility(View.GONE);
            String original1=images.get(0);
            String original2=images.get(1);
            String image1 = StrUtil.buildThumborUrl(original1, 347, 340);
            String image2 = StrUtil.buildThumborUrl(original2, 347, 340);
            GlideUtil.loadImageWithFallback(mContext, image1, iv_two_image_1, R.drawable.default_image_big);
            GlideUtil.loadImageWithFallback(mContext, image2, iv_two_image_2, R.drawable.default_image_big);

            final ImageView[] imageViews={iv_two_image_1,iv_two_image_2};
            final String[] images2={image1,image2};
            final String[] images3={original1,original2};

            iv_two_image_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(itemData,0,imageViews,images2,images3);
                    }
                }
            });
            iv_two_image_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(itemData,1,imageViews,images2,images3);
                    }
                }
            });
        } else {
            // With three or more images, the first view gets a 347 by 340 thumbnail and the other
            // two get 347 by 160.
            ll_image.setVisibility(View.VISIBLE);
            iv_one_image.setVisibility(View.GONE);
            ll_two_image.setVisibility(View.GONE);
            ll_three_image.setVisibility(View.VISIBLE);

            String original1=images.get(0);
            String original2=images.get(1);
            String original3=images.get(2);

            String image1 = StrUtil.buildThumborUrl(original1, 347, 340);
            String image2 = StrUtil.buildThumborUrl(original2, 347, 160);
            String image3 = StrUtil.buildThumborUrl(original3, 347, 160);

            GlideUtil.loadImageWithFallback(mContext, image1, iv_three_image_1, R.drawable.default_image_big);
            GlideUtil.loadImageWithFallback(mContext, image2, iv_three_image_2, R.drawable.default_image_big);
            GlideUtil.loadImageWithFallback(mContext, image3, iv_three_image_3, R.drawable.default_image_big);

            // The arrays cover every image, not just the three shown, so onImageClick receives all
            // source URLs. With 5 images, imageViews becomes [view1, view2, view3, view3, view3]
            // and every thumbnail after the first is built at 347 by 160.
            final ImageView[] imageViews=new ImageView[images.size()];
            final String[] images2=new String[images.size()];
            final String[] images3=new String[images.size()];

            // images3 holds each source URL in order. Index 0 reuses image1 and every later index
            // builds its own thumbnail, so images2 stays aligned with images3 past the third
            // entry.
            for(int i=0;i<images.size();i++) {
                images3[i] = images.get(i);
                if(i==0){
                    imageViews[i]=iv_three_image_1;
                    images2[i]=image1;
                }else if(i==1){
                    imageViews[i]=iv_three_image_2;
                    images2[i]=StrUtil.buildThumborUrl(images3[i], 347, 160);
                }else {
                    imageViews[i]=iv_three_image_3;
                    images2[i]=StrUtil.buildThumborUrl(images3[i], 347, 160);
                }

            }


            // The three views report positions 0, 1 and 2. Images beyond the third have no view of
            // their own, so no tap here selects them.
            iv_three_image_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(itemData,0,imageViews,images2,images3);
                    }
                }
            });
            iv_three_image_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(itemData,1,imageViews,images2,images3);
                    }
                }
            });
            iv_three_image_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(itemData,2,imageViews,images2,images3);
                    }
                }
            });
        }

        CircularImageView civProfileImage = helper.getView(R.id.profile_image);
        // The avatar is requested at 70 by 70 and loaded with GlideUtil.loadSmallImage; no
        // fallback drawable is given here.
        String avatarUrl = StrUtil.buildThumborUrl(itemData.userHeadPortrait, 70, 70);
        GlideUtil.loadSmallImage(mContext, avatarUrl, civProfileImage);
        civProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onAvatarClick(itemData);
                }
            }
        });

        LinearLayout llZan = helper.getView(R.id.ll_zan);
        final ImageView ivZan = helper.getView(R.id.iv_zan_image);
        // Once the post is liked the like row is disabled and the icon switches to
        // ic_like_small_focused; addPraise is what sets that flag.
        llZan.setEnabled(!itemData.dynamicIsPraise);
        ivZan.setImageResource(itemData.dynamicIsPraise ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCollect(itemData);
                }
            }
        });


        //判断是否自己本身
        final boolean isOwn = UserCache.getUserInfo() != null && UserCache.getUserInfo().data != null && UserCache.getUserInfo().data.userId.equals(itemData.userId) ? true : false;

        // isOwn, computed just above, is true only when a cached user exists and its userId equals
        // the post author's id.
        helper.setGone(R.id.tv_delete,isOwn);
        helper.getView(R.id.tv_delete).setVisibility(View.GONE);

        helper.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCommentClick(itemData);
                }
            }
        });

        TextView tvState =helper.getView(R.id.tv_follow_state);
        LinearLayout llFollow=helper.getView(R.id.ll_square_follow);
        // The follow button is shown only for posts by other users that are not followed yet;
        // updateUserFollow hides it by setting follow.
        llFollow.setVisibility(isOwn||itemData.follow?View.GONE:View.VISIBLE);
        // follow together with fans gives the green mutual-follow label 互相关注, follow alone gives
        // the grey 已关注, and no follow gives the green 关注.
        if(itemData.follow){
            if(itemData.fans){
                tvState.setText("互相关注");
                tvState.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
                llFollow.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
            }else {
                tvState.setText("已关注");
                tvState.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
                llFollow.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
            }
        }else {
            tvState.setText("关注");
            tvState.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
            llFollow.setBackgroundResource(R.drawable.bg_box_25_00c49f_white);
        }

        // The click listener goes on ll_square_follow_click rather than on the styled
        // ll_square_follow.
        helper.getView(R.id.ll_square_follow_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onFollowClick(itemData);
                }
            }
        });

    }
    /**
     * Binds an article post: the title goes into tv_content, only the first image is shown at 690
     * by 340, and the delete view is hidden. Counters, collect, like, avatar and follow behave as
     * in bindSquare.
     */
    private void bindArticle(final BaseViewHolder helper,final HomeFollowSelection item){
        final CommunityHomePageRecommendResult.DataBean.ListBean itemData = (CommunityHomePageRecommendResult.DataBean.ListBean) item.target;
        helper.setText(R.id.tv_name, itemData.userNickName);
        helper.setText(R.id.tv_time, itemData.dynamicCreateTime);
        helper.setText(R.id.tv_content, itemData.dynamicTitle);
        helper.setText(R.id.tv_readCount, itemData.dynamicReadNumber + "");
        helper.setText(R.id.tv_zanCount, itemData.dynamicPraiseCount + "");
        helper.setText(R.id.tv_comment, itemData.dynamicCommentCount + "");
        helper.setText(R.id.tv_collectCount,itemData.dynamicCollectCount+"");

        LinearLayout llCollect=helper.getView(R.id.ll_collect);
        final ImageView ivCollectImage=helper.getView(R.id.iv_collect_image);
        llCollect.setVisibility(collectVisible?View.VISIBLE:View.GONE);
        // As in bindSquare, a collected article disables the collect row, and a tap on that row
        // goes to onPraise.
        llCollect.setEnabled(!itemData.dynamicIsCollect);
        ivCollectImage.setImageResource(itemData.dynamicIsCollect?R.drawable.icon_houcang_focused:R.drawable.icon_shoucang);
        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onPraise(itemData);
                }
            }
        });
        List<String> images = itemData.getDynamicImage();
        ImageView iv_image = helper.getView(R.id.iv_image);
        // Only images.get(0) is used, even when the article has several images; the click passes
        // one-element arrays with position 0.
        iv_image.setVisibility(images.size() > 0 ? View.VISIBLE : View.GONE);
        if (images.size() > 0) {
            String original=images.get(0);
            String image = StrUtil.buildThumborUrl(original, 690, 340);
            GlideUtil.loadImageWithFallback(mContext, image, iv_image, R.drawable.default_banner);

            final ImageView[] imageViews={iv_image};
            final String[] images2={image};
            final String[] images3={original};

            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(itemData,0,imageViews,images2,images3);
                    }
                }
            });

        }

        CircularImageView civ = helper.getView(R.id.profile_image);
        String avatarUrl = StrUtil.buildThumborUrl(itemData.userHeadPortrait, 70, 70);
        GlideUtil.loadSmallImage(mContext, avatarUrl, civ);
        civ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onAvatarClick(itemData);
                }
            }
        });
        LinearLayout llZan = helper.getView(R.id.ll_zan);
        final ImageView ivZan = helper.getView(R.id.iv_zan_image);
        llZan.setEnabled(!itemData.dynamicIsPraise);
        ivZan.setImageResource(itemData.dynamicIsPraise ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCollect(itemData);
                }
            }
        });
        //判断是否自己本身
        final boolean isOwn = UserCache.getUserInfo() != null && UserCache.getUserInfo().data != null && UserCache.getUserInfo().data.userId.equals(itemData.userId) ? true : false;

        helper.setGone(R.id.tv_delete,false);

        helper.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCommentClick(itemData);
                }
            }
        });

        TextView tvState =helper.getView(R.id.tv_follow_state);
        LinearLayout llFollow=helper.getView(R.id.ll_square_follow);
        // Follows the same rule as bindSquare: the button is hidden for the reader's own article
        // or for an author already followed.
        llFollow.setVisibility(isOwn||itemData.follow?View.GONE:View.VISIBLE);
        if(itemData.follow){
            if(itemData.fans){
                tvState.setText("互相关注");
                tvState.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
                llFollow.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
            }else {
                tvState.setText("已关注");
                tvState.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
                llFollow.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
            }
        }else {
            tvState.setText("关注");
            tvState.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
            llFollow.setBackgroundResource(R.drawable.bg_box_25_00c49f_white);
        }

        helper.getView(R.id.ll_square_follow_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onFollowClick(itemData);
                }
            }
        });

    }




    /**
     * Each bind creates a new horizontal FollowRecommandAdapter and stores it in recommandAdapter,
     * so updateRecommendFollow reaches the strip bound last.
     */
    private void bindRecommend(BaseViewHolder helper,HomeFollowSelection item){
        RecyclerView recyclerView=helper.getView(R.id.recommend_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        recommandAdapter = new FollowRecommandAdapter();
        // The follow listener is copied at this moment, so setting it later affects only strips
        // bound afterwards.
        recommandAdapter.setOnFollowClickListener(followClickListener);
        recyclerView.setAdapter(recommandAdapter);
        // The target of a type 3 row is the blogger list; each blogger becomes a type 1
        // FollowRecommandSelection in the same order.
        List<BloggerResult.DataBean.ListBean> listBeans=(List<BloggerResult.DataBean.ListBean>)item.target;

        List<FollowRecommandSelection> selectionList=new ArrayList<>();

        for(BloggerResult.DataBean.ListBean bean:listBeans){
            selectionList.add(new FollowRecommandSelection(bean,1));
        }
        // A final entry with a null bean and type 2 is always appended, so three bloggers give
        // four entries and an empty list still gives one.
        selectionList.add(new FollowRecommandSelection(null,2));

        recommandAdapter.setNewData(selectionList);

        // The tip view is shown when the item's emptyData flag is true and hidden otherwise.
        helper.setGone(R.id.ll_tip_recommand,item.emptyData);

        helper.getView(R.id.tv_more_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more-follow screen opens only when the context is a BaseActivity, through
                // its openActivity; in any other context the tap does nothing.
                if(mContext instanceof BaseActivity){
                    ((BaseActivity)mContext).openActivity(MoreFollowActivity.class);
                }
            }
        });
    }
}
