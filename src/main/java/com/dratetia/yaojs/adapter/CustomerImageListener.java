package com.dratetia.yaojs.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Avatar load callbacks. Each override only defers to the base listener, so loading behaves as the
 * default.
 */
class CustomerImageListener extends SimpleImageLoadingListener {
	 final MyCustomerAdapter adapter;
	 
    CustomerImageListener(MyCustomerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
    }

}
