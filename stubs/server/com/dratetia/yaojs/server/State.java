// Stand-in for the app's HTTP server (the real one is not available): in-memory state, seed
// loading and one handler per API key. ApiServer does the HTTP side.
package com.dratetia.yaojs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/*
 * Review rule (same text in stubs/server/REVIEW.txt): get_perfectApo binds the pharmacist to the
 * store found by phyCode and reads that store's seed field "review":
 *   "1"   -> approved at once (apoState "1");
 *   "0"   -> rejected: the reply still says "2" (in review), the next get_refreshApo says "0";
 *   other -> "2" (in review) until a test calls ApiServer.review(apoCode, approve).
 * Seeded pharmacists start logged in; others get a session from login and lose it on out_login.
 */
final class State {
    private final Random rnd = new SecureRandom();
    private final Map<String, Map<String, String>> stores = new LinkedHashMap<>();   // by phyCode
    private final Map<String, Map<String, String>> apos = new LinkedHashMap<>();     // by apoCode
    private final Set<String> sessions = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>();                       // phone -> code
    private final Map<String, Map<String, String>> requests = new LinkedHashMap<>(); // by pushId
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();   // by order_no
    private final Map<String, List<Map<String, String>>> drugs = new HashMap<>();    // by order_no
    private final List<Map<String, String>> customers = new ArrayList<>();
    private final List<Map<String, String>> deals = new ArrayList<>();
    private final List<Map<String, String>> articles = new ArrayList<>();
    private final List<Map<String, String>> consultTypes = new ArrayList<>();
    private final Map<String, List<String>> reasons = new HashMap<>();
    private final List<String> serviceTimes = new ArrayList<>();
    private final List<Map<String, String>> ecgRecords = new ArrayList<>();
    private final Map<String, String[]> failures = new HashMap<>();                 // key ("" = any)
    private String orderVoucher = "0";
    private String lastRefusal;
    private int nextOrderId = 1, nextApo = 1;

