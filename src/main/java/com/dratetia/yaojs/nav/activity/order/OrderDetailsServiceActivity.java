/*
 * Shows an accepted order's details and lets the user either mark it completed or cancel it with a
 * reason. The order number comes from the intent on each resume or from an order-accepted event;
 * getRequestedDisOrderDetail posts it, and every request carries an action string that
 * requestSuccess, requestFailed and requestEmpty switch on to decide what to do with the reply. A
 * detail reply fills the order field and initView draws it; completing or cancelling sets two
 * stored flags, removes the screen from ActivityManager and closes it. The two action buttons use
 * their clickable state as an in-flight guard: onClick clears it before sending, and each reply
 * branch restores it. The cancel dialog writes the chosen reason into note, which the cancel
 * request sends.
 */
package com.dratetia.yaojs.nav.activity.order;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.CancleAdapter;
import com.dratetia.yaojs.bean.CancleCause;
import com.dratetia.yaojs.bean.DrugInfo;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.bean.Order;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

import java.util.ArrayList;
import java.util.List;

/**
 * 分配给用户接单页面
 *
 */
public class OrderDetailsServiceActivity extends BaseActivity implements HttpDoneListener, View.OnClickListener {

    @InjectView(R.id.details_user_name)
    TextView memName;
    @InjectView(R.id.details_user_address)
    TextView memAddress;
    @InjectView(R.id.details_call)
    ImageButton call;
    @InjectView(R.id.details_order_no)
    TextView orderNoTv;
    @InjectView(R.id.details_state_image)
    ImageView stateImage;
    @InjectView(R.id.wait_time)
    TextView waitTimeTv;
    @InjectView(R.id.service_time)
    TextView serviceTimeTv;
    @InjectView(R.id.finish_time)
    TextView finishTimeTv;
    @InjectView(R.id.order_service_ok)
    Button serviceOkBtn;
    @InjectView(R.id.order_service_cancle)
    Button serviceCancleBtn;
    @InjectView(R.id.service_rating)
    RatingBar comRatingBar;
    @InjectView(R.id.service_rating_text)
    TextView commentContent;

    /**
     * Null until a detail reply arrives; initView, the call button and getAddDrugs all read it.
     */
    private Order order;//订单
    private Context mContext;
    private String orderNo;//订单编号
    private String distance;//距离
    private float totalPrice = 0;//购买的商品总价
    private List<DrugInfo> drugInfos;//商品集合
    /**
     * Empty means no reason chosen; the dialog's confirm button refuses to send while it is empty.
     */
    private String note = "";//取消订单的原因
    private HttpDoneListener httpDoneListener;
    /**
     * Kept so the cancel reply can close the dialog, which does not close itself on confirm.
     */
    private MaterialDialog dialog;//取消理由弹出框
    private MaterialDialog.Builder mMaterialDialog;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_order_details_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before any of the setup below touches them.
        ButterKnife.inject(this);
        setToolbarTitle(R.string.order_details);
        mContext = this;
        waitTimeTv.setVisibility(View.VISIBLE);
        serviceTimeTv.setVisibility(View.VISIBLE);
        finishTimeTv.setVisibility(View.GONE);
        drugInfos = new ArrayList<DrugInfo>();
        serviceOkBtn.setOnClickListener(this);
        serviceCancleBtn.setOnClickListener(this);
        // The call button stays hidden until initView has an order to read the phone number from,
        // so it cannot be pressed while order is null.
        call.setVisibility(View.GONE);
        call.setOnClickListener(this);
        httpDoneListener = this;
        ActivityManager.addActivity(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The intent is read again on every resume, so returning to the screen always reloads the
        // details; a null or empty number sends no request.
        orderNo = getIntent().getStringExtra("order_no");
        if (orderNo != null && !"".equals(orderNo)) {
            getRequestedDisOrderDetail();
        }
        if (distance == null || "".equals(distance)) {
            distance = "";
        }
        NotificationManager manger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the posted notification with this id whenever the screen comes to the front.
        manger.cancel(106);

    }

