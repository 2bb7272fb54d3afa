/*
 * Shows a saved customer's name, phone number, date added, number of completed orders and total
 * completed amount, all taken from the CollectMembers in the "customer" extra. The remark is shown
 * as the name when it is set, and the member's name otherwise.
 */
package com.dratetia.yaojs.nav.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.CollectMembers;
import com.dratetia.yaojs.main.BaseActivity;

/** One customer's details (extra "customer", a CollectMembers). */
public class CustomerInfoActivity extends BaseActivity {

    @Override
    protected int setLayoutID() {
        return R.layout.activity_customer_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("客户资料");
        // The extra must be present, since every line below reads customer without a null check.
        CollectMembers customer = (CollectMembers) getIntent().getSerializableExtra("customer");
        ((TextView) findViewById(R.id.customer_info_name)).setText(
                TextUtils.isEmpty(customer.getRemark()) ? customer.getMemName() : customer.getRemark());
        ((TextView) findViewById(R.id.customer_info_phone)).setText(customer.getMemTelephone());
        ((TextView) findViewById(R.id.customer_info_time)).setText("添加时间：" + customer.getCollectTime());
        ((TextView) findViewById(R.id.customer_info_orders)).setText("成交单数：" + customer.getOrder_num() + "单");
        ((TextView) findViewById(R.id.customer_info_money)).setText("完成金额：" + customer.getTotalDealMoney() + "元");
    }
}