    State(String seedPath) throws Exception {
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), "UTF-8")) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        orderVoucher = seed.get("orderVoucher").getAsString();
        for (Map<String, String> m : list(seed, "stores")) stores.put(m.get("phyCode"), m);
        for (Map<String, String> m : list(seed, "pharmacists")) {
            apos.put(m.get("apoCode"), m);
            sessions.add(m.get("apoCode"));
        }
        nextApo = 1000 + apos.size() + 1;
        for (Map<String, String> m : list(seed, "requests")) {
            m.put("time", String.valueOf(at(m.remove("at"))));
            requests.put(m.get("pushId"), m);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            Map<String, String> m = strings(e.getAsJsonObject());
            long t = at(m.remove("at"));
            m.put("time", String.valueOf(t));
            String st = m.get("order_state");
            long now = System.currentTimeMillis();
            if (!"0".equals(st)) m.put("auditTime", String.valueOf(Math.min(now, t + 10 * 60000L)));
            if (!"0".equals(st) && !"1".equals(st)) m.put("doneTime", String.valueOf(Math.min(now, t + 60 * 60000L)));
            List<Map<String, String>> ds = new ArrayList<>();
            if (e.getAsJsonObject().has("drugs"))
                for (JsonElement d : e.getAsJsonObject().getAsJsonArray("drugs")) ds.add(strings(d.getAsJsonObject()));
            drugs.put(m.get("order_no"), ds);
            orders.put(m.get("order_no"), m);
            nextOrderId = Math.max(nextOrderId, Integer.parseInt(m.get("order_id")) + 1);
        }
        for (Map<String, String> c : list(seed, "comments")) {
            Map<String, String> o = orders.get(c.get("order_no"));
            o.put("comment_state", "1");
            o.put("commentstar", c.get("commentStar"));
            o.put("commentcontent", c.get("commentContent"));
            o.put("commentsign", c.get("commentsign"));
            o.put("commentTime", String.valueOf(at(c.get("at"))));
        }
        for (Map<String, String> m : list(seed, "customers")) { m.put("time", String.valueOf(at(m.remove("at")))); customers.add(m); }
        for (Map<String, String> m : list(seed, "transactions")) { m.put("time", String.valueOf(at(m.remove("at")))); deals.add(m); }
        int n = 0;
        for (Map<String, String> m : list(seed, "articles")) {
            m.put("time", String.valueOf(at(m.remove("at"))));
            m.put("sendUrl", "web/article_" + (++n) + ".html");
            articles.add(m);
        }
        consultTypes.addAll(list(seed, "consultTypes"));
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("reasons").entrySet()) {
            List<String> l = new ArrayList<>();
            for (JsonElement x : e.getValue().getAsJsonArray()) l.add(x.getAsString());
            reasons.put(e.getKey(), l);
        }
        for (JsonElement x : seed.getAsJsonArray("serviceTimes")) serviceTimes.add(x.getAsString());
    }

    // ---------------------------------------------------------------- dispatch

    /** Returns the reply for one rest/ path, or null when the path is not served. */
    synchronized Map<String, Object> handle(String path, Map<String, String> p, String base) {
        String key;
        if (path.equals("1.0/member/getToken")) key = "getToken";
        else if (path.startsWith("1.0/apothecary/")) key = path.substring("1.0/apothecary/".length());
        else return null;
        if (!KEYS.contains(key)) return null;
        String[] f = failures.containsKey(key) ? failures.remove(key) : failures.remove("");
        if (f != null) return reply(f[0], f[1]);
        switch (key) {
            case "getToken": return with(ok(), "token", Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong()));
            case "get_register": return register(p);
            case "login": return login(p);
            case "get_reason": return reasons(p.get("type"));
            case "ApothecaryTimeService": return items("correctionList", serviceTimes);
            case "url_article": return consults(p, "0", base);
            case "professionlist": return consults(p, "1", base);
            case "API_consultList": return consults(p, "2", base);
            case "professiontypelist":
                return consultTypes.isEmpty() ? reply("201", "暂无分类") : with(ok(), "typeList", consultTypes);
            default:
        }
        Map<String, String> a = apos.get(s(p.get("user_id")));
        if (a == null || !sessions.contains(a.get("apoCode"))) return reply("103", "请先登录");
        switch (key) {
            case "out_login": sessions.remove(a.get("apoCode")); return ok();
            case "get_setSwitch": return setSwitch(a, p);
            case "get_refreshApo": return withApo(ok(), refresh(a));
            case "get_Pharmacy": return pharmacy(p);
            case "get_perfectApo": return perfect(a, p);
            case "get_cancelApoInfo": a.put("apoState", "0"); a.remove("pendingReject"); return withApo(ok(), a);
            case "getQRCode": return qr(a, p, base);
            case "get_upTelephone": return upTelephone(a, p);
            case "get_disList": return disList(a, p);
            case "get_lootDisOrder": case "get_operateDisOrder": return grab(a, p, key);
            case "get_addDisOrder": return quote(a, p);
            case "sendMessageToMember": return refuse(a, p);
            case "get_apodisList": case "apo_orders": case "url_reservation_order": return myOrders(a, p);
            case "get_disOrderDetail": return detail(a, p);
            case "get_operateOrder": return cancelOrder(a, p);
            case "get_addDrugs": return complete(a, p);
            case "apo_course": return course(a);
            case "ECGService": ecgRecords.add(new LinkedHashMap<>(p)); return ok();
            case "API_dealrecordSectiondate_lite": case "wallet_detailed": return dealList(a, p);
            case "detail_url": return purse(a);
            case "member_collect_list": return collect(a, p);
            case "processable_item_comment": return comments(a, p);
            default: return null;
        }
    }

    private static final Set<String> KEYS = new HashSet<>(java.util.Arrays.asList(
            "getToken", "get_register", "login", "get_setSwitch", "get_disList", "get_apodisList", "apo_orders",
            "url_reservation_order", "get_addDisOrder", "get_reason", "sendMessageToMember", "get_refreshApo",
            "get_disOrderDetail", "get_operateOrder", "get_addDrugs", "get_lootDisOrder", "get_operateDisOrder",
            "get_upTelephone", "get_Pharmacy", "get_perfectApo", "get_cancelApoInfo", "getQRCode",
            "ApothecaryTimeService", "ECGService", "apo_course", "member_collect_list", "professionlist",
            "professiontypelist", "url_article", "API_consultList", "API_dealrecordSectiondate_lite",
            "wallet_detailed", "detail_url", "processable_item_comment", "out_login"));

    // ---------------------------------------------------------------- account

    private Map<String, Object> register(Map<String, String> p) {
        String phone = s(p.get("phone_number"));
        if (!phone.matches("1[3-8]\\d{9}")) return reply("100", "手机号码格式不正确");
        if ("0".equals(p.get("phone_use")) && byPhone(phone) != null) return reply("201", "该号码已被注册");
        String code = String.valueOf(100000 + rnd.nextInt(900000));
        codes.put(phone, code);
        Map<String, Object> r = with(ok(), "phone_number", phone);
        r.put("phone_use", s(p.get("phone_use")));
        r.put("val_number", code);
        r.put("val_date", fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + 10 * 60000L));
        return r;
    }

    private Map<String, Object> login(Map<String, String> p) {
        String phone = s(p.get("phone_number")), code = s(p.get("new_val_number"));
        if (code.isEmpty() || !code.equals(codes.get(phone))) return reply("101", "验证码错误");
        codes.remove(phone);
        Map<String, String> a = byPhone(phone);
        if (a == null) {
            String id;
            do { id = "YS" + (nextApo++); } while (apos.containsKey(id));
            a = new LinkedHashMap<>();
            a.put("apoCode", id);
            a.put("apoTelephone", phone);
            a.put("apoName", "");
            a.put("apoState", "0");
            a.put("switchState", "0");
            a.put("apoScore", "0");
            a.put("apostar", "0");
            a.put("photoShowType", "3");
            a.put("photoKey", "");
            a.put("phyCode", "");
            apos.put(id, a);
        }
        a.put("channel_id", s(p.get("channel_id")));
        a.put("device_type", s(p.get("device_type")));
        sessions.add(a.get("apoCode"));
        return withApo(ok(), a);
    }

    private Map<String, Object> setSwitch(Map<String, String> a, Map<String, String> p) {
        String v = s(p.get("collection_behavior"));
        if (!v.equals("0") && !v.equals("1")) return reply("105", "参数错误");
        a.put("switchState", v);
        return ok();
    }

    private Map<String, String> refresh(Map<String, String> a) {
        if (a.remove("pendingReject") != null) a.put("apoState", "0");
        return a;
    }

    private Map<String, Object> pharmacy(Map<String, String> p) {
        Map<String, String> st = stores.get(s(p.get("phyCode")));
        return st == null ? reply("201", "请输入正确的药店编码") : with(ok(), "drugStore", storeView(st));
    }

    private Map<String, Object> perfect(Map<String, String> a, Map<String, String> p) {
        Map<String, String> st = stores.get(s(p.get("phyCode")));
        if (st == null) return reply("201", "请输入正确的药店编码");
        if (!s(p.get("apoName")).isEmpty()) a.put("apoName", p.get("apoName"));
        a.put("phyCode", st.get("phyCode"));
        a.remove("pendingReject");
        String rule = s(st.get("review"));
        a.put("apoState", rule.equals("1") ? "1" : "2");
        if (rule.equals("0")) a.put("pendingReject", "1");
        return withApo(ok(), a);
    }

    private Map<String, Object> qr(Map<String, String> a, Map<String, String> p, String base) {
        String uno = s(p.get("uno")).isEmpty() ? a.get("apoCode") : p.get("uno");
        if (!apos.containsKey(uno)) return reply("201", "药剂师不存在");
        return with(with(ok(), "uno", uno), "url", base + "web/qrcode.html?uno=" + uno);
    }

    private Map<String, Object> upTelephone(Map<String, String> a, Map<String, String> p) {
        String phone = s(p.get("new_phone_number")), code = s(p.get("new_val_number"));
        if (code.isEmpty() || !code.equals(codes.get(phone))) return reply("101", "验证码错误");
        Map<String, String> other = byPhone(phone);
        if (other != null && other != a) return reply("201", "该号码已被注册");
        codes.remove(phone);
        a.put("apoTelephone", phone);
        return withApo(ok(), a);
    }

    // ---------------------------------------------------------------- delivery requests

    /** State of a request as this pharmacist sees it: 0 open, 1/2 taken by others, 3 mine, 4 cancelled. */
    private String reqState(Map<String, String> r, String apo) {
        if ("cancelled".equals(r.get("state"))) return "4";
        if (s(r.get("touched")).contains("," + apo + ",")) return "3";
        if (!s(r.get("acceptedBy")).isEmpty()) return "2";
        if (!s(r.get("grabbedBy")).isEmpty()) return "1";
        return "0";
    }

    private Map<String, Object> disList(Map<String, String> a, Map<String, String> p) {
        double[] here = point(p.get("latitude"), p.get("longitude"));
        List<Map<String, String>> rs = new ArrayList<>(requests.values());
        sortDesc(rs, "time");
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> r : rs) {
            Map<String, String> i = new LinkedHashMap<>();
            i.put("pushId", r.get("pushId"));
            i.put("order_no", "");
            i.put("order_state", reqState(r, a.get("apoCode")));
            i.put("comment_state", "");
            i.put("commentstar", "");
            putTimes(i, r);
            i.put("distance", distance(here, point(r.get("latitude"), r.get("longitude"))));
            items.add(i);
        }
        items = page(items, p);
        if (items.isEmpty()) return with(reply("201", "暂无订单可抢"), "apoState", a.get("apoState"));
        return with(with(ok(), "disMemberOrderList", items), "apoState", a.get("apoState"));
    }

    /** get_lootDisOrder and get_operateDisOrder (order_state "1"): the request becomes this pharmacist's. */
    private Map<String, Object> grab(Map<String, String> a, Map<String, String> p, String key) {
        if (!"1".equals(a.get("apoState"))) return reply("104", "账号未通过审核");
        Map<String, String> r = requests.get(s(p.get("pushId")));
        if (r == null) return reply("203", "订单不存在");
        if (key.equals("get_operateDisOrder") && !"1".equals(p.get("order_state"))) return reply("105", "参数错误");
        String me = a.get("apoCode");
        if ("cancelled".equals(r.get("state"))) return reply("203", "用户已取消");
        if (!s(r.get("acceptedBy")).isEmpty() || !s(r.get("grabbedBy")).isEmpty() && !me.equals(r.get("grabbedBy")))
            return reply("203", "该订单已被抢");
        r.put("grabbedBy", me);
        touch(r, me);
        return ok();
    }

    private Map<String, Object> quote(Map<String, String> a, Map<String, String> p) {
        if (!"1".equals(a.get("apoState"))) return reply("104", "账号未通过审核");
        Map<String, String> r = requests.get(s(p.get("pushId")));
        if (r == null) return reply("203", "订单不存在");
        BigDecimal price = dec(p.get("quotePrice"));
        if (price.signum() <= 0) return reply("105", "报价金额错误");
        String me = a.get("apoCode"), grabbed = s(r.get("grabbedBy"));
        if ("cancelled".equals(r.get("state"))) return reply("203", "用户已取消");
        if (!s(r.get("acceptedBy")).isEmpty() || !grabbed.isEmpty() && !grabbed.equals(me))
            return reply("203", "该订单已被抢");
        if ("1".equals(p.get("type")) && !grabbed.equals(me)) return reply("203", "请先抢单");
        for (Map<String, String> o : orders.values())
            if (me.equals(o.get("apoCode")) && r.get("pushId").equals(o.get("pushId"))
                    && ("0".equals(o.get("order_state")) || "1".equals(o.get("order_state"))))
                return reply("203", "您已报价");
        Map<String, String> o = new LinkedHashMap<>();
        String id = String.valueOf(nextOrderId++);
        o.put("order_id", id);
        o.put("order_no", "NO" + id);
        o.put("pushId", r.get("pushId"));
        o.put("apoCode", me);
        o.put("order_state", "0");
        o.put("quoteType", s(p.get("type")));
        o.put("total_price", money(price));
        o.put("apo_voucher", orderVoucher);
        for (String k : new String[]{"memName", "memAddress", "memTelephone", "latitude", "longitude"}) o.put(k, r.get(k));
        o.put("time", String.valueOf(System.currentTimeMillis()));
        orders.put(o.get("order_no"), o);
        drugs.put(o.get("order_no"), new ArrayList<Map<String, String>>());
        touch(r, me);
        return with(with(ok(), "pushId", r.get("pushId")), "order_no", o.get("order_no"));
    }

    private Map<String, Object> refuse(Map<String, String> a, Map<String, String> p) {
        Map<String, String> r = requests.get(s(p.get("pushId")));
        if (r == null) return reply("203", "订单不存在");
        String me = a.get("apoCode");
        lastRefusal = s(p.get("note"));
        r.put("refusal." + me, lastRefusal);
        if (me.equals(r.get("grabbedBy"))) r.remove("grabbedBy");   // back to the pool for others
        touch(r, me);
        return ok();
    }

    // ---------------------------------------------------------------- orders

    private Map<String, Object> myOrders(Map<String, String> a, Map<String, String> p) {
        String state = s(p.get("order_state")), from = s(p.get("startDate")), to = s(p.get("endDate"));
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> o : orders.values()) {
            if (!a.get("apoCode").equals(o.get("apoCode"))) continue;
            if (!state.isEmpty() && !state.equals(o.get("order_state"))) continue;
            if (!inRange(o.get("time"), from, to)) continue;
            mine.add(o);
        }
        sortDesc(mine, "time");
        double[] shop = shop(a);
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> o : page(mine, p)) {
            Map<String, String> i = new LinkedHashMap<>();
            i.put("pushId", s(o.get("pushId")));
            i.put("order_no", o.get("order_no"));
            i.put("order_id", o.get("order_id"));
            i.put("order_state", o.get("order_state"));
            i.put("comment_state", s(o.get("comment_state")).isEmpty() ? "0" : o.get("comment_state"));
            i.put("commentstar", s(o.get("commentstar")));
            putTimes(i, o);
            i.put("distance", distance(shop, point(o.get("latitude"), o.get("longitude"))));
            items.add(i);
        }
        if (items.isEmpty()) return with(reply("201", "暂无订单"), "apoState", a.get("apoState"));
        return with(with(ok(), "disMemberOrderList", items), "apoState", a.get("apoState"));
    }

    private Map<String, String> mine(Map<String, String> a, Map<String, String> p) {
        Map<String, String> o = orders.get(s(p.get("order_no")));
        return o != null && a.get("apoCode").equals(o.get("apoCode")) ? o : null;
    }

    private Map<String, Object> detail(Map<String, String> a, Map<String, String> p) {
        Map<String, String> o = mine(a, p);
        if (o == null) return reply("201", "订单不存在");
        Map<String, Object> r = ok();
        r.putAll(orderView(o, a));
        Map<String, String> req = requests.get(s(o.get("pushId")));
        Map<String, String> model = new LinkedHashMap<>();
        model.put("order_id", s(o.get("pushId")));
        model.put("order_no", s(o.get("pushId")));
        model.put("order_state", req == null ? "" : reqState(req, a.get("apoCode")));
        putTimes(model, req == null ? o : req);
        r.put("disOrderModel", model);
        Map<String, String> st = stores.get(s(a.get("phyCode")));
        r.put("drugStore", st == null ? new LinkedHashMap<String, String>() : storeView(st));
        r.put("druginfoList", drugs.get(o.get("order_no")));
        return r;
    }

    private Map<String, String> orderView(Map<String, String> o, Map<String, String> a) {
        Map<String, String> v = new LinkedHashMap<>();
        v.put("order_id", o.get("order_id"));
        v.put("order_no", o.get("order_no"));
        v.put("order_state", o.get("order_state"));
        v.put("distance", distance(shop(a), point(o.get("latitude"), o.get("longitude"))));
        v.put("disOrderTime", shortTime(o.get("time")));
        v.put("disAuditTime", shortTime(o.get("auditTime")));
        v.put("transaction_time", shortTime(o.get("doneTime")));
        for (String k : new String[]{"memTelephone", "memName", "memAddress", "apo_voucher", "total_price",
                "commentstar", "commentcontent", "note"}) v.put(k, s(o.get(k)));
        v.put("apoName", s(a.get("apoName")));
        v.put("user_id", a.get("apoCode"));
        v.put("cancle", "4".equals(o.get("order_state")) ? "1" : "0");
        return v;
    }

    private Map<String, Object> cancelOrder(Map<String, String> a, Map<String, String> p) {
        Map<String, String> o = mine(a, p);
        if (o == null) return reply("201", "订单不存在");
        if (!"4".equals(p.get("order_state"))) return reply("105", "参数错误");
        String st = o.get("order_state");
        if (!"0".equals(st) && !"1".equals(st)) return reply("203", "订单状态已变更");
        o.put("order_state", "4");
        o.put("note", s(p.get("note")));
        o.put("doneTime", String.valueOf(System.currentTimeMillis()));
        return ok();
    }

    private Map<String, Object> complete(Map<String, String> a, Map<String, String> p) {
        Map<String, String> o = mine(a, p);
        if (o == null) return reply("201", "订单不存在");
        if (!"1".equals(o.get("order_state"))) return reply("203", "订单不在服务中");
        long now = System.currentTimeMillis();
        o.put("order_state", "2");
        o.put("store_code", s(p.get("store_code")));
        o.put("doneTime", String.valueOf(now));
        Map<String, String> d = new LinkedHashMap<>();
        d.put("apoCode", a.get("apoCode"));
        d.put("dealId", o.get("order_no"));
        d.put("amount", s(o.get("apo_voucher")));
        d.put("note", "1");
        d.put("time", String.valueOf(now));
        deals.add(d);
        return ok();
    }

    // ---------------------------------------------------------------- member screens

    private Map<String, Object> course(Map<String, String> a) {
        String today = fmt("yyyy-MM-dd", System.currentTimeMillis());
        int count = 0;
        BigDecimal amount = BigDecimal.ZERO, earned = BigDecimal.ZERO;
        Set<String> members = new HashSet<>();
        for (Map<String, String> o : orders.values()) {
            if (!a.get("apoCode").equals(o.get("apoCode"))) continue;
            if (inRange(o.get("time"), today, today)) { count++; members.add(s(o.get("memTelephone"))); }
            if ("2".equals(o.get("order_state")) && inRange(o.get("doneTime"), today, today)) {
                amount = amount.add(dec(o.get("total_price")));
                earned = earned.add(dec(o.get("apo_voucher")));
            }
        }
        Map<String, Object> r = with(ok(), "daybookAcount", money(earned));
        r.put("dayOrders", String.valueOf(count));
        r.put("dayAmount", money(amount));
        r.put("dayMembers", String.valueOf(members.size()));
        return r;
    }

    private Map<String, Object> consults(Map<String, String> p, String defType, String base) {
        String type = s(p.get("type")).isEmpty() ? defType : p.get("type"), code = s(p.get("type_code"));
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> m : articles)
            if (type.equals(m.get("type")) && (code.isEmpty() || code.equals(m.get("type_code")))) hits.add(m);
        sortDesc(hits, "time");
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> m : page(hits, p)) {
            Map<String, String> i = new LinkedHashMap<>();
            i.put("type", m.get("type"));
            i.put("type_code", s(m.get("type_code")));
            i.put("typeName", typeName(m.get("type_code")));
            i.put("title", m.get("title"));
            i.put("content", m.get("content"));
            i.put("creatDate", fmt("yyyy-MM-dd", Long.parseLong(m.get("time"))));
            i.put("picture", "");
            i.put("sendUrl", base + m.get("sendUrl"));
            items.add(i);
        }
        return items.isEmpty() ? reply("201", "暂无更多") : with(ok(), "consultList", items);
    }

    private Map<String, Object> dealList(Map<String, String> a, Map<String, String> p) {
        String from = s(p.get("startDate")), to = s(p.get("endDate"));
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> d : deals)
            if (a.get("apoCode").equals(d.get("apoCode")) && inRange(d.get("time"), from, to)) mine.add(d);
        sortDesc(mine, "time");
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> d : page(mine, p)) {
            Map<String, String> i = new LinkedHashMap<>();
            i.put("dealId", d.get("dealId"));
            i.put("amount", d.get("amount"));
            i.put("note", d.get("note"));
            i.put("dealdate", fmt("yyyy-MM-dd HH:mm:ss", Long.parseLong(d.get("time"))));
            items.add(i);
        }
        return items.isEmpty() ? reply("201", "暂无更多") : with(ok(), "dealrecords", items);
    }

    /** Income = notes 1, 4, 5; withdrawals = notes 2, 3. Sent in yuan with cents ("12.5"). */
    private Map<String, Object> purse(Map<String, String> a) {
        BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
        for (Map<String, String> d : deals) {
            if (!a.get("apoCode").equals(d.get("apoCode"))) continue;
            if ("2".equals(d.get("note")) || "3".equals(d.get("note"))) out = out.add(dec(d.get("amount")));
            else in = in.add(dec(d.get("amount")));
        }
        Map<String, String> v = new LinkedHashMap<>();
        v.put("totalVoucher", money(in));
        v.put("balance", money(in.subtract(out)));
        v.put("order_num", String.valueOf(doneOrders(a)));
        v.put("totalMemberNum", String.valueOf(customersOf(a).size()));
        return with(ok(), "apoPurse", v);
    }

    private Map<String, Object> collect(Map<String, String> a, Map<String, String> p) {
        String id = s(p.get("memberId"));
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> c : customersOf(a)) {
            if (!id.isEmpty() && !id.equals(c.get("memberId"))) continue;
            int n = 0;
            BigDecimal sum = BigDecimal.ZERO;
            for (Map<String, String> o : orders.values())
                if (a.get("apoCode").equals(o.get("apoCode")) && "2".equals(o.get("order_state"))
                        && s(c.get("memTelephone")).equals(o.get("memTelephone"))) {
                    n++;
                    sum = sum.add(dec(o.get("total_price")));
                }
            Map<String, String> i = new LinkedHashMap<>();
            for (String k : new String[]{"memberId", "memName", "memTelephone", "remark"}) i.put(k, s(c.get(k)));
            i.put("memPhotoKey", "");
            i.put("concern", "1");
            i.put("collectTime", fmt("yyyy-MM-dd", Long.parseLong(c.get("time"))));
            i.put("order_num", String.valueOf(n));
            i.put("totalDealMoney", money(sum));
            items.add(i);
        }
        return items.isEmpty() ? reply("201", "暂无客户") : with(ok(), "collectMembers", items);
    }

    private Map<String, Object> comments(Map<String, String> a, Map<String, String> p) {
        List<Map<String, String>> rated = new ArrayList<>();
        for (Map<String, String> o : orders.values())
            if (a.get("apoCode").equals(o.get("apoCode")) && "1".equals(o.get("comment_state"))) rated.add(o);
        sortDesc(rated, "commentTime");
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> o : page(rated, p)) {
            Map<String, String> i = new LinkedHashMap<>();
            i.put("order_id", o.get("order_id"));
            i.put("order_no", o.get("order_no"));
            i.put("memName", s(o.get("memName")));
            i.put("memPhotoKey", "");
            i.put("commentStar", o.get("commentstar"));
            i.put("commentContent", s(o.get("commentcontent")));
            i.put("commentsign", s(o.get("commentsign")));
            i.put("commentDate", fmt("yyyy-MM-dd HH:mm", Long.parseLong(o.get("commentTime"))));
            items.add(i);
        }
        if (items.isEmpty()) return reply("201", "暂无评价");
        return with(with(ok(), "apoCommentList", items), "total_data_number", String.valueOf(rated.size()));
    }

    private Map<String, Object> reasons(String type) {
        List<String> l = reasons.get(s(type));
        return l == null || l.isEmpty() ? reply("201", "暂无理由") : items("correctionList", l);
    }

    // ---------------------------------------------------------------- test hooks (via ApiServer)

    synchronized String lastCode(String phone) { return codes.get(phone); }

    synchronized String lastRefusal() { return lastRefusal; }

    synchronized String channelId(String apoCode) { return apos.containsKey(apoCode) ? apos.get(apoCode).get("channel_id") : null; }

    synchronized String orderPrice(String orderNo) { return orders.containsKey(orderNo) ? orders.get(orderNo).get("total_price") : null; }

    synchronized String orderState(String orderNo) {
        Map<String, String> o = orders.get(orderNo);
        return o == null ? null : o.get("order_state");
    }

    synchronized String orderFor(String pushId, String apoCode) {
        String found = null;
        for (Map<String, String> o : orders.values())
            if (pushId.equals(o.get("pushId")) && apoCode.equals(o.get("apoCode"))) found = o.get("order_no");
        return found;
    }

    synchronized Map<String, String> pharmacist(String apoCodeOrPhone) {
        Map<String, String> a = apos.containsKey(apoCodeOrPhone) ? apos.get(apoCodeOrPhone) : byPhone(apoCodeOrPhone);
        return a == null ? null : apoView(a);
    }

    synchronized Map<String, Object> todayCourse(String apoCode) { return course(apos.get(apoCode)); }

    synchronized void review(String apoCode, boolean approve) {
        Map<String, String> a = apos.get(apoCode);
        if (a == null || !"2".equals(a.get("apoState"))) throw new IllegalStateException("not in review: " + apoCode);
        a.remove("pendingReject");
        a.put("apoState", approve ? "1" : "0");
    }

    /** The member accepts this quote: order "0" -> "1"; other pharmacists' open quotes -> "3". */
    synchronized void acceptOrder(String orderNo) {
        Map<String, String> o = orders.get(orderNo);
        if (o == null || !"0".equals(o.get("order_state"))) throw new IllegalStateException("not waiting: " + orderNo);
        o.put("order_state", "1");
        o.put("auditTime", String.valueOf(System.currentTimeMillis()));
        Map<String, String> r = requests.get(s(o.get("pushId")));
        if (r != null) r.put("acceptedBy", o.get("apoCode"));
        for (Map<String, String> x : orders.values())
            if (x != o && s(o.get("pushId")).equals(x.get("pushId")) && "0".equals(x.get("order_state"))) {
                x.put("order_state", "3");
                x.put("note", "用户已选择其他药师");
                x.put("doneTime", o.get("auditTime"));
            }
    }

    /** A member posts a delivery request (as the member app would); returns its pushId. */
    synchronized String postRequest(String memName, String memAddress, String memTelephone, String latitude, String longitude) {
        Map<String, String> r = new LinkedHashMap<>();
        int id = 20001 + requests.size();
        while (requests.containsKey(String.valueOf(id))) id++;
        r.put("pushId", String.valueOf(id));
        r.put("memName", memName);
        r.put("memAddress", memAddress);
        r.put("memTelephone", memTelephone);
        r.put("latitude", latitude);
        r.put("longitude", longitude);
        r.put("time", String.valueOf(System.currentTimeMillis()));
        r.put("state", "open");
        requests.put(r.get("pushId"), r);
        return r.get("pushId");
    }

    synchronized void addDeal(String apoCode, String dealId, String amount, String note, int daysAgo) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("apoCode", apoCode);
        d.put("dealId", dealId);
        d.put("amount", amount);
        d.put("note", note);
        d.put("time", String.valueOf(System.currentTimeMillis() - daysAgo * 86400000L));
        deals.add(d);
    }

    synchronized void failNext(String key, String rescode, String msg) { failures.put(key == null ? "" : key, new String[]{rescode, msg}); }

    // ---------------------------------------------------------------- views and helpers

    private Map<String, String> apoView(Map<String, String> a) {
        Map<String, String> v = new LinkedHashMap<>();
        for (String k : new String[]{"apoCode", "apoName", "apoState", "switchState", "apoTelephone", "apoScore",
                "apostar", "photoShowType", "photoKey", "phyCode"}) v.put(k, s(a.get(k)));
        v.put("user_id", a.get("apoCode"));
        v.put("phone_number", s(a.get("apoTelephone")));
        Map<String, String> st = stores.get(s(a.get("phyCode")));
        v.put("store_code", st == null ? "" : st.get("store_code"));
        v.put("store_name", st == null ? "" : st.get("store_name"));
        v.put("address", st == null ? "" : s(st.get("address")));
        int good = 0;
        for (Map<String, String> o : orders.values())
            if (a.get("apoCode").equals(o.get("apoCode")) && "1".equals(o.get("comment_state"))
                    && dec(o.get("commentstar")).intValue() >= 4) good++;
        v.put("order_num", String.valueOf(doneOrders(a)));
        v.put("goodComment", String.valueOf(good));
        v.put("totalMemberNum", String.valueOf(customersOf(a).size()));
        return v;
    }

    private Map<String, Object> withApo(Map<String, Object> r, Map<String, String> a) {
        r.put("apothecary", apoView(a));
        return r;
    }

    private Map<String, String> storeView(Map<String, String> st) {
        Map<String, String> v = new LinkedHashMap<>(st);
        v.remove("review");
        return v;
    }

    private Map<String, String> byPhone(String phone) {
        for (Map<String, String> a : apos.values()) if (phone.equals(a.get("apoTelephone"))) return a;
        return null;
    }

    private int doneOrders(Map<String, String> a) {
        int n = 0;
        for (Map<String, String> o : orders.values())
            if (a.get("apoCode").equals(o.get("apoCode")) && "2".equals(o.get("order_state"))) n++;
        return n;
    }

    private List<Map<String, String>> customersOf(Map<String, String> a) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> c : customers) if (a.get("apoCode").equals(c.get("apoCode"))) l.add(c);
        return l;
    }

    private String typeName(String code) {
        for (Map<String, String> t : consultTypes) if (t.get("type_code").equals(code)) return t.get("type_name");
        return "";
    }

    private double[] shop(Map<String, String> a) {
        Map<String, String> st = stores.get(s(a.get("phyCode")));
        return st == null ? null : point(st.get("latitude"), st.get("longitude"));
    }

    private static void touch(Map<String, String> r, String apo) {
        String t = r.containsKey("touched") ? r.get("touched") : ",";
        if (!t.contains("," + apo + ",")) r.put("touched", t + apo + ",");
    }

    /** disOrderTime "MM-dd HH:mm" (11 chars, the order screens cut it to HH:mm), betweenTime, member fields. */
    private static void putTimes(Map<String, String> i, Map<String, String> src) {
        long t = Long.parseLong(src.get("time"));
        long min = Math.max(0, (System.currentTimeMillis() - t) / 60000);
        i.put("disOrderTime", shortTime(src.get("time")));
        i.put("betweenTime", min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? (min / 60) + "小时前" : (min / 1440) + "天前");
        i.put("memName", s(src.get("memName")));
        i.put("memAddress", s(src.get("memAddress")));
        i.put("memTelephone", s(src.get("memTelephone")));
    }

    private static String shortTime(String millis) {
        return s(millis).isEmpty() ? "" : fmt("MM-dd HH:mm", Long.parseLong(millis));
    }

    private static double[] point(String lat, String lng) {
        try {
            return new double[]{Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Haversine distance in whole metres; "0" when either point is unknown. */
    private static String distance(double[] a, double[] b) {
        if (a == null || b == null) return "0";
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
    }

    /** True when the time's day (yyyy-MM-dd) lies in from..to; empty bounds are open. */
    private static boolean inRange(String millis, String from, String to) {
        if (from.isEmpty() && to.isEmpty()) return true;
        if (s(millis).isEmpty()) return false;
        String day = fmt("yyyy-MM-dd", Long.parseLong(millis));
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    private static List<Map<String, String>> page(List<Map<String, String>> all, Map<String, String> p) {
        int sign = Math.max(1, num(p.get("data_sign"), 1)), size = num(p.get("data_number"), 15);
        if (size < 1) size = 15;
        int from = (sign - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static void sortDesc(List<Map<String, String>> l, final String key) {
        Collections.sort(l, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> x, Map<String, String> y) {
                return Long.compare(Long.parseLong(y.get(key)), Long.parseLong(x.get(key)));
            }
        });
    }

    /** Seed time "D HH:mm" = D days ago at HH:mm (never later than now). */
    private static long at(String spec) {
        String[] parts = spec.trim().split("\\s+");
        String[] hm = parts[1].split(":");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(parts[0]));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return Math.min(c.getTimeInMillis(), System.currentTimeMillis());
    }

    private static String fmt(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static BigDecimal dec(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    static String s(String v) { return v == null ? "" : v; }

    static Map<String, Object> reply(String code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("rescode", code);
        r.put("msg", msg);
        r.put("appmsg", "200".equals(code) ? "" : msg);
        return r;
    }

    private static Map<String, Object> ok() { return reply("200", "成功"); }

    private static Map<String, Object> with(Map<String, Object> r, String k, Object v) {
        r.put(k, v);
        return r;
    }

    private static Map<String, Object> items(String envelope, List<String> texts) {
        List<Map<String, String>> l = new ArrayList<>();
        for (String t : texts) l.add(Collections.singletonMap("correct_info", t));
        return with(ok(), envelope, l);
    }

    private static List<Map<String, String>> list(JsonObject seed, String key) {
        List<Map<String, String>> l = new ArrayList<>();
        JsonArray a = seed.getAsJsonArray(key);
        if (a != null) for (JsonElement e : a) l.add(strings(e.getAsJsonObject()));
        return l;
    }

    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
        return m;
    }
}