    //在主线程接收事件通知
    public void onEventMainThread(NoticeEvent event) {
        // An accepted-order event replaces the current order number with the event's message and
        // reloads; a cancelled-order event opens the finish screen for the event's order number
        // and closes this one.
        if (event.getAction().equals("订单被接受")) {
            orderNo = event.getMessage();
            if (orderNo != null && !"".equals(orderNo)) {
                getRequestedDisOrderDetail();
            }
        } else if (event.getAction().equals("订单被取消")) {
            Intent intent = new Intent(OrderDetailsServiceActivity.this, OrderDetailsFinishActivity.class);
            intent.putExtra("order_no", event.getMessage());
            startActivity(intent);
            finish();
        }
    }

    //已接单的订单详情
    public void getRequestedDisOrderDetail() {
        showProgress();
        // This request object is a local that shadows the field; the field is only assigned when
        // the reply comes back in requestSuccess.
        Order order = new Order();
        order.setUser_id(Remember.getString("user_id", ""));
        order.setOrder_no(orderNo);
        // The action string "订单详情" is the key the three callbacks use to route the reply back to
        // this request.
        HttpUtils.post(this, getString(R.string.get_disOrderDetail), order, Order.class, "订单详情", this);
    }

    @Override
    public void requestFailed(String failedcode, String failedMsg, String action) {
        // Failure code "-5" gets a fixed no-network message; any other code shows the server's
        // message.
        if (failedcode.equals("-5")) {
            DialogUtils.showTostshort(this, "当前网络不可用");
        } else {
            DialogUtils.showTostshort(this, failedMsg);
        }

        // Each branch hides the progress indicator and restores the clickable state of the button
        // whose click started that request, since onClick ignores a button while it is not
        // clickable.
        if (action.equals("药剂师完成订单")) {
            hideProgress();
            serviceOkBtn.setClickable(true);
        } else if (action.equals("取消订单")) {
            hideProgress();
            serviceCancleBtn.setClickable(true);
        } else if (action.equals("获取取消理由")) {
            hideProgress();
            serviceCancleBtn.setClickable(true);
        } else if (action.equals("订单详情")) {
            serviceOkBtn.setClickable(true);
            serviceCancleBtn.setClickable(true);
            hideProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void requestSuccess(Object obj, String action) {
        if (action.equals("药剂师完成订单")) {
            // Completion and cancellation both set these two stored flags to true before leaving
            // the screen.
            Remember.putBoolean("isRobOrder", true); // 抢单是否更新
            Remember.putBoolean("onRefreshOrder", true);
            hideProgress();
            serviceOkBtn.setClickable(true);
            ActivityManager.removeActivity(this);
            Intent intent = new Intent(mContext, OrderDetailsFinishActivity.class);
            intent.putExtra("order_no", orderNo);
            startActivity(intent);
            finish();
        } else if (action.equals("订单详情")) {

            hideProgress();
            order = (Order) obj;
            initView();

        } else if (action.equals("取消订单")) {
            Remember.putBoolean("isRobOrder", true); // 抢单是否更新
            Remember.putBoolean("onRefreshOrder", true);
            hideProgress();
            serviceCancleBtn.setClickable(true);
            // dialog is always set here, because the cancel request is only sent from that
            // dialog's confirm button.
            dialog.dismiss();
            ActivityManager.removeActivity(this);
            finish();
        } else if (action.equals("获取取消理由")) {

            hideProgress();
            serviceCancleBtn.setClickable(true);
            CancleCause cancleCause = (CancleCause) obj;
            List<CancleCause> causes = cancleCause.getCorrectionList();
            // A null reason list opens no dialog; the cancel button is already clickable again, so
            // the user can retry.
            if (causes != null) {
                cancleDialog(causes);
            }
        }
    }

    @Override
    public void requestEmpty(String message, String action) {
        // Same routing as requestFailed, but a detail request that comes back empty only hides
        // progress and does not touch the buttons.
        DialogUtils.showTostshort(this, message);
        if (action.equals("药剂师完成订单")) {
            hideProgress();
            serviceOkBtn.setClickable(true);
        } else if (action.equals("取消订单")) {
            hideProgress();
            serviceCancleBtn.setClickable(true);
        } else if (action.equals("获取取消理由")) {
            hideProgress();
            serviceCancleBtn.setClickable(true);
        } else {
            hideProgress();
        }
    }

    //具体的界面初始化
    private void initView() {
        stateImage.setBackgroundResource(R.mipmap.im_order_service);
        call.setVisibility(View.VISIBLE);
        orderNoTv.setText("订单编号：" + order.getOrder_id());
        //截取接单时间分
        String disOrdertime = order.getDisOrderTime();
        // An 11-character time keeps only its last five characters, for example "03-15 14:30"
        // becomes "14:30"; any other length is shown unchanged.
        if (disOrdertime.length() == 11) {
            disOrdertime = disOrdertime.substring(6, 11);
        }
        String disAudittime = order.getDisAuditTime();
        if (disAudittime.length() == 11) {
            disAudittime = disAudittime.substring(6, 11);
        }
        waitTimeTv.setText(disOrdertime);
        serviceTimeTv.setText(disAudittime);
        memName.setText(order.getMemName());
        memAddress.setText(order.getMemAddress());
        // A step of 1 makes the bar show whole stars only, so a stored value such as 3.5 is
        // displayed on the whole-star scale.
        comRatingBar.setStepSize(1f);
        if (order.getCommentcontent() != null && !"".equals(order.getCommentcontent())) {
            commentContent.setText("“" + order.getCommentcontent() + "”");
        } else {
            commentContent.setText("");
        }
        if (order.getCommentstar() != null && !order.getCommentstar().equals("")) {
            float commentStar = Float.parseFloat(order.getCommentstar());
            comRatingBar.setRating(commentStar);
        } else {
            comRatingBar.setRating(0);
            // With no star value the bar shows zero and the reminder replaces any comment text set
            // just above.
            commentContent.setText("“请提醒用户评价”");
        }
    }


    //布局点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_service_cancle://取消订单
                // The clickable check stops a second tap from sending a duplicate request while
                // one is in flight; the request callbacks make the button clickable again.
                if (serviceCancleBtn.isClickable()) {
                    serviceCancleBtn.setClickable(false);
                    getCauseList();
                }
                break;
            case R.id.order_service_ok://订单已售
                if (serviceOkBtn.isClickable()) {
                    serviceOkBtn.setClickable(false);
                    getAddDrugs();
                }
                break;
            case R.id.details_call://打电话
                // Nothing happens when the phone number is null or empty.
                if (order.getMemTelephone() != null && order.getMemTelephone().length() != 0) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getMemTelephone()));
                    startActivity(intent);

                }
                break;
            default:
                break;
        }
    }

    //获取取消理由
    private void getCauseList() {
        showProgress();
        CancleCause cancleCause = new CancleCause();
        // The reason list is requested with type "1"; the reply comes back under the action
        // "获取取消理由".
        cancleCause.setType("1");
        HttpUtils.post(this, getString(R.string.get_reason), cancleCause, CancleCause.class, "获取取消理由", this);

    }

    //取消订单理由弹出框
    private void cancleDialog(final List<CancleCause> causes) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancle_cause, null);
        ListView listView = (ListView) view.findViewById(R.id.resone_listview);
        float scale = getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels with rounding, for example density 2.0 gives 8 * 2 + 0.5 = 16.5,
        // cast to 16.
        int dpAsPixels = (int) (8 * scale + 0.5f);
        listView.setPadding(0, dpAsPixels, 0, dpAsPixels);
        listView.setDividerHeight(1);
        final EditText resoneEdit = (EditText) view.findViewById(R.id.item_cancle_cause_edittext);
        final CancleAdapter cancleAdapter = new CancleAdapter(this, causes);
        listView.setAdapter(cancleAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping toggles the item; if it is now checked all others are cleared, so at
                // most one reason is checked, and unchecking leaves none checked.
                if (causes.get(position).isCheck()) {
                    causes.get(position).setIsCheck(false);
                } else {
                    causes.get(position).setIsCheck(true);
                }
                //只能有一个选中项
                for (int j = 0; j < causes.size(); j++) {
                    if (j != position && causes.get(position).isCheck()) {
                        causes.get(j).setIsCheck(false);
                    }
                }

                //如果是"其它"选项且 "其它"项被选中的状态下
                if ("其它".equals(causes.get(position).getCorrect_info()) && causes.get(position).isCheck()) {
                    note = "";
                    resoneEdit.setVisibility(View.VISIBLE);
                    resoneEdit.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            note = resoneEdit.getText().toString().trim();
                        }
                    });
                } else {
                    // Unchecking "其它" clears note; any other item sets note to its text when
                    // checked and clears it when unchecked, and the edit box is hidden in every
                    // case of this branch.
                    if ("其它".equals(causes.get(position).getCorrect_info())) {
                        note = "";
                    } else {
                        //然后判断点击项的状态
                        if (causes.get(position).isCheck()) {
                            note = causes.get(position).getCorrect_info();
                        } else {
                            note = "";
                        }
                    }
                    resoneEdit.setVisibility(View.GONE);
                }
                cancleAdapter.notifyDataSetChanged();
            }
        });
        MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(this);
        mMaterialDialog.title("取消理由");
        mMaterialDialog.customView(view, false);
        mMaterialDialog.positiveText("确定");
        mMaterialDialog.negativeText("取消");
        mMaterialDialog.cancelable(false);
        // With autoDismiss off and the dialog not cancelable, confirming without a reason leaves
        // it open; it closes only on the negative button or after a successful cancel reply.
        mMaterialDialog.autoDismiss(false);
        mMaterialDialog.negativeColorRes(R.color.black_light);
        mMaterialDialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                if ("".equals(note)) {
                    DialogUtils.showTostshort(OrderDetailsServiceActivity.this, "请先填写理由");
                } else {
                    getoperateOrder();
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                dialog.dismiss();
            }
        });
        dialog = mMaterialDialog.show();
    }

    //取消订单
    private void getoperateOrder() {
        showProgress();
        Order orderCancle = new Order();
        orderCancle.setOrder_no(orderNo);
        // Sends order state "4" with the chosen note and the stored user id; the reply is routed
        // under "取消订单".
        orderCancle.setOrder_state("4");
        orderCancle.setNote(note);
        orderCancle.setUser_id(Remember.getString("user_id", ""));

        HttpUtils.post(mContext, getString(R.string.get_operateOrder), orderCancle, Order.class, "取消订单",
                httpDoneListener);
    }

    //医药购买
    private void getAddDrugs() {
        // Store code and order number come from the loaded details, so nothing is sent until the
        // details have arrived; until then the button is released again.
        if (order != null) {
            showProgress();
            DrugInfo drugInfo = new DrugInfo();
            // The store code and order number are taken from the loaded order, not from the
            // orderNo field; the reply is routed under "药剂师完成订单".
            drugInfo.setStore_code(order.getDrugStore().getStore_code());
            drugInfo.setUser_id(Remember.getString("user_id", ""));
            drugInfo.setOrder_no(order.getOrder_no());
            HttpUtils.post(mContext, getString(R.string.get_addDrugs), drugInfo, DrugInfo.class, "药剂师完成订单",
                    httpDoneListener);
        } else {
            serviceOkBtn.setClickable(true);
        }
    }
}
