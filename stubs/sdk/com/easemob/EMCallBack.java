// Stand-in for the EaseMob chat SDK: written from this app's call sites, keeps chat on the device.
package com.easemob;

/** Result of an asynchronous chat call (login, send). */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
