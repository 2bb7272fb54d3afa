/*
 * Shows one order's details: who placed it, its times and, depending on its state, either the
 * price and customer rating or a note with a reason label. onCreate binds views and sets defaults.
 * onResume takes the order number from the intent and posts a request, and requestSuccess stores
 * the reply in the order field and calls initView to fill the views. Push events delivered to
 * onEventMainThread can reload the page for a cancelled order or replace it with the service page
 * for an accepted one. orderNo and order are the state these paths share.
 */
package com.dratetia.yaojs.nav.activity.order;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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

public class OrderDetailsFinishActivity extends BaseActivity  implements HttpDoneListener {

	/**
	 * Taken from the intent in onResume and overwritten by a cancel event; it is the number
	 * requested and the one an accept event is compared with.
	 */
	private String orderNo;
	private float totalPrice;

	/**
	 * Replaced by each successful reply; the call button's listener reads it when clicked.
	 */
	private Order order;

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
    @InjectView(R.id.details_price_tv)
	TextView details_price_tv;
    @InjectView(R.id.details_total_price)
	TextView details_total_price;
    @InjectView(R.id.order_details_finish_total_price)
	TextView priceTv;
    @InjectView(R.id.order_details_finish_drug_price)
	LinearLayout drugPriceRal;
    @InjectView(R.id.comment_layout)
	LinearLayout commentLayout;
    @InjectView(R.id.finish_rating)
	RatingBar comRatingBar;
    @InjectView(R.id.finish_rating_text)
	TextView commentContent;
    @InjectView(R.id.no_finish_layout)
	LinearLayout noFinishOrderLayout;
    @InjectView(R.id.finish_resone)
	TextView resoneText;
	private String distance;

	@Override
	protected int setLayoutID() {
		return R.layout.activity_order_details_finish;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before the field use below, which would otherwise find null views.
        ButterKnife.inject(this);
		setToolbarTitle(R.string.order_details);
		// Neutral defaults until a reply arrives: no state image and no call button; initView sets
		// both.
		stateImage.setBackground(null);
		waitTimeTv.setVisibility(View.VISIBLE);
		serviceTimeTv.setVisibility(View.VISIBLE);
		finishTimeTv.setVisibility(View.VISIBLE);
		call.setVisibility(View.GONE);
		/**
		 * 将当前页面添加进集合
		 */
		ActivityManager.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        /**
         * 获取通知推送的订单号，请求接口查询订单详情信息
         */
        orderNo = getIntent().getStringExtra("order_no");
        // Because this runs on every resume, the details are requested again each time the page
        // returns to the foreground; a missing or empty number sends nothing.
        if(orderNo != null && ! "".equals(orderNo)){
            getRequestedDisOrderDetail();
        }
        if(distance == null || "".equals(distance)){

            distance = "";
        }
        NotificationManager notificationManager = (NotificationManager)this.getSystemService
                (NOTIFICATION_SERVICE);
        // Dismisses the notification posted under id 103.
        notificationManager.cancel(103);
	}

    /**
     * 订阅方法，接收推送的订单被取消或被接受事件
     */
    public void onEventMainThread(NoticeEvent event){
        // A cancel event carries an order number in its message, which becomes the current order
        // and is loaded again.
        if(event.getAction().equals("订单被取消")){
            orderNo = event.getMessage();
            if(orderNo != null && ! "".equals(orderNo)){
            getRequestedDisOrderDetail();
            }
        }else if(event.getAction().equals("订单被接受")){
			// 推送订单被接受后，打开服务中的详情页面
			if( ! orderNo.equals(event.getMessage())){

				Intent orderDetailsServiceIntent = new Intent(this,OrderDetailsServiceActivity.class);
				orderDetailsServiceIntent.putExtra("order_no",event.getMessage());
				startActivity(orderDetailsServiceIntent);
				finish();
			}
		}
    }


	/**
	 * 展示订单详情信息
	 */
	public void getRequestedDisOrderDetail() {
		showProgress();
		Order order = new Order();
		order.setUser_id(Remember.getString("user_id",""));
		order.setOrder_no(orderNo);
		HttpUtils.post(this,getString(R.string.get_disOrderDetail),order, Order.class,
				"订单详情", this);
	}

