/*
 * Binds a mixed home feed in which each HomeRecommandSection carries a view type from 1 to 6 and a
 * payload in section.t, then picks one of six row layouts and fills it from that payload. Article,
 * square, information, video and advertisement rows read a ListBean, while grid rows read a
 * CollectionListResult.DataBean. Row taps are not handled here; they are passed out through three
 * listener interfaces together with the ListBean of the tapped row. The mark, set and update
 * methods change ListBean fields in mData in place and then refresh the whole list, so the next
 * bind redraws counts, icons and enabled states from the changed data. Display flags from the
 * setters are read only while binding, so they take effect on rows bound after the change.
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
import com.zenbetra.benben.model.HomeRecommandSection;
import com.zenbetra.benben.model.TitleStateResType;
import com.zenbetra.benben.network.model.resp.square.CollectionListResult;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult.DataBean.ListBean;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.SquareLineParser;

import java.util.List;

public class HomeRecommandAdapter extends BaseMultiItemAutoLayoutAdapter<HomeRecommandSection> {

    /**
     * Receives every row action except delete and link taps, not only praise. Every handler reads
     * this field at tap time, so a listener set after binding still gets the call, and a null
     * listener turns taps into no-ops.
     */
    private OnPraiseClickListener praiseClickListener;
    /**
     * When true, the delete button shows in article, square, information and video rows, and the
     * follow button is hidden in article and square rows. Rows already on screen keep their old
     * state until they are bound again.
     */
    private boolean showDelete;
    /**
     * Shows the collect button in every row type that has one. It is read only during binding.
     */
    private boolean showCollect;
    /**
     * Allows the card level badge to appear in article and square rows. A badge also needs a
     * nonzero resource from TitleStateResType.titleStateRes.
     */
    private boolean showCardLevel;
    private OnDeleteClickListener deleteClickListener;
    /**
     * Only square rows use this, for links that SquareLineParser finds in the post text.
     */
    private OnClickLinkListener clickLinkListener;

    public void setShowCardLevel(boolean showCardLevel) {
        this.showCardLevel = showCardLevel;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setShowCollect(boolean showCollect) {
        this.showCollect = showCollect;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRecommandSection item) {
        bindSection(helper, (HomeRecommandSection) item);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        deleteClickListener = listener;
    }

    public void setOnClickLinkListener(OnClickLinkListener listener) {
        clickLinkListener = listener;
    }

    /**
     * Fired by the delete button of any ListBean row and set through setOnDeleteClickListener.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(ListBean listBean);
    }

    public void setOnPraiseClickListener(OnPraiseClickListener listener) {
        praiseClickListener = listener;
    }

    /**
     * One callback set for all per-row actions. Each method receives the ListBean of the tapped
     * row.
     */
    public interface OnPraiseClickListener {
        void onPraiseClick(ListBean listBean);

        void onCardLevelClick(ListBean listBean);

        void onFollowClick(ListBean listBean);

        void onAvatarClick(ListBean listBean);

        void onCommentClick(ListBean listBean);

        /**
         * index is the tapped position in three parallel arrays: views holds the ImageViews,
         * thumbs the resized URLs that were loaded, and bigs the URLs as stored on the item. In
         * square rows with more than three images, several views entries share one ImageView.
         */
        void onImageClick(ListBean listBean, int index, ImageView[] imageViews, String[] thumbs, String[] bigs);

        void onLabelClick(ListBean listBean);

        void onCollectClick(ListBean listBean);

    }

    /**
     * Registers a layout for each number from 1 to 6. bindSection uses the same numbers to pick a
     * binder, so a new row type needs an entry in both places.
     */
    public HomeRecommandAdapter() {
        super();

        addItemType(1, R.layout.adapter_home_recommand_article);
        addItemType(2, R.layout.adapter_home_recommand_square);
        addItemType(3, R.layout.adapter_home_recommand_information);
        addItemType(4, R.layout.adapter_home_recommand_advertisement);
        addItemType(5, R.layout.adapter_home_recommand_grid);
        addItemType(6, R.layout.adapter_home_recommand_video);
    }

    /**
     * Dispatches on section.viewType. A value outside 1 to 6 matches no branch and binds nothing.
     */
    protected void bindSection(BaseViewHolder holder, HomeRecommandSection section) {
        if (section.viewType == 1) {
            bindArticle(holder, section);
        } else if (section.viewType == 2) {
            bindSquare(holder, section);
        } else if (section.viewType == 3) {
            bindInformation(holder, section);
        } else if (section.viewType == 4) {
            bindAdvertisement(holder, section);
        } else if (section.viewType == 5) {
            bindGrid(holder, section);
        } else if (section.viewType == 6) {
            bindVideo(holder, section);
        }
    }

    /**
     * Video rows show a title, counters, the author, a cover image and a duration, and wire up
     * collect, praise, comment, delete and avatar taps. The cover image itself gets no tap handler
     * here.
     */
    private void bindVideo(BaseViewHolder holder, HomeRecommandSection section) {
        final ListBean listBean = (ListBean) section.t;
        holder.setText(R.id.tv_time, listBean.dynamicCreateTime);
        holder.setText(R.id.tv_content, listBean.dynamicTitle);
        holder.setText(R.id.tv_readCount, listBean.dynamicReadNumber + "");
        holder.setText(R.id.tv_zanCount, listBean.dynamicPraiseCount + "");
        holder.setText(R.id.tv_comment, listBean.dynamicCommentCount + "");
        holder.setText(R.id.tv_collectCount, listBean.dynamicCollectCount + "");
        // An empty or null nickname falls back to a fixed default author label.
        holder.setText(R.id.tv_name, TextUtils.isEmpty(listBean.userNickName) ? "BenBen小编" : listBean.userNickName);
        holder.setText(R.id.tv_video_time, listBean.videoDuration);
        // BaseViewHolder.setGone shows the view when its flag is true, so the duration label is
        // visible only when a duration string exists.
        holder.setGone(R.id.tv_video_time, !TextUtils.isEmpty(listBean.videoDuration));

        LinearLayout ll_collect = holder.getView(R.id.ll_collect);
        ImageView iv_collect_image = holder.getView(R.id.iv_collect_image);
        // Visibility follows showCollect, while the enabled state and the icon follow the item's
        // own collected flag.
        ll_collect.setVisibility(showCollect ? View.VISIBLE : View.GONE);
        // Disabled once the item is collected, so the row ignores further collect taps until
        // markUncollected clears the flag and the row is rebound.
        ll_collect.setEnabled(!listBean.dynamicIsCollect);
        iv_collect_image.setImageResource(listBean.dynamicIsCollect ? R.drawable.icon_houcang_focused : R.drawable.icon_shoucang);
        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCollectClick(listBean);
                }
            }
        });

        // Only the first image is used as the cover. 690 and 340 are passed to
        // StrUtil.buildThumborUrl, and the resulting URL is loaded with default_banner as the
        // placeholder.
        List<String> images = listBean.getDynamicImage();
        ImageView imageView = holder.getView(R.id.iv_image);
        imageView.setVisibility(images.size() > 0 ? View.VISIBLE : View.GONE);
        if (images.size() > 0) {
            String image = StrUtil.buildThumborUrl(images.get(0), 690, 340);
            GlideUtil.loadImageWithPlaceholder(mContext, image, imageView, R.drawable.default_banner);
        }

        LinearLayout ll_zan = holder.getView(R.id.ll_zan);
        ImageView iv_zan_image = holder.getView(R.id.iv_zan_image);
        // Disabled once the item is praised, so this row cannot send a second praise. markPraised
        // sets the flag and refreshes the list, which brings the row back here with the new state.
        ll_zan.setEnabled(!listBean.dynamicIsPraise);
        iv_zan_image.setImageResource(listBean.dynamicIsPraise ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onPraiseClick(listBean);
                }
            }
        });

        holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCommentClick(listBean);
                }
            }
        });

        // Visible only while showDelete is true; the listener is attached in both cases.
        holder.setGone(R.id.tv_delete, showDelete);
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.onDeleteClick(listBean);
                }
            }
        });

        CircularImageView profile_image = holder.getView(R.id.profile_image);
        String url = StrUtil.buildThumborUrl(listBean.userHeadPortrait, 70, 70);
        GlideUtil.loadImageWithPlaceholder(mContext, url, profile_image, R.drawable.icon_information_profile);
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other row types, the avatar tap here reaches onAvatarClick only when
                // the item has a non-empty userId.
                if (praiseClickListener != null && !TextUtils.isEmpty(listBean.userId)) {
                    praiseClickListener.onAvatarClick(listBean);
                }
            }
        });
    }

    /**
     * Grid rows show one collection image loaded through loadBigImage, with no tap handling here.
     */
    private void bindGrid(BaseViewHolder holder, HomeRecommandSection section) {
        // The right-hand spacer shows for odd indexes in mData: index 3 gives 3 % 2 = 1 and shows
        // it, while index 4 gives 0 and hides it. indexOf returns the first equal section, and for
        // a missing section it returns -1, which also hides the spacer.
        holder.setGone(R.id.v_right, (mData.indexOf(section) % 2) > 0);
        CollectionListResult.DataBean dataBean = (CollectionListResult.DataBean) section.t;
        ImageView imageView = holder.getView(R.id.iv_image);
        GlideUtil.loadBigImage(mContext, dataBean.imgUrl, imageView);
    }

    /**
     * Advertisement rows show only the first image, loaded from the stored URL without resizing,
     * and set no tap handler.
     */
    private void bindAdvertisement(BaseViewHolder holder, HomeRecommandSection section) {
        ListBean listBean = (ListBean) section.t;
        ImageView imageView = holder.getView(R.id.iv_image);
        List<String> images = listBean.getDynamicImage();
        imageView.setVisibility(images.size() > 0 ? View.VISIBLE : View.GONE);
        if (images.size() > 0) {
            String image = images.get(0);
            GlideUtil.loadImageWithPlaceholder(mContext, image, imageView, R.drawable.default_banner);
        }
    }

    /**
     * Article rows bind a title, counters, a card badge, a single cover image, an avatar, and
     * praise, collect, delete, comment and follow controls.
     */
    private void bindArticle(BaseViewHolder holder, HomeRecommandSection section) {
        final ListBean listBean = (ListBean) section.t;
        holder.setText(R.id.tv_name, listBean.userNickName);
        holder.setText(R.id.tv_time, listBean.dynamicCreateTime);
        holder.setText(R.id.tv_content, listBean.dynamicTitle);
        holder.setText(R.id.tv_readCount, listBean.dynamicReadNumber + "");
        holder.setText(R.id.tv_zanCount, listBean.dynamicPraiseCount + "");
        holder.setText(R.id.tv_comment, listBean.dynamicCommentCount + "");
        holder.setText(R.id.tv_collectCount, listBean.dynamicCollectCount + "");

        LinearLayout ll_collect = holder.getView(R.id.ll_collect);
        ImageView iv_collect_image = holder.getView(R.id.iv_collect_image);
        ll_collect.setVisibility(showCollect ? View.VISIBLE : View.GONE);
        ll_collect.setEnabled(!listBean.dynamicIsCollect);
        iv_collect_image.setImageResource(listBean.dynamicIsCollect ? R.drawable.icon_houcang_focused : R.drawable.icon_shoucang);
        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCollectClick(listBean);
                }
            }
        });

        ImageView iv_cardLevel = holder.getView(R.id.iv_cardLevel);
        // A result of 0 means no badge for this cardLevel and breakSign pair; showing the badge
        // also needs showCardLevel.
        int titleStateRes = TitleStateResType.titleStateRes(listBean.cardLevel, listBean.breakSign);
        iv_cardLevel.setVisibility(showCardLevel && titleStateRes != 0 ? View.VISIBLE : View.GONE);
        iv_cardLevel.setImageResource(titleStateRes);
        iv_cardLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCardLevelClick(listBean);
                }
            }
        });

        List<String> images = listBean.getDynamicImage();
        ImageView imageView = holder.getView(R.id.iv_image);
        imageView.setVisibility(images.size() > 0 ? View.VISIBLE : View.GONE);
        if (images.size() > 0) {
            // The stored URL goes into bigs, and the resized 690 by 340 URL is both loaded and
            // passed as thumbs. Index 0 is the only index because article rows show one image.
            String imageBig = images.get(0);
            final String image = StrUtil.buildThumborUrl(imageBig, 690, 340);
            GlideUtil.loadImageWithPlaceholder(mContext, image, imageView, R.drawable.default_banner);

            // One-element arrays keep the onImageClick call the same shape as in multi-image
            // square rows.
            final ImageView[] views = new ImageView[]{imageView};
            final String[] thumbs = new String[]{image};
            final String[] bigs = new String[]{imageBig};
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(listBean, 0, views, thumbs, bigs);
                    }
                }
            });
        }

        CircularImageView profile_image = holder.getView(R.id.profile_image);
        String url = StrUtil.buildThumborUrl(listBean.userHeadPortrait, 70, 70);
        // Uses loadAvatar, whereas video rows use loadImageWithPlaceholder with a profile
        // placeholder.
        GlideUtil.loadAvatar(mContext, url, profile_image);
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onAvatarClick(listBean);
                }
            }
        });

        LinearLayout ll_zan = holder.getView(R.id.ll_zan);
        ImageView iv_zan_image = holder.getView(R.id.iv_zan_image);
        ll_zan.setEnabled(!listBean.dynamicIsPraise);
        iv_zan_image.setImageResource(listBean.dynamicIsPraise ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onPraiseClick(listBean);
                }
            }
        });

        // True only when a user record with non-null data exists and its userId equals the
        // author's. If either object is null, the row is treated as another user's post.
        boolean isMe = UserCache.getUserInfo() != null && UserCache.getUserInfo().data != null
                && UserCache.getUserInfo().data.userId.equals(listBean.userId);

        holder.setGone(R.id.tv_delete, showDelete);
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.onDeleteClick(listBean);
                }
            }
        });

        holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCommentClick(listBean);
                }
            }
        });

        // Label text, color and background follow two flags. follow together with fans gives the
        // mutual label in green, follow alone gives the followed label in grey, and neither flag
        // gives the follow label on the green-bordered background.
        TextView tv_follow_state = holder.getView(R.id.tv_follow_state);
        LinearLayout ll_follow = holder.getView(R.id.ll_square_follow);
        // The follow button is hidden for own posts, already followed users and in delete mode
        ll_follow.setVisibility(isMe || listBean.follow || showDelete ? View.GONE : View.VISIBLE);
        if (listBean.follow) {
            if (listBean.fans) {
                tv_follow_state.setText("互相关注");
                tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
                ll_follow.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
            } else {
                tv_follow_state.setText("已关注");
                tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
                ll_follow.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
            }
        } else {
            tv_follow_state.setText("关注");
            tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
            ll_follow.setBackgroundResource(R.drawable.bg_box_25_00c49f_white);
        }
        // The tap target is ll_square_follow_click rather than ll_follow, and its handler is
        // attached whatever ll_follow's visibility is.
        holder.getView(R.id.ll_square_follow_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onFollowClick(listBean);
                }
            }
        });
    }

    /**
     * Square rows show free-text posts with mention and link parsing and a one-, two- or
     * three-slot image layout. Their other controls match article rows.
     */
    private void bindSquare(final BaseViewHolder holder, HomeRecommandSection section) {
        final ListBean listBean = (ListBean) section.t;
        // The index is taken once at bind time and captured by the content tap handler below. It
        // stays fixed until this row is bound again.
        final int position = mData.indexOf(section);

        holder.setText(R.id.tv_name, listBean.userNickName);
        holder.setText(R.id.tv_time, listBean.dynamicCreateTime);
        holder.setText(R.id.tv_zanCount, listBean.dynamicPraiseCount + "");
        holder.setText(R.id.tv_comment, listBean.dynamicCommentCount + "");
        holder.setText(R.id.tv_readCount, listBean.dynamicReadNumber + "");
        holder.setGone(R.id.tv_content, !TextUtils.isEmpty(listBean.dynamicContent));
        holder.setText(R.id.tv_collectCount, listBean.dynamicCollectCount + "");

        LinearLayout ll_collect = holder.getView(R.id.ll_collect);
        ImageView iv_collect_image = holder.getView(R.id.iv_collect_image);
        ll_collect.setVisibility(showCollect ? View.VISIBLE : View.GONE);
        ll_collect.setEnabled(!listBean.dynamicIsCollect);
        iv_collect_image.setImageResource(listBean.dynamicIsCollect ? R.drawable.icon_houcang_focused : R.drawable.icon_shoucang);
        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCollectClick(listBean);
                }
            }
        });

        ImageView iv_cardLevel = holder.getView(R.id.iv_cardLevel);
        int titleStateRes = TitleStateResType.titleStateRes(listBean.cardLevel,listBean.breakSign);
        iv_cardLevel.setVisibility(showCardLevel && titleStateRes != 0 ? View.VISIBLE : View.GONE);
        iv_cardLevel.setImageResource(titleStateRes);
        iv_cardLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCardLevelClick(listBean);
                }
            }
        });

        LineMentionTextView tv_content = holder.getView(R.id.tv_content);
        // LinkMovementMethod lets clickable spans in the text respond to taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // The parser colors links with color_00c49f and reports a tapped URL. That URL is
        // forwarded with this row's ListBean to clickLinkListener.
        tv_content.setLineParseConverter(new SquareLineParser(mContext.getResources().getColor(R.color.color_00c49f), new SquareLineParser.OnClickLinkListener() {
            @Override
            public void onLinkClick(String url) {
                if (clickLinkListener != null) {
                    clickLinkListener.onLinkClick(listBean, url);
                }
            }
        }));
        tv_content.setOrginText(listBean.dynamicContent);
        // The content view takes its own taps, so this handler passes them on as an item click
        // with the stored position. A tap on the text therefore acts like a tap on the row.
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(HomeRecommandAdapter.this, holder.itemView, position);
                }
            }
        });
        tv_content.setVisibility(!TextUtils.isEmpty(listBean.dynamicContent) ? View.VISIBLE : View.GONE);

        List<String> images = listBean.getDynamicImage();
        LinearLayout ll_image = holder.getView(R.id.ll_image);
        ImageView iv_one_image = holder.getView(R.id.iv_one_image);
        LinearLayout ll_two_image = holder.getView(R.id.ll_two_image);
        ImageView iv_two_image_1 = holder.getView(R.id.iv_two_image_1);
        ImageView iv_two_image_2 = holder.getView(R.id.iv_two_image_2);
        LinearLayout ll_three_image = holder.getView(R.id.ll_three_image);
        ImageView iv_three_image_1 = holder.getView(R.id.iv_three_image_1);
        ImageView iv_three_image_2 = holder.getView(R.id.iv_three_image_2);
        ImageView iv_three_image_3 = holder.getView(R.id.iv_three_image_3);
        TextView tv_imageCount = holder.getView(R.id.tv_imageCount);

        // The text is always set but shown only above three images, for example "5图" for five
        // images, since three or fewer all fit in the visible slots.
        tv_imageCount.setVisibility(images.size() > 3 ? View.VISIBLE : View.GONE);
        tv_imageCount.setText(images.size() + "图");

        // For any nonzero count, each branch sets all three image groups, one visible and two
        // gone, so a recycled row bound earlier with a different count is reset.
        if (images.size() == 0) {
            ll_image.setVisibility(View.GONE);
        } else {
            if (images.size() == 1) {
                ll_image.setVisibility(View.VISIBLE);
                iv_one_image.setVisibility(View.VISIBLE);
                ll_two_image.setVisibility(View.GONE);
                ll_three_image.setVisibility(View.GONE);
                String imageBig = images.get(0);
                // A single image gets the wide 690 by 340 size, the same as the article and
                // information covers.
                final String image = StrUtil.buildThumborUrl(imageBig, 690, 340);
                GlideUtil.loadImageWithPlaceholder(mContext, image, iv_one_image, R.drawable.default_banner);
                final ImageView[] views = new ImageView[]{iv_one_image};
                final String[] thumbs = new String[]{image};
                final String[] bigs = new String[]{imageBig};
                iv_one_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (praiseClickListener != null) {
                            praiseClickListener.onImageClick(listBean, 0, views, thumbs, bigs);
                        }
                    }
                });
            } else {
                if (images.size() == 2) {
                    ll_image.setVisibility(View.VISIBLE);
                    iv_one_image.setVisibility(View.GONE);
                    ll_two_image.setVisibility(View.VISIBLE);
                    ll_three_image.setVisibility(View.GONE);
                    String imageBig1 = images.get(0);
                    String imageBig2 = images.get(1);
                    // Two images each use 347 by 340 and get default_image_big as the placeholder.
                    final String image1 = StrUtil.buildThumborUrl(imageBig1, 347, 340);
                    final String image2 = StrUtil.buildThumborUrl(imageBig2, 347, 340);
                    GlideUtil.loadImageWithPlaceholder(mContext, image1, iv_two_image_1, R.drawable.default_image_big);
                    GlideUtil.loadImageWithPlaceholder(mContext, image2, iv_two_image_2, R.drawable.default_image_big);
                    final ImageView[] views = new ImageView[]{iv_two_image_1, iv_two_image_2};
                    final String[] thumbs = new String[]{image1, image2};
                    final String[] bigs = new String[]{imageBig1, imageBig2};
                    iv_two_image_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (praiseClickListener != null) {
                                praiseClickListener.onImageClick(listBean, 0, views, thumbs, bigs);
                            }
                        }
                    });
                    iv_two_image_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (praiseClickListener != null) {
                                praiseClickListener.onImageClick(listBean, 1, views, thumbs, bigs);
                            }
                        }
                    });
                } else {
                    ll_image.setVisibility(View.VISIBLE);
                    iv_one_image.setVisibility(View.GONE);
                    ll_two_image.setVisibility(View.GONE);
                    ll_three_image.setVisibility(View.VISIBLE);
                    String imageBig1 = images.get(0);
                    String imageBig2 = images.get(1);
                    String imageBig3 = images.get(2);
                    // The first slot uses 347 by 340 and the second and third use 347 by 160;
                    // images after the third are not loaded into any view.
                    final String image1 = StrUtil.buildThumborUrl(imageBig1, 347, 340);
                    final String image2 = StrUtil.buildThumborUrl(imageBig2, 347, 160);
                    final String image3 = StrUtil.buildThumborUrl(imageBig3, 347, 160);
                    GlideUtil.loadImageWithPlaceholder(mContext, image1, iv_three_image_1, R.drawable.default_image_big);
                    GlideUtil.loadImageWithPlaceholder(mContext, image2, iv_three_image_2, R.drawable.default_image_big);
                    GlideUtil.loadImageWithPlaceholder(mContext, image3, iv_three_image_3, R.drawable.default_image_big);
                    // The arrays cover every image, not only the three shown, so onImageClick
                    // receives all of them. With 5 images, views becomes slot 1, slot 2, slot 3,
                    // slot 3, slot 3, and each thumbs entry is built from its own URL.
                    final ImageView[] views = new ImageView[images.size()];
                    final String[] thumbs = new String[images.size()];
                    final String[] bigs = new String[images.size()];
                    // All images from the third on share the third view
                    for (int i = 0; i < images.size(); i++) {
                        bigs[i] = images.get(i);
                        if (i == 0) {
                            views[i] = iv_three_image_1;
                            thumbs[i] = image1;
                        } else {
                            if (i == 1) {
                                views[i] = iv_three_image_2;
                                // Built with the same arguments as image2; from index 2 on, each
                                // URL gets the 347 by 160 size.
                                thumbs[i] = StrUtil.buildThumborUrl(bigs[i], 347, 160);
                            } else {
                                views[i] = iv_three_image_3;
                                thumbs[i] = StrUtil.buildThumborUrl(bigs[i], 347, 160);
                            }
                        }
                    }
                    iv_three_image_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (praiseClickListener != null) {
                                praiseClickListener.onImageClick(listBean, 0, views, thumbs, bigs);
                            }
                        }
                    });
                    iv_three_image_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (praiseClickListener != null) {
                                praiseClickListener.onImageClick(listBean, 1, views, thumbs, bigs);
                            }
                        }
                    });
                    // The third slot always reports index 2, even when it stands for images three
                    // and beyond.
                    iv_three_image_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (praiseClickListener != null) {
                                praiseClickListener.onImageClick(listBean, 2, views, thumbs, bigs);
                            }
                        }
                    });
                }
            }
        }

        CircularImageView profile_image = holder.getView(R.id.profile_image);
        String url = StrUtil.buildThumborUrl(listBean.userHeadPortrait, 70, 70);
        GlideUtil.loadAvatar(mContext, url, profile_image);
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onAvatarClick(listBean);
                }
            }
        });

        LinearLayout ll_zan = holder.getView(R.id.ll_zan);
        ImageView iv_zan_image = holder.getView(R.id.iv_zan_image);
        ll_zan.setEnabled(!listBean.dynamicIsPraise);
        iv_zan_image.setImageResource(listBean.dynamicIsPraise ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onPraiseClick(listBean);
                }
            }
        });

        // Same ownership check as in bindArticle; it feeds the follow button visibility below.
        boolean isMe = UserCache.getUserInfo() != null && UserCache.getUserInfo().data != null
                && UserCache.getUserInfo().data.userId.equals(listBean.userId);

        holder.setGone(R.id.tv_delete, showDelete);
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.onDeleteClick(listBean);
                }
            }
        });

        holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCommentClick(listBean);
                }
            }
        });

        TextView tv_follow_state = holder.getView(R.id.tv_follow_state);
        LinearLayout ll_follow = holder.getView(R.id.ll_square_follow);
        // The follow button is hidden for own posts, already followed users and in delete mode
        ll_follow.setVisibility(isMe || listBean.follow || showDelete ? View.GONE : View.VISIBLE);
        if (listBean.follow) {
            if (listBean.fans) {
                tv_follow_state.setText("互相关注");
                tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
                ll_follow.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
            } else {
                tv_follow_state.setText("已关注");
                tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
                ll_follow.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
            }
        } else {
            tv_follow_state.setText("关注");
            tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
            ll_follow.setBackgroundResource(R.drawable.bg_box_25_00c49f_white);
        }
        holder.getView(R.id.ll_square_follow_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onFollowClick(listBean);
                }
            }
        });
    }

    /**
     * Information rows show a title, counters, an optional #label#, one cover image, and collect,
     * praise and delete controls. They have no avatar and no follow control.
     */
    private void bindInformation(BaseViewHolder holder, HomeRecommandSection section) {
        final ListBean listBean = (ListBean) section.t;
        holder.setText(R.id.tv_content, listBean.dynamicTitle);
        holder.setText(R.id.tv_readCount, listBean.dynamicReadNumber + "");
        holder.setText(R.id.tv_zanCount, listBean.dynamicPraiseCount + "");
        holder.setText(R.id.tv_comment, listBean.dynamicCommentCount + "");
        holder.setText(R.id.tv_time, listBean.dynamicCreateTime + "");
        holder.setText(R.id.tv_collectCount, listBean.dynamicCollectCount + "");

        LinearLayout ll_collect = holder.getView(R.id.ll_collect);
        ImageView iv_collect_image = holder.getView(R.id.iv_collect_image);
        ll_collect.setVisibility(showCollect ? View.VISIBLE : View.GONE);
        ll_collect.setEnabled(!listBean.dynamicIsCollect);
        iv_collect_image.setImageResource(listBean.dynamicIsCollect ? R.drawable.icon_houcang_focused : R.drawable.icon_shoucang);
        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onCollectClick(listBean);
                }
            }
        });

        TextView tv_label = (TextView) holder.getView(R.id.tv_label);
        // The label is wrapped in # marks and hidden when informationLabel is empty. A tap on it
        // goes to onLabelClick.
        tv_label.setText("#" + listBean.informationLabel + "#");
        tv_label.setVisibility(!TextUtils.isEmpty(listBean.informationLabel) ? View.VISIBLE : View.GONE);
        tv_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onLabelClick(listBean);
                }
            }
        });

        LinearLayout ll_zan = holder.getView(R.id.ll_zan);
        ImageView iv_zan_image = holder.getView(R.id.iv_zan_image);
        ll_zan.setEnabled(!listBean.dynamicIsPraise);
        iv_zan_image.setImageResource(listBean.dynamicIsPraise ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null) {
                    praiseClickListener.onPraiseClick(listBean);
                }
            }
        });

        List<String> images = listBean.getDynamicImage();
        ImageView imageView = holder.getView(R.id.iv_image);
        imageView.setVisibility(images.size() > 0 ? View.VISIBLE : View.GONE);
        if (images.size() > 0) {
            String imageBig = images.get(0);
            // Same single-cover handling as articles: 690 by 340 thumbnail, stored URL in bigs,
            // index 0 on tap.
            final String image = StrUtil.buildThumborUrl(imageBig, 690, 340);
            GlideUtil.loadImageWithPlaceholder(mContext, image, imageView, R.drawable.default_banner);
            final ImageView[] views = new ImageView[]{imageView};
            final String[] thumbs = new String[]{image};
            final String[] bigs = new String[]{imageBig};
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseClickListener != null) {
                        praiseClickListener.onImageClick(listBean, 0, views, thumbs, bigs);
                    }
                }
            });
        }

        holder.setGone(R.id.tv_delete, showDelete);
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.onDeleteClick(listBean);
                }
            }
        });
    }

    /**
     * Finds the first ListBean whose dynamicId, taken as a string, equals the given id. It adds
     * one to that item's praise count, marks it praised, then refreshes every row. With no match
     * nothing changes, but the list is still refreshed.
     */
    public void markPraised(String dynamicId) {
        for (HomeRecommandSection section : mData) {
            if (section.t instanceof ListBean) {
                ListBean listBean = (ListBean) section.t;
                if (String.valueOf(listBean.dynamicId).equals(dynamicId)) {
                    listBean.dynamicPraiseCount++;
                    listBean.dynamicIsPraise = true;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the same search as markPraised. It raises the collect count by one and sets the
     * collected flag, which disables the collect button on the next bind.
     */
    public void markCollected(String dynamicId) {
        for (HomeRecommandSection section : mData) {
            if (section.t instanceof ListBean) {
                ListBean listBean = (ListBean) section.t;
                if (String.valueOf(listBean.dynamicId).equals(dynamicId)) {
                    listBean.dynamicCollectCount++;
                    listBean.dynamicIsCollect = true;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Undoes markCollected on the first match: the count goes down by one and the flag is cleared,
     * so the collect button is enabled again on rebind.
     */
    public void markUncollected(String dynamicId) {
        for (HomeRecommandSection section : mData) {
            if (section.t instanceof ListBean) {
                ListBean listBean = (ListBean) section.t;
                if (String.valueOf(listBean.dynamicId).equals(dynamicId)) {
                    listBean.dynamicCollectCount--;
                    listBean.dynamicIsCollect = false;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does not stop at the first match, because one user can author several rows. Every item whose
     * userId matches gets the new follow flag, and fans is left unchanged.
     */
    public void setFollowState(String userId, boolean follow) {
        for (HomeRecommandSection section : mData) {
            if (section.t instanceof ListBean) {
                ListBean listBean = (ListBean) section.t;
                if (String.valueOf(listBean.userId).equals(userId)) {
                    listBean.follow = follow;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the comment count to the given value instead of adding to it. The list is refreshed
     * only when an item with that dynamicId is found, and TextUtils.equals also counts two null
     * ids as a match.
     */
    public void updateCommentCount(String id, int count) {
        ListBean ls = null;
        for (HomeRecommandSection section : mData) {
            if (section.t instanceof ListBean && TextUtils.equals(((ListBean) section.t).dynamicId, id)) {
                ls = (ListBean) section.t;
                break;
            }
        }

        if (ls != null) {
            ls.dynamicCommentCount = count;
            notifyDataSetChanged();
        }
    }

    /**
     * Square rows call this with the row's ListBean and the URL reported by SquareLineParser.
     */
    public interface OnClickLinkListener {
        void onLinkClick(ListBean listBean, String url);
    }

    /**
     * Returns the index in mData of the first ListBean with that dynamicId, or -1 when there is
     * none. The index comes from indexOf, which searches mData again by equality.
     */
    public int findPositionById(String dynamicId) {
        for (HomeRecommandSection section : mData) {
            if (section.t instanceof ListBean && TextUtils.equals(((ListBean) section.t).dynamicId, dynamicId)) {
                return mData.indexOf(section);
            }
        }
        return -1;
    }

    /**
     * Matching uses ListBean.equals, which compares references unless ListBean overrides it.
     * Returns -1 when nothing matches.
     */
    public int findPosition(ListBean listBean) {
        for (HomeRecommandSection section : mData) {
            if (section.t instanceof ListBean && ((ListBean) section.t).equals(listBean)) {
                return mData.indexOf(section);
            }
        }
        return -1;
    }
}
