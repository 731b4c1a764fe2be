// Stand-in for FlycoTabLayout: the callback a tab layout gives when a tab is selected or selected again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
