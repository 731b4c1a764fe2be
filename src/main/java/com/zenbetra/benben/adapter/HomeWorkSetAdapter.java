/*
 * Binds community feed posts into one item layout: the author's name and avatar, the time, like
 * and comment counts, up to three image thumbnails, a like button and a follow badge. Each user
 * action on a row (image, avatar, like, delete, comment, follow) goes to one OnPraiseClickListener
 * along with the bound item, and the adapter does no network work itself. After the caller
 * finishes an action, it calls markPraised, updateFollow or updateCommentCount. Each of these
 * edits beans in mData and calls notifyDataSetChanged, so convert rebinds the visible rows from
 * the changed fields.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelroza.android.mentions.text.LineMentionTextView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

import java.util.List;

/**
 * Uses the single layout passed to the super constructor; convert fills each row by delegating to
 * bindItem.
 */
public class HomeWorkSetAdapter extends BaseQuickAutoLayoutAdapter<CommunityHomePageRecommendResult.DataBean.ListBean> {
    /**
     * Receives every click from bound rows. It is read at click time, so it can be set or replaced
     * after rows are bound; while it is null, clicks do nothing.
     */
    private OnPraiseClickListener praiseListener;
    /**
     * When true, the follow badge is hidden on every row whatever the follow state or author; it
     * takes effect on the next bind.
     */
    private boolean hideFollow;

    public void setHideFollow(boolean hideFollow) {
        this.hideFollow = hideFollow;
    }

    public HomeWorkSetAdapter() {
        super(R.layout.adapter_home_recommand_square);

    }

    public void setPraiseListener(OnPraiseClickListener listener) {
        this.praiseListener = listener;
    }