	@Override
	public void requestFailed(String failedCode, String failedMessage,
			String action) {
		hideProgress();
		if(failedCode.equals("-5")){
			DialogUtils.showTostshort(OrderDetailsFinishActivity.this,"当前网络不可用");
		}
		else{
			DialogUtils.showTostshort(OrderDetailsFinishActivity.this,failedMessage);
		}


	}

	@Override
	public void requestSuccess(Object obj, String action) {
		if (action.equals("订单详情")) {
			hideProgress();
			order = (Order) obj;
			initView();
		}
	}

	@Override
	public void requestEmpty(String message, String action) {
		hideProgress();
		DialogUtils.showTostshort(OrderDetailsFinishActivity.this,message);
	}

	private void initView() {
		call.setVisibility(View.VISIBLE);
		// 打电话按钮逻辑
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The number is read at click time from the latest order; ACTION_CALL places the
				// call directly rather than opening the dialer.
				String number = order.getMemTelephone();

				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + number));
				startActivity(intent);
			}
		});
		orderNoTv.setText("订单编号：" + order.getOrder_id() );
		String disOrdertime = order.getDisOrderTime();
		// An 11-character value keeps only its last five characters, e.g. "05-12 14:30" becomes
		// "14:30"; values of any other length are shown unchanged.
		if(disOrdertime.length() == 11){
			disOrdertime = disOrdertime.substring(6,11);
		}
		String disAudittime = order.getDisAuditTime();
		if(disAudittime.length() == 11){
			disAudittime = disAudittime.substring(6,11);
		}
		String disTransactiontime = order.getTransaction_time();
		if(disTransactiontime.length() == 11){
			disTransactiontime = disTransactiontime.substring(6,11);
		}
		waitTimeTv.setText(disOrdertime);
		serviceTimeTv.setText(disAudittime);
		finishTimeTv.setText(disTransactiontime);
		memName.setText(order.getMemName());
		memAddress.setText(order.getMemAddress());
		// Only states "2", "3", "4" and "5" change these views; a null or other state leaves them
		// as the layout and onCreate set them.
		if(order.getOrder_state() != null){
			if(order.getOrder_state().equals("2")){
				drugPriceRal.setVisibility(View.VISIBLE);
				details_price_tv.setVisibility(View.VISIBLE);
				details_total_price.setVisibility(View.VISIBLE);
				commentLayout.setVisibility(View.VISIBLE);
				stateImage.setBackgroundResource(R.mipmap.im_order_finish);
				details_total_price.setText(order.getTotal_price());
				priceTv.setText(order.getApo_voucher());
				comRatingBar.setStepSize(1);

				if(order.getCommentcontent() != null && ! "".equals(order.getCommentcontent())){
					commentContent.setText("“" + order.getCommentcontent() + "”");
				}else{
					commentContent.setText("");
				}
				// A stored star value such as "4" is parsed to 4.0; with none the rating is 0 and
				// the prompt text replaces any comment set above.
				if(order.getCommentstar() != null && ! order.getCommentstar().equals("")){
					float commentStar = Float.parseFloat(order.getCommentstar());
					comRatingBar.setRating(commentStar);
				}else{
					comRatingBar.setRating(0.0f);
					commentContent.setText("“请提醒用户评价”");

				}
			}else if(order.getOrder_state().equals("4")){
				drugPriceRal.setVisibility(View.GONE);
				noFinishOrderLayout.setVisibility(View.VISIBLE);
				stateImage.setBackgroundResource(R.mipmap.im_order_cancle);
				// For state 4 the note is prefixed with a cancel label and shown only when not
				// empty; state 3 always shows it with a reject label, and state 5 shows it bare
				// when not empty.
				if( ! "".equals(order.getNote())){
					resoneText.setText("取消理由：" + order.getNote());
				}
			} else if(order.getOrder_state().equals("3")){
				drugPriceRal.setVisibility(View.GONE);
				noFinishOrderLayout.setVisibility(View.VISIBLE);
				stateImage.setBackgroundResource(R.mipmap.im_order_reject);
				resoneText.setText("拒绝理由：" + order.getNote());

			}else if(order.getOrder_state().equals("5")){
				drugPriceRal.setVisibility(View.GONE);
				noFinishOrderLayout.setVisibility(View.VISIBLE);
				stateImage.setBackgroundResource(R.mipmap.ic_order_old);
				if( ! "".equals(order.getNote())){
					resoneText.setText(order.getNote());
				}
			}
		}
	}
}
