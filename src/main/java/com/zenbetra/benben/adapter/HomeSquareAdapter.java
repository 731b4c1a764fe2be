/*
 * Binds the community recommendation feed into two row layouts and forwards row taps to
 * caller-supplied listeners. Item type 1 (and any type other than 2) uses the article layout, and
 * type 2 uses the square layout with rich text and a one-, two- or three-image grid. Each row
 * reads its ListBean from the selection's t field. The dynamic-id lookups mutate those beans in
 * place and refresh the list, so the next bind shows the new praise, collect, follow or comment
 * state. The listener and flag fields are read when rows bind or are tapped, so they can be set at
 * any time.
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
import com.zenbetra.benben.model.HomeSquareSelection;
import com.zenbetra.benben.model.TitleStateResType;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.SquareLineParser;

import java.util.List;

/**
 * Multi-type adapter whose rows all carry a CommunityHomePageRecommendResult.DataBean.ListBean in
 * HomeSquareSelection.t. Every binder and lookup below casts to that type, so a selection holding
 * anything else fails with a ClassCastException.
 */
public class HomeSquareAdapter extends BaseMultiItemAutoLayoutAdapter<HomeSquareSelection> {

    /**
     * Receives every row action except text-link taps. Each click handler reads this field at tap
     * time and skips the call when it is null, so it may be set after rows are bound.
     */
    private OnPraiseClickListener praiseClickListener;
    /**
     * Receives link taps from the parsed square content, together with the bean of the row that
     * was tapped.
     */
    private OnClickLinkListener clickLinkListener;
    /**
     * Controls whether the collect button shows; it defaults to false. The setter does not refresh
     * the list, so a change appears only on rows bound afterwards.
     */
    private boolean showCollect;
    /**
     * When false, the certification badge stays hidden even if TitleStateResType yields an icon
     * for the row; it defaults to false.
     */
    private boolean showCardLevel;

    /**
     * When true, the delete button is hidden on every row, including the user's own posts; when
     * false, it shows only on the logged-in user's posts.
     */
    private boolean deleteHidden;

    public void setDeleteHidden(boolean deleteHidden) {
        this.deleteHidden = deleteHidden;
    }

    /**
     * Registers the layouts for view types 1 and 2; bindSelection relies on the same two values.
     */
    public HomeSquareAdapter() {
        addItemType(1, R.layout.adapter_home_recommand_article);
        addItemType(2, R.layout.adapter_home_recommand_square);
    }

    public void setShowCardLevel(boolean showCardLevel) {
        this.showCardLevel = showCardLevel;
    }

    public void setShowCollect(boolean showCollect) {
        this.showCollect = showCollect;
    }

    public void setPraiseClickListener(OnPraiseClickListener praiseClickListener) {
        this.praiseClickListener = praiseClickListener;
    }

    public void setClickLinkListener(OnClickLinkListener clickLinkListener) {
        this.clickLinkListener = clickLinkListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeSquareSelection item) {
        // The cast is a no-op because item already has the declared type; binding goes straight to
        // bindSelection.
        HomeSquareSelection selection = (HomeSquareSelection) item;
        bindSelection(holder, selection);
    }

    /**
     * Protected so a subclass can reroute binding. Only viewType 2 gets the square binder; type 1
     * and any unregistered value fall through to the article binder.
     */
    protected void bindSelection(BaseViewHolder holder, HomeSquareSelection selection) {
        if (selection.viewType == 2) bindSquare(holder, selection);
        else bindArticle(holder, selection);
    }

