package com.dratetia.yaojs.nav.fragment;

import com.dratetia.yaojs.utils.HttpDoneListener;

/**
 * Result handler for reloadList. It hands page 1 to the fragment's own handler, which also resets
 * paging; failures and errors are ignored and the spinner is left as is.
 */
class ProfessionFragment$2 implements HttpDoneListener {

    public void requestSuccess(Object obj, String s)
    {
        fragment.requestSuccess(obj, s);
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
