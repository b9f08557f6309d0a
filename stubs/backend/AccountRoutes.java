/*
 * Part of the API stand-in (ApiStandIn): the routes of account settings and profile, sign-up, login and password reset.
 *
 * The mails and SMS the real backend would send are rows here: an e-mail activation ("email_activations"),
 * a password reset ("password_resets") or a phone PIN ("mobile_phones") holds the token or PIN that the
 * message would carry. Sign-in providers (Google, Twitter, Yahoo! JAPAN, Facebook) hand the app a token;
 * "sns_links" says which user each provider token belongs to.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import static backend.ApiStandIn.error;
import static backend.ApiStandIn.obj;
import static backend.ApiStandIn.ok;
import static backend.ApiStandIn.str;

final class AccountRoutes {

    private static final int NICKNAME_MAX = 10;
    private static final int USERNAME_CHANGED = 1;
    private static final int VERIFICATION_OK = 0;
    private static final int VERIFICATION_NO_EMAIL = 2;
    private static final int VERIFICATION_NO_ADDRESS = 3;
    private static final int VERIFICATION_NO_PHONE = 4;
    private static final int VERIFICATION_PENDING = 5;
    private static final String[] ADDRESS_KEYS = {"country_area", "postal_code", "city", "street_address_1",
            "street_address_2", "last_name", "first_name", "phone", "birth_date"};
    private static final String[] ADDRESS_REQUIRED = {"last_name", "first_name", "postal_code", "country_area",
            "city", "street_address_1"};

    private AccountRoutes() {
    }

    static void install(ApiStandIn api) {
        api.route("GET", "account/profile-info", true, c -> ok(api.profile(c.user, true)));
        api.route("POST", "account/profile-info", true, c -> selfIntroduction(api, c));
        api.route("POST", "account/username", true, c -> nickname(api, c));
        api.route("POST", "account/email-change", true, c -> changeEmail(api, c));
        api.route("POST", "account/email-activation", true, c -> activateEmail(api, c));
        api.route("POST", "account/password-change", true, c -> changePassword(c));
        api.route("POST", "account/password-reset-email", false, c -> resetByEmail(api, c));
        api.route("POST", "account/password-reset-phone", false, c -> resetByPhone(api, c));
        api.route("POST", "account/reset", false, c -> resetPassword(api, c));
        api.route("GET", "campaigns/invitation-code/(\\w+)", false, c -> invitationCode(api, c.match.group(1)));
        api.route("GET", "account/address", true, c -> address(api, c.user));
        api.route("POST", "account/address", true, c -> saveAddress(api, c));
        api.route("PUT", "account/address", true, c -> saveAddress(api, c));
        api.route("GET", "search/postal-code", false, c -> postalCode(api, c.param("query")));
        api.route("POST", "account/mobile-phones", true, c -> registerPhone(api, c));
        api.route("POST", "account/mobile-phones/(\\d+)/activate", true, c -> activatePhone(api, c));
        api.route("POST", "account/mobile-phones/(\\d+)/ivr", true, c -> phoneCall(api, c));
        api.route("POST", "account/verification-requests", true, c -> verificationRequest(api, c));
        api.route("POST", "auth/google/exchange", false, c -> googleExchange(api, c));
        api.route("POST", "auth/(google|twitter|yahoojp|facebook)/login", false, c -> snsLogin(api, c));
        api.route("POST", "auth/(google|twitter|yahoojp|facebook)/associate", true, c -> snsAssociate(api, c));
    }

    // ---------------------------------------------------------------- profile

    private static ApiStandIn.Reply selfIntroduction(ApiStandIn api, ApiStandIn.Call c) {
        String text = c.param("self_introduction");
        if (text == null || text.trim().isEmpty()) {
            return error(400, null, "self_introduction", "自己紹介を入力してください。");
        }
        c.user.addProperty("self_introduction", text);
        return ok(api.profile(c.user, true));
    }

    private static ApiStandIn.Reply nickname(ApiStandIn api, ApiStandIn.Call c) {
        String name = c.param("username");
        if (c.user.has("username_status") && c.user.get("username_status").getAsInt() != 0) {
            return error(403, "ニックネームは変更できません。", null, null);
        }
        if (name == null || name.trim().isEmpty()) {
            return error(400, "ニックネームを入力してください。", "username", "ニックネームを入力してください。");
        }
        if (name.length() > NICKNAME_MAX) {
            return error(400, "ニックネームは10文字以内で入力してください。", "username", "ニックネームは10文字以内で入力してください。");
        }
        JsonObject other = api.find("users", "username", name);
        if (other != null && other != c.user) {
            return error(400, "このニックネームは既に使われています。", "username", "このニックネームは既に使われています。");
        }
        c.user.addProperty("username", name);
        c.user.addProperty("username_status", USERNAME_CHANGED);
        return ok(api.profile(c.user, true));
    }

    // ---------------------------------------------------------------- e-mail

    private static ApiStandIn.Reply changeEmail(ApiStandIn api, ApiStandIn.Call c) {
        String email = c.param("new_email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error(400, null, "new_email", "正しくメールアドレスを入力してください。");
        }
        JsonObject other = api.find("users", "email", email);
        if (other != null) {
            return error(400, null, "new_email", "このメールアドレスは既に登録されています。");
        }
        JsonObject row = issueActivation(api, c.user, email);
        return ok(obj("id", row.get("id")));
    }

    /** The activation mail the stand-in "sends": a row with its token, for the user and the address. */
    static JsonObject issueActivation(ApiStandIn api, JsonObject user, String email) {
        JsonObject row = obj("id", api.nextId("email_activations"), "user_id", user.get("id"),
                "email", email, "token", token());
        api.data().getAsJsonArray("email_activations").add(row);
        return row;
    }

    /** Sends the activation mail again: a new token for the address last waiting for one, or the current one. */
    static ApiStandIn.Reply resendActivation(ApiStandIn api, JsonObject user) {
        String email = str(user, "email");
        for (JsonElement e : api.data().getAsJsonArray("email_activations")) {
            if (e.getAsJsonObject().get("user_id").equals(user.get("id"))) {
                email = str(e.getAsJsonObject(), "email");
            }
        }
        if (email.equals(str(user, "email")) && flag(user, "is_email_verified")) {
            return error(409, "メールアドレスの認証はすでに完了しています", null, null);
        }
        issueActivation(api, user, email);
        return ok(null);
    }

    private static ApiStandIn.Reply activateEmail(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject row = api.find("email_activations", "token", c.param("token"));
        if (row == null || row.get("user_id").getAsLong() != c.user.get("id").getAsLong()) {
            return error(404, "URLの有効期限が切れています。", null, null);
        }
        api.data().getAsJsonArray("email_activations").remove(row);
        c.user.addProperty("email", str(row, "email"));
        c.user.addProperty("is_email_verified", true);
        updateStatus(c.user);
        return ok(obj("activation_status", 1));
    }

    // ---------------------------------------------------------------- password

    private static ApiStandIn.Reply changePassword(ApiStandIn.Call c) {
        String old = c.param("old_password");
        String new1 = c.param("new_password1");
        String new2 = c.param("new_password2");
        if (old == null || !old.equals(str(c.user, "password"))) {
            return error(400, null, "old_password", "現在のパスワードが正しくありません。");
        }
        ApiStandIn.Reply bad = checkNewPassword(new1, new2);
        if (bad != null) {
            return bad;
        }
        c.user.addProperty("password", new1);
        return ok(null);
    }

    private static ApiStandIn.Reply checkNewPassword(String new1, String new2) {
        if (new1 == null || new1.length() < 6) {
            return error(400, null, "new_password1", "パスワードは6文字以上で入力してください。");
        }
        if (!new1.equals(new2)) {
            return error(400, null, "new_password2", "確認用パスワードが一致しません。");
        }
        return null;
    }

    private static ApiStandIn.Reply resetByEmail(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject user = api.find("users", "email", c.param("email"));
        if (user == null) {
            return error(400, null, "email", "このメールアドレスは登録されていません。");
        }
        issueReset(api, user, "email");
        return ok(null);
    }

    private static ApiStandIn.Reply resetByPhone(ApiStandIn api, ApiStandIn.Call c) {
        String phone = c.param("phone") == null ? "" : c.param("phone").replaceAll("[^0-9]", "");
        JsonObject user = api.find("users", "mobile_phone", phone);
        if (user == null || !flag(user, "is_mobile_phone_verified")) {
            return error(400, null, "phone", "この電話番号は認証されていません。");
        }
        issueReset(api, user, "sms");
        return ok(null);
    }

    private static void issueReset(ApiStandIn api, JsonObject user, String via) {
        api.data().getAsJsonArray("password_resets").add(obj("id", api.nextId("password_resets"),
                "user_id", user.get("id"), "via", via, "token", token()));
    }

    private static ApiStandIn.Reply resetPassword(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject row = api.find("password_resets", "token", c.param("token"));
        if (row == null) {
            return error(404, "URLの有効期限が切れています。もう一度パスワードの再設定をお申し込みください。", null, null);
        }
        ApiStandIn.Reply bad = checkNewPassword(c.param("new_password1"), c.param("new_password2"));
        if (bad != null) {
            return bad;
        }
        api.data().getAsJsonArray("password_resets").remove(row);
        api.byId("users", row.get("user_id").getAsLong()).addProperty("password", c.param("new_password1"));
        return ok(null);
    }

    // ---------------------------------------------------------------- sign-up

    private static ApiStandIn.Reply invitationCode(ApiStandIn api, String code) {
        JsonObject owner = api.find("users", "invitation_code", code);
        if (owner == null) {
            return error(404, "招待コードが見つかりません。", null, null);
        }
        return ok(obj("invitation_code", code, "point", api.data().get("invitation_point")));
    }

    // ---------------------------------------------------------------- address and phone

    private static ApiStandIn.Reply address(ApiStandIn api, JsonObject user) {
        // Nothing registered yet: an empty address, which the form shows as blank fields.
        JsonObject row = api.find("addresses", "user_id", user.get("id"));
        JsonObject out = obj("id", row == null ? 0 : row.get("id"), "mobile_phone", user.get("mobile_phone"));
        for (String key : ADDRESS_KEYS) {
            if (row != null && row.has(key)) {
                out.add(key, row.get(key));
            }
        }
        return ok(out);
    }

    /** JSON: the whole address (POST registers, PUT replaces); form "phone": the phone only. */
    private static ApiStandIn.Reply saveAddress(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject row = api.find("addresses", "user_id", c.user.get("id"));
        if (c.json == null) {
            if (row == null) {
                return error(404, "住所が登録されていません。", null, null);
            }
            row.addProperty("phone", c.param("phone"));
            return ok(null);
        }
        for (String key : ADDRESS_REQUIRED) {
            String v = c.param(key);
            if (v == null || v.trim().isEmpty()) {
                return error(400, null, key, "この項目は必須です。");
            }
        }
        if (!c.param("postal_code").matches("\\d{7}")) {
            return error(400, null, "postal_code", "郵便番号は7桁の数字で入力してください。");
        }
        if (row == null) {
            row = obj("id", api.nextId("addresses"), "user_id", c.user.get("id"));
            api.data().getAsJsonArray("addresses").add(row);
        }
        for (String key : ADDRESS_KEYS) {
            if (c.param(key) != null) {
                row.addProperty(key, c.param(key));
            }
        }
        c.user.addProperty("is_address_registered", true);
        if (row.has("birth_date") && !row.get("birth_date").isJsonNull()) {
            c.user.addProperty("is_birth_date_registered", true);
        }
        updateStatus(c.user);
        return ok(null);
    }

    private static ApiStandIn.Reply postalCode(ApiStandIn api, String query) {
        JsonArray out = new JsonArray();
        String code = query == null ? "" : query.replace("-", "");
        for (JsonElement e : api.data().getAsJsonArray("postal_codes")) {
            JsonObject row = e.getAsJsonObject();
            if (code.equals(str(row, "postal_code"))) {
                out.add(obj("prefecture", row.get("prefecture"), "city", row.get("city"), "street", row.get("street")));
            }
        }
        return ok(out);
    }

    /** Registers the number and "sends" a new 4-digit PIN; registering it again sends another. */
    private static ApiStandIn.Reply registerPhone(ApiStandIn api, ApiStandIn.Call c) {
        String phone = c.param("phone") == null ? "" : c.param("phone").replaceAll("[^0-9]", "");
        if (!phone.matches("0[789]0\\d{8}")) {
            return error(400, null, "phone", "携帯電話番号を正しく入力してください。");
        }
        JsonObject other = api.find("users", "mobile_phone", phone);
        if (other != null && other != c.user && flag(other, "is_mobile_phone_verified")) {
            return error(400, null, "phone", "この電話番号は既に他のアカウントで認証されています。");
        }
        JsonObject row = null;
        for (JsonElement e : api.data().getAsJsonArray("mobile_phones")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("user_id").equals(c.user.get("id")) && phone.equals(str(p, "phone"))) {
                row = p;
            }
        }
        if (row == null) {
            row = obj("id", api.nextId("mobile_phones"), "user_id", c.user.get("id"), "phone", phone);
            api.data().getAsJsonArray("mobile_phones").add(row);
        }
        row.addProperty("pin_code", String.format("%04d", (int) (Math.random() * 10000)));
        row.addProperty("activated", false);
        return ok(phoneShape(row));
    }

    private static JsonObject ownPhone(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject row = api.byId("mobile_phones", c.id(1));
        return row != null && row.get("user_id").equals(c.user.get("id")) ? row : null;
    }

    private static ApiStandIn.Reply activatePhone(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject row = ownPhone(api, c);
        if (row == null || !row.has("pin_code")) {
            return error(404, "認証コードの有効期限が切れています。", null, null);
        }
        if (row.get("activated").getAsBoolean()) {
            return error(409, "この電話番号は認証済みです。", null, null);
        }
        if (!str(row, "pin_code").equals(c.param("pin_code"))) {
            return error(400, null, "pin_code", "認証コードが正しくありません。");
        }
        row.addProperty("activated", true);
        c.user.addProperty("mobile_phone", str(row, "phone"));
        c.user.addProperty("is_mobile_phone_verified", true);
        updateStatus(c.user);
        return ok(phoneShape(row));
    }

    /** Switches to the voice call: the user calls the number and keys in the PIN shown on screen. */
    private static ApiStandIn.Reply phoneCall(ApiStandIn api, ApiStandIn.Call c) {
        JsonObject row = ownPhone(api, c);
        if (row == null) {
            return error(404, "Not found", null, null);
        }
        return ok(obj("id", row.get("id"), "mobile_phone", phoneShape(row), "pin_code", row.get("pin_code"),
                "ivr_phone_number", "05000000000", "ivr_holding_time", 10));
    }

    private static JsonObject phoneShape(JsonObject row) {
        return obj("id", row.get("id"), "phone", row.get("phone"), "activated", row.get("activated"));
    }

    private static ApiStandIn.Reply verificationRequest(ApiStandIn api, ApiStandIn.Call c) {
        if (flag(c.user, "is_account_verified") || c.user.get("verification_status").getAsInt() == VERIFICATION_PENDING) {
            return error(409, "本人確認書類は受付済みです。", null, null);
        }
        api.data().getAsJsonArray("verification_requests").add(obj("id", api.nextId("verification_requests"),
                "user_id", c.user.get("id")));
        c.user.addProperty("verification_status", VERIFICATION_PENDING);
        return ok(null);
    }

    /** Status 0 once e-mail, address and phone are done; 1 (business) and 5 (verifying) stay. */
    static void updateStatus(JsonObject user) {
        int status = user.has("verification_status") ? user.get("verification_status").getAsInt() : VERIFICATION_NO_EMAIL;
        if (status == 1 || status == VERIFICATION_PENDING) {
            return;
        }
        user.addProperty("verification_status", !flag(user, "is_email_verified") ? VERIFICATION_NO_EMAIL
                : !flag(user, "is_address_registered") ? VERIFICATION_NO_ADDRESS
                : !flag(user, "is_mobile_phone_verified") ? VERIFICATION_NO_PHONE : VERIFICATION_OK);
    }

    // ---------------------------------------------------------------- sign-in providers

    /** Google's one-time server code becomes a refresh token that names the same Google account. */
    private static ApiStandIn.Reply googleExchange(ApiStandIn api, ApiStandIn.Call c) {
        String code = c.param("access_token");
        if (code == null || !code.startsWith("google-code-")) {
            return error(400, "認証に失敗しました。", null, null);
        }
        return ok(obj("refresh_token", "google-refresh-" + code.substring("google-code-".length())));
    }

    /** The provider's token as the app sends it (Twitter: token and secret). */
    private static String snsToken(ApiStandIn.Call c) {
        switch (c.match.group(1)) {
            case "google":
                return c.param("refresh_token");
            case "twitter":
                return c.param("oauth_token") + ":" + c.param("oauth_token_secret");
            default:
                return c.param("access_token");
        }
    }

    private static ApiStandIn.Reply snsLogin(ApiStandIn api, ApiStandIn.Call c) {
        String provider = c.match.group(1);
        String token = snsToken(c);
        for (JsonElement e : api.data().getAsJsonArray("sns_links")) {
            JsonObject link = e.getAsJsonObject();
            if (provider.equals(str(link, "provider")) && String.valueOf(token).equals(str(link, "token"))) {
                return ok(api.loginAs(api.byId("users", link.get("user_id").getAsLong())));
            }
        }
        return error(404, "このアカウントと連携している会員が見つかりません。", null, null);
    }

    private static ApiStandIn.Reply snsAssociate(ApiStandIn api, ApiStandIn.Call c) {
        String provider = c.match.group(1);
        String token = snsToken(c);
        if (token == null || token.startsWith("null")) {
            return error(400, "認証に失敗しました。", null, null);
        }
        for (JsonElement e : api.data().getAsJsonArray("sns_links")) {
            JsonObject link = e.getAsJsonObject();
            if (provider.equals(str(link, "provider")) && token.equals(str(link, "token"))) {
                return error(409, "このアカウントは既に他の会員と連携しています。", null, null);
            }
        }
        api.data().getAsJsonArray("sns_links").add(obj("id", api.nextId("sns_links"), "user_id", c.user.get("id"),
                "provider", provider, "token", token));
        return ok(null);
    }

    // ---------------------------------------------------------------- helpers

    private static boolean flag(JsonObject user, String key) {
        return user.has(key) && user.get(key).getAsBoolean();
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
