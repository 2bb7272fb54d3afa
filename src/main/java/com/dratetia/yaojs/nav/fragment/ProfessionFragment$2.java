package com.dratetia.yaojs.nav.fragment;

import com.dratetia.yaojs.adapter.ProfessionAdapter;
import com.dratetia.yaojs.bean.ConsultList;
import com.dratetia.yaojs.utils.HttpDoneListener;

/**
 * Result handler for reloadList. It swaps in a new adapter built from page 1; failures and errors
 * are ignored and the spinner is left as is.
 */
class ProfessionFragment$2 implements HttpDoneListener {

    public void requestSuccess(Object obj, String s)
    {
        obj = (ConsultList)obj;
        obj = ((ConsultList) (obj)).getConsultList();
        fragment.adapter = new ProfessionAdapter(fragment.getActivity(), ((java.util.List) (obj)));
        fragment.recyclerView.setAdapter(fragment.adapter);
        fragment.adapter.notifyDataSetChanged();
    }

    public void requestEmpty(String s, String s1)
    {
    }

    public void requestFailed(String s, String s1, String s2)
    {
    }

    final ProfessionFragment fragment;

    ProfessionFragment$2(ProfessionFragment professionfragment) {
        fragment = professionfragment;
    }
}
