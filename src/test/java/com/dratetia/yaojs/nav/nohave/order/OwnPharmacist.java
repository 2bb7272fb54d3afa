/*
 * Provides what the order-list tests share. withOrders creates a pharmacist through the server's
 * HTTP API and gives him orders in chosen states. scrollStops brings a RecyclerView to rest so its
 * paging listener fires, and awaitRows polls until the adapter holds an exact count. Every API
 * step goes through call, which posts a form and fails the test on any result code other than 200.
 */
package com.dratetia.yaojs.nav.nohave.order;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

/** What the order-list tests share: a pharmacist of their own with orders, and a list that stops scrolling. */
public final class OwnPharmacist {
    /**
     * Only static helpers; no instances.
     */
    private OwnPharmacist() {
    }

    /**
     * Signs up on this phone at a store that approves at once (through the server's API) and gets
     * orders: counts[0] waiting, [1] in service, [2] finished, [3] cancelled. Returns his id.
     */
    public static String withOrders(String phone, int... counts) throws Exception {
        // Registers the phone, then logs in with the code the server issued for it; the login
        // reply's apothecary apoCode becomes the id used by every later call.
        call("get_register", "phone_number", phone, "phone_use", "1");
        String id = call("login", "phone_number", phone, "new_val_number", SERVER.lastCode(phone))
                .getAsJsonObject("apothecary").get("apoCode").getAsString();
        call("get_perfectApo", "user_id", id, "phyCode", "100002");
        // One request is made up front and reused for every cancelled order, while each other
        // order gets a fresh request of its own.
        String cancelled = SERVER.postRequest("卫女士", "成都市锦江区东大街1号", "13911000090", "30.6580", "104.0810");
        for (int state = 0; state < 4; state++) {
            for (int i = 0; i < counts[state]; i++) {
                String pushId = state == 3 ? cancelled
                        : SERVER.postRequest("顾客" + state + "-" + i, "成都市锦江区东大街" + i + "号", "13911000091", "30.6580", "104.0810");
                // Every order starts as a quote of 10 on its request, so all states share the same
                // creation step.
                String no = call("get_addDisOrder", "user_id", id, "pushId", pushId, "type", "0", "quotePrice", "10")
                        .get("order_no").getAsString();
                // State 3 is cancelled through operateOrder with order_state 4; states 1 and 2 are
                // accepted on the server; state 2 also gets drugs added. Example: counts 0, 0, 0,
                // 16 give 16 quotes on the shared request, each then cancelled.
                if (state == 3) {
                    call("get_operateOrder", "user_id", id, "order_no", no, "order_state", "4", "note", "用户要求取消");
                } else if (state > 0) {
                    SERVER.acceptOrder(no);
                }
                if (state == 2) {
                    call("get_addDrugs", "user_id", id, "order_no", no);
                }
            }
        }
        return id;
    }

    /** The rows are laid out and the list comes to rest, as after a scroll. */
    public static void scrollStops(RecyclerView list) {
        // Idles 100 ms so rows are laid out, then calls the private dispatchOnScrollStateChanged
        // with IDLE, which notifies the scroll listeners as a real stopping scroll would.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ReflectionHelpers.callInstanceMethod(list, "dispatchOnScrollStateChanged",
                ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
    }

    /** Waits until the list shows exactly n rows. */
    public static void awaitRows(RecyclerView list, int n) {
        // Checks only the adapter count, not laid-out children, so callers still idle before
        // touching views.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
    }

    /**
     * The parameters alternate name and value; an odd count throws ArrayIndexOutOfBoundsException.
     * Values are URL-encoded as UTF-8 but names are not, and setDoOutput makes the request a POST.
     * The assertion message is the key, so a failing step names itself.
     */
    private static JsonObject call(String key, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(SERVER.baseUrl() + "rest/1.0/apothecary/" + key).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.toString().getBytes("UTF-8"));
        try (Reader reply = new InputStreamReader(http.getInputStream(), "UTF-8")) {
            JsonObject json = JsonParser.parseReader(reply).getAsJsonObject();
            assertEquals(key, "200", json.get("rescode").getAsString());
            return json;
        }
    }
}
