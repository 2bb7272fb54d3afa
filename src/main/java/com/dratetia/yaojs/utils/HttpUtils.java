/*
 * Sends form-encoded requests to the REST server through one shared async client and turns the
 * JSON replies into beans. getParams fills every request with the stored user_id, token and
 * location, plus each getter-backed field of the parameter bean. Replies are parsed into the
 * caller's returnBean class and routed by their rescode to an HttpDoneListener. Reflection is
 * used, so any bean with getRescode, getAppmsg and getMsg works. A 102 reply from post triggers
 * getToken, which stores a fresh token for later requests.
 */
package com.dratetia.yaojs.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.dratetia.yaojs.bean.Token;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class HttpUtils {

    /**
     * Every request here shares this one client, getToken included.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * post writes this on each call; no shown code reads it.
     */
    private static Context mContext;

    private static final String BASE_URL = Contents.BASE_URL;

    /*
    *apimethod：接口名称，如检索列表1.0/doctor/search
    * javaBean：参数bean
    * returnBean：网络请求response 转换成的bean对象
    * action：回调从而进行相应操作
    * */
    public static void post(final Context context, String apimethod, Object javaBean,
                            final Class<?> returnBean, final String action, final HttpDoneListener listener) {

        mContext = context;

        // When offline, the listener gets code -5 at once and no request is made.
        if (!NetworkUtils.isNetworkAvailable(context)) {

            listener.requestFailed("-5", "当前网络不可用", action);
            return;
        }

        try {
            String mUrl = BASE_URL + apimethod;
            RequestParams params = getParams(javaBean);

            // post returns before any reply arrives; the listener hears back later through these
            // callbacks.
            httpClient.post(context, mUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Transport failures of any status collapse to code -9, with the action name
                    // in the message.
                    listener.requestFailed("-9", action + "连接失败", action);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {

                        if (Contents.DEBUG)
                            Logger.e("msg = %s", responseString + action);

                        Gson gson = new Gson();
                        Object bean = gson.fromJson(responseString, returnBean);
                        // returnBean must declare public getRescode, getAppmsg and getMsg methods
                        // returning String; if one is missing, the catch below reports it as -9.
                        Method codeMethod = returnBean.getMethod("getRescode");
                        String code = (String) codeMethod.invoke(bean);
                        // Only rescode "200" counts as success, and the already-parsed bean is
                        // passed on.
                        if ("200".equals(code)) {
                            listener.requestSuccess(bean, action);
                        } else {

                            Method msgAppMethod = returnBean.getMethod("getAppmsg");
                            Method msgMethod = returnBean.getMethod("getMsg");

                            String msgapp = (String) msgAppMethod.invoke(bean);
                            // appmsg is preferred. Only an exactly empty appmsg falls back to msg;
                            // a null one is passed on as null.
                            if ("".equals(msgapp)) {
                                msgapp = (String) msgMethod.invoke(bean);
                            }
                            // 201 reports an empty result, not a failure.
                            if ("201".equals(code)) {
                                listener.requestEmpty(msgapp, action);
                            } else if ("102".equals(code)) {
                                listener.requestFailed(code, msgapp, action);
                                // 102 is reported as a failure first, then a new token is fetched;
                                // the failed request is not retried here.
                                getToken(context);
                            } else {
                                listener.requestFailed(code, msgapp, action);
                                if (Contents.DEBUG)
                                    Logger.e("msg = %s", msgapp);
                            }
                        }

                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                        e.printStackTrace();
                        listener.requestFailed("-9", action + "连接失败", action);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike post, there is no network check and no 201 or 102 handling. Every non-200 rescode
     * goes to requestFailed with the message built as action+msg+code: action "save", msg "busy"
     * and code "500" give "savebusy500".
     */
    public static void put(final Context context, String apimethod, Object javaBean,
                           final Class<?> returnBean, final String action, final HttpDoneListener listener) {

        try {
            String mUrl = BASE_URL + apimethod;
            RequestParams params = getParams(javaBean);

            httpClient.put(context, mUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The HTTP status number is appended after the failure text.
                    listener.requestFailed("-9", action + "连接失败" + statusCode, action);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {

                        Gson gson = new Gson();
                        Object bean = gson.fromJson(responseString, returnBean);
                        Method codeMehtod = returnBean.getMethod("getRescode");
                        String code = (String) codeMehtod.invoke(bean);
                        if ("200".equals(code)) {
                            listener.requestSuccess(bean, action);
                        } else {
                            Method msgMethod = returnBean.getMethod("getAppmsg");
                            String msg = (String) msgMethod.invoke(bean);
                            if ("".equals(msg)) {
                                msgMethod = returnBean.getMethod("getMsg");
                                msg = (String) msgMethod.invoke(bean);
                            }
                            listener.requestFailed(code, action + msg + code, action);
                            if (Contents.DEBUG)
                                Logger.e("msg = %s", msg + action);
                        }

                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                        e.printStackTrace();
                        listener.requestFailed("-9", action + "连接失败" + statusCode, action);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every request starts with user_id, token and location from Remember, each empty when unset,
     * so the token stored by getToken reaches later calls.
     */
    private static RequestParams getParams(Object javaBean) {
        RequestParams params = new RequestParams();

        params.put("user_id", Remember.getString("user_id", ""));
        params.put("token", Remember.getString("token", ""));
        params.put("location", Remember.getString("location", ""));

        try {
            // getDeclaredFields covers only the bean's own class, so fields inherited from a
            // superclass are never sent.
            Field[] fields = javaBean.getClass().getDeclaredFields();
            for (Field f : fields) {
                String name = f.getName();
                // The getter name capitalises the first letter: field "drugName" looks up
                // getDrugName, and field "a" looks up getA.
                String s = name.substring(0, 1).toUpperCase();
                String s1 = name.substring(1);
                Method m;
                try {
                    m = javaBean.getClass().getMethod("get" + s + s1);
                } catch (NoSuchMethodException e) {
                    // a field without a get-getter (e.g. a constant or a boolean is-getter) is not sent
                    continue;
                }
                String value = "";
                try {
                    value = (String) m.invoke(javaBean);
                } catch (ClassCastException e) {
                    // non-String getters are sent as an empty value
                }
                params.put(name, value);
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Parses each array element separately with Gson into mClass and returns an ArrayList typed as
     * Object. Malformed JSON stops parsing and yields the elements read so far, possibly none.
     */
    public static Object parseJsonArray(String responseString, Class mClass) {
        ArrayList<Object> resultAry = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(responseString);
            Gson gson = new Gson();
            for (int i = 0; i < ja.length(); i++) {
                resultAry.add(gson.fromJson(ja.getJSONObject(i).toString(), mClass));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultAry;

    }

    /**
     * Posts the app credentials to the token endpoint. On rescode 200 the new token is saved to
     * Remember, where getParams picks it up for the next request.
     */
    public static void getToken(final Context context) {

        RequestParams params = new RequestParams();

        params.put("appid", "YOUR_APP_ID");
        params.put("appkey", "YOUR_APP_KEY");

        httpClient.post(context, BASE_URL + "1.0/member/getToken", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                DialogUtils.showTostshort(context, "连接失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                Object bean = gson.fromJson(responseString, Token.class);

                try {
                    Method codeMehtod = Token.class.getMethod("getRescode");
                    String code = (String) codeMehtod.invoke(bean);
                    if ("200".equals(code)) {

                        Token tokenBean = (Token) bean;
                        Remember.putString("token", tokenBean.getToken());

                    }
                    // This toast runs after every parsed reply, a successful 200 included,
                    // prompting the user to resend.
                    DialogUtils.showTostshort(context, "请重试");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