    /**
     * Fills the article layout: header, title as content, counters, collect, badge, a single cover
     * image, avatar, praise, delete, comment and follow controls. Each control hands the same bean
     * to the praise listener.
     */
    private void bindArticle(final BaseViewHolder holder, HomeSquareSelection selection) {
        final CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.t;
        holder.setText(R.id.tv_name, bean.userNickName);
        holder.setText(R.id.tv_time, bean.dynamicCreateTime);
        holder.setText(R.id.tv_content, bean.dynamicTitle);
        // Appending "" turns each count into a String. This selects the CharSequence overload of
        // BaseViewHolder.setText, so the number is not read as a string resource id.
        holder.setText(R.id.tv_readCount, bean.dynamicReadNumber + "");
        holder.setText(R.id.tv_zanCount, bean.dynamicPraiseCount + "");
        holder.setText(R.id.tv_comment, bean.dynamicCommentCount + "");
        holder.setText(R.id.tv_collectCount, bean.dynamicCollectCount + "");

        // 收藏
        LinearLayout collectLayout = holder.getView(R.id.ll_collect);
        final ImageView collectIcon = holder.getView(R.id.iv_collect_image);
        collectLayout.setVisibility(showCollect ? View.VISIBLE : View.GONE);
        // The collect button is disabled while the post is collected, so touch does not send
        // another collect callback from this row. It turns active again only after
        // uncollectDynamic clears the flag and the list rebinds.
        collectLayout.setEnabled(!bean.dynamicIsCollect);
        collectIcon.setImageResource(bean.dynamicIsCollect ? R.drawable.icon_houcang_focused : R.drawable.icon_shoucang);
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCollectClick(bean);
                }
            }
        });

        //认证
        ImageView iv_cardLevel = (ImageView) holder.getView(R.id.iv_cardLevel);
        // A result of 0 means there is no badge for this cardLevel and breakSign pair, and the
        // check on the next line then hides the view.
        int resType = TitleStateResType.titleStateRes(bean.cardLevel, bean.breakSign);
        iv_cardLevel.setVisibility(showCardLevel && resType != 0 ? View.VISIBLE : View.GONE);
        iv_cardLevel.setImageResource(resType);
        iv_cardLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCardLevelClick(bean);
                }
            }
        });

        // Only the first image is shown in the article layout; any further entries are ignored
        // here.
        List<String> dynamicImage = bean.getDynamicImage();

        // 图片
        final ImageView imageView1 = (ImageView) holder.getView(R.id.iv_image);
        // Visibility is set on every bind, so a recycled row that showed a cover for an earlier
        // item hides it when the list is empty.
        imageView1.setVisibility(dynamicImage.size() > 0 ? View.VISIBLE : View.GONE);
        if (dynamicImage.size() > 0) {
            String url1 = dynamicImage.get(0);
            // Builds a 690 by 340 thumbnail URL for display. The untouched source URL is still
            // kept in urls for the click callback.
            final String thumborUrl1 = StrUtil.buildThumborUrl(url1, 690, 340);
            GlideUtil.loadImageWithFallback(mContext, thumborUrl1, imageView1, R.drawable.default_banner);

            // Single-element parallel arrays match the onImageClick contract. index 0 picks this
            // view, its thumbnail URL and its source URL.
            final ImageView[] images = new ImageView[]{imageView1};
            final String[] thumborUrls = new String[]{thumborUrl1};
            final String[] urls = new String[]{url1};

            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null)
                        praiseClickListener.onImageClick(bean, 0, images, thumborUrls, urls);
                }
            });
        }

        // 头像
        final CircularImageView imageView = (CircularImageView) holder.getView(R.id.profile_image);
        String thumborUrl = StrUtil.buildThumborUrl(bean.userHeadPortrait, 70, 70);
        // The avatar is requested as a 70 by 70 thumbnail built from userHeadPortrait.
        GlideUtil.loadSmallImage(mContext, thumborUrl, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) praiseClickListener.onAvatarClick(bean);
            }
        });

        // 赞
        LinearLayout zanLayout = (LinearLayout) holder.getView(R.id.ll_zan);
        ImageView iv_zan_image = (ImageView) holder.getView(R.id.iv_zan_image);
        // Like collect, the praise area is disabled once the post is praised, so touch cannot
        // praise the same row twice. praiseDynamic sets the flag and refreshes the list.
        zanLayout.setEnabled(!bean.dynamicIsPraise);
        iv_zan_image.setImageResource(bean.dynamicIsPraise ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) praiseClickListener.onPraiseClick(bean);
            }
        });

        // 删除
        boolean isMine = UserCache.getUserInfo() != null && UserCache.getUserInfo().data != null && UserCache.getUserInfo().data.userId.equals(bean.userId);

        // setGone's second argument means visible. The button shows only when deleteHidden is
        // false and the logged-in user's id from UserCache equals the post's userId; if no user
        // info is cached, isMine is false and it stays hidden.
        if (!deleteHidden) holder.setGone(R.id.tv_delete, isMine);
        else holder.setGone(R.id.tv_delete, false);
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) praiseClickListener.onDeleteClick(bean);
            }
        });

        // 评论
        holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) praiseClickListener.onCommentClick(bean);
            }
        });
        // 关注
        final TextView tvFollowState = holder.getView(R.id.tv_follow_state);
        final LinearLayout llFollow = holder.getView(R.id.ll_square_follow);
        // The follow control shows only for other users' posts that are not yet followed. The
        // followed-state text and colours set below still apply, but the layout is GONE whenever
        // follow is true.
        llFollow.setVisibility(isMine || bean.follow ? View.GONE : View.VISIBLE);
        // Three states: follow with fans shows the mutual label, follow alone shows the followed
        // label, and not following shows the plain follow label in the accent colour.
        if (bean.follow) {
            if (bean.fans) {
                tvFollowState.setText("互相关注");
                tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
                llFollow.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
            } else {
                tvFollowState.setText("已关注");
                tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
                llFollow.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
            }
        } else {
            tvFollowState.setText("关注");
            tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
            llFollow.setBackgroundResource(R.drawable.bg_box_25_00c49f_white);
        }
        // The click target is ll_square_follow_click, a separate view from the ll_square_follow
        // layout whose visibility was set above. Hiding that layout does not by itself remove this
        // listener.
        holder.getView(R.id.ll_square_follow_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) praiseClickListener.onFollowClick(bean);
            }
        });
    }

    /**
     * Fills the square layout. It differs from the article binder in three ways: dynamicContent is
     * rendered through LineMentionTextView with clickable links, the content tap is forwarded as
     * an item click, and up to three image slots are laid out by image count.
     */
    private void bindSquare(final BaseViewHolder holder, HomeSquareSelection selection) {
        final CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.t;
        // The position is looked up once at bind time with indexOf, which compares by equals. The
        // content click handler below reports this stored value, not the holder's current
        // position.
        final int position = mData.indexOf(selection);
        holder.setText(R.id.tv_name, bean.userNickName);
        holder.setText(R.id.tv_time, bean.dynamicCreateTime);
        holder.setText(R.id.tv_zanCount, bean.dynamicPraiseCount + "");
        holder.setText(R.id.tv_comment, bean.dynamicCommentCount + "");
        holder.setText(R.id.tv_readCount, bean.dynamicReadNumber + "");
        boolean showContent = !TextUtils.isEmpty(bean.dynamicContent);
        // Hides the content view for a null or empty dynamicContent; setGone with true makes it
        // visible.
        holder.setGone(R.id.tv_content, showContent);
        holder.setText(R.id.tv_collectCount, bean.dynamicCollectCount + "");

        // 收藏
        LinearLayout collectLayout = holder.getView(R.id.ll_collect);
        final ImageView collectIcon = holder.getView(R.id.iv_collect_image);
        collectLayout.setVisibility(showCollect ? View.VISIBLE : View.GONE);
        collectLayout.setEnabled(!bean.dynamicIsCollect);
        collectIcon.setImageResource(bean.dynamicIsCollect ? R.drawable.icon_houcang_focused : R.drawable.icon_shoucang);
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCollectClick(bean);
                }
            }
        });

        //认证
        ImageView iv_cardLevel = (ImageView) holder.getView(R.id.iv_cardLevel);
        int resType = TitleStateResType.titleStateRes(bean.cardLevel, bean.breakSign);
        iv_cardLevel.setVisibility(showCardLevel && resType != 0 ? View.VISIBLE : View.GONE);
        iv_cardLevel.setImageResource(resType);
        iv_cardLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCardLevelClick(bean);
                }
            }
        });

        // 内容
        LineMentionTextView tvContent = (LineMentionTextView) holder.getView(R.id.tv_content);
        // LinkMovementMethod lets ClickableSpans inside the text react to taps. Without it, links
        // produced by the parser would render but not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        int color = mContext.getResources().getColor(R.color.color_00c49f);
        // The parser colours links with color_00c49f and reports each tapped link, paired with
        // this row's bean, to clickLinkListener when one is set.
        SquareLineParser lineParser = new SquareLineParser(color, new SquareLineParser.OnClickLinkListener() {
            @Override
            public void onLinkClick(String link) {
                if (clickLinkListener != null) clickLinkListener.onLinkClick(bean, link);
            }
        });
        // The parser is installed before setOrginText so the text is converted with this row's
        // link callback. A parser is created on every bind because each one captures a different
        // bean.
        tvContent.setLineParseConverter(lineParser);
        tvContent.setOrginText(bean.dynamicContent);
        // The content view has its own click listener, so a tap on it is handled there and not by
        // the row. This handler forwards it to the adapter's item click listener using the
        // position captured at bind time.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(HomeSquareAdapter.this, holder.itemView, position);
                }
            }
        });
        tvContent.setVisibility(TextUtils.isEmpty(bean.dynamicContent) ? View.GONE : View.VISIBLE);

        // 图片
        LinearLayout llImage = (LinearLayout) holder.getView(R.id.ll_image);

        List<String> dynamicImage = bean.getDynamicImage();

        ImageView ivOneImage = (ImageView) holder.getView(R.id.iv_one_image);
        LinearLayout llTwoImage = (LinearLayout) holder.getView(R.id.ll_two_image);
        ImageView ivTwoImage1 = (ImageView) holder.getView(R.id.iv_two_image_1);
        ImageView ivTwoImage2 = (ImageView) holder.getView(R.id.iv_two_image_2);
        LinearLayout llThreeImage = (LinearLayout) holder.getView(R.id.ll_three_image);
        ImageView ivThreeImage1 = (ImageView) holder.getView(R.id.iv_three_image_1);
        ImageView ivThreeImage2 = (ImageView) holder.getView(R.id.iv_three_image_2);
        ImageView ivThreeImage3 = (ImageView) holder.getView(R.id.iv_three_image_3);

        TextView tvImageCount = (TextView) holder.getView(R.id.tv_imageCount);
        // The count badge shows only when there are more than three images, for example "5图" for
        // five. The text is set on every bind even while the badge is hidden.
        tvImageCount.setVisibility(dynamicImage.size() > 3 ? View.VISIBLE : View.GONE);
        tvImageCount.setText("" + dynamicImage.size() + "图");

        // Chooses one layout by image count: 0 hides the block, 1 uses the wide single slot, 2
        // uses the side-by-side pair, and 3 or more uses the three-slot group. In each case the
        // other two groups are set GONE so a recycled row shows only one group.
        if (dynamicImage.size() == 0) {
            llImage.setVisibility(View.GONE);
        } else if (dynamicImage.size() == 1) {
            llImage.setVisibility(View.VISIBLE);
            ivOneImage.setVisibility(View.VISIBLE);
            llTwoImage.setVisibility(View.GONE);
            llThreeImage.setVisibility(View.GONE);

            String url1 = dynamicImage.get(0);
            // A single image gets the same 690 by 340 thumbnail and default_banner fallback as the
            // article cover.
            final String thumborUrl1 = StrUtil.buildThumborUrl(url1, 690, 340);
            GlideUtil.loadImageWithFallback(mContext, thumborUrl1, ivOneImage, R.drawable.default_banner);
            final ImageView[] images = new ImageView[]{ivOneImage};
            final String[] thumborUrls = new String[]{thumborUrl1};
            final String[] urls = new String[]{url1};

            ivOneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null)
                        praiseClickListener.onImageClick(bean, 0, images, thumborUrls, urls);
                }
            });
        } else if (dynamicImage.size() == 2) {
            llImage.setVisibility(View.VISIBLE);
            ivOneImage.setVisibility(View.GONE);
            llTwoImage.setVisibility(View.VISIBLE);
            llThreeImage.setVisibility(View.GONE);

            String url1 = dynamicImage.get(0);
            String url2 = dynamicImage.get(1);
            // Both images of the pair use 347 by 340 thumbnails and the default_image_big
            // fallback.
            final String thumborUrl1 = StrUtil.buildThumborUrl(url1, 347, 340);
            final String thumborUrl2 = StrUtil.buildThumborUrl(url2, 347, 340);
            GlideUtil.loadImageWithFallback(mContext, thumborUrl1, ivTwoImage1, R.drawable.default_image_big);
            GlideUtil.loadImageWithFallback(mContext, thumborUrl2, ivTwoImage2, R.drawable.default_image_big);

            final ImageView[] images = new ImageView[]{ivTwoImage1, ivTwoImage2};
            final String[] thumborUrls = new String[]{thumborUrl1, thumborUrl2};
            final String[] urls = new String[]{url1, url2};

            // Each tap passes its own index (0 or 1) into the shared arrays, so the listener knows
            // which image was chosen among all of the post's images.
            ivTwoImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null)
                        praiseClickListener.onImageClick(bean, 0, images, thumborUrls, urls);
                }
            });

            ivTwoImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null)
                        praiseClickListener.onImageClick(bean, 1, images, thumborUrls, urls);
                }
            });
        } else {
            llImage.setVisibility(View.VISIBLE);
            ivOneImage.setVisibility(View.GONE);
            llTwoImage.setVisibility(View.GONE);
            llThreeImage.setVisibility(View.VISIBLE);

            String url1 = dynamicImage.get(0);
            String url2 = dynamicImage.get(1);
            String url3 = dynamicImage.get(2);

            // The first slot uses a 347 by 340 thumbnail and the second and third use 347 by 160.
            final String thumborUrl1 = StrUtil.buildThumborUrl(url1, 347, 340);
            final String thumborUrl2 = StrUtil.buildThumborUrl(url2, 347, 160);
            final String thumborUrl3 = StrUtil.buildThumborUrl(url3, 347, 160);

            GlideUtil.loadImageWithFallback(mContext, thumborUrl1, ivThreeImage1, R.drawable.default_image_big);
            GlideUtil.loadImageWithFallback(mContext, thumborUrl2, ivThreeImage2, R.drawable.default_image_big);
            GlideUtil.loadImageWithFallback(mContext, thumborUrl3, ivThreeImage3, R.drawable.default_image_big);

            // The arrays are sized to the full image count, not 3. The callback therefore receives
            // every source URL even though only three are displayed.
            final ImageView[] images = new ImageView[dynamicImage.size()];
            final String[] thumborUrls = new String[dynamicImage.size()];
            final String[] urls = new String[dynamicImage.size()];

            // Entries past index 2 reuse the third view and get 347 by 160 thumbnails. With 5
            // images, images becomes {slot1, slot2, slot3, slot3, slot3} and urls holds all five
            // sources.
            for (int i = 0; i < dynamicImage.size(); i++) {
                urls[i] = dynamicImage.get(i);
                if (i == 0) {
                    images[i] = ivThreeImage1;
                    thumborUrls[i] = thumborUrl1;
                } else if (i == 1) {
                    images[i] = ivThreeImage2;
                    thumborUrls[i] = StrUtil.buildThumborUrl(urls[i], 347, 160);
                } else {
                    images[i] = ivThreeImage3;
                    thumborUrls[i] = StrUtil.buildThumborUrl(urls[i], 347, 160);
                }
            }

            // The three taps report indices 0, 1 and 2. Images from the fourth onward are
            // reachable only through the arrays passed with the callback.
            ivThreeImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null)
                        praiseClickListener.onImageClick(bean, 0, images, thumborUrls, urls);
                }
            });

            ivThreeImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null)
                        praiseClickListener.onImageClick(bean, 1, images, thumborUrls, urls);
                }
            });

            ivThreeImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null)
                        praiseClickListener.onImageClick(bean, 2, images, thumborUrls, urls);
                }
            });
        }

        // 头像
        final CircularImageView imageView = (CircularImageView) holder.getView(R.id.profile_image);
        // Same 70 by 70 avatar thumbnail and avatar callback as in the article binder.
        String thumborUrl = StrUtil.buildThumborUrl(bean.userHeadPortrait, 70, 70);
        GlideUtil.loadSmallImage(mContext, thumborUrl, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) praiseClickListener.onAvatarClick(bean);
            }
        });

        // 赞
        LinearLayout zanLayout = (LinearLayout) holder.getView(R.id.ll_zan);
        ImageView iv_zan_image = (ImageView) holder.getView(R.id.iv_zan_image);
        // Disabled while praised, the same as in the article binder.
        zanLayout.setEnabled(!bean.dynamicIsPraise);
        iv_zan_image.setImageResource(bean.dynamicIsPraise ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) praiseClickListener.onPraiseClick(bean);
            }
        });

        // 删除
        boolean isMine = UserCache.getUserInfo() != null && UserCache.getUserInfo().data != null && UserCache.getUserInfo().data.userId.equals(bean.userId);

        // Delete shows only for the logged-in user's own post, and only when deleteHidden is
        // false.
        if (!deleteHidden) holder.setGone(R.id.tv_delete, isMine);
        else holder.setGone(R.id.tv_delete, false);
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) praiseClickListener.onDeleteClick(bean);
            }
        });

        // 评论
        holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) praiseClickListener.onCommentClick(bean);
            }
        });

        // 关注
        final TextView tvFollowState = holder.getView(R.id.tv_follow_state);
        final LinearLayout llFollow = holder.getView(R.id.ll_square_follow);
        // Follow is hidden for the user's own posts and for posts already followed, using the same
        // rule as the article binder.
        llFollow.setVisibility(isMine || bean.follow ? View.GONE : View.VISIBLE);

        if (bean.follow) {
            if (bean.fans) {
                tvFollowState.setText("互相关注");
                tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
                llFollow.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
            } else {
                tvFollowState.setText("已关注");
                tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
                llFollow.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
            }
        } else {
            tvFollowState.setText("关注");
            tvFollowState.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
            llFollow.setBackgroundResource(R.drawable.bg_box_25_00c49f_white);
        }
        holder.getView(R.id.ll_square_follow_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) praiseClickListener.onFollowClick(bean);
            }
        });
    }

    /**
     * Returns the list index of the first row whose dynamicId matches, or -1. TextUtils.equals
     * treats two nulls as equal. The index comes from mData.indexOf, which compares by equals.
     */
    public int indexOfDynamic(String dynamicId) {
        for (HomeSquareSelection selection : mData) {
            CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.t;
            if (TextUtils.equals(bean.dynamicId, dynamicId)) {
                return mData.indexOf(selection);
            }
        }
        return -1;
    }

    /**
     * Marks the first matching post as praised and adds one to its count. It then refreshes the
     * whole list, even when nothing matched, and the rebind disables that row's praise button.
     */
    public void praiseDynamic(String dynamicId) {
        for (HomeSquareSelection selection : mData) {
            CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.t;
            // String.valueOf turns a null dynamicId into the text "null", so a null id never
            // throws here.
            if (String.valueOf(bean.dynamicId).equals(dynamicId)) {
                bean.dynamicPraiseCount++;
                bean.dynamicIsPraise = true;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds one to the first matching post's collect count and sets its flag; the whole list is
     * refreshed whether or not a match was found.
     */
    public void collectDynamic(String dynamicId) {
        for (HomeSquareSelection selection : mData) {
            CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.t;
            if (String.valueOf(bean.dynamicId).equals(dynamicId)) {
                bean.dynamicCollectCount++;
                bean.dynamicIsCollect = true;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Subtracts one from the first matching post's collect count and clears its flag. There is no
     * lower bound: a count of 0 becomes -1.
     */
    public void uncollectDynamic(String dynamicId) {
        for (HomeSquareSelection selection : mData) {
            CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.t;
            if (String.valueOf(bean.dynamicId).equals(dynamicId)) {
                bean.dynamicCollectCount--;
                bean.dynamicIsCollect = false;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * No break here, so every post by that user gets the new follow flag. The rebind then shows or
     * hides the follow control on all of that author's rows together.
     */
    public void updateFollow(String userId, boolean follow) {
        for (HomeSquareSelection selection : mData) {
            CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.t;
            if (String.valueOf(bean.userId).equals(userId)) {
                bean.follow = follow;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the comment count of the first row whose dynamicId matches, with TextUtils.equals, to
     * the given value instead of incrementing it. The list is refreshed only when a row matched.
     */
    public void updateCommentCount(String dynamicId, int commentCount) {
        CommunityHomePageRecommendResult.DataBean.ListBean updateBean = null;
        for (HomeSquareSelection selection : mData) {
            CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.t;
            if (TextUtils.equals(bean.dynamicId, dynamicId)) {
                updateBean = bean;
                break;
            }
        }
        if (updateBean != null) {
            updateBean.dynamicCommentCount = commentCount;
            notifyDataSetChanged();
        }
    }

    /**
     * Finds a bean by its equals method rather than by dynamicId, returning its list index or -1.
     */
    public int indexOfBean(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        for (HomeSquareSelection selection : mData) {
            CommunityHomePageRecommendResult.DataBean.ListBean item = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.t;
            if (item.equals(bean)) {
                return mData.indexOf(selection);
            }
        }
        return -1;
    }

    /**
     * Row actions raised by both layouts. Each callback gets the row's bean, so the caller can act
     * on it and then call the matching update method above.
     */
    public interface OnPraiseClickListener {

        /**
         * The position indexes all three arrays. urls holds the thumbnail URLs used for display,
         * and originalUrls holds the source URLs from getDynamicImage in the same order.
         */
        void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, int position, ImageView[] imageViews, String[] urls, String[] originalUrls);

        void onCardLevelClick(CommunityHomePageRecommendResult.DataBean.ListBean bean);

        void onAvatarClick(CommunityHomePageRecommendResult.DataBean.ListBean bean);

        void onPraiseClick(CommunityHomePageRecommendResult.DataBean.ListBean bean);

        void onCollectClick(CommunityHomePageRecommendResult.DataBean.ListBean bean);

        void onCommentClick(CommunityHomePageRecommendResult.DataBean.ListBean bean);

        void onFollowClick(CommunityHomePageRecommendResult.DataBean.ListBean bean);

        void onDeleteClick(CommunityHomePageRecommendResult.DataBean.ListBean bean);
    }

    public interface OnClickLinkListener {

        /**
         * Raised when a link inside the square content is tapped; link is the value reported by
         * SquareLineParser.
         */
        void onLinkClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, String link);
    }

}
