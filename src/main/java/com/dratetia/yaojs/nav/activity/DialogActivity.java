/*
 * Shows a quote dialog for a pushed order, or finishes at once when the intent lacks a push id,
 * member name or address. The OK button formats the entered price to two decimals and posts it.
 * The cancel button fetches cancellation reasons, opens a second dialog and posts the chosen
 * reason. The three requests return through the HttpDoneListener callbacks, which tell them apart
 * by action label and re-enable the matching button; a successful quote or cancellation drops the
 * latest push id and dialog, stores isRobOrder and finishes. Each button's clickable state guards
 * against duplicate requests.
 */
package com.dratetia.yaojs.nav.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.CancleAdapter;
import com.dratetia.yaojs.bean.CancleCause;
import com.dratetia.yaojs.bean.CanclePrice;
import com.dratetia.yaojs.bean.QuotedPrice;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送报价
 *
 */
public class DialogActivity extends AppCompatActivity implements HttpDoneListener {

    private MaterialDialog.Builder mMaterialDialog;

    private String memName;//会员姓名
    private String memAddress;//会员地址
    /**
     * The reason sent with a cancellation; onPositive refuses to send while it is empty, so it
     * doubles as the has-a-reason-been-chosen flag.
     */
    private String note = "";//取消理由

    private MaterialDialog dialog;
    /**
     * Positive button of the reasons dialog, assigned only after that dialog is shown in
     * cancleDialog; it stays null until reasons have loaded once.
     */
    private View positBtn;
    private Button cancleBtn, okBtn;
    /**
     * Used as a stack: requests read the last entry, and each successful quote or cancellation
     * removes the last entry.
     */
    private List<MaterialDialog> dialogPrices = new ArrayList<>();
    private List<String> pushId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);

        Intent intent = getIntent();
        String orderId = intent.getStringExtra("pushId");
        // Added even when the extra is null, so pushId holds one entry before the validity check
        // below.
        pushId.add(orderId);
        memName = intent.getStringExtra("memName");//会员姓名
        memAddress = intent.getStringExtra("memAddress");//报价地址

        // Any missing or empty extra closes the screen without a dialog, but the notification is
        // still cleared below.
        if (orderId == null || orderId.length() == 0 || memName == null
                || memName.equals("") || memAddress == null || memAddress.equals("")) {
            finish();
        } else {
            //输入报价
            showInputPriceDialog();
        }
        //消除通知
        if (orderId != null && orderId.length() >= 3) {
            // The notification id is the last three characters of the push id read as an int, e.g.
            // "10045" gives 45; those characters are expected to be digits.
            int id = Integer.parseInt(orderId.substring(orderId.length() - 3, orderId.length()));
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.cancel(id);
        }

        // Registered here and removed again in onDestroy.
        ActivityManager.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    /**
     * 报价
     */
    private void getAddPrice(String totalPrice) {
        // Sends the last push id with the stored user_id (default "") and type "0"; the outcome
        // comes back to the callbacks under action "报价".
        QuotedPrice quotedPrice = new QuotedPrice();
        quotedPrice.setUser_id(Remember.getString("user_id", ""));
        quotedPrice.setPushId(pushId.get(pushId.size() - 1));
        quotedPrice.setType("0");
        quotedPrice.setQuotePrice(totalPrice);
        // The action label is the key the callbacks match on; renaming it here needs the same
        // change in all three callbacks.
        HttpUtils.post(this, getString(R.string.get_addDisOrder), quotedPrice, QuotedPrice.class, "报价", this);
    }

    /**
     * 取消理由列表
     */
    private void getCauseList() {
        CancleCause cancleCause = new CancleCause();
        cancleCause.setType("0");
        HttpUtils.post(this, getString(R.string.get_reason), cancleCause, CancleCause.class, "获取取消理由", this);
    }

    // 获取请求失败时调用的方法
    @Override
    public void requestFailed(String failedCode, String failedMessage, String action) {
        // "-5" is handled as no network: a fixed toast, then the button of the failed action is
        // made clickable again.
        if (failedCode.equals("-5")) {
            DialogUtils.showTostshort(this, "当前网络不可用");
            if (action.equals("获取取消理由")) {
                cancleBtn.setClickable(true);
            } else if (action.equals("报价")) {
                okBtn.setClickable(true);
            } else if (action.equals("取消报价")) {
                positBtn.setClickable(true);
            }
        } else {
            // Other failures show the server message; "报价" is checked on its own so its button is
            // restored independently of the chain below.
            if (action.equals("报价")) {
                okBtn.setClickable(true);
                DialogUtils.showTostshort(this, failedMessage);
            }
            if (action.equals("获取取消理由")) {
                cancleBtn.setClickable(true);
                DialogUtils.showTostshort(this, failedMessage);
            } else if (action.equals("取消报价")) {
                positBtn.setClickable(true);
                DialogUtils.showTostshort(this, failedMessage);
            } else if (action.equals("获取用户信息")) {
                DialogUtils.showTostshort(this, failedMessage);
            }
        }
    }

    // 获取请求成功时调用的方法
    @Override
    public void requestSuccess(Object obj, String action) {

        // A successful quote dismisses the input dialog, records isRobOrder as false and closes
        // the screen.
        if (action.equals("报价")) {
            okBtn.setClickable(true);
            if (pushId.size() >= 1) {
                // remove(Object) drops the first entry equal to the last one, which is the same
                // entry while the ids are distinct.
                pushId.remove(pushId.get(pushId.size() - 1));
            }

            if (dialogPrices.size() >= 1) {
                dialogPrices.get(dialogPrices.size() - 1).dismiss();
                dialogPrices.remove(dialogPrices.size() - 1);
            }
            Remember.putBoolean("isRobOrder", false);
            finish();
        }
        if (action.equals("获取取消理由")) {
            CancleCause cancleCause = (CancleCause) obj;
            List<CancleCause> causes = cancleCause.getCorrectionList();
            // With a null list no reasons dialog opens.
            if (causes != null) {
                cancleDialog(causes);
            }

        } else if (action.equals("取消报价")) {
            //取消报价完成
            positBtn.setClickable(true);
            // The reasons dialog is dismissed first, then the input dialog beneath it.
            dialog.dismiss();
            if (pushId.size() >= 1) {
                pushId.remove(pushId.get(pushId.size() - 1));
            }

            if (dialogPrices.size() >= 1) {
                dialogPrices.get(dialogPrices.size() - 1).dismiss();
                dialogPrices.remove(dialogPrices.size() - 1);
            }
            // Cancellation stores isRobOrder as true, the opposite of a successful quote.
            Remember.putBoolean("isRobOrder", true);
            ActivityManager.removeActivity(this);
            finish();
        }
    }

    // 当请求数据为空时调用的方法
    @Override
    public void requestEmpty(String message, String action) {
        if (action.equals("获取取消理由")) {
            cancleBtn.setClickable(true);
            DialogUtils.showTostshort(this, message);
        } else if (action.equals("取消报价")) {
            positBtn.setClickable(true);
            DialogUtils.showTostshort(this, message);
        } else if (action.equals("获取用户信息")) {
            DialogUtils.showTostshort(this, message);
            finish();
        } else {
            okBtn.setClickable(true);
            DialogUtils.showTostshort(this, message);
        }
    }

    /**
     * 请输入报价
     */
    private void showInputPriceDialog() {

        mMaterialDialog = new MaterialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_service_input_price, null);
        final EditText totalTv = (EditText) view.findViewById(R.id.dialog_price_edittext);
        TextView address = (TextView) view.findViewById(R.id.input_price_address);
        TextView name = (TextView) view.findViewById(R.id.input_price_name);
        address.setText(memAddress);
        name.setText(memName);
        cancleBtn = (Button) view.findViewById(R.id.dialog_price_cancle);
        okBtn = (Button) view.findViewById(R.id.dialog_price_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clickable doubles as an in-flight flag: it is cleared before the request and set
                // again only on empty or unreadable input or in the request callbacks.
                if (okBtn.isClickable()) {
                    okBtn.setClickable(false);
                    String totalPrice = totalTv.getText().toString().trim();
                    if (totalPrice.equals("")) {
                        totalTv.setError("请输入订单总价");
                        okBtn.setClickable(true);
                    } else {
                        try {
                            float price = Float.parseFloat(totalPrice);
                            // The ".00" pattern forces two fraction digits and no leading zero,
                            // e.g. 12.5 gives "12.50" and 0.5 gives ".50"; the separator follows
                            // the default locale.
                            DecimalFormat decimalFormat = new DecimalFormat(".00");
                            getAddPrice(decimalFormat.format(price));
                        } catch (NumberFormatException e) {
                            totalTv.setError("请输入订单总价");
                            okBtn.setClickable(true);
                        }
                    }
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat taps while reasons load; failure, an empty reply or the reasons
                // dialog's negative button re-enable it.
                if (cancleBtn.isClickable()) {
                    cancleBtn.setClickable(false);
                    getCauseList();
                }
            }
        });

        // With autoDismiss and cancelable off, the input dialog closes only when requestSuccess
        // dismisses it.
        mMaterialDialog.autoDismiss(false);
        mMaterialDialog.cancelable(false);
        mMaterialDialog.customView(view, false);
        MaterialDialog dialogPrice = mMaterialDialog.show();
        // Kept so requestSuccess can find and dismiss it.
        dialogPrices.add(dialogPrice);
    }

    /**
     * 取消理由列表dailaog
     *
     * @param causes
     */
    private void cancleDialog(final List<CancleCause> causes) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancle_cause, null);
        ListView listView = (ListView) view.findViewById(R.id.resone_listview);
        final EditText resoneEdit = (EditText) view.findViewById(R.id.item_cancle_cause_edittext);
        final CancleAdapter cancleAdapter = new CancleAdapter(this, causes);
        listView.setAdapter(cancleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped reason, then clears every other reason if the tapped one is
                // now checked, giving single selection.
                if (causes.get(position).isCheck()) {
                    causes.get(position).setIsCheck(false);
                } else {
                    causes.get(position).setIsCheck(true);
                }
                for (int j = 0; j < causes.size(); j++) {
                    if (j != position && causes.get(position).isCheck()) {
                        causes.get(j).setIsCheck(false);
                    }
                }
                // Choosing "其它" shows the free-text field and clears note; from then on note
                // follows the trimmed text typed there.
                if ("其它".equals(causes.get(position).getCorrect_info()) && causes.get(position).isCheck()) {
                    note = "";
                    resoneEdit.setVisibility(View.VISIBLE);
                    resoneEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            note = resoneEdit.getText().toString().trim();
                        }
                    });

                } else {
                    // Unchecking "其它" clears note; any other reason sets note to its text when
                    // checked and to "" when unchecked, e.g. unchecking the only checked reason
                    // leaves note "".
                    if ("其它".equals(causes.get(position).getCorrect_info())) {
                        note = "";
                    } else {
                        if (causes.get(position).isCheck()) {
                            note = causes.get(position).getCorrect_info();
                        } else {
                            note = "";
                        }
                    }
                    // Hidden for every case except a checked "其它".
                    resoneEdit.setVisibility(View.GONE);
                }

                // Redraws the list so the check marks match the updated flags.
                cancleAdapter.notifyDataSetChanged();

            }
        });
        MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(this);
        mMaterialDialog.backgroundColor(Color.parseColor("#ffffff"));
        mMaterialDialog.title("未达成理由");
        mMaterialDialog.titleColorRes(R.color.black);
        mMaterialDialog.customView(view, false);
        mMaterialDialog.positiveText("确定");
        mMaterialDialog.positiveColorRes(R.color.blue);
        mMaterialDialog.negativeText("取消");
        mMaterialDialog.negativeColorRes(R.color.black_light);
        mMaterialDialog.autoDismiss(false);
        mMaterialDialog.cancelable(false);
        mMaterialDialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // Same guard as the price button: cleared here and restored on an empty note or in
                // the "取消报价" callbacks.
                if (positBtn.isClickable()) {
                    positBtn.setClickable(false);
                    if ("".equals(note)) {
                        DialogUtils.showTostshort(DialogActivity.this, "请先填写理由");
                        positBtn.setClickable(true);
                    } else {
                        getoperateOrder();
                    }
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                // Lets the cancel button fetch reasons again; each fetch builds a new reasons
                // dialog.
                cancleBtn.setClickable(true);
                dialog.dismiss();
            }
        });
        dialog = mMaterialDialog.show();

        // Taken after show() so the callbacks can re-enable the positive button.
        positBtn = dialog.getActionButton(DialogAction.POSITIVE);
    }

    /**
     * 取消订单
     */
    private void getoperateOrder() {
        CanclePrice orderCancle = new CanclePrice();
        // Sends the last push id, type "0" and the chosen note under action "取消报价".
        orderCancle.setPushId(pushId.get(pushId.size() - 1));
        orderCancle.setType("0");
        orderCancle.setNote(note);
        HttpUtils.post(this, getString(R.string.sendMessageToMember), orderCancle, CanclePrice.class, "取消报价", DialogActivity.this);
    }

    //点击返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super for the back key, so the default back handling does
        // not run and only the callbacks close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
