/*
 * Base screen that inflates the layout a subclass returns from setLayoutID and wires the toolbar
 * views found in it. Between onResume and onPause it is subscribed to EventBus with sticky
 * delivery, and onEvent branches on each NoticeEvent's action string to show notices, open screens
 * and clear notifications. A quote notice appends its id to pushId and opens a quote dialog, which
 * is appended to dialogPriceBases, so the two lists grow as a pair. A successful quote or cancel
 * request uses the last id and then pops the last entry of both lists. Requests go through
 * HttpUtils.post, and each HttpDoneListener callback re-enables the button that was latched before
 * the request.
 */
package com.dratetia.yaojs.main;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.CancleAdapter;
import com.dratetia.yaojs.bean.CancleCause;
import com.dratetia.yaojs.bean.CanclePrice;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.bean.QuotedPrice;
import com.dratetia.yaojs.nav.activity.MainActivity;
import com.dratetia.yaojs.nav.activity.member.OrganizingDataActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsFinishActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsServiceActivity;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;
import com.dratetia.yaojs.views.ProgressWheel;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    private TextView toolbarTitle;
    private ProgressWheel progressWheel;
    private ImageButton toolbarMenu;
    private Toolbar toolbar;
    /**
     * Every quote dialog shown is appended here. The last entry is dismissed and removed when a
     * quote or a cancel succeeds, or when a quote fails with code "203", so it pairs with the last
     * entry of pushId.
     */
    private List<MaterialDialog> dialogPriceBases = new ArrayList<>();
    /**
     * Ids from quote notices, appended just before the matching quote dialog is built. Both
     * request methods send only the last entry.
     */
    private List<String> pushId = new ArrayList<>();
    /**
     * Together with okButtn, overwritten each time a quote dialog is built, so every listener that
     * reads these fields acts on the buttons of the newest dialog.
     */
    private Button cancleButtn;
    private Button okButtn;
    /**
     * The reason dialog most recently shown by cancleDialog. It is dismissed on a successful
     * cancel or on failure code "203".
     */
    private MaterialDialog dialogBase;
    /**
     * The chosen cancel reason, where "" means none. The reason dialog refuses to confirm while it
     * is "".
     */
    private String note = "";
    /**
     * Positive button of dialogBase, used as a click latch while the cancel request runs.
     */
    private View positBtn;


    /**
     * Subclasses return a layout resource here. The default 0 makes onCreate skip both
     * setContentView and the toolbar lookup, so every toolbar helper below does nothing.
     */
    protected int setLayoutID() {
        return 0;
    }

    /**
     * Resolves the string resource. Does nothing when the layout has no toolbar or no
     * toolbar_title view.
     */
    public void setToolbarTitle(int id) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(getResources().getText(id));
        }
    }

    public void setToolbarTitle(String title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    /**
     * 显示等待条
     */
    public void showProgress() {
        // progressWheel stays null when the toolbar has no toolbar_progress view.
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressWheel != null) {
            // GONE rather than INVISIBLE, so the hidden wheel takes no room in the toolbar.
            progressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏菜单栏按钮
     */
    public void hideMenu() {
        if (toolbarMenu != null) {
            toolbarMenu.setVisibility(View.GONE);
        }
    }

    public void showMenu() {
        if (toolbarMenu != null) {
            toolbarMenu.setVisibility(View.VISIBLE);

        }
    }

    /**
     * May return null when setLayoutID is 0 or the toolbar has no toolbar_menu view.
     */
    public ImageButton getToolbarMenu() {
        return toolbarMenu;
    }

    private TextView toolbarRightText;
    private MaterialDialog progressDialog;
    private RobTimeOverListener robTimeOverListener;
    /** Set when the grab-order state changes while the screen is in front. */
    public boolean robStatusChanged;

    /** Called when the grab-order countdown ends. */
    public interface RobTimeOverListener {
        void onRobTimeOver();
    }

    public void setRobTimeOverListener(RobTimeOverListener listener) {
        robTimeOverListener = listener;
    }

    /** The toolbar's right text (toolbar_right_text), null when the layout has none. */
    public TextView getToolbarRightText() {
        return toolbarRightText;
    }

    /** A waiting dialog held by the screen until dismissProgressDialog. */
    public void showProgressDialog() {
        // Built once on first use and reused afterwards, so repeated calls show the same
        // indeterminate dialog instead of stacking new ones.
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this).content("请稍候...").progress(true, 0).build();
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if showProgressDialog was never called.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** The quote dialog for a grab-order notice, the same as for a pushed quote. */
    public void showRobOrder(NoticeEvent event) {
        // The id goes in before the dialog is built, so getAddPrice and getoperateOrder, which
        // read the last id, act on this notice. The title fills the address text and the number
        // fills the name text.
        pushId.add(event.getMessage());
        showInputPriceDialog(event.getTitle(), event.getNumber());
    }

    /** Also works on an instance that was never started (the application context shows it). */
    public void showToast(int resId) {
        // Both the string lookup and the toast use the application instance rather than this
        // activity.
        DialogUtils.showTostshort(MyApplication.getInstance(), MyApplication.getInstance().getString(resId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayoutID is called twice, so an override must return the same value each time.
        if (setLayoutID() != 0) {
            setContentView(setLayoutID());
            toolbar = (Toolbar) this.findViewById(R.id.toolbar);
            if (toolbar != null) {
                // The title is blanked so the action bar's own title does not appear beside the
                // custom toolbar_title view.
                toolbar.setTitle("");
                toolbarTitle = (TextView) toolbar
                        .findViewById(R.id.toolbar_title);
                progressWheel = (ProgressWheel) toolbar
                        .findViewById(R.id.toolbar_progress);
                toolbarMenu = (ImageButton) toolbar
                        .findViewById(R.id.toolbar_menu);
                toolbarRightText = (TextView) toolbar
                        .findViewById(R.id.toolbar_right_text);
                setSupportActionBar(toolbar);
                toolbar.setNavigationIcon(R.drawable.bg_back);
                // The back icon finishes the activity, so it passes through the overridden start
                // methods only when another screen is opened.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }


    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        // With sticky registration, the latest sticky NoticeEvent is delivered right away. onEvent
        // then removes it, so the next screen to resume does not get it again.
        EventBus.getDefault().registerSticky(this);

        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
        // Only screens between onResume and onPause receive NoticeEvents.
        EventBus.getDefault().unregister(this);
    }



    /**
     * Dispatches on getAction(). An action that matches no branch does nothing except remove the
     * sticky event at the end.
     */
    public void onEvent(NoticeEvent event){
        if(event.getAction().equals("报价")){

            final String orderId=event.getMessage();
            // The id is added before the dialog is built, keeping pushId paired with
            // dialogPriceBases.
            pushId.add(orderId);
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    // The notification id is the last three characters of the order id, parsed as
                    // an int. For example, an order id ending "0123" gives "123", which gives 123.
                    // The cancel runs 3000 ms later on a Handler of the current thread.
                    int id=Integer.parseInt( orderId.substring(orderId.length()-3,orderId.length()));
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(id);
                }
            }, 3000);
            showInputPriceDialog(event.getTitle(),event.getNumber());
        }else if("账号审核".equals(event.getAction())){
            Intent intent=new Intent(BaseActivity.this, OrganizingDataActivity.class);
            // The event number is passed on as the audit_type extra.
            intent.putExtra("audit_type",event.getNumber());
            startActivity(intent);
            // The new screen is started before ActivityManager.finishAllActivity is called.
            ActivityManager.finishAllActivity();
        }else if("订单被取消".equals(event.getAction())){
            android.app.ActivityManager activityManager = ((android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE));
            // getRunningTasks(1) returns only the front task. The short class name of its top
            // activity, relative to the package, decides whether a dialog is shown.
            ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
            // Both empty branches mean that no dialog is shown while an order detail screen (wait,
            // service or finish) is in front. Any other screen gets the dialog.
            if(cn.getShortClassName().equals(".nav.activity.order.OrderDetailsWaitActivity")||
                    cn.getShortClassName().equals(".nav.activity.order.OrderDetailsServiceActivity")){

            }else if(cn.getShortClassName().equals(".nav.activity.order.OrderDetailsFinishActivity")){

            }else{
                // The positive "关闭" button only closes the dialog. The negative "查看详情" button
                // opens the finished-order screen with the event message as order_no.
                DialogUtils.showSimpleDialog(this,"订单通知", event.getNumber(), "关闭", "查看详情", new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                        Intent intent = new Intent(BaseActivity.this, OrderDetailsFinishActivity.class);
                        intent.putExtra("order_no", event.getMessage());
                        startActivity(intent);
                    }
                }, false);
            }
            // This runs after either branch, so notification 103 is cleared 3000 ms later whether
            // or not a dialog was shown.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(103);
                }
            }, 3000);
            // The persisted onRefreshOrder flag is set on every path of this branch.
            Remember.putBoolean("onRefreshOrder", true);
        }else if("配送订单".equals(event.getAction())){
            android.app.ActivityManager activityManager = ((android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE));
            ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
            // This compares the full class name, not the short one. When MainActivity is in front,
            // no dialog is shown.
            if(cn.getClassName().equals("com.dratetia.yaojs.nav.activity.MainActivity")){

            }else{
                DialogUtils.showSimpleDialog(this,"配送通知", "有最新抢单啦！", "关闭", "查看详情", new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                        // No extras are passed. MainActivity is opened as it stands.
                        Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }, false);
            }
            // Notification 105 is cleared 3000 ms later on both paths.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(105);
                }
            }, 3000);
        }else if("头像审核".equals(event.getAction())){
            String message="";
            // Only the exact message "403" gives the approved text. Any other message gives the
            // rejected text.
            if(event.getMessage().equals("403")){
               message="您的头像已通过审核";
            }else {
               message="你的头像未审核通过";
            }
            // The single-button form of showSimpleDialog, with "关闭" as the only action.
            DialogUtils.showSimpleDialog(this, "审核通知",message, "关闭",new MaterialDialog.ButtonCallback(){
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    dialog.dismiss();
                }
            });
            // Notification 403 is cleared 3000 ms later.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(403);
                }
            }, 3000);
        } else if (event.getAction().equals("订单被接受")) {//订单被接受
            android.app.ActivityManager activityManager = ((android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE));
            // The same front-screen check as for a cancelled order, also logged when
            // Contents.DEBUG is set.
            ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
            if(Contents.DEBUG)
            Logger.e(cn.getShortClassName()+"------------");
            if(cn.getShortClassName().equals(".nav.activity.order.OrderDetailsWaitActivity")||
                    cn.getShortClassName().equals(".nav.activity.order.OrderDetailsServiceActivity")){

            }else if(cn.getShortClassName().equals(".nav.activity.order.OrderDetailsFinishActivity")){

            }else {
                // "查看详情" here opens the in-service order screen rather than the finished one.
                DialogUtils.showSimpleDialog(this, "订单通知", event.getNumber(), "关闭", "查看详情", new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                        Intent intent = new Intent(BaseActivity.this, OrderDetailsServiceActivity.class);
                        intent.putExtra("order_no", event.getMessage());
                        startActivity(intent);
                    }
                }, false);
            }
            // Notification 106 is cleared 3000 ms later, and the refresh flag is set on every
            // path.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(106);
                }
            }, 3000);
            Remember.putBoolean("onRefreshOrder", true);
        }
        // Runs after every branch, including unmatched actions. It removes the event only if it is
        // still the current sticky event of its type, so it is not delivered again on the next
        // registerSticky.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Both start methods are overridden, so every screen opened from a subclass by either path
        // slides in with the push_left animations.
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);

    }

    /*** 报价dialog**/
    private void showInputPriceDialog(String memAddress, String memName) {
        MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_service_input_price, null);
        final EditText totalTv = (EditText) view.findViewById(R.id.dialog_price_edittext);
        TextView address = (TextView) view.findViewById(R.id.input_price_address);
        TextView name = (TextView) view.findViewById(R.id.input_price_name);
        address.setText(memAddress);
        name.setText(memName);
        cancleButtn = (Button) view.findViewById(R.id.dialog_price_cancle);
        okButtn = (Button) view.findViewById(R.id.dialog_price_ok);
        okButtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clickable flag works as a latch so a double tap cannot send two quotes.
                // Every failure path and the success path re-enable it.
                if (okButtn.isClickable()) {
                    okButtn.setClickable(false);
                    String totalPrice = totalTv.getText().toString().trim();
                    if (totalPrice.equals("")) {
                        totalTv.setError("请输入订单总价");
                        okButtn.setClickable(true);
                    } else {
                        // Text that is not a number (e.g. ".") is refused like an empty price.
                        try {
                            float price = Float.parseFloat(totalPrice);
                            // The pattern ".00" always gives two decimals, adds no grouping and
                            // keeps no leading zero. For example, 12.5 gives "12.50", 0.5 gives
                            // ".50" and 1234.5 gives "1234.50".
                            DecimalFormat decimalFormat = new DecimalFormat(".00");
                            getAddPrice(decimalFormat.format(price));
                        } catch (NumberFormatException e) {
                            totalTv.setError("请输入订单总价");
                            okButtn.setClickable(true);
                        }
                    }
                }
            }
        });
        cancleButtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latched until the reason request fails or comes back empty, or until the reason
                // dialog's negative button is pressed.
                if (cancleButtn.isClickable()) {
                    cancleButtn.setClickable(false);
                    getCauseList();
                }
            }
        });
        mMaterialDialog.autoDismiss(false);
        mMaterialDialog.cancelable(false);
        mMaterialDialog.customView(view, false);
        MaterialDialog dialog = mMaterialDialog.show();
        // The dialog is stored so a later successful request can dismiss it as the last entry.
        dialogPriceBases.add(dialog);
    }

    //原因列表
    private void cancleDialog(final List<CancleCause> causes) {
        // Builds the reason dialog. The selection is kept both in the CancleCause objects' check
        // flags and in the note field.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancle_cause, null);
        ListView listView = (ListView) view.findViewById(R.id.resone_listview);
        final EditText resoneEdit = (EditText) view.findViewById(R.id.item_cancle_cause_edittext);
        final CancleAdapter cancleAdapter = new CancleAdapter(this, causes);
        listView.setAdapter(cancleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped entry. If it is now checked, the loop below clears every
                // other entry, so at most one entry is checked at a time. For example, with A
                // checked, tapping B checks B and clears A, and tapping B again leaves nothing
                // checked.
                if (causes.get(position).isCheck()) {
                    causes.get(position).setIsCheck(false);
                } else {
                    causes.get(position).setIsCheck(true);
                }
                for (int j = 0; j < causes.size(); j++) {
                    if (j != position) {//当前项以外
                        if (causes.get(position).isCheck()) {
                            causes.get(j).setIsCheck(false);
                        }
                    }
                }
                // Choosing "其它" resets note, shows the edit box, and from then on note follows the
                // trimmed typed text.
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
                    // Unchecking "其它" clears note. Any other entry sets note to its text when
                    // checked and to "" when unchecked. The edit box is hidden but keeps its text.
                    if ("其它".equals(causes.get(position).getCorrect_info())) {
                        note = "";
                    } else {
                        if (causes.get(position).isCheck()) {
                            note = causes.get(position).getCorrect_info();
                        } else {
                            note = "";
                        }

                    }
                    resoneEdit.setVisibility(View.GONE);
                }
                // The adapter redraws the check marks from the shared CancleCause objects.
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

                // The same latch as the quote button. An empty note shows a toast and re-enables
                // it, otherwise the cancel request is sent with the dialog still open.
                if (positBtn.isClickable()) {
                    positBtn.setClickable(false);
                    if ("".equals(note)) {
                        DialogUtils.showTostshort(BaseActivity.this, "请先填写理由");
                        positBtn.setClickable(true);
                    } else {
                        getoperateOrder();
                    }
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);

                // Re-enables the quote dialog's cancel button so the reasons can be fetched again.
                cancleButtn.setClickable(true);
                dialog.dismiss();
            }
        });
        dialogBase = mMaterialDialog.show();
        // The positive button is taken from the shown dialog for use as the latch in onPositive.
        positBtn = dialogBase.getActionButton(DialogAction.POSITIVE);
    }

    //配送取消报价
    private void getoperateOrder() {
        // Sends the last pushId with type "0" and the chosen note. When pushId is empty, nothing
        // is sent.
        CanclePrice orderCancle = new CanclePrice();
        if (pushId.size() != 0) {
            orderCancle.setPushId(pushId.get(pushId.size() - 1));
            orderCancle.setType("0");
            orderCancle.setNote(note);
            HttpUtils.post(this, getString(R.string.sendMessageToMember), orderCancle, CanclePrice.class,
                    "配送取消报价", new HttpDoneListener() {
                        @Override
                        public void requestFailed(String failedCode, String failedMessage, String action) {
                            positBtn.setClickable(true);
                            // Code "-5" shows a network toast and leaves the dialog open for a
                            // retry. Code "203" closes the reason dialog but keeps the quote
                            // dialog and its id.
                            if (failedCode.equals("-5")) {
                                DialogUtils.showTostshort(BaseActivity.this, "当前网络不可用");
                            } else {
                                if (failedCode.equals("203")) {
                                    dialogBase.dismiss();
                                    positBtn.setClickable(true);
                                }
                                DialogUtils.showTostshort(BaseActivity.this, failedMessage);
                            }
                        }

                        @Override
                        public void requestSuccess(Object obj, String action) {
                            // On success, the reason dialog closes, then the last id and the last
                            // quote dialog are popped together.
                            dialogBase.dismiss();
                            positBtn.setClickable(true);
                            if (pushId.size() >= 1) {
                                // remove(Object) drops the first string equal to the last one.
                                // Because they are equal, the remaining contents are the same as
                                // after popping the last index.
                                pushId.remove(pushId.get(pushId.size() - 1));
                            }
                            if (dialogPriceBases.size() >= 1) {
                                dialogPriceBases.get(dialogPriceBases.size() - 1).dismiss();
                                dialogPriceBases.remove(dialogPriceBases.size() - 1);
                            }
                            Remember.putBoolean("isRobOrder", false);
                            // The "已报价" event is posted without sticky. No branch of onEvent
                            // matches it.
                            NoticeEvent event = new NoticeEvent("已报价");
                            EventBus.getDefault().post(event);
                        }

                        @Override
                        public void requestEmpty(String message, String action) {
                            positBtn.setClickable(true);
                            DialogUtils.showTostshort(BaseActivity.this, message);
                        }
                    });
        }
    }

    //配送取消报价理由列表
    private void getCauseList() {
        // Asks for cancel reasons of type "0". On success the reason dialog opens with the
        // returned correction list. A null list opens no dialog.
        CancleCause cancleCause = new CancleCause();
        cancleCause.setType("0");
        HttpUtils.post(this, getString(R.string.get_reason), cancleCause, CancleCause.class,
                "获取配送取消理由", new HttpDoneListener() {
                    @Override
                    public void requestFailed(String failedCode, String failedMessage, String action) {
                        cancleButtn.setClickable(true);
                        if (failedCode.equals("-5")) {
                            DialogUtils.showTostshort(BaseActivity.this, "当前网络不可用");
                        } else {
                            DialogUtils.showTostshort(BaseActivity.this, failedMessage);
                        }
                    }

                    @Override
                    public void requestSuccess(Object obj, String action) {
                        CancleCause cancleCause = (CancleCause) obj;
                        List<CancleCause> causes = cancleCause.getCorrectionList();
                        if (causes != null) {
                            cancleDialog(causes);
                        }
                    }

                    @Override
                    public void requestEmpty(String message, String action) {
                        cancleButtn.setClickable(true);
                        DialogUtils.showTostshort(BaseActivity.this, message);
                    }
                });
    }




    //配送报价
    private void getAddPrice(String totalPrice) {
        QuotedPrice quotedPrice = new QuotedPrice();
        // The user id comes from Remember, and "" is sent when none is stored.
        quotedPrice.setUser_id(Remember.getString("user_id", ""));
        if (pushId.size() != 0) {
            Logger.e(pushId.get(pushId.size() - 1));
            quotedPrice.setPushId(pushId.get(pushId.size() - 1));
            quotedPrice.setType("0");
            quotedPrice.setQuotePrice(totalPrice);
            HttpUtils.post(this, getString(R.string.get_addDisOrder), quotedPrice, QuotedPrice.class,
                    "配送报价", new HttpDoneListener() {
                        @Override
                        public void requestFailed(String failedCode, String failedMessage, String action) {
                            // Code "-5" re-enables the button and keeps the dialog, so the same
                            // price can be sent again.
                            if (failedCode.equals("-5")) {
                                okButtn.setClickable(true);
                                DialogUtils.showTostshort(BaseActivity.this, "当前网络不可用");
                            } else {
                                // Code "203" pops the last id and closes the last quote dialog, as
                                // on success, but sets no flag and posts no event.
                                if (failedCode.equals("203")) {
                                    if (pushId.size() >= 1) {
                                        pushId.remove(pushId.get(pushId.size() - 1));
                                    }
                                    if (dialogPriceBases.size() >= 1) {
                                        dialogPriceBases.get(dialogPriceBases.size() - 1).dismiss();
                                        dialogPriceBases.remove(dialogPriceBases.size() - 1);
                                    }
                                }
                                okButtn.setClickable(true);
                                DialogUtils.showTostshort(BaseActivity.this, failedMessage);
                            }
                        }

                        @Override
                        public void requestSuccess(Object obj, String action) {
                            if (pushId.size() >= 1) {
                                pushId.remove(pushId.get(pushId.size() - 1));
                            }
                            if (dialogPriceBases.size() >= 1) {
                                dialogPriceBases.get(dialogPriceBases.size() - 1).dismiss();
                                dialogPriceBases.remove(dialogPriceBases.size() - 1);
                            }
                            // The isRobOrder flag is cleared and "已报价" is posted, the same as
                            // after a successful cancel.
                            Remember.putBoolean("isRobOrder", false);
                            NoticeEvent event = new NoticeEvent("已报价");
                            EventBus.getDefault().post(event);
                            okButtn.setClickable(true);
                        }

                        @Override
                        public void requestEmpty(String message, String action) {
                            okButtn.setClickable(true);
                            DialogUtils.showTostshort(BaseActivity.this, message);
                        }
                    });
        }
    }
}
