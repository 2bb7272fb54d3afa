/*
 * Shows the details of an order that is waiting to be accepted. onCreate reads the order number
 * from the intent and posts a details request. HttpUtils reports the outcome through the
 * HttpDoneListener callbacks, which branch on the action string passed with the request. A
 * successful "订单详情" reply stores the Order and fills the views through initView. After that the
 * call button can dial the member. Success replies for "接受" and "取消", and NoticeEvent messages,
 * move to another order screen or close this one.
 */
package com.dratetia.yaojs.nav.activity.order;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.bean.Order;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

/**
 * 描述：等待接收订单
 */
public class OrderDetailsWaitActivity extends BaseActivity implements HttpDoneListener, View.OnClickListener {

    private Context mContext;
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

    /**
     * Set from the "order_no" intent extra. It is reused as the order number in the details
     * request and when the service screen is opened after acceptance.
     */
    private String orderNo;
    private String distance;
    private HttpDoneListener httpDoneListener;
    /**
     * Stays null until the details request succeeds. It is read by initView and by the call
     * button.
     */
    private Order order;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_order_details_wait;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        setToolbarTitle(R.string.order_details);

        // The call button stays hidden until initView runs, so onClick cannot read the order while
        // it is still null.
        call.setVisibility(View.GONE);
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("order_no");
        distance = intent.getStringExtra("distance");
        // A null or empty order number sends no request, which leaves the screen empty and the
        // call button hidden.
        if (orderNo != null && !"".equals(orderNo)) {
            getRequestedDisOrderDetail();
        }
        // A null distance is normalised to the empty string.
        if (distance == null || "".equals(distance)) {
            distance = "";
        }

        mContext = this;
        call.setOnClickListener(this);
        httpDoneListener = this;
        ActivityManager.addActivity(this);
    }

    /**
     * 获取配送员订单详情
     */
    public void getRequestedDisOrderDetail() {
        // Shows the progress indicator first. Each listener branch for "订单详情" hides it again,
        // whether the request succeeds, fails or returns empty.
        showProgress();
        Order order = new Order();
        order.setUser_id(Remember.getString("user_id", ""));
        order.setOrder_no(orderNo);
        // The label "订单详情" comes back as the action argument, and each callback uses it to pick
        // its branch.
        HttpUtils.post(OrderDetailsWaitActivity.this, getString(R.string.get_disOrderDetail), order, Order.class, "订单详情", this);
    }

    @Override
    public void requestFailed(String failedCode, String failedMessage, String action) {
        // The failure code "-5" is checked before the action. It gets the network-unavailable
        // toast whatever request failed.
        if (failedCode.equals("-5")) {
            hideProgress();
            DialogUtils.showTostshort(this, "当前网络不可用");
        } else if (action.equals("接受")) {
            hideProgress();
        } else if (action.equals("取消")) {
            hideProgress();
        } else if (action.equals("订单详情")) {
            hideProgress();
        }
    }

    @Override
    public void requestSuccess(Object obj, String action) {
        if (action.equals("接受")) {
            hideProgress();
            DialogUtils.showTostshort(this, "您已接受该订单");
            ActivityManager.removeActivity(this);
            Intent intent = new Intent(mContext, OrderDetailsServiceActivity.class);
            intent.putExtra("order_no", orderNo);
            startActivity(intent);
            finish();
        } else if (action.equals("取消")) {
            // Records the "isRobOrder" flag in Remember before the screen closes after a
            // cancellation.
            Remember.putBoolean("isRobOrder", true);
            hideProgress();
            DialogUtils.showTostshort(this, "您已取消该订单");
            ActivityManager.removeActivity(this);
            finish();
        } else if (action.equals("订单详情")) {
            hideProgress();
            // Stores the returned object as the order before initView reads it.
            order = (Order) obj;
            initView();
        }
    }

    @Override
    public void requestEmpty(String message, String action) {
        if (action.equals("接受")) {
            hideProgress();
        } else if (action.equals("取消")) {
            hideProgress();
        } else if (action.equals("订单详情")) {
            hideProgress();
        }
    }

    // 初始化布局
    private void initView() {
        stateImage.setBackgroundResource(R.mipmap.im_order_wait);
        waitTimeTv.setVisibility(View.VISIBLE);
        serviceTimeTv.setVisibility(View.GONE);
        finishTimeTv.setVisibility(View.GONE);
        call.setVisibility(View.VISIBLE);
        // 清除消息栏的消息
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notifications are posted under the last three digits of the order id (e.g. "A0457" -> 457).
        int id = Integer.parseInt(order.getOrder_id().substring(order.getOrder_id().length() - 3));
        // The id taken from the last three characters of the order id must be numeric and at least
        // three characters long. Otherwise substring or parseInt throws before the views are
        // filled.
        mNotificationManager.cancel(id);

        orderNoTv.setText("订单编号：" + order.getOrder_id());
        String ordertime = order.getDisOrderTime();
        // A time of exactly 11 characters keeps only indices 6 to 10, its last five characters. A
        // time of any other length is shown as it is.
        if (ordertime.length() == 11) {
            ordertime = ordertime.substring(6, 11);
        }
        waitTimeTv.setText(ordertime);
        memName.setText(order.getMemName());
        memAddress.setText(order.getMemAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details_call:
                // The number is read only when the button is clicked. An empty or null telephone
                // does nothing, and any other value opens a direct ACTION_CALL to "tel:" plus the
                // number.
                String memTelephone = order.getMemTelephone();
                if (memTelephone != null && memTelephone.length() != 0) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + memTelephone));
                    // 直接拨打会员电话
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    /**
     * Handles a NoticeEvent: its action chooses the next screen and its message is passed on as
     * the order number.
     */
    public void onEventMainThread(NoticeEvent event) {
        // If the order is accepted elsewhere, this opens the service screen. If it is cancelled,
        // this opens the finished screen. Both paths close this one.
        if (event.getAction().equals("订单被接受")) {
            Intent intent = new Intent(this, OrderDetailsServiceActivity.class);
            intent.putExtra("order_no", event.getMessage());
            startActivity(intent);
            finish();
        } else if (event.getAction().equals("订单被取消")) {
            Intent intent = new Intent(this, OrderDetailsFinishActivity.class);
            intent.putExtra("order_no", event.getMessage());
            startActivity(intent);
            finish();
        }
    }
}
