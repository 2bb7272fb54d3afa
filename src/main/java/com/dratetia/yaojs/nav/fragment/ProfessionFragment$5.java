package com.dratetia.yaojs.nav.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dratetia.yaojs.bean.ConsultType;

import java.util.List;

/**
 * Choosing a type stores its code as the filter, closes the popup and reloads with the spinner
 * shown.
 */
class ProfessionFragment$5 implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(fragment.typePopup != null)
        {
            fragment.typePopup.dismiss();
            fragment.filterButton.setClickable(true);
            // types is the list the popup was built from, so position i indexes it directly.
            fragment.typeCode = ((ConsultType)types.get(i)).getType_code();
            fragment.page = 1;
            fragment.filterButton.setBackgroundResource(0x7f0200eb);
            fragment.refreshLayout.setRefreshing(true);
            fragment.loadList(fragment.typeCode);
        }
    }

    final ProfessionFragment fragment;
    final List types;

    ProfessionFragment$5(ProfessionFragment professionfragment, List list) {
        fragment = professionfragment;
        types = list;
    }
}
