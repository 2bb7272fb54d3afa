package com.dratetia.yaojs.nav.fragment;

import android.view.View;

/**
 * Tapping the popup's background closes it and re-enables the filter button.
 */
class ProfessionFragment$4 implements View.OnClickListener {

    @Override
    public void onClick(View view)
    {
        fragment.typePopup.dismiss();
        fragment.filterButton.setClickable(true);
    }

    final ProfessionFragment fragment;

    ProfessionFragment$4(ProfessionFragment professionfragment) {
        fragment = professionfragment;
    }
}
