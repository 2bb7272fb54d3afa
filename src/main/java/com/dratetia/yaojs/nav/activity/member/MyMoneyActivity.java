/*
 * Shows the user's wallet: a header with animated voucher and balance totals above a paged list of
 * transaction records, plus a toolbar button that opens a statistics web page. onCreate wires the
 * scroll listener, the header and the button, then calls loadPurse. Every response comes back
 * through the three HttpDoneListener callbacks, which tell requests apart by tag. A successful
 * purse response resets page to 1 and calls loadTransactions, so the list loads only after the
 * totals. Later pages are requested by the scroll listener, which shares loading, hasMore and page
 * with the callbacks.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.TransactionDetailAdapter;
import com.dratetia.yaojs.bean.ApoPurse;
import com.dratetia.yaojs.bean.TransactionDetail;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.nav.activity.WebViewActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.views.RecyclerViewHeader;

import java.util.ArrayList;
import java.util.List;

public class MyMoneyActivity extends BaseActivity implements HttpDoneListener{

    @InjectView(R.id.toolbar_recycler_view)        RecyclerView recyclerView;
    @InjectView(R.id.order_no_data)    RelativeLayout  noDataLayout;


    private TextView statsButton;   //统计按钮
    TextView balanceText;
    TextView voucherText;
    TransactionDetailAdapter adapter;

    /**
     * Cleared when a page has fewer than 15 records, when a page is empty, or when the list
     * request reports empty. Set again when a full page of 15 arrives. Scrolling asks for more
     * only while it is true.
     */
    boolean hasMore;
    /**
     * Set before a page request so that later idle events cannot start a second one. The list
     * success and failure callbacks reset it.
     */
    boolean loading;
    /**
     * Adapter position of the first visible row, recorded each time scrolling stops; onResume uses
     * it as a child index to reselect that row.
     */
    int lastPosition = 0;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_my_money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);

        setToolbarTitle(R.string.obtain_money);

        //滑动到底部加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Adding 1 turns the last visible position into a count, so it equals the item
                // count only when the final item is on screen. With 15 items, last visible
                // position 14 gives 15 and triggers a load, but only once scrolling is idle.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition() + 1;
                if (!loading && hasMore && adapter.getItemCount() == lastVisibleItem
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {

                    loading = true;
                    loadTransactions();
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        RecyclerViewHeader header = RecyclerViewHeader.fromXml(this, R.layout.header_money);
        header.attachTo(recyclerView);

        balanceText = (TextView)header.findViewById(R.id.balanceText);
        voucherText = (TextView)header.findViewById(R.id.voucherText);

        // The toolbar's right-hand text view is restyled into the stats button. Its margin of 15
        // is in pixels, because setMargins takes pixels, while the text size of 14 is in scaled
        // pixels.
        statsButton = getToolbarRightText();
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams)statsButton.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.setMargins(0, 0, 15, 0);
        statsButton.setBackgroundResource(R.drawable.shape_rect_whlie);
        statsButton.setText("统计");
        statsButton.setTextSize(14);
        statsButton.setTextColor(Color.parseColor("#0099ff"));
        statsButton.setLayoutParams(layoutParams);

        statsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached user supplies the code that is appended to the statistics URL. The
                // title extra is the string resource ID, an int, not the text.
                User user = (User)ACache.get(MyMoneyActivity.this).getAsObject("user");
                String apoCode = user.getApoCode();

                Intent intent = new Intent(MyMoneyActivity.this, WebViewActivity.class);
                intent.putExtra("title", R.string.title_activity_my_stats);
                intent.putExtra("url", Contents.BASEURL + getString(R.string.url_medicine) + apoCode);
                startActivity(intent);
            }
        });

        loadPurse();

    }

    /**
     * 访问获取钱包接口
     */
    private void loadPurse() {
        // Both a progress view and a progress dialog are shown. The purse branch of each of the
        // three callbacks hides both.
        showProgress();
        showProgressDialog();
        ApoPurse apoPurse = new ApoPurse();
        HttpUtils.post(this, getString(R.string.detail_url), apoPurse, ApoPurse.class,"我的钱包", this);
    }

    @Override
    public void requestSuccess(Object data, String tag) {
        // Tags must match the ones passed to HttpUtils.post exactly. The list tag below is a
        // separate if, so it is still checked after either of these branches.
        if(tag.equals("我的钱包")){
            dismissProgressDialog();
            hideProgress();
            ApoPurse apoPurse = (ApoPurse)data;
            apoPurse = apoPurse.getApoPurse();

            //动画显示金额
            String total = apoPurse.getTotalVoucher();
            // A null or empty amount animates to 0. Amounts are yuan with cents: "12.5" counts from
            // 0 to 12.50 over one second.
            String priceTemp = apoPurse.getTotalVoucher()==null|| (apoPurse.getTotalVoucher().equals(""))?"0":total;
            ValueAnimator voucherAnimator = ValueAnimator.ofFloat(0, Float.parseFloat(priceTemp));
            voucherAnimator.setDuration( 1000 );
            voucherAnimator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate( ValueAnimator va ) {
                    // Each animation frame formats the current float with two decimals, so the
                    // text runs from 0.00 up to the final amount.
                    voucherText.setText(String.format("%.2f", va.getAnimatedValue()));
                }
            } );
            voucherAnimator.ofInt();
            voucherAnimator.start();

            String balance = apoPurse.getBalance();
            priceTemp = balance==null|| (balance.equals(""))?"0":balance;
            ValueAnimator balanceAnimator = ValueAnimator.ofFloat(0, Float.parseFloat(priceTemp));
            balanceAnimator.setDuration( 1000 );
            balanceAnimator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate( ValueAnimator va ) {
                    balanceText.setText(String.format("%.2f", va.getAnimatedValue()));
                }
            } );
            balanceAnimator.ofInt();
            balanceAnimator.start();

            // Resetting page before the request makes the list callback replace the adapter
            // instead of appending. Reloading the purse therefore restarts the list from its first
            // page.
            page = 1;
            loadTransactions();
        }
        else if(tag.equals("提现")){
            dismissProgressDialog();
            hideProgress();
            DialogUtils.showSimpleDialog(MyMoneyActivity.this,"提现成功","请耐心等待，您的金额将于两个工作日之内成功到达您的账户","关闭", new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog settingDialog) {
                    super.onPositive(settingDialog);
                    settingDialog.dismiss();
                    MyMoneyActivity.this.finish();
                }
            });
        }
        //明细列表
        if("获取全部列表".equals(tag)){
            // Cleared first, whether or not records came back, so a following idle scroll can
            // fetch again.
            loading =false;
            TransactionDetail transactionDetail = (TransactionDetail) data;
            List<TransactionDetail> moreRecords = transactionDetail.getDealrecords();
            if(moreRecords!=null && moreRecords.size()!=0){
                noDataLayout.setVisibility(View.GONE);
                // On page 1 a new adapter is built from that page and records is restarted. On
                // later pages the new rows are inserted at the current size of records, which is
                // why records is extended only after the insert.
                if(page == 1){
                    records = new ArrayList<>();
                    adapter = new TransactionDetailAdapter(MyMoneyActivity.this, moreRecords);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                else{
                    adapter.insertItems(records.size(), moreRecords);
                }
                records.addAll(moreRecords);

                //判断分页加载
                if(moreRecords.size()>0 && moreRecords.size() < 15){
                    hasMore = false;
                }
                else{
                    hasMore = true;
                    page++;
                }
            }
            else{
                // An empty page ends paging: on page 1 it shows the no-data view, on later pages
                // only a short toast.
                hasMore = false;
                if(page!=1){
                    DialogUtils.showTostshort(this, "暂无更多");
                }
                else{
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void requestEmpty(String msg, String tag) {
        if(tag.equals("我的钱包")){
            dismissProgressDialog();
            hideProgress();
            DialogUtils.showTostshort(this, msg);
        }
        else if("获取全部列表".equals(tag)){
            hasMore =false;
            if(page!=1){
                DialogUtils.showTostshort(this, "暂无更多");
            }
            else{
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void requestFailed(String code, String msg, String tag) {
        if(tag.equals("我的钱包")){
            dismissProgressDialog();
            hideProgress();
            DialogUtils.showTostshort(this, msg);
        }
        else if("获取全部列表".equals(tag)){
            loading = false;
            DialogUtils.showTostshort(MyMoneyActivity.this,msg);
        }
    }

    /**
     *
     * 当前页码
     */
    private int page = 1;
    /**
     * 获取所有交易信息
     */
    public void loadTransactions()
    {
        TransactionDetail transactionDetail = new TransactionDetail();
        // Page size is sent as a string and must stay 15 to match the short-page check in
        // requestSuccess. The page number in data_sign starts at 1.
        transactionDetail.setData_number("15");
        transactionDetail.setData_sign(page +"");
        // This tag must match the list branches in all three callbacks. requestSuccess casts the
        // data back to TransactionDetail and reads the page from its dealrecords.
        HttpUtils.post(this, getString(R.string.wallet_detailed), transactionDetail, transactionDetail.getClass(), "获取全部列表", this);
    }

    /**
     * Every record received so far, in list order; its size is the insert position for the next
     * page. It is created anew only when page 1 arrives.
     */
    private List<TransactionDetail> records;

    @Override
    public void onResume() {
        super.onResume();
        // getChildAt counts only the child views currently attached and returns null when there
        // are fewer, in which case nothing is reselected. Otherwise that view is marked selected
        // and the adapter redraws.
        if(adapter!=null && recyclerView.getChildAt(lastPosition) != null){
            recyclerView.getChildAt(lastPosition).setSelected(true);
            adapter.notifyDataSetChanged();
        }
    }
}
