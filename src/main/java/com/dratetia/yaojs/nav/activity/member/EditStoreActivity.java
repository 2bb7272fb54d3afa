/*
 * Lets a pharmacist look up a pharmacy by the code typed into newCodeET, review the store it
 * resolves to, and then rebind their account to it, which ends the session and returns to login.
 * The confirm click posts a lookup. Its reply in requestSuccess fills the store panel and sets
 * getNewCode, which the submit click then sends along with the user's id, name and coordinates.
 * Both requests report back through the HttpDoneListener methods, told apart by their action tag
 * strings. Each button stays unclickable from its click until a callback or a dialog outcome
 * re-enables it.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.DrugStore;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.nav.activity.LoginActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

public class EditStoreActivity extends BaseActivity implements View.OnClickListener,HttpDoneListener{
    private EditText newCodeET;
    private Button confirmBtn;
    private LinearLayout editStoreLayout;
    private TextView oldCodeTV,oldNameTV,oldAddressTV;
    private Button editStortSubmit;
    /**
     * newCode holds the text typed when confirm was pressed, and getNewCode holds the code
     * returned by the lookup, which is null until a lookup returns a store. currentPhyCode is the
     * cached user's code, read once in onCreate.
     */
    private String newCode,getNewCode,currentPhyCode;
    private HttpDoneListener httpDoneListener;
    private TextView image_bind;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_member_edit_store;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.edit_store);
        newCodeET = (EditText) findViewById(R.id.edit_store_new_code);
        oldAddressTV = (TextView) findViewById(R.id.edit_store_old_address);
        oldCodeTV = (TextView) findViewById(R.id.edit_store_old_code);
        oldNameTV = (TextView) findViewById(R.id.edit_store_old_name);
        confirmBtn = (Button) findViewById(R.id.edit_store_confirm);
        editStoreLayout = (LinearLayout) findViewById(R.id.edit_store_layout);
        editStortSubmit = (Button) findViewById(R.id.edit_stort_submit);
        image_bind = (TextView) findViewById(R.id.image_bind);
        editStortSubmit.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        ActivityManager.addActivity(this);
        // Kept in a field so the anonymous dialog callback can pass this activity as the listener
        // for the rebind request.
        httpDoneListener = this;

        //获取当前用户所绑定的通编码
        User user = (User)ACache.get(this).getAsObject("user");
        // With no cached user, currentPhyCode stays null, so later equals checks against it are
        // false and the already-bound cases never trigger.
        if (user!=null){
            currentPhyCode =  user.getPhyCode();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_store_confirm){ // 获取更改绑定后的药店信息
            // Clickability doubles as an in-flight flag. The button is disabled here and only a
            // response callback or the empty-input branch turns it back on, so repeated taps do
            // not send duplicate lookups.
            if (confirmBtn.isClickable()) {
                confirmBtn.setClickable(false);
                // 药店信息
                newCode = newCodeET.getText().toString();
                // TextUtils.isEmpty already covers both null and zero length.
                if (!TextUtils.isEmpty(newCode) && newCode.length() != 0){
                    showProgress();
                    DrugStore drugStore_new = new DrugStore();
                    drugStore_new.setUser_id(Remember.getString("user_id",""));
                    drugStore_new.setPhyCode(newCode);
                    // The lookup sends the stored "location" value, while the rebind request below
                    // builds its location from separate latitude and longitude entries.
                    drugStore_new.setLocation(Remember.getString("location", ""));
                    HttpUtils.post(this,getString(R.string.get_Pharmacy),drugStore_new,DrugStore.class,"获取绑定药店信息",this);
                }else {
                    newCodeET.setError(getString(R.string.input_drug_store_no));
                    confirmBtn.setClickable(true);
                }
            }
        }else if (v.getId() == R.id.edit_stort_submit){ // 提交药店信息--更改药师绑定药店信息
            if (editStortSubmit.isClickable()) {
                editStortSubmit.setClickable(false);
                // 药店信息
                if (!TextUtils.isEmpty(newCode) && newCode.length() != 0) {
                    //判断新输入的通编码与我现在所绑定的通编码是否相同
                    User user = (User) ACache.get(this).getAsObject("user");
                    // Rebinding to the pharmacy already bound is refused with a toast. The
                    // comparison uses the code from the lookup reply, not the raw input.
                    if (user != null && getNewCode.equals(currentPhyCode)) {
                        DialogUtils.showTostshort(this, "该药店已绑定");
                        editStortSubmit.setClickable(true);
                    } else {
                        // In the confirmation dialog, the positive button sends the rebind, while
                        // the negative button and a cancel only re-enable submit.
                        MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(this);
                        mMaterialDialog.title("提示");
                        mMaterialDialog.content("绑定之后需要重新登录审核");
                        mMaterialDialog.positiveText("确定");
                        mMaterialDialog.negativeText("取消");
                        mMaterialDialog.callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                showProgress();
                                User perfectApo = new User();
                                perfectApo.setUser_id(Remember.getString("user_id", ""));
                                perfectApo.setApoName(Remember.getString("user_name", ""));
                                perfectApo.setPhyCode(getNewCode);
                                // Location is sent as "latitude,longitude": for example, "30.1"
                                // and "120.2" give "30.1,120.2", and with neither stored it is
                                // just ",".
                                perfectApo.setLocation(Remember.getString("latitude", "") + "," + Remember.getString("longitude", ""));
                                HttpUtils.post(EditStoreActivity.this, getString(R.string.get_perfectApo), perfectApo, User.class, "信息完善", httpDoneListener);
                                // Submit stays disabled here and is re-enabled by the response
                                // callbacks.
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                dialog.dismiss();
                                editStortSubmit.setClickable(true);
                            }
                        });
                        // Back or a tap outside closes the dialog without either button.
                        mMaterialDialog.cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                editStortSubmit.setClickable(true);
                            }
                        });
                        mMaterialDialog.show();
                    }
                }else {
                    newCodeET.setError(getString(R.string.input_drug_store_no));
                    editStortSubmit.setClickable(true);
                }

            }
        }
    }

    @Override
    public void requestFailed(String failedCode, String failedMessage, String action) {
        // The failure code "-5" is checked before the action. For either request it re-enables
        // both buttons and shows the same toast.
        if (failedCode.equals("-5")){
            hideProgress();
            confirmBtn.setClickable(true);
            editStortSubmit.setClickable(true);
            DialogUtils.showTostshort(this,"当前网络不可用");
        }else if (action.equals("获取绑定药店信息")){
            hideProgress();
            confirmBtn.setClickable(true);
            DialogUtils.showTostshort(this,failedMessage);
        }else if (action.equals("信息完善")){
            hideProgress();
            DialogUtils.showTostshort(this,failedMessage);
            editStortSubmit.setClickable(true);
        }
    }

    @Override
    public void requestSuccess(Object obj, String action) {
        // Runs for both actions, so the confirm button is re-enabled even after the rebind reply.
        hideProgress();
        confirmBtn.setClickable(true);
        if (action.equals("获取绑定药店信息")){
            DrugStore store = (DrugStore) obj;
            DrugStore drugStore = store.getDrugStore();
            // A reply without a nested store keeps the panel hidden and shows no message, though
            // the confirm button is already usable again.
            if (drugStore != null){
                editStoreLayout.setVisibility(View.VISIBLE);
                getNewCode = drugStore.getPhyCode();

                oldCodeTV.setText(getNewCode);
                //判断新输入的通编码与我现在所绑定的通编码是否相同
                User user = (User) ACache.get(this).getAsObject("user");
                // image_bind marks that the found store is the one already bound. It is only
                // updated when a user is cached.
                if (user!=null){
                    if (getNewCode.equals(currentPhyCode)){
                        image_bind.setVisibility(View.VISIBLE);
                    }else {
                        image_bind.setVisibility(View.GONE);
                    }
                }

                oldNameTV.setText(drugStore.getStore_name());
                oldAddressTV.setText(drugStore.getAddress());
                editStortSubmit.setVisibility(View.VISIBLE);
            }

        }else if (action.equals("信息完善")){
            editStortSubmit.setClickable(true);

            User user = (User) obj;
            User apothecary = user.getApothecary();
            // The returned apoCode replaces user_id, and it is also saved under apoCode.
            Remember.putString("user_id",apothecary.getApoCode());
            Remember.putString("apo_score", apothecary.getApoScore());
            Remember.putString("store_code",apothecary.getStore_code());
            Remember.putString("apoName", apothecary.getApoName());
            Remember.putString("apoState",apothecary.getApoState());
            Remember.putString("store_name", apothecary.getStore_name());
            Remember.putString("apoTelephone",apothecary.getApoTelephone());
            Remember.putString("apoCode",apothecary.getApoCode());

            //跳转到登录模块重新登录
            ActivityManager.removeActivity(this);
            //销毁登录状态
            Remember.putBoolean("isLogin",false);
            // job_code is cleared together with the login flag, so the next login starts without
            // the old value.
            Remember.putString("job_code","");
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
            // The login screen is started first, then finishAllActivity and finish close the
            // screens. This activity was removed from ActivityManager above and is closed by its
            // own finish call.
            ActivityManager.finishAllActivity();
            finish();
        }
    }

    @Override
    public void requestEmpty(String message, String action) {
        // Empty replies mirror failures per action: each re-enables only the button that sent that
        // request.
        if (action.equals("获取绑定药店信息")){
            hideProgress();
            DialogUtils.showTostshort(this,message);
            confirmBtn.setClickable(true);
        }else if (action.equals("信息完善")){
            hideProgress();
            DialogUtils.showTostshort(this,message);
            editStortSubmit.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate. After a successful rebind, removeActivity has
        // already been called once, so it runs again here.
        ActivityManager.removeActivity(this);
    }
}
