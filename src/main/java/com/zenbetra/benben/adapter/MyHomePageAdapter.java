/*
 * Binds a list of community posts in two row layouts, a square post with text and up to three
 * image slots and an article with a title and one cover image, and keeps each row's praise,
 * collect and follow display in step with its data. The base adapter calls convert for each row,
 * and bindItem sends it by item type to one of two binders, which read the ListBean held in the
 * item's target field. Taps on praise, collect, comment, images and text links go to two optional
 * listeners set by the host; while a listener is null those taps do nothing. The host can call
 * addPraise, addCollect and removeCollect to change the matching bean in place and redraw every
 * row, so the binders show the new counts, icons and enabled states.
 */
package com.zenbetra.benben.adapter;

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
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.model.MyHomePage;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.SquareLineParser;

import java.util.List;

/**
 * Item type 1 maps to the square layout and type 2 to the article layout. Each item's target must
 * be a CommunityHomePageRecommendResult.DataBean.ListBean, because every binder and lookup casts
 * it without a check.
 */
public class MyHomePageAdapter extends BaseMultiItemAutoLayoutAdapter<MyHomePage> {

    /**
     * 交互事件
     */
    private OnPraiseClickListener praiseClickListener;
    /**
     * Gets taps on links parsed from square post text; while it is null they are dropped.
     */
    private OnClickLinkListener clickLinkListener;
    /**
     * 是否显示收藏
     */
    private boolean collectVisible;

    @Override
    protected void convert(BaseViewHolder helper, MyHomePage item) {
        MyHomePage homePage = (MyHomePage) item;
        // Every row goes through bindItem, which picks the binder for its layout.
        bindItem(helper, homePage);

    }

    public void setPraiseClickListener(OnPraiseClickListener praiseClickListener) {
        this.praiseClickListener = praiseClickListener;
    }

    public void setClickLinkListener(OnClickLinkListener clickLinkListener) {
        this.clickLinkListener = clickLinkListener;
    }

    /**
     * Only read while binding, so rows already on screen keep their old collect visibility until
     * they are bound again.
     */
    public void setCollectVisible(boolean collectVisible) {
        this.collectVisible = collectVisible;
    }

    /**
     * The type keys registered here must match the values tested in bindItem and in the lookup
     * loops below.
     */
    public MyHomePageAdapter() {
        super();
        addItemType(2, R.layout.adapter_home_recommand_article);
        addItemType(1, R.layout.adapter_home_recommand_square);
    }

    protected void bindItem(final BaseViewHolder helper, final MyHomePage holder) {

        // Only type 1 goes to the square binder; every other type, including 2, is bound as an
        // article.
        if (holder.getItemType() == 1) {
            bindSquareItem(helper, holder);
        } else {
            bindArticleItem(helper, holder);
        }

    }

    private void bindSquareItem(final BaseViewHolder helper, final MyHomePage holder) {

        final CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) holder.target;
        // Found with indexOf, which gives the first item equal to this one; the text tap below
        // reports this value as it stood when the row was bound.
        final int position = mData.indexOf(holder);

        //文章
        helper.setText(R.id.tv_name, bean.userNickName);
        helper.setText(R.id.tv_time, bean.dynamicCreateTime);
        // Counts are turned into strings by appending an empty string, because setText with an int
        // argument would treat it as a string resource id.
        helper.setText(R.id.tv_zanCount, bean.dynamicPraiseCount + "");
        helper.setText(R.id.tv_comment, bean.dynamicCommentCount + "");
        helper.setText(R.id.tv_readCount, bean.dynamicReadNumber + "");
        // setGone shows the view when given true and hides it when given false, so empty content
        // hides the text view.
        if (TextUtils.isEmpty(bean.dynamicContent)) {
            helper.setGone(R.id.tv_content, false);
        } else {
            helper.setGone(R.id.tv_content, true);
        }

