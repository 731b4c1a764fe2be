/*
 * Pages through market entry tickets, one page per ticket, each showing a QR code of the ticket
 * code, its used or unused state, and the market's name, place, dates, hours and sponsor. setData
 * builds every page view at once and keeps them in ticketViews at the same indexes as tickets;
 * instantiateItem and destroyItem only attach and detach those cached views. updateUseStatus
 * redraws one ticket's state on its existing view, and each page's refresh icon reports its ticket
 * to the OnRefreshClickListener.
 */
package com.zenbetra.benben.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.ticket.CodeTicketsResult;
import com.zenbetra.benben.utils.DateUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class LookMarketTicketPagerAdapter extends PagerAdapter {

    /**
     * Used to inflate pages and to read drawables and colors.
     */
    private Context context;

    private List<CodeTicketsResult.DataBean.ListBean> tickets = new ArrayList<>();
    private List<View> ticketViews = new ArrayList<>();

    private LookMarketTicketPagerAdapter.OnRefreshClickListener refreshListener;

    /**
     * Kept because createPageView reads the shared market block from it for every page.
     */
    private CodeTicketsResult ticketResult;

    public LookMarketTicketPagerAdapter(Context context) {
        this.context = context;
        // Sets up the ZXing library's display settings with this context before any page creates a
        // QR image.
        ZXingLibrary.initDisplayOpinion(context);
    }


    public CodeTicketsResult.DataBean.ListBean getTicket(int position) {
        // Returns null for a position at or past the end, such as position 3 when there are three
        // tickets.
        return tickets.size() > position ? tickets.get(position) : null;
    }

    public void setData(CodeTicketsResult ticketResult) {

        // ticketResult must be assigned before the loop below, because createPageView reads its
        // market data.
        this.ticketResult = ticketResult;
        tickets.clear();
        ticketViews.clear();

        // data.list replaces the previous tickets, and views are rebuilt in the same order, so
        // index i of both lists refers to the same ticket.
        tickets.addAll(this.ticketResult.data.list);

        for (CodeTicketsResult.DataBean.ListBean ticket : tickets) {
            View pageView = createPageView(ticket);
            ticketViews.add(pageView);
        }

        notifyDataSetChanged();
    }

    public void setRefreshListener(LookMarketTicketPagerAdapter.OnRefreshClickListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private View createPageView(final CodeTicketsResult.DataBean.ListBean ticket) {

        View itemView = View.inflate(context, R.layout.layout_market_look, null);
        AutoUtils.auto(itemView);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        ImageView ivRefresh = (ImageView) itemView.findViewById(R.id.iv_refresh);
        ImageView ivUseState = (ImageView) itemView.findViewById(R.id.iv_useState);
        TextView tvCode = (TextView) itemView.findViewById(R.id.tv_ticket_code);
        TextView tvUseState = (TextView) itemView.findViewById(R.id.tv_use_state);
        TextView tvTicketName = (TextView) itemView.findViewById(R.id.tv_ticket_name);
        TextView tvTicketTime = (TextView) itemView.findViewById(R.id.tv_ticket_time);
        TextView tvTicketPlace = (TextView) itemView.findViewById(R.id.tv_ticket_place);
        TextView tvTicketDepartment = (TextView) itemView.findViewById(R.id.tv_ticket_department);

        // QR code of the ticket code
        imageView.setImageBitmap(CodeUtils.createImage(ticket.ticketCode, 400, 400, null));

        tvCode.setText("电子码" + " " + ticket.ticketCode);
        // useStatus 0 hides the state icon and shows 未使用 on the number_n background; any other
        // value shows the icon and 已使用 on number_s.
        int vis = ticket.useStatus == 0 ? View.GONE : View.VISIBLE;
        String str = ticket.useStatus == 0 ? "未使用" : "已使用";
        Drawable bg = ticket.useStatus == 0 ? context.getResources().getDrawable(R.drawable.number_n) : context.getResources().getDrawable(R.drawable.number_s);
        int textColor = ticket.useStatus == 0 ? context.getResources().getColor(R.color.color_98bddf) : context.getResources().getColor(R.color.color_c8c8c8);
        tvUseState.setText(str);
        tvUseState.setTextColor(textColor);
        tvCode.setBackground(bg);
        ivUseState.setVisibility(vis);

        tvTicketName.setText(ticketResult.data.market.name);
        tvTicketPlace.setText(ticketResult.data.market.address);

        CodeTicketsResult.DataBean.MarketBean market = ticketResult.data.market;
        tvTicketTime.setText(DateUtil.formatDate(market.startDate, "MM月dd日") + " - " +
                DateUtil.formatDate(market.endDate, "MM月dd日") + " " + market.startTime + " - " + market.endTime);
        tvTicketDepartment.setText(market.sponsor);

        // The listener is read at click time, so setRefreshListener may be called after setData.
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onRefreshClick(ticket);
                }
            }
        });
        return itemView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cached view itself is returned as the page key, which isViewFromObject matches by
        // identity.
        View pageView = ticketViews.get(position);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in ticketViews and is attached again when the page is
        // instantiated later.
        container.removeView((View) object);
    }

    /**
     * data must be an element of the current tickets list, since its index comes from indexOf; the
     * bean's useStatus is set first, then the same state mapping as createPageView is applied to
     * its existing view without calling notifyDataSetChanged.
     */
    public void updateUseStatus(CodeTicketsResult.DataBean.ListBean data, int useStatus) {
        data.useStatus = useStatus;

        int selectIndex = tickets.indexOf(data);
        View pageView = ticketViews.get(selectIndex);

        int vis = useStatus == 0 ? View.GONE : View.VISIBLE;
        String str = useStatus == 0 ? "未使用" : "已使用";
        Drawable bg = useStatus == 0 ? context.getResources().getDrawable(R.drawable.number_n) : context.getResources().getDrawable(R.drawable.number_s);
        int textColor = useStatus == 0 ? context.getResources().getColor(R.color.color_98bddf) : context.getResources().getColor(R.color.color_c8c8c8);

        ImageView ivUseState = (ImageView) pageView.findViewById(R.id.iv_useState);
        TextView tvCode = (TextView) pageView.findViewById(R.id.tv_ticket_code);
        TextView tvUseState = (TextView) pageView.findViewById(R.id.tv_use_state);

        tvUseState.setText(str);
        tvUseState.setTextColor(textColor);
        tvCode.setBackground(bg);
        ivUseState.setVisibility(vis);
    }

    public interface OnRefreshClickListener {
        void onRefreshClick(CodeTicketsResult.DataBean.ListBean bean);
    }

}
