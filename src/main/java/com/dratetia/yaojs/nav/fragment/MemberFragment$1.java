package com.dratetia.yaojs.nav.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * Avatar download callbacks. The listener holds a strong reference to the fragment until the load
 * ends.
 */
class MemberFragment$1 extends SimpleImageLoadingListener {

    MemberFragment$1(MemberFragment memberfragment) {
        fragment = memberfragment;
    }

    @Override
    public void onLoadingStarted(String s, View view)
    {
        super.onLoadingStarted(s, view);
        fragment.avatarView.setImageResource(0x7f030073);
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
        super.onLoadingComplete(s, view, bitmap);
        // The bitmap is saved before the badge is set; 0 is View.VISIBLE and 8 is View.GONE.
        MemberFragment.access$1100(fragment, bitmap);
        if(fragment.photoShowType.equals("1"))
        {
            fragment.avatarBadge.setVisibility(0);
        } else
        {
            fragment.avatarBadge.setVisibility(8);
        }
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failreason)
    {
        super.onLoadingFailed(s, view, failreason);
        // On failure the local file is used if it exists; otherwise the fixed resource is shown.
        if(fragment.userLocalPath == null || fragment.userLocalPath.length() == 0)
        {
            fragment.avatarView.setImageResource(0x7f030073);
        } else
        {
            File file = new File(fragment.userLocalPath);
            if(file.exists())
            {
                fragment.avatarView.setImageDrawable(null);
                fragment.avatarView.setImageURI(Uri.fromFile(file));
            } else
            {
                fragment.avatarView.setImageResource(0x7f030073);
            }
        }
    }

    final MemberFragment fragment;
}