        //收藏
        helper.setText(R.id.tv_collectCount, bean.dynamicCollectCount + "");
        final LinearLayout llCollect = (LinearLayout) helper.getView(R.id.ll_collect);
        final ImageView ivCollect = (ImageView) helper.getView(R.id.iv_collect_image);
        // A collected post gets a disabled button, so a second tap cannot fire onCollectClick; the
        // button is enabled again only after removeCollect clears the flag and the row is rebound.
        llCollect.setEnabled(!bean.dynamicIsCollect);
        llCollect.setVisibility(collectVisible ? View.VISIBLE : View.GONE);
        ivCollect.setImageResource(bean.dynamicIsCollect ? R.drawable.icon_houcang_focused : R.drawable.icon_shoucang);

        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCollectClick(bean);
                }
            }
        });

        //=======================文章内容================================
        com.pelroza.android.mentions.text.LineMentionTextView tvContent = (LineMentionTextView) helper.getView(R.id.tv_content);
        // Without LinkMovementMethod the clickable link spans in the text would not get touch
        // events.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());// 响应链接点击
        // The parser colours links in the green resource, and each tapped link is passed on
        // together with this row's bean.
        tvContent.setLineParseConverter(new SquareLineParser(mContext.getResources().getColor(R.color.color_00c49f), new SquareLineParser.OnClickLinkListener() {
            @Override
            public void onLinkClick(String link) {
                if (clickLinkListener != null) {
                    clickLinkListener.onLinkClick(bean, link);
                }
            }
        }));

        tvContent.setOrginText(bean.dynamicContent);
        // A tap on the text outside a link acts like a row tap: it calls the base adapter's item
        // click listener with the index captured at bind time.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(MyHomePageAdapter.this, helper.itemView, position);
                }
            }
        });

        // Uses the same empty-content test as the setGone call above, so both steps give the same
        // result.
        tvContent.setVisibility(TextUtils.isEmpty(bean.dynamicContent) ? View.GONE : View.VISIBLE);

        //=======================文章图片================================

        LinearLayout llImage = (LinearLayout) helper.getView(R.id.ll_image);
        List<String> dynamicImage = bean.getDynamicImage();

        //一张图片
        ImageView ivOneImage = (ImageView) helper.getView(R.id.iv_one_image);
        //两张图片
        LinearLayout llTwoImage = (LinearLayout) helper.getView(R.id.ll_two_image);
        ImageView ivTwoImage1 = (ImageView) helper.getView(R.id.iv_two_image_1);
        ImageView ivTwoImage2 = (ImageView) helper.getView(R.id.iv_two_image_2);
        //多张图片
        LinearLayout llThreeImage = (LinearLayout) helper.getView(R.id.ll_three_image);
        ImageView ivThreeImage1 = (ImageView) helper.getView(R.id.iv_three_image_1);
        ImageView ivThreeImage2 = (ImageView) helper.getView(R.id.iv_three_image_2);
        ImageView ivThreeImage3 = (ImageView) helper.getView(R.id.iv_three_image_3);
        TextView tvImageCount = (TextView) helper.getView(R.id.tv_imageCount);
        // The count badge shows only when there are more images than the three slots; with five
        // images it shows the number 5 followed by the fixed suffix.
        tvImageCount.setVisibility(dynamicImage.size() > 3 ? View.VISIBLE : View.GONE);
        tvImageCount.setText(dynamicImage.size() + "图");

        // Image count picks the layout: zero hides the whole block, one uses a wide 690x340
        // thumbnail, two sit side by side at 347x340, and three or more fill the three-slot grid.
        if (dynamicImage.size() == 0) {
            llImage.setVisibility(View.GONE);
        } else if (dynamicImage.size() == 1) {
            //一张图片
            llImage.setVisibility(View.VISIBLE);
            ivOneImage.setVisibility(View.VISIBLE);
            llTwoImage.setVisibility(View.GONE);
            llThreeImage.setVisibility(View.GONE);

            // bigUrl keeps the original address and smallUrl the resized one, and both are
            // index-aligned with imageViews so the listener can map a tapped index to its view and
            // both addresses.
            final String url = dynamicImage.get(0);
            String url1 = StrUtil.buildThumborUrl(url, 690, 340);
            GlideUtil.loadImageWithPlaceholder(mContext, url1, ivOneImage, R.drawable.default_banner);
            final ImageView[] imageViews = new ImageView[]{ivOneImage};
            final String[] smallUrl = new String[]{url1};
            final String[] bigUrl = new String[]{url};
            ivOneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(bean, 0, imageViews, smallUrl, bigUrl);
                    }
                }
            });
        } else if (dynamicImage.size() == 2) {
            //两张图片
            llImage.setVisibility(View.VISIBLE);
            ivOneImage.setVisibility(View.GONE);
            llTwoImage.setVisibility(View.VISIBLE);
            llThreeImage.setVisibility(View.GONE);

            final String url0 = dynamicImage.get(0);
            final String url1 = dynamicImage.get(1);
            String url00 = StrUtil.buildThumborUrl(url0, 347, 340);
            String url11 = StrUtil.buildThumborUrl(url1, 347, 340);
            GlideUtil.loadImageWithPlaceholder(mContext, url00, ivTwoImage1, R.drawable.default_image_big);
            GlideUtil.loadImageWithPlaceholder(mContext, url11, ivTwoImage2, R.drawable.default_image_big);

            final ImageView[] imageViews = new ImageView[]{ivTwoImage1, ivTwoImage2};
            final String[] smallUrl = new String[]{url00, url11};
            final String[] bigUrl = new String[]{url0, url1};
            // Each view passes its own fixed index, 0 or 1, into the shared arrays.
            ivTwoImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(bean, 0, imageViews, smallUrl, bigUrl);
                    }
                }
            });
            ivTwoImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(bean, 1, imageViews, smallUrl, bigUrl);
                    }
                }
            });

        } else {
            //多张图片
            llImage.setVisibility(View.VISIBLE);
            ivOneImage.setVisibility(View.GONE);
            llTwoImage.setVisibility(View.GONE);
            llThreeImage.setVisibility(View.VISIBLE);

            // Only the first three images are shown: the first as a 347x340 tile and the next two
            // as 347x160 tiles.
            final String url0 = dynamicImage.get(0);
            final String url1 = dynamicImage.get(1);
            final String url2 = dynamicImage.get(2);
            String url00 = StrUtil.buildThumborUrl(url0, 347, 340);
            String url111 = StrUtil.buildThumborUrl(url1, 347, 160);
            String url2Big = StrUtil.buildThumborUrl(url2, 347, 160);
            GlideUtil.loadImageWithPlaceholder(mContext, url00, ivThreeImage1, R.drawable.default_image_big);
            GlideUtil.loadImageWithPlaceholder(mContext, url111, ivThreeImage2, R.drawable.default_image_big);
            GlideUtil.loadImageWithPlaceholder(mContext, url2Big, ivThreeImage3, R.drawable.default_image_big);

            // Sized to the full list rather than to three, so the listener gets every image,
            // including those with no slot on screen.
            final ImageView[] imageViews = new ImageView[dynamicImage.size()];
            final String[] smallUrl = new String[dynamicImage.size()];
            final String[] bigUrl = new String[dynamicImage.size()];
            // Example with five images: imageViews becomes slot 1, slot 2, then slot 3 three
            // times, and smallUrl holds five thumbnails, with index 0 reusing the 347x340 address
            // and indexes 1 to 4 built at 347x160.
            for (int i = 0; i < dynamicImage.size(); i++) {
                bigUrl[i] = dynamicImage.get(i);
                if (i == 0) {
                    imageViews[i] = ivThreeImage1;
                    smallUrl[i] = url00;
                } else if (i == 1) {
                    imageViews[i] = ivThreeImage2;
                    smallUrl[i] = StrUtil.buildThumborUrl(bigUrl[i], 347, 160);
                } else {
                    imageViews[i] = ivThreeImage3;
                    smallUrl[i] = StrUtil.buildThumborUrl(bigUrl[i], 347, 160);
                }
            }

            // The three slots report indexes 0, 1 and 2, so extra images past the third can be
            // reached only through the arrays.
            ivThreeImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(bean, 0, imageViews, smallUrl, bigUrl);
                    }
                }
            });
            ivThreeImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(bean, 1, imageViews, smallUrl, bigUrl);
                    }
                }
            });
            ivThreeImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(bean, 2, imageViews, smallUrl, bigUrl);
                    }
                }
            });

        }

        //=======================用户信息================================
        CircularImageView ivProfile = (CircularImageView) helper.getView(R.id.profile_image);
        // The avatar is requested as a 70x70 thumbnail of the user's head portrait address.
        String headUrl = StrUtil.buildThumborUrl(bean.userHeadPortrait, 70, 70);
        GlideUtil.loadAvatar(mContext, headUrl, ivProfile);

        //=================================================================

        final LinearLayout llZan = (LinearLayout) helper.getView(R.id.ll_zan);
        final ImageView ivZan = (ImageView) helper.getView(R.id.iv_zan_image);
        // A praised post gets a disabled praise button; nothing in this adapter clears
        // dynamicIsPraise, so it stays disabled for this bean.
        llZan.setEnabled(!bean.dynamicIsPraise);
        ivZan.setImageResource(bean.dynamicIsPraise ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (praiseClickListener != null) {
                    praiseClickListener.onPraiseClick(bean);
                }
            }
        });

        // True only when a cached user with data exists and its userId equals the post's userId;
        // without cached user info the post counts as someone else's, so the follow button is
        // shown.
        final boolean userOfMine = UserCache.getUserInfo() != null && UserCache.getUserInfo().data != null && UserCache.getUserInfo().data.userId.equals(bean.userId);

        // The delete view is hidden on every square row, whoever owns the post.
        helper.setGone(R.id.tv_delete, false);
        // The comment count view also works as the comment button.
        helper.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCommentClick(bean);
                }
            }
        });


        final TextView tvFollowState = (TextView) helper.getView(R.id.tv_follow_state);
        final LinearLayout llSquareFollow = (LinearLayout) helper.getView(R.id.ll_square_follow);
        llSquareFollow.setVisibility(userOfMine ? View.GONE : View.VISIBLE);
        // Three follow states: followed and a fan gives the mutual label in green on a light box,
        // followed only gives grey text on a grey box, and not followed gives green text on the
        // bordered box.
        if (bean.follow) {
            if (bean.fans) {
                tvFollowState.setText("互相关注");
                tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
                llSquareFollow.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
            } else {
                tvFollowState.setText("已关注");
                tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
                llSquareFollow.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
            }
        } else {
            tvFollowState.setText("关注");
            tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
            llSquareFollow.setBackgroundResource(R.drawable.bg_box_25_00c49f_white);
        }
        // The separate follow tap area is hidden on every row, so the follow state is only shown
        // here, not tapped.
        helper.getView(R.id.ll_square_follow_click).setVisibility(View.GONE);

    }

    private void bindArticleItem(final BaseViewHolder helper, final MyHomePage holder) {

        // Uses the same bean type as square posts; only the fields shown and the layout differ.
        final CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) holder.target;

        //文章
        helper.setText(R.id.tv_name, bean.userNickName);
        helper.setText(R.id.tv_time, bean.dynamicCreateTime);
        // Articles put their title in the content view, where square posts use the body text.
        helper.setText(R.id.tv_content, bean.dynamicTitle);
        helper.setText(R.id.tv_readCount, bean.dynamicReadNumber + "");
        helper.setText(R.id.tv_zanCount, bean.dynamicPraiseCount + "");
        helper.setText(R.id.tv_comment, bean.dynamicCommentCount + "");
        helper.setText(R.id.tv_collectCount, bean.dynamicCollectCount + "");

        //收藏
        final LinearLayout llCollect = (LinearLayout) helper.getView(R.id.ll_collect);
        final ImageView ivCollect = (ImageView) helper.getView(R.id.iv_collect_image);
        llCollect.setEnabled(!bean.dynamicIsCollect);
        llCollect.setVisibility(collectVisible ? View.VISIBLE : View.GONE);
        ivCollect.setImageResource(bean.dynamicIsCollect ? R.drawable.icon_houcang_focused : R.drawable.icon_shoucang);

        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCollectClick(bean);
                }
            }
        });

        List<String> dynamicImage = bean.getDynamicImage();
        ImageView ivImage = (ImageView) helper.getView(R.id.iv_image);
        // Only the first image is used, as a single 690x340 cover; it is hidden when there is
        // none.
        ivImage.setVisibility(dynamicImage.size() > 0 ? View.VISIBLE : View.GONE);
        if (dynamicImage.size() > 0) {
            final String url = dynamicImage.get(0);
            String url1 = StrUtil.buildThumborUrl(url, 690, 340);
            GlideUtil.loadImageWithPlaceholder(mContext, url1, ivImage, R.drawable.default_banner);
            final ImageView[] imageViews = new ImageView[]{ivImage};
            final String[] smallUrl = new String[]{url1};
            final String[] bigUrl = new String[]{url};
            // The tap sends index 0 with one-element arrays, in the same form as the square
            // binder's single-image case.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(bean, 0, imageViews, smallUrl, bigUrl);
                    }
                }
            });
        }

        CircularImageView ivProfile = (CircularImageView) helper.getView(R.id.profile_image);
        String headUrl = StrUtil.buildThumborUrl(bean.userHeadPortrait, 70, 70);
        GlideUtil.loadAvatar(mContext, headUrl, ivProfile);

        final LinearLayout llZan = (LinearLayout) helper.getView(R.id.ll_zan);
        final ImageView ivZan = (ImageView) helper.getView(R.id.iv_zan_image);
        llZan.setEnabled(!bean.dynamicIsPraise);
        ivZan.setImageResource(bean.dynamicIsPraise ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (praiseClickListener != null) {
                    praiseClickListener.onPraiseClick(bean);
                }
            }
        });

        // Same ownership test as in the square binder, used only to hide the follow button on the
        // user's own articles.
        final boolean userOfMine = UserCache.getUserInfo() != null && UserCache.getUserInfo().data != null && UserCache.getUserInfo().data.userId.equals(bean.userId);
        // The delete view is hidden here too, for every article row.
        helper.setGone(R.id.tv_delete, false);
        helper.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCommentClick(bean);
                }
            }
        });

        final TextView tvFollowState = (TextView) helper.getView(R.id.tv_follow_state);
        final LinearLayout llSquareFollow = (LinearLayout) helper.getView(R.id.ll_square_follow);
        llSquareFollow.setVisibility(userOfMine ? View.GONE : View.VISIBLE);
        if (bean.follow) {
            if (bean.fans) {
                tvFollowState.setText("互相关注");
                tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
                llSquareFollow.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
            } else {
                tvFollowState.setText("已关注");
                tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
                llSquareFollow.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
            }
        } else {
            // The not-followed state here uses white text on a filled green box, where the square
            // layout uses green text on a bordered box.
            tvFollowState.setText("关注");
            tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_white));
            llSquareFollow.setBackgroundResource(R.drawable.bg_box_25_00c49f);
        }
        // The follow tap area is hidden on every article row as well.
        helper.getView(R.id.ll_square_follow_click).setVisibility(View.GONE);

    }

    /**
     * Returns the index of the first item whose bean equals the given one, or -1 when none
     * matches; beans are compared with equals, not by dynamicId.
     */
    public int indexOfBean(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        for (MyHomePage page : mData) {
            CommunityHomePageRecommendResult.DataBean.ListBean listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) page.target;
            if (listBean.equals(bean)) {
                // indexOf gives the first item equal to page, which is the current loop position
                // when items are distinct.
                return mData.indexOf(page);
            }
        }
        return -1;
    }

    /**
     * 点赞
     */
    public void addPraise(String dynamicId) {
        // Stays null when no row matches, and then nothing changes and nothing redraws.
        CommunityHomePageRecommendResult.DataBean.ListBean mDataListBean = null;

        for (MyHomePage bean : mData) {
            CommunityHomePageRecommendResult.DataBean.ListBean listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) bean.target;
            // Accepts both registered item types; any other type is skipped.
            if (bean.getItemType() == 2 || bean.getItemType() == 1) {
                // The numeric id is compared through its string form, so a post with id 42 matches
                // the argument "42" but not "042".
                if (String.valueOf(listBean.dynamicId).equals(dynamicId)) {
                    mDataListBean = listBean;
                    // Stops at the first match, so only one bean is updated even when several rows
                    // show the same post.
                    break;
                }
            }
        }
        if (mDataListBean != null) {
            // The count and flag change only in the bean held by the adapter; the bind methods
            // show the change after the redraw.
            mDataListBean.dynamicPraiseCount += 1;
            mDataListBean.dynamicIsPraise = true;
            // Redraws every row, not just the changed one, so each binder runs again and reads the
            // new values.
            notifyDataSetChanged();
        }
    }

    /**
     * 收藏
     */
    public void addCollect(String dynamicId) {
        // Uses the same first-match search by string id as addPraise.
        CommunityHomePageRecommendResult.DataBean.ListBean mDataListBean = null;
        for (MyHomePage bean : mData) {
            CommunityHomePageRecommendResult.DataBean.ListBean listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) bean.target;
            if (bean.getItemType() == 2 || bean.getItemType() == 1) {
                if (String.valueOf(listBean.dynamicId).equals(dynamicId)) {
                    mDataListBean = listBean;
                    break;
                }
            }
        }
        if (mDataListBean != null) {
            // Adds one to the collect count and sets the flag, which turns the collect icon on and
            // disables its button on the next bind.
            mDataListBean.dynamicCollectCount += 1;
            mDataListBean.dynamicIsCollect = true;
            notifyDataSetChanged();
        }
    }

    /**
     * 取消收藏
     */
    public void removeCollect(String dynamicId) {
        CommunityHomePageRecommendResult.DataBean.ListBean mDataListBean = null;
        for (MyHomePage bean : mData) {
            CommunityHomePageRecommendResult.DataBean.ListBean listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) bean.target;
            if (bean.getItemType() == 2 || bean.getItemType() == 1) {
                if (String.valueOf(listBean.dynamicId).equals(dynamicId)) {
                    mDataListBean = listBean;
                    break;
                }
            }
        }
        if (mDataListBean != null) {
            // Undoes addCollect: one off the count and the flag cleared, which switches the icon
            // back and enables the collect button on the next bind.
            mDataListBean.dynamicCollectCount -= 1;
            mDataListBean.dynamicIsCollect = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Callback for post actions; each method gets the bean of the row that was tapped.
     */
    public interface OnPraiseClickListener {

        void onPraiseClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean);

        void onCollectClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean);

        void onDeleteClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean);

        void onCommentClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean);

        /**
         * position indexes the three arrays, which are aligned so imageViews[i], smallUrl[i] and
         * bigUrl[i] describe the same image.
         */
        void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean, int position, ImageView[] imageViews, String[] smallUrl, String[] bigUrl);
    }

    public interface OnClickLinkListener {
        /**
         * Called with the post's bean and the tapped link text as the parser gives it.
         */
        void onLinkClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean, String lick);
    }
}
