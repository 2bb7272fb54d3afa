/*
 * Tests the pushed-quote screen: each test builds it with a push id, name and address, takes the
 * quote dialog it shows from ShadowDialog and clicks its buttons. Sending a price or a refusal
 * goes to the fixture's server and ends with the screen finishing. A missing price, a missing
 * reason or no network keeps it open with the buttons usable for another try.
 */
package com.dratetia.yaojs.nav.activity;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static com.dratetia.yaojs.Fixture.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.utils.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The pushed-quote screen, started with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    /**
     * Used both to build the intents and to reach the connectivity service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        Fixture.reset();
        // Stores the user id under which the server's order and refusal are looked up.
        Remember.putString("user_id", "YS1001");
    }

    private DialogActivity open(String pushId, String memName, String memAddress) {
        Intent intent = new Intent(app, DialogActivity.class)
                .putExtra("pushId", pushId).putExtra("memName", memName).putExtra("memAddress", memAddress);
        return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
    }

    @Test
    public void theQuoteIsSentWithTwoDecimalsAndTheScreenCloses() {
        DialogActivity screen = open("20006", "朱先生", "成都市双流区东升街道棠湖西路1号");
        assertTrue(shownTexts().contains("朱先生"));
        MaterialDialog quote = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText price = (EditText) quote.findViewById(R.id.dialog_price_edittext);
        // Confirming with an empty field sets an error on the price field and sends nothing.
        quote.findViewById(R.id.dialog_price_ok).performClick();
        assertEquals("请输入订单总价", price.getError().toString());
        // A lone decimal point is refused like an empty field; setError(null) first clears the
        // earlier error so the assertion sees a fresh one.
        price.setText(".");
        price.setError(null);
        quote.findViewById(R.id.dialog_price_ok).performClick();
        assertEquals("请输入订单总价", price.getError().toString());
        // 7.891 is sent as 7.89, two decimals, and the order found by push id and user id records
        // that price.
        price.setText("7.891");
        quote.findViewById(R.id.dialog_price_ok).performClick();
        await(screen::isFinishing);
        assertEquals("7.89", SERVER.orderPrice(SERVER.orderFor("20006", "YS1001")));
        assertTrue(!quote.isShowing());
    }

    @Test
    public void aRefusalNeedsAReasonAndClosesTheScreen() {
        DialogActivity screen = open("20002", "黄先生", "成都市锦江区总府路2号");
        MaterialDialog quote = (MaterialDialog) ShadowDialog.getLatestDialog();
        quote.findViewById(R.id.dialog_price_cancle).performClick();
        awaitShown("未达成理由");
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming before choosing a reason only prompts and leaves the dialog open.
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        awaitShown("请先填写理由");
        ((ListView) reasons.findViewById(R.id.resone_listview)).performItemClick(null, 3, 3);
        ((EditText) reasons.findViewById(R.id.item_cancle_cause_edittext)).setText("今天不营业");
        // Item 3 with its text field filled sends the typed note as the refusal reason.
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        await(screen::isFinishing);
        assertEquals("今天不营业", SERVER.lastRefusalNote());
    }

    @Test
    public void withoutNetworkTheQuoteTheReasonsAndTheRefusalCanBeSentAgain() {
        DialogActivity screen = open("20001", "陈女士", "成都市锦江区红星路二段70号");
        MaterialDialog quote = (MaterialDialog) ShadowDialog.getLatestDialog();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network makes the screen see no connection; the saved info is put
        // back later.
        shadowOf(cm).setActiveNetworkInfo(null);
        quote.findViewById(R.id.dialog_price_cancle).performClick();
        awaitShown("当前网络不可用");
        // Still one dialog: the reasons list did not open while offline, and the refuse button
        // takes taps again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(quote.findViewById(R.id.dialog_price_cancle).isClickable());
        ((EditText) quote.findViewById(R.id.dialog_price_edittext)).setText("12");
        quote.findViewById(R.id.dialog_price_ok).performClick();
        // Offline, the priced quote is not sent and its button stays clickable for another try.
        assertTrue(quote.findViewById(R.id.dialog_price_ok).isClickable());

        shadowOf(cm).setActiveNetworkInfo(network);
        quote.findViewById(R.id.dialog_price_cancle).performClick();
        awaitShown("未达成理由");
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((ListView) reasons.findViewById(R.id.resone_listview)).performItemClick(null, 0, 0);
        // The network drops again between choosing a reason and confirming, so the refusal itself
        // must be sent again once it returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(reasons.getActionButton(DialogAction.POSITIVE).isClickable());
        shadowOf(cm).setActiveNetworkInfo(network);
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        await(screen::isFinishing);
    }
}
