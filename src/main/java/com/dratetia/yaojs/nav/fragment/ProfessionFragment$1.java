package com.dratetia.yaojs.nav.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Requests the next page only when scrolling is idle (state 0), no load is running, more pages
 * exist, and j equals the adapter's item count.
 */
class ProfessionFragment$1 extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerview, int i)
    {
        super.onScrollStateChanged(recyclerview, i);
        int j = 1 + ((LinearLayoutManager)recyclerview.getLayoutManager()).findLastVisibleItemPosition();
        if(!fragment.loading && fragment.hasMore && fragment.adapter.getItemCount() == j && i == 0)
        {
            fragment.loading = true;
            fragment.loadList(fragment.typeCode);
        }
        // lastPosition is updated only when scrolling stops.
        if(i == 0)
            fragment.lastPosition = ((LinearLayoutManager)recyclerview.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Override
    public void onScrolled(RecyclerView recyclerview, int i, int j)
    {
        super.onScrolled(recyclerview, i, j);
    }

    final ProfessionFragment fragment;

    ProfessionFragment$1(ProfessionFragment professionfragment) {
        fragment = professionfragment;
    }
}