    /**
     * Sets the visibility of each optional view on every bind because views are recycled, so a
     * view left untouched would keep the state of the item previously bound into it.
     */
    protected void bindItem(BaseViewHolder helper, final CommunityHomePageRecommendResult.DataBean.ListBean item) {
        helper.setText(R.id.tv_name, item.userNickName);
        helper.setText(R.id.tv_time, item.dynamicCreateTime);
        helper.setText(R.id.tv_zanCount, item.dynamicPraiseCount + "");
        helper.setText(R.id.tv_comment, item.dynamicCommentCount + "");
        // setGone with false hides the view, so the read count, text content and collect views are
        // hidden in this list.
        helper.setGone(R.id.tv_readCount, false);
        helper.setGone(R.id.tv_content, false);
        helper.setGone(R.id.ll_collect, false);
        ((LineMentionTextView) helper.getView(R.id.tv_content)).setVisibility(View.GONE);
        final List<String> dymanicImage = item.getDynamicImage();
        final LinearLayout ll_image = helper.getView(R.id.ll_image);
        ImageView iv_one_image = helper.getView(R.id.iv_one_image);
        final LinearLayout ll_two_image = helper.getView(R.id.ll_two_image);
        ImageView iv_two_image_1 = helper.getView(R.id.iv_two_image_1);
        ImageView iv_two_image_2 = helper.getView(R.id.iv_two_image_2);
        final LinearLayout ll_three_image = helper.getView(R.id.ll_three_image);
        ImageView iv_three_image_1 = helper.getView(R.id.iv_three_image_1);
        ImageView iv_three_image_2 = helper.getView(R.id.iv_three_image_2);
        ImageView iv_three_image_3 = helper.getView(R.id.iv_three_image_3);
        TextView tv_imageCount = helper.getView(R.id.tv_imageCount);
        // The counter shows only when there are more images than slots; for example, 5 images fill
        // three slots and the counter reads 5.
        tv_imageCount.setVisibility(dymanicImage.size() > 3 ? View.VISIBLE : View.GONE);
        tv_imageCount.setText(dymanicImage.size() + "图");
        // Chooses one of three mutually exclusive image layouts by count: none hides the whole
        // block, 1 and 2 use their own rows, and 3 or more use the three-slot row. getDynamicImage
        // must return a list, because size() is called on it.
        if (dymanicImage.size() == 0) {
            ll_image.setVisibility(View.GONE);
        } else if (dymanicImage.size() == 1) {
            ll_image.setVisibility(View.VISIBLE);
            iv_one_image.setVisibility(View.VISIBLE);
            ll_two_image.setVisibility(View.GONE);
            ll_three_image.setVisibility(View.GONE);
            final String originalUrl = dymanicImage.get(0);
            // The single image is requested at 690 by 340, and the banner drawable is passed as
            // the fallback.
            final String resizeUrl = StrUtil.buildThumborUrl(originalUrl, 690, 340);
            GlideUtil.loadImageWithFallback(mContext, resizeUrl, iv_one_image, R.drawable.default_banner);
            // The listener gets parallel arrays indexed by image position (the view, the resized
            // URL shown in it, and the original URL) plus the tapped index.
            final ImageView[] views = new ImageView[]{iv_one_image};
            final String[] images = new String[]{resizeUrl};
            final String[] hdImages = new String[]{originalUrl};
            iv_one_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        praiseListener.onImageClick(item, 0, views, images, hdImages);
                    }
                }
            });

        } else if (dymanicImage.size() == 2) {
            ll_image.setVisibility(View.VISIBLE);
            iv_one_image.setVisibility(View.GONE);
            ll_two_image.setVisibility(View.VISIBLE);
            ll_three_image.setVisibility(View.GONE);
            final String originalUrl = dymanicImage.get(0);
            final String originalUrl2 = dymanicImage.get(1);
            // Both halves request the same 347 by 340 size, so the two thumbnails match.
            final String resizeUrl = StrUtil.buildThumborUrl(originalUrl, 347, 340);
            final String resizeUrl2 = StrUtil.buildThumborUrl(originalUrl2, 347, 340);
            GlideUtil.loadImageWithFallback(mContext, resizeUrl, iv_two_image_1, R.drawable.default_image_big);
            GlideUtil.loadImageWithFallback(mContext, resizeUrl2, iv_two_image_2, R.drawable.default_image_big);
            final ImageView[] views = new ImageView[]{iv_two_image_1, iv_two_image_2};
            final String[] images = new String[]{resizeUrl, resizeUrl2};
            final String[] hdImages = new String[]{originalUrl, originalUrl2};
            iv_two_image_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        praiseListener.onImageClick(item, 0, views, images, hdImages);
                    }
                }
            });
            iv_two_image_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        praiseListener.onImageClick(item, 1, views, images, hdImages);
                    }
                }
            });

        } else {
            ll_image.setVisibility(View.VISIBLE);
            iv_one_image.setVisibility(View.GONE);
            ll_two_image.setVisibility(View.GONE);
            ll_three_image.setVisibility(View.VISIBLE);
            final String originalUrl = dymanicImage.get(0);
            final String originalUrl2 = dymanicImage.get(1);
            final String originalUrl3 = dymanicImage.get(2);
            // The first slot is tall at 347 by 340, and the other two are short at 347 by 160.
            final String resizeUrl = StrUtil.buildThumborUrl(originalUrl, 347, 340);
            final String resizeUrl2 = StrUtil.buildThumborUrl(originalUrl2, 347, 160);
            final String resizeUrl3 = StrUtil.buildThumborUrl(originalUrl3, 347, 160);
            GlideUtil.loadImageWithFallback(mContext, resizeUrl, iv_three_image_1, R.drawable.default_image_big);
            GlideUtil.loadImageWithFallback(mContext, resizeUrl2, iv_three_image_2, R.drawable.default_image_big);
            GlideUtil.loadImageWithFallback(mContext, resizeUrl3, iv_three_image_3, R.drawable.default_image_big);
            // The arrays are sized to the full image count, not three, so the listener receives
            // every original URL. For example, with 5 images, indexes 3 and 4 hold URLs built at
            // 347 by 160 and both point at the third view.
            final ImageView[] views = new ImageView[dymanicImage.size()];
            final String[] images = new String[dymanicImage.size()];
            final String[] hdImages = new String[dymanicImage.size()];
            // Images beyond the third share the third view
            for (int i = 0; i < dymanicImage.size(); i++) {
                hdImages[i] = dymanicImage.get(i);
                if (i == 0) {
                    views[i] = iv_three_image_1;
                    images[i] = resizeUrl;
                } else if (i == 1) {
                    views[i] = iv_three_image_2;
                    images[i] = StrUtil.buildThumborUrl(hdImages[i], 347, 160);
                } else {
                    views[i] = iv_three_image_3;
                    images[i] = StrUtil.buildThumborUrl(hdImages[i], 347, 160);
                }
            }
            // Each slot reports its own index (0, 1 or 2), so a tap never passes an index above 2.
            iv_three_image_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        praiseListener.onImageClick(item, 0, views, images, hdImages);
                    }
                }
            });
            iv_three_image_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        praiseListener.onImageClick(item, 1, views, images, hdImages);
                    }
                }
            });
            iv_three_image_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        praiseListener.onImageClick(item, 2, views, images, hdImages);
                    }
                }
            });
        }
        CircularImageView avatar = helper.getView(R.id.profile_image);
        // The avatar is requested at 70 by 70.
        String avatarResizeUrl = StrUtil.buildThumborUrl(item.userHeadPortrait, 70, 70);
        GlideUtil.loadSmallImage(mContext, avatarResizeUrl, avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onAvatarClick(item);
                }
            }
        });
        LinearLayout zanLayout = helper.getView(R.id.ll_zan);
        ImageView iv_zan_image = helper.getView(R.id.iv_zan_image);
        // A praised post disables the like area so onLike is not fired again. markPraised sets
        // dynamicIsPraise, and the rebind then applies the disabled state and the focused icon.
        zanLayout.setEnabled(!item.dynamicIsPraise);
        iv_zan_image.setImageResource(item.dynamicIsPraise ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onLike(item);
                }
            }
        });
        // True only when the cached user info and its data exist and the cached userId equals the
        // author's id; it is used below only for the follow badge.
        boolean isSelf = UserCache.getUserInfo() != null && UserCache.getUserInfo().data != null && UserCache.getUserInfo().data.userId.equals(item.userId);
        // The delete view is hidden here, but its click handler is still attached below.
        helper.setGone(R.id.tv_delete, false);

        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onDeleteClick(item);
                }
            }
        });
        helper.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onCommentClick(item);
                }
            }
        });
        TextView tvFollowState = helper.getView(R.id.tv_follow_state);

        LinearLayout followContainer = helper.getView(R.id.ll_square_follow);
        // The badge is hidden when any of hideFollow, isSelf or item.follow is true. For example,
        // hideFollow false, another author and follow false give a visible badge.
        boolean follow = hideFollow ? true : isSelf ? true : item.follow;
        followContainer.setVisibility(follow ? View.GONE : View.VISIBLE);
        // The label, colour and background are chosen from item.follow and item.fans even when the
        // container is hidden. follow with fans gives the mutual label, follow alone gives the
        // grey followed label, and otherwise the white follow label sits on a green background.
        if (item.follow) {
            if (item.fans) {
                tvFollowState.setText("互相关注");
                tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
                followContainer.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
            } else {
                tvFollowState.setText("已关注");
                tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
                followContainer.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
            }
        } else {
            tvFollowState.setText("关注");
            tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_white));
            followContainer.setBackgroundResource(R.drawable.bg_box_25_00c49f);
        }
        // The click target is a different view from the container whose visibility is set above.
        helper.getView(R.id.ll_square_follow_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onFollowClick(item);
                }
            }
        });
    }

    /**
     * The base adapter calls this for each row; all binding lives in bindItem.
     */
    @Override
    protected void convert(BaseViewHolder helper, CommunityHomePageRecommendResult.DataBean.ListBean item) {
        bindItem(helper, item);

    }

    /**
     * A linear scan using TextUtils.equals, so a null id matches a bean whose dynamicId is null.
     * mData.indexOf then searches again by equals and returns the first equal element's position;
     * -1 means no match.
     */
    public int indexOfDynamicId(String dyamicId) {
        for (CommunityHomePageRecommendResult.DataBean.ListBean bean : mData) {
            if (TextUtils.equals(bean.dynamicId, dyamicId)) {
                return mData.indexOf(bean);
            }
        }
        return -1;
    }

    /**
     * Changes only the first bean whose dynamicId as a string equals id, adding one to the count
     * and setting the praised flag. A null dynamicId becomes the string "null". The whole list is
     * redrawn even when nothing matched.
     */
    public void markPraised(String id) {
        for (CommunityHomePageRecommendResult.DataBean.ListBean bean1 : mData) {
            if (String.valueOf(bean1.dynamicId).equals(id)) {
                bean1.dynamicPraiseCount++;
                bean1.dynamicIsPraise = true;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * There is no break here, so every post by that user gets the new follow value and all of
     * their rows stay consistent.
     */
    public void updateFollow(String userId, boolean result) {
        for (CommunityHomePageRecommendResult.DataBean.ListBean bean1 : mData) {
            if (String.valueOf(bean1.userId).equals(userId)) {
                bean1.follow = result;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets an absolute count rather than adding to it, and redraws only when a bean with a
     * matching dynamicId is found.
     */
    public void updateCommentCount(String dyamicId, int commentCount) {
        CommunityHomePageRecommendResult.DataBean.ListBean targetBean = null;
        for (CommunityHomePageRecommendResult.DataBean.ListBean bean : mData) {
            if (TextUtils.equals(bean.dynamicId, dyamicId)) {
                targetBean = bean;
                break;
            }
        }
        if (targetBean != null) {
            targetBean.dynamicCommentCount = commentCount;
            notifyDataSetChanged();

        }
    }

    /**
     * Matching uses the bean's own equals, so the result is the position of the first element
     * equal to sourceItem, or -1.
     */
    public int indexOfBean(CommunityHomePageRecommendResult.DataBean.ListBean sourceItem) {
        for (CommunityHomePageRecommendResult.DataBean.ListBean bean : mData) {
            if (bean.equals(sourceItem)) {
                return mData.indexOf(bean);
            }
        }
        return -1;
    }

    /**
     * Callbacks for row actions. Each receives the bound bean, and onImageClick also gets the
     * tapped index plus the parallel view and URL arrays built in bindItem.
     */
    public interface OnPraiseClickListener {
        void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean item, int position, ImageView[] views, String[] images, String[] hdImages);

        void onAvatarClick(CommunityHomePageRecommendResult.DataBean.ListBean item);

        void onLike(CommunityHomePageRecommendResult.DataBean.ListBean item);

        void onDeleteClick(CommunityHomePageRecommendResult.DataBean.ListBean item);

        void onFollowClick(CommunityHomePageRecommendResult.DataBean.ListBean item);

        void onCommentClick(CommunityHomePageRecommendResult.DataBean.ListBean item);
    }

    public interface OnClickLinkListener {
        void onLinkClick(CommunityHomePageRecommendResult.DataBean.ListBean item, String id);
    }

}
