/*
 * Shows three sort choices, an overall sort and two sorts with up/down arrow icons, and remembers
 * which is chosen and each arrow's direction. Taps on a label or its arrow icon all go to onClick,
 * which maps them to a position and calls selectItem; selectItem redraws the underline marker and
 * arrows, updates checkItem and arrowStates, then notifies the listener. sortViews is indexed by
 * position, while arrowIcons and arrowStates are indexed by position minus one because position 0
 * has no arrow.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zhy.autolayout.utils.AutoUtils;

public class TopMallPointsRecommendView extends RelativeLayout implements View.OnClickListener {
    private TextView sortSynthesisView, sortVolumeView, sortPriceView, selectedView;
    private ImageView changeVolumeIcon, changePriceIcon;
    private TextView[] sortViews;
    private boolean[] arrowStates;
    private ImageView[] arrowIcons;
    private int checkItem;
    private OnItemCheckListener listener;


    public int getCurrentItem() {
        return checkItem;
    }

    /**
     * prevItem is the arrow index of the current item; the result is 1 when an arrow item is
     * chosen and its state is false (up icon), otherwise 0, so position 0 also gives 0.
     */
    public int getPrevArrowState() {

        int prevItem = checkItem - 1;
        int state = checkItem > 0 && !arrowStates[prevItem] ? 1 : 0;
        return state;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    public TopMallPointsRecommendView(Context context) {
        this(context, null);
    }

    public TopMallPointsRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopMallPointsRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_top_mall_points_recommend_view, null);
        AutoUtils.auto(view);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
        changePriceIcon = (ImageView) view.findViewById(R.id.iv_change_price);
        changeVolumeIcon = (ImageView) view.findViewById(R.id.iv_change_volume);
        sortVolumeView = (TextView) view.findViewById(R.id.tv_sort_volume);
        sortPriceView = (TextView) view.findViewById(R.id.tv_sort_price);
        sortSynthesisView = (TextView) view.findViewById(R.id.tv_sort_synthetical);
        sortViews = new TextView[]{sortSynthesisView, sortVolumeView, sortPriceView};
        arrowIcons = new ImageView[]{changeVolumeIcon, changePriceIcon};
        arrowStates = new boolean[]{false, false};
        sortVolumeView.setOnClickListener(this);
        sortPriceView.setOnClickListener(this);
        sortSynthesisView.setOnClickListener(this);
        changeVolumeIcon.setOnClickListener(this);
        changePriceIcon.setOnClickListener(this);
        // checkItem defaults to 0, matching this starting selection, though no marker is drawn
        // until the first selectItem.
        selectedView = sortSynthesisView;
    }

    /**
     * Goes through performClick so the same onClick path and listener call run; indexes of 3 or
     * more are ignored.
     */
    public void performSortClick(int index) {
        if (sortViews.length > index) {
            sortViews[index].performClick();
        }
    }

    @Override
    public void onClick(View view) {
        // There is no same-item check here, so every tap reselects and notifies, and a repeat tap
        // on an arrow item flips its direction.
        if (view.equals(sortSynthesisView)) {
            selectItem(0);
        } else if (view.equals(sortVolumeView) || view.equals(changeVolumeIcon)) {
            selectItem(1);
        } else if (view.equals(sortPriceView) || view.equals(changePriceIcon)) {
            selectItem(2);
        }
    }

    private void selectItem(int position) {
        checkItem = position;
        int arrowIndex = position - 1;
        selectedView = sortViews[position];
        sortSynthesisView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        sortVolumeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        sortPriceView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        changeVolumeIcon.setImageResource(R.drawable.ic_mall_arrow);
        changePriceIcon.setImageResource(R.drawable.ic_mall_arrow);
        selectedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.img_tag));
        // For example pressing the volume item twice gives states true then false, so its icon
        // goes down then up; switching to price clears volume's state and toggles price's own
        // flag, which starts out false, so price shows true and the down icon. Choosing position 0
        // leaves arrowStates as they were, so returning to an arrow item continues from its
        // earlier state.
        if (arrowIndex >= 0) {
            for (int i = 0; i < arrowStates.length; i++) {
                if (arrowIndex != i) {
                    arrowStates[i] = false;
                }
            }
            arrowStates[arrowIndex] = !arrowStates[arrowIndex];
            arrowIcons[arrowIndex].setImageResource(arrowStates[arrowIndex] ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
        }
        if (listener != null) {
            listener.onItemChecked(position);
        }
    }

    public int getCheckItem() {
        return checkItem;
    }

    public interface OnItemCheckListener {
        void onItemChecked(int position);
    }
}
