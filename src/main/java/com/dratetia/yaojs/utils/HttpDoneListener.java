/*
 * Receives HttpUtils request outcomes (success, empty result or coded failure), each tagged with
 * the caller's action.
 */
package com.dratetia.yaojs.utils;

public interface HttpDoneListener {

    public void requestSuccess(Object object, String action);

    public void requestEmpty(String msg, String action);

    public void requestFailed(String code, String msg, String action);

}
