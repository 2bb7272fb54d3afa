package com.dratetia.yaojs.nav.fragment;

import android.widget.PopupWindow;

/**
 * Re-enables the filter button however the popup is dismissed.
 */
class ProfessionFragment$3 implements PopupWindow.OnDismissListener {

    @Override
    public void onDismiss()
    {
        fragment.filterButton.setClickable(true);
    }

    final ProfessionFragment fragment;

    ProfessionFragment$3(ProfessionFragment professionfragment) {
        fragment = professionfragment;
    }
}
