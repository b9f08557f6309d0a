/*
 * Part of the API stand-in (ApiStandIn): the routes of my page lists: sales and payouts, bank account, points, payments, cards, my tickets, ratings.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static backend.ApiStandIn.error;
import static backend.ApiStandIn.obj;
import static backend.ApiStandIn.ok;
import static backend.ApiStandIn.str;

final class MyPageRoutes {

    /** Page size of the lists the app pages with ?page alone (it stops at an empty page). */
    private static final int PAGE_SIZE = 20;
    /** Seller's commission on a sale and buyer's payment commission, in percent; the system fee in yen. */
    private static final int SELLER_RATE = 10;
    private static final int BUYER_RATE = 4;
    private static final int SYSTEM_FEE = 200;

    /** AccountSales.money_transfer_status: nothing to claim, less than the fee, claimable (the app lets 3 and 4 claim). */
    private static final int TRANSFER_NOTHING = 0;
    private static final int TRANSFER_BELOW_FEE = 1;
    private static final int TRANSFER_CLAIMABLE = 3;
    /** MoneyTransfer.status: accepted and waiting for the bank, transferred. */
    private static final int TRANSFER_ACCEPTED = 0;
    private static final int TRANSFER_DONE = 1;

    /** PointHistory.history_type: earned, pending, used, use rolled back, expired. */
    private static final int POINT_EARNED = 1;
    private static final int POINT_PENDING = 10;
    private static final int POINT_USED = 11;
    private static final int POINT_ROLLED_BACK = 12;
    private static final int POINT_EXPIRED = 20;

    private final ApiStandIn api;

    private MyPageRoutes(ApiStandIn api) {
        this.api = api;
    }

    static void install(ApiStandIn api) {
        MyPageRoutes r = new MyPageRoutes(api);
        api.route("GET", "account/buying-tickets", true, c -> ok(ApiStandIn.page(c, r.myTickets(c, "buying"))));
        api.route("GET", "account/selling-tickets", true, c -> ok(ApiStandIn.page(c, r.myTickets(c, "selling"))));
        api.route("POST", "account/watch-lists/read", true, c -> r.watchListRead(c));
        api.route("GET", "profiles/(\\d+)/ratings", false, c -> r.ratings(c, c.id(1)));
        api.route("GET", "account/ratings", true, c -> r.ratings(c, c.user.get("id").getAsLong()));
        api.route("GET", "account/sales", true, c -> r.sales(c.user));
        api.route("GET", "account/money-transfers", true, c -> r.moneyTransfers(c));
        api.route("POST", "account/money-transfers", true, c -> r.requestMoneyTransfer(c.user));
        api.route("GET", "account/money-transfers/(\\d+)/payouts", true, c -> r.payouts(c));
        api.route("GET", "account/bank-account", true, c -> r.bankAccount(c.user));
        api.route("POST", "account/bank-account", true, c -> r.registerBankAccount(c));
        api.route("DELETE", "account/bank-account", true, c -> r.deleteBankAccount(c.user));
        api.route("GET", "search/banks", true, c -> ok(r.banks(c.query.get("first_kana"))));
        api.route("GET", "search/banks/(\\d+)/branches", true, c -> r.branches(c));
        api.route("GET", "account/points/summary", true, c -> ok(obj("amount", r.pointBalance(c.user))));
        api.route("GET", "account/points/history", true, c -> ok(ApiStandIn.page(c, r.pointHistory(c.user), PAGE_SIZE)));
        api.route("GET", "account/points", true, c -> ok(ApiStandIn.page(c, r.pointExpirations(c.user), PAGE_SIZE)));
        api.route("GET", "account/payments", true, c -> ok(ApiStandIn.page(c, r.payments(c.user), PAGE_SIZE)));
        api.route("GET", "account/credit-cards", true, c -> ok(r.creditCards(c.user)));
        api.route("DELETE", "account/credit-cards", true, c -> r.forgetCreditCards(c.user));
    }

    // ---------------------------------------------------------------- my tickets

    /** The user's tickets of one side and stage, sorted as asked. */
    private JsonArray myTickets(ApiStandIn.Call c, String side) {
        String status = c.query.get("status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : api.data().getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (side.equals(api.sideOf(t, c.user)) && (status == null || status.equals(ApiStandIn.stage(t.get("status").getAsInt())))) {
                found.add(BuyingRoutes.ticketWithTrade(api, t, c.user));
            }
        }
        Collections.sort(found, ticketOrder(c.query.get("sort")));
        JsonArray out = new JsonArray();
        for (JsonObject t : found) {
            out.add(t);
        }
        return out;
    }

    /** ordered-at and created-at: newest first; expired-at and event-date: soonest first. */
    private static Comparator<JsonObject> ticketOrder(String sort) {
        if ("event-date".equals(sort)) {
            return (a, b) -> str(a.getAsJsonObject("event"), "start_datetime")
                    .compareTo(str(b.getAsJsonObject("event"), "start_datetime"));
        }
        if ("expired-at".equals(sort)) {
            return (a, b) -> str(a, "expired_at").compareTo(str(b, "expired_at"));
        }
        final String key = "ordered-at".equals(sort) ? "ordered_at" : "created_at";
        return (a, b) -> String.valueOf(str(b, key)).compareTo(String.valueOf(str(a, key)));
    }

    // ---------------------------------------------------------------- watch list

    /** Notes when the user last saw the watch list (the price-down marks stay on the tickets). */
    private ApiStandIn.Reply watchListRead(ApiStandIn.Call c) {
        if (!api.data().has("watch_list_read_at")) {
            api.data().add("watch_list_read_at", new JsonObject());
        }
        api.data().getAsJsonObject("watch_list_read_at").addProperty(c.user.get("id").getAsString(), now());
        return ok(null);
    }

    // ---------------------------------------------------------------- ratings

    /** The ratings a user received, newest first; account/ratings adds the ticket. */
    private ApiStandIn.Reply ratings(ApiStandIn.Call c, long userId) {
        if (api.byId("users", userId) == null) {
            return error(404, "ユーザーが見つかりません。", null, null);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : api.data().getAsJsonArray("ratings")) {
            JsonObject r = e.getAsJsonObject();
            if (r.getAsJsonObject("to_user").get("id").getAsLong() == userId) {
                JsonObject out = obj("value", r.get("value"), "comment", r.get("comment"),
                        "from_user", r.get("from_user"), "to_user", r.get("to_user"), "created_at", r.get("created_at"));
                if (c.path.startsWith("account/") && r.has("ticket_id")) {
                    out.add("ticket", api.ticket(api.byId("tickets", r.get("ticket_id").getAsLong())));
                }
                found.add(out);
            }
        }
        Collections.sort(found, (a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        return ok(ApiStandIn.page(c, ApiStandIn.array(found), PAGE_SIZE));
    }

    // ---------------------------------------------------------------- sales and transfers

    private int transferFee() {
        return api.data().get("money_transfer_fee").getAsInt();
    }

    /** A payout's amount: a refund's is stored, a sale's is the order price less the seller's commission. */
    private int payoutAmount(JsonObject payout) {
        if (payout.has("amount")) {
            return payout.get("amount").getAsInt();
        }
        JsonObject t = api.byId("tickets", payout.get("ticket_id").getAsLong());
        int orderPrice = t.get("price").getAsInt() * t.get("count").getAsInt();
        return orderPrice - orderPrice * SELLER_RATE / 100;
    }

    private List<JsonObject> unclaimedPayouts(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : api.data().getAsJsonArray("payouts")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("user_id").equals(user.get("id")) && p.get("money_transfer_id").isJsonNull()) {
                out.add(p);
            }
        }
        return out;
    }

    private List<JsonObject> rowsOf(String table, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : api.data().getAsJsonArray(table)) {
            if (e.getAsJsonObject().get("user_id").equals(user.get("id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The transfers of the user, newest first. */
    private List<JsonObject> transfers(JsonObject user) {
        List<JsonObject> list = rowsOf("money_transfers", user);
        Collections.sort(list, (a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        return list;
    }

    /** The unclaimed sum, whether it can be claimed, the fee, the disclaimers and the last transfer. */
    private ApiStandIn.Reply sales(JsonObject user) {
        int sum = 0;
        for (JsonObject p : unclaimedPayouts(user)) {
            sum += payoutAmount(p);
        }
        int status = sum == 0 ? TRANSFER_NOTHING : sum <= transferFee() ? TRANSFER_BELOW_FEE : TRANSFER_CLAIMABLE;
        List<JsonObject> transfers = transfers(user);
        return ok(obj("unclaimed_payout_sum", sum, "money_transfer_status", status,
                "money_transfer_fee", transferFee(), "disclaimers", api.data().get("sales_disclaimers"),
                "last_transfer", transfers.isEmpty() ? null : moneyTransfer(transfers.get(0))));
    }

    private JsonObject moneyTransfer(JsonObject stored) {
        int status = stored.get("status").getAsInt();
        JsonObject account = api.byId("bank_accounts", stored.get("bank_account_id").getAsLong());
        return obj("id", stored.get("id"), "status", status, "amount", stored.get("amount"),
                "transfer_fee", stored.get("transfer_fee"), "receipt_no", stored.get("receipt_no"),
                "is_transfer_completed", status == TRANSFER_DONE,
                "transfer_status_display", status == TRANSFER_DONE ? "振込完了" : "振込手続き中",
                "bank_account", account == null ? null : bankAccountShape(account),
                "created_at", stored.get("created_at"), "approved_at", stored.get("approved_at"),
                "expired_at", stored.get("expired_at"));
    }

    private ApiStandIn.Reply moneyTransfers(ApiStandIn.Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject t : transfers(c.user)) {
            out.add(moneyTransfer(t));
        }
        return ok(ApiStandIn.page(c, out, PAGE_SIZE));
    }

    /**
     * Claims every unclaimed payout: needs a birth date (corporate accounts aside), a bank account
     * and more than the fee; the transfer is the sum less the fee.
     */
    private ApiStandIn.Reply requestMoneyTransfer(JsonObject user) {
        boolean birthDate = user.has("is_birth_date_registered") && user.get("is_birth_date_registered").getAsBoolean();
        boolean corporate = user.has("is_corporate") && user.get("is_corporate").getAsBoolean();
        if (!birthDate && !corporate) {
            return error(400, "生年月日が登録されていません。", null, null);
        }
        JsonObject account = api.find("bank_accounts", "user_id", user.get("id"));
        if (account == null) {
            return error(404, "振込先口座が登録されていません。", null, null);
        }
        List<JsonObject> payouts = unclaimedPayouts(user);
        int sum = 0;
        for (JsonObject p : payouts) {
            sum += payoutAmount(p);
        }
        if (sum <= transferFee()) {
            return error(400, "振込申請できる売上金がありません。", null, null);
        }
        long id = Math.max(9000, api.nextId("money_transfers"));
        JsonObject transfer = obj("id", id, "user_id", user.get("id"), "status", TRANSFER_ACCEPTED,
                "amount", sum - transferFee(), "transfer_fee", transferFee(), "receipt_no", "T-" + id,
                "bank_account_id", account.get("id"), "created_at", now(), "approved_at", null, "expired_at", null);
        api.data().getAsJsonArray("money_transfers").add(transfer);
        for (JsonObject p : payouts) {
            p.addProperty("money_transfer_id", id);
        }
        return ok(moneyTransfer(transfer));
    }

    /** The payouts a transfer paid, each with its ticket and the seller's commission. */
    private ApiStandIn.Reply payouts(ApiStandIn.Call c) {
        JsonObject transfer = api.byId("money_transfers", c.id(1));
        if (transfer == null || !transfer.get("user_id").equals(c.user.get("id"))) {
            return error(404, "振込明細が見つかりません。", null, null);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : api.data().getAsJsonArray("payouts")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("money_transfer_id").isJsonNull() && p.get("money_transfer_id").getAsLong() == c.id(1)) {
                JsonObject t = api.byId("tickets", p.get("ticket_id").getAsLong());
                int orderPrice = t.get("price").getAsInt() * t.get("count").getAsInt();
                JsonObject order = order(t);
                order.add("seller_commission", obj("price", t.get("price"), "count", t.get("count"),
                        "order_price", orderPrice, "shipping_fee", 0, "system_fee", 0,
                        "seller_commission", orderPrice * SELLER_RATE / 100, "seller_total_price", payoutAmount(p)));
                out.add(obj("id", p.get("id"), "payout_type", p.get("payout_type"), "amount", payoutAmount(p),
                        "ticket", api.ticket(t), "order", order, "created_at", p.get("created_at")));
            }
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- bank account

    private JsonObject bankAccountShape(JsonObject stored) {
        JsonObject branch = api.byId("bank_branches", stored.get("bank_branch_id").getAsLong());
        JsonObject bank = api.byId("banks", branch.get("bank_id").getAsLong());
        int type = stored.get("account_type").getAsInt();
        return obj("id", stored.get("id"), "account_type", type, "account_type_display", type == 1 ? "当座" : "普通",
                "account_number", stored.get("account_number"), "account_name", stored.get("account_name"),
                "status", stored.get("status"), "bank", bank, "bank_branch", branchShape(branch));
    }

    private static JsonObject branchShape(JsonObject stored) {
        return obj("id", stored.get("id"), "code", stored.get("code"), "name", stored.get("name"),
                "kana", stored.get("kana"), "first_kana", stored.get("first_kana"));
    }

    private ApiStandIn.Reply bankAccount(JsonObject user) {
        JsonObject account = api.find("bank_accounts", "user_id", user.get("id"));
        return account == null ? error(404, "振込先口座が登録されていません。", null, null) : ok(bankAccountShape(account));
    }

    /** Registers the account, or replaces the one the user has. */
    private ApiStandIn.Reply registerBankAccount(ApiStandIn.Call c) {
        String branchId = c.param("bank_branch_id");
        JsonObject branch = branchId == null ? null : api.byId("bank_branches", Long.parseLong(branchId));
        if (branch == null) {
            return error(400, null, "bank_branch_id", "支店を選択してください。");
        }
        String type = c.param("account_type");
        if (!"0".equals(type) && !"1".equals(type)) {
            return error(400, null, "account_type", "口座種別を選択してください。");
        }
        String number = c.param("account_number");
        if (number == null || !number.matches("[0-9]{7}")) {
            return error(400, null, "account_number", "口座番号は7桁で入力してください");
        }
        String name = c.param("account_name");
        if (name == null || name.trim().isEmpty()) {
            return error(400, null, "account_name", "口座名義を入力してください");
        }
        JsonObject account = api.find("bank_accounts", "user_id", c.user.get("id"));
        if (account == null) {
            account = obj("id", Math.max(9000, api.nextId("bank_accounts")), "user_id", c.user.get("id"));
            api.data().getAsJsonArray("bank_accounts").add(account);
        }
        account.add("bank_branch_id", branch.get("id"));
        account.addProperty("account_type", Integer.parseInt(type));
        account.addProperty("account_number", number);
        account.addProperty("account_name", name.trim());
        account.addProperty("status", 1);
        return ok(bankAccountShape(account));
    }

    private ApiStandIn.Reply deleteBankAccount(JsonObject user) {
        JsonObject account = api.find("bank_accounts", "user_id", user.get("id"));
        if (account == null) {
            return error(404, "振込先口座が登録されていません。", null, null);
        }
        api.data().getAsJsonArray("bank_accounts").remove(account);
        return ok(null);
    }

    /** The banks whose name starts with the kana, by code. */
    private JsonArray banks(String firstKana) {
        JsonArray out = new JsonArray();
        for (JsonElement e : api.data().getAsJsonArray("banks")) {
            if (firstKana == null || firstKana.equals(str(e.getAsJsonObject(), "first_kana"))) {
                out.add(e);
            }
        }
        return out;
    }

    private ApiStandIn.Reply branches(ApiStandIn.Call c) {
        if (api.byId("banks", c.id(1)) == null) {
            return error(404, "銀行が見つかりません。", null, null);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : api.data().getAsJsonArray("bank_branches")) {
            if (e.getAsJsonObject().get("bank_id").getAsLong() == c.id(1)) {
                out.add(branchShape(e.getAsJsonObject()));
            }
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- points

    /** Usable points: everything settled; pending points are not yet usable. */
    private int pointBalance(JsonObject user) {
        int sum = 0;
        for (JsonObject h : rowsOf("point_history", user)) {
            if (h.get("history_type").getAsInt() != POINT_PENDING) {
                sum += h.get("amount").getAsInt();
            }
        }
        return sum;
    }

    private static String historyTypeDisplay(int type) {
        switch (type) {
            case POINT_EARNED:
                return "ポイント獲得";
            case POINT_PENDING:
                return "ポイント獲得予定";
            case POINT_USED:
                return "ポイント利用";
            case POINT_ROLLED_BACK:
                return "ポイント利用取消";
            case POINT_EXPIRED:
                return "ポイント失効";
            default:
                return "ポイント";
        }
    }

    /** The history, pending first and then newest first, each with its order or campaign. */
    private JsonArray pointHistory(JsonObject user) {
        List<JsonObject> list = rowsOf("point_history", user);
        // A pending entry has no settled_at yet: "~" sorts it after every date, so first.
        Collections.sort(list, (a, b) -> settledAt(b).compareTo(settledAt(a)));
        JsonArray out = new JsonArray();
        for (JsonObject h : list) {
            int type = h.get("history_type").getAsInt();
            JsonObject row = obj("amount", h.get("amount"), "history_type", type,
                    "history_type_display", historyTypeDisplay(type), "settled_at", h.get("settled_at"));
            if (h.has("ticket_id")) {
                JsonObject t = api.byId("tickets", h.get("ticket_id").getAsLong());
                row.add("ticket", api.ticket(t));
                row.add("order", order(t));
            }
            if (h.has("campaign_name")) {
                row.add("campaign", obj("id", h.get("id"), "name", h.get("campaign_name"), "campaign_type", 0,
                        "earning_amount", h.get("amount"), "starts_at", h.get("settled_at"), "ends_at", h.get("expired_at")));
            }
            out.add(row);
        }
        return out;
    }

    private static String settledAt(JsonObject history) {
        String at = str(history, "settled_at");
        return at == null ? "~" : at;
    }

    /**
     * The points still held, by expiry date, soonest first: uses and expiries (less roll-backs)
     * are taken from the earliest expiring points.
     */
    private JsonArray pointExpirations(JsonObject user) {
        List<JsonObject> earned = new ArrayList<>();
        int spent = 0;
        for (JsonObject h : rowsOf("point_history", user)) {
            int type = h.get("history_type").getAsInt();
            if (type == POINT_EARNED) {
                earned.add(h);
            } else if (type != POINT_PENDING) {
                spent -= h.get("amount").getAsInt();
            }
        }
        Collections.sort(earned, (a, b) -> str(a, "expired_at").compareTo(str(b, "expired_at")));
        Map<String, Integer> left = new LinkedHashMap<>();
        for (JsonObject h : earned) {
            int amount = h.get("amount").getAsInt();
            int taken = Math.min(Math.max(spent, 0), amount);
            spent -= taken;
            if (amount > taken) {
                Integer before = left.get(str(h, "expired_at"));
                left.put(str(h, "expired_at"), (before == null ? 0 : before) + amount - taken);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : left.entrySet()) {
            out.add(obj("amount", e.getValue(), "expired_at", e.getKey()));
        }
        return out;
    }

    // ---------------------------------------------------------------- payments and cards

    /** An order as embedded in payouts, payments and points: keyed by the ticket id. */
    private JsonObject order(JsonObject t) {
        JsonObject buyer = null;
        for (JsonElement e : api.data().getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("ticket_id").equals(t.get("id")) && o.get("status").getAsInt() == 1) {
                buyer = api.user(api.byId("users", o.get("buyer_id").getAsLong()));
            }
        }
        JsonObject payment = api.find("payments", "ticket_id", t.get("id"));
        return obj("id", t.get("id"), "ticket_type", t.get("ticket_type"), "buyer", buyer,
                "seller", api.user(api.byId("users", t.get("owner_id").getAsLong())), "payment_choices", new JsonArray(),
                "created_at", t.get("ordered_at"),
                "payment_completed_at", payment == null ? t.get("ordered_at") : payment.get("payment_completed_at"));
    }

    /** The user's payments, newest first; a completed one carries the buyer's commission and its sum. */
    private JsonArray payments(JsonObject user) {
        List<JsonObject> list = rowsOf("payments", user);
        Collections.sort(list, (a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        JsonArray out = new JsonArray();
        for (JsonObject p : list) {
            JsonObject t = api.byId("tickets", p.get("ticket_id").getAsLong());
            int orderPrice = t.get("price").getAsInt() * t.get("count").getAsInt();
            int shipping = t.get("shipping_fee").getAsInt() == 1 ? 500 : 0;
            int commission = orderPrice * BUYER_RATE / 100;
            int amount = orderPrice + shipping + commission + SYSTEM_FEE
                    + p.get("guarantee_plan_fee").getAsInt() - p.get("point_amount").getAsInt();
            JsonObject order = order(t);
            if (!p.get("payment_completed_at").isJsonNull()) {
                order.add("buyer_commission", obj("price", t.get("price"), "count", t.get("count"),
                        "order_price", orderPrice, "shipping_fee", shipping, "system_fee", SYSTEM_FEE,
                        "buyer_commission", commission, "buyer_total_price", amount));
            }
            JsonObject row = obj("id", p.get("id"), "order_id", t.get("id"), "payment_id", p.get("payment_id"),
                    "payment_type", p.get("payment_type"), "amount", amount, "point_amount", p.get("point_amount"),
                    "guarantee_plan_fee", p.get("guarantee_plan_fee"), "cancel_fee", false, "status", p.get("status"),
                    "order", order, "ticket", api.ticket(t));
            for (String result : new String[]{"credit_card", "cvs", "bank", "carrier"}) {
                if (p.has(result)) {
                    row.add(result, p.get(result));
                }
            }
            out.add(row);
        }
        return out;
    }

    private static boolean byCard(JsonObject p) {
        int type = p.get("payment_type").getAsInt();
        return (type == 1 || type == 11) && p.has("credit_card") && !(p.has("card_saved") && !p.get("card_saved").getAsBoolean());
    }

    /** The cards the user paid with and has not deleted, each once, with its latest payment. */
    private JsonArray creditCards(JsonObject user) {
        List<JsonObject> list = rowsOf("payments", user);
        Collections.sort(list, (a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject p : list) {
            String number = p.has("credit_card") ? str(p.getAsJsonObject("credit_card"), "number") : null;
            if (byCard(p) && !seen.contains(number)) {
                seen.add(number);
                out.add(obj("last_payment_id", p.get("id"), "credit_card", p.get("credit_card")));
            }
        }
        return out;
    }

    private ApiStandIn.Reply forgetCreditCards(JsonObject user) {
        for (JsonObject p : rowsOf("payments", user)) {
            if (byCard(p)) {
                p.addProperty("card_saved", false);
            }
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- helpers

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return f.format(new Date());
    }
}
