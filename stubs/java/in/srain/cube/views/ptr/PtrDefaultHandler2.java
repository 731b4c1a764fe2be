// Stand-in for ultra-ptr (with load-more): a handler that also answers the pull-up hooks; PtrFrameLayout pulls the footer only for this type.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    public abstract boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
