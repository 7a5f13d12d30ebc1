// Stand-in for the older app's (duorou) backend (stubs/, no part of the app): state, test hooks, routing, accounts, SMS, configuration.
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The older app's backend: every endpoint of its Constants under https://apis.app.example/apis/,
 * each a GET with query parameters and the app's credentials (appId, appVersion, appCookie,
 * appSecret); the requests that carry a login or trade password ({@link #POSTS}) come as a POST
 * whose form body holds every parameter but those credentials, which stay in the query. State
 * lives in memory, seeded from stubs/duorou-seed.json. The app reads only reply bodies, so every
 * reply is HTTP 200 with JSON: success is {"statusCode":"OK", ...} (the app looks for "OK" in the
 * body), a refusal is {"statusCode": code, "errMsg": text}, and no refusal holds
 * "OK". A missing, unknown or idle token is refused with code USER_ACCESS_TIMEOUT. This class
 * holds the state, the hooks for tests, the routing, accounts, tokens, SMS tickets, real name,
 * trade password, configuration, agreements and feedback; {@link DuorouMoney} holds cards, the
 * purse, products, assets, experience money and the business calendar.
 */
public class DuorouBackend implements HttpHandler {

    static final String HOST = "https://apis.app.example/";
    /** A token unused this long (real time) has timed out. */
    static final long TOKEN_IDLE = 30 * 60 * 1000L;
    static final int LOGIN_TRIES = 5;
    static final int TRADE_TRIES = 3;
    static final int CODE_TRIES = 5;

    /** A refused request: the statusCode and errMsg of the reply. */
    static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class User {
        String id;
        String phone = "";
        String loginPwd;
        String tradePwd;
        String realName = "";
        String idCardNumber = "";
        String wxOpenId;
        String wxNickName = "";
        String wxAvatarUrl = "";
        int loginTries = LOGIN_TRIES;
        int tradeTries = TRADE_TRIES;
        /** The bound card: bankCode, cardNumber, phone (reserved at the bank), city. */
        Map<String, String> card;
        double cardBalance;
        double balance;
        double inTransit;
        double frozen;
        double yesterdayYield;
        double accuYield;
        final List<DuorouMoney.Asset> assets = new ArrayList<DuorouMoney.Asset>();
        final List<Map<String, Object>> transactions = new ArrayList<Map<String, Object>>();
        final List<DuorouMoney.Tiyan> tiyan = new ArrayList<DuorouMoney.Tiyan>();
    }

    static final class Session {
        String userId;
        long lastUsed;
    }

    /** One SMS: its ticket, the phone it went to, the owner (null for a guest) and what it is for. */
    static final class Sms {
        String ticket;
        String phone;
        String userId;
        String purpose;
        String code;
        String text;
        int tries;
        boolean verified;
        boolean used;
        final Map<String, String> data = new HashMap<String, String>();
    }

    static final class Grant {
        double amount;
        double promiseRate;
        int days;
        String desc;
    }

    static final class Seed {
        Map<String, String> app;
        double cardBalance;
        Grant experienceOnRegister;
        List<DuorouMoney.Bank> banks;
        List<DuorouMoney.Product> products;
        Map<String, JsonElement> config;
        Map<String, String> agreements;
        List<Map<String, String>> users;
    }

    private static final Map<String, String> SMS_PURPOSES = new HashMap<String, String>();

    /** The endpoints taken as a POST with a form body (any other is a GET). */
    static final List<String> POSTS = java.util.Arrays.asList("users/loginByPhone", "users/registerByPhone",
            "users/setLoginPwd", "users/setTradePwd", "users/withdraw", "users/buyPdt");

    static {
        SMS_PURPOSES.put("login", "您正在验证手机号");
        SMS_PURPOSES.put("resetTradePwd", "您正在找回交易密码");
        SMS_PURPOSES.put("bindCard", "您正在绑定银行卡");
        SMS_PURPOSES.put("deposit", "您正在充值");
    }

    private final Path seedFile;
    private final SecureRandom random = new SecureRandom();
    final DuorouMoney money = new DuorouMoney(this);

    Seed seed;
    final List<User> users = new ArrayList<User>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final List<Sms> smsSent = new ArrayList<Sms>();
    final Map<String, String[]> wechatCodes = new HashMap<String, String[]>();
    final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    final List<String> requests = new ArrayList<String>();
    /** A test's refusal text for a wrong login password (null: the tries left, as the server says it). */
    String loginRefusal;
    int sequence = 1000;
    private volatile long answerDelay;

    DuorouBackend(Path seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    // ---------------------------------------------------------------- hooks for tests

    /** Drops all state and loads the seed again; the business calendar is back at today. */
    public synchronized void reset() {
        try {
            seed = Http.GSON.fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users.clear();
        sessions.clear();
        smsSent.clear();
        wechatCodes.clear();
        feedback.clear();
        answerDelay = 0;
        requests.clear();
        loginRefusal = null;
        money.reset();
        for (Map<String, String> user : seed.users) {
            createUser(user.get("phone"), user.get("loginPwd"));
        }
    }

    /** The code of the last SMS sent to this phone (the phone is a device), or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms sms = latest(phone);
        return sms == null ? null : sms.code;
    }

    /** The text of the last SMS sent to this phone, as the phone would receive it, or null. */
    public synchronized String lastSms(String phone) {
        Sms sms = latest(phone);
        return sms == null ? null : sms.text;
    }

    /** Registers a phone as registerByPhone does; a null loginPwd leaves the account without one. */
    public synchronized void createUser(String phone, String loginPwd) {
        if (byPhone(checkPhone(phone)) != null) {
            throw refuse("该手机号已注册");
        }
        User user = newUser();
        user.phone = phone;
        user.loginPwd = loginPwd;
    }

    /** Logs the account in as loginByPhone does, without its password; returns the userAccessToken. */
    public synchronized String login(String phone) {
        return (String) tokens(existing(phone)).get("userAccessToken");
    }

    /** Times out every token of this account: its next use is answered with USER_ACCESS_TIMEOUT. */
    public synchronized void expireTokens(String phone) {
        String id = existing(phone).id;
        for (Session session : sessions.values()) {
            if (session.userId.equals(id)) {
                session.lastUsed = 0;
            }
        }
    }

    public synchronized void verifyRealName(String phone, String realName, String idCardNumber) {
        verifyRealName(existing(phone), realName, idCardNumber);
    }

    /** Sets the first trade password, or resets it through an SMS ticket as the app does. */
    public synchronized void setTradePassword(String phone, String tradePwd) {
        User user = existing(phone);
        String ticket = null;
        if (user.tradePwd != null) {
            ticket = (String) sendSms(user, "resetTradePwd", null).get("ticket");
            verifySms(user, ticket, lastSmsCode(user.phone));
        }
        setTradePwd(user, tradePwd, ticket, ticket == null ? null : lastSmsCode(user.phone));
    }

    /** Binds a card through both steps (the code read from the reserved phone); needs the real name. */
    public synchronized void bindCard(String phone, String bankCode, String cardNumber) {
        User user = existing(phone);
        String ticket = (String) money.bindStep1(user, cardNumber, phone, bankCode, "上海市").get("step2Ticket");
        money.bindStep2(user, ticket, lastSmsCode(phone));
    }

    /** Tops up the purse through both deposit steps; needs a bound card. */
    public synchronized void topUp(String phone, int amount) {
        User user = existing(phone);
        String ticket = (String) money.depositStep1(user, String.valueOf(amount)).get("step2Ticket");
        money.depositStep2(user, ticket, lastSmsCode(user.card.get("phone")));
    }

    /** Buys a product as buyPdt does, with the account's own trade password. */
    public synchronized void buy(String phone, int pdtId, long amount) {
        User user = existing(phone);
        money.buy(user, String.valueOf(pdtId), String.valueOf(amount), user.tradePwd);
    }

    /** What the bank holds on the bound card (top-ups beyond it fail with 余额不足). */
    public synchronized void setCardBalance(String phone, double amount) {
        existing(phone).cardBalance = amount;
    }

    /**
     * Moves the business calendar on (sales opening, daily yields, confirmations, maturities,
     * withdrawals arriving, experience money); each midnight passed is settled in turn. Tokens
     * keep real time.
     */
    public synchronized void passTime(long millis) {
        money.passTime(millis);
    }

    public synchronized double balance(String phone) {
        return existing(phone).balance;
    }

    public synchronized int availableMoney(int pdtId) {
        return money.product(String.valueOf(pdtId)).availableMoney;
    }

    /** The code WeChat would hand back after this user approves the login (users/onWxLogin). */
    public synchronized String wechatCode(String openId, String nickName) {
        String code = token();
        wechatCodes.put(code, new String[] {openId, nickName});
        return code;
    }

    /** Holds every answer this long (real time) before it is computed, as a slow network does; reset() ends it. */
    public void delayAnswers(long millis) {
        answerDelay = millis;
    }

    /** Stops supporting a bank: tools/getBanks no longer lists it and its cards are refused. */
    public synchronized void dropBank(String code) {
        seed.banks.removeIf(bank -> bank.code.equals(code));
    }

    /** The feedback items received (tools/cmsCreateItem). */
    public synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<Map<String, Object>>(feedback);
    }

    /** Answers a wrong login password with this text instead of the tries left (null: the tries left again). */
    public synchronized void setLoginRefusal(String message) {
        loginRefusal = message;
    }

    /** Each request received, as its method and URI ("POST /apis/users/buyPdt?appId=..."). */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    // ---------------------------------------------------------------- routing

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http h = new Http(exchange);
        try {
            if (answerDelay > 0) {
                Thread.sleep(answerDelay);
            }
            synchronized (this) {
                money.catchUp();
                requests.add(h.method + " " + exchange.getRequestURI());
                if (h.path.startsWith("/apis/")) {
                    h.json(api(h, h.path.substring(6)));
                } else if (h.path.startsWith("/img/") && h.path.endsWith(".png")) {
                    h.send(200, "image/png", BankPages.image(h.path));
                } else if (h.path.equals("/sinapay/account")) {
                    money.sinaPage(h);
                } else {
                    throw new Refusal("NOT_FOUND", "接口不存在");
                }
            }
        } catch (Refusal refusal) {
            h.json(map("statusCode", refusal.code, "errMsg", refusal.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            h.json(map("statusCode", "ERROR", "errMsg", "服务器繁忙，请稍后再试"));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> api(Http h, String p) {
        for (String key : seed.app.keySet()) {
            if (!seed.app.get(key).equals(h.param(key))) {
                throw new Refusal("APP_AUTH_FAIL", "应用认证失败");
            }
        }
        if (empty(h.param("appVersion"))) {
            throw new Refusal("APP_AUTH_FAIL", "应用认证失败");
        }
        if (POSTS.contains(p) != h.method.equals("POST")) {
            throw new Refusal("METHOD_NOT_ALLOWED", "请求方式错误");
        }
        switch (p) {
            case "users/loginByPhone":
                return loginByPhone(h.field("phone"), h.field("loginPwd"));
            case "users/onWxLogin":
                return wechatLogin(h.param("code"));
            case "tools/guestSmsVerifyStep1":
                return sendSms(null, h.param("tpl"), h.param("phone"));
            case "tools/guestSmsVerifyStep2":
                verifySms(null, h.param("ticket"), h.param("code"));
                return ok();
            case "users/registerByPhone": {
                Sms sms = verifiedSms(null, h.field("ticket"), h.field("code"), "login");
                createUser(sms.phone, password(h.field("loginPwd")));
                sms.used = true;
                return tokens(byPhone(sms.phone));
            }
            case "users/setLoginPwd": {
                Sms sms = verifiedSms(null, h.field("ticket"), h.field("code"), "login");
                User user = byPhone(sms.phone);
                if (user == null) {
                    throw refuse("该手机号尚未注册");
                }
                user.loginPwd = password(h.field("loginPwd"));
                user.loginTries = LOGIN_TRIES;
                sms.used = true;
                return ok();
            }
            case "tools/smsVerifyStep1":
                return sendSms(user(h), h.param("tpl"), h.param("phone"));
            case "tools/smsVerifyStep2": {
                User user = user(h);
                Sms sms = verifySms(user, h.param("ticket"), h.param("code"));
                if (sms.purpose.equals("login")) {
                    bindPhone(user, sms.phone);
                    sms.used = true;
                }
                return ok();
            }
            case "pages/myIndex":
                return myIndex(user(h));
            case "pages/accountSettingIndex": {
                User user = user(h);
                return ok("phone", user.phone, "wxAvatarUrl", user.wxAvatarUrl, "wxNickName", user.wxNickName,
                        "isRealNameVerified", !user.realName.isEmpty(), "realName", user.realName,
                        "idCardNumber", user.idCardNumber);
            }
            case "users/verifyAndSaveRealNameAndIdCardNumber":
                verifyRealName(user(h), h.param("realName"), h.param("idCardNumber"));
                return ok();
            case "users/setTradePwd":
                setTradePwd(user(h), h.field("tradePwd"), h.field("ticket"), h.field("code"));
                return ok();
            case "tools/getAgreement": {
                String content = seed.agreements.get(h.param("id"));
                if (content == null) {
                    throw refuse("协议不存在");
                }
                return ok("id", h.param("id"), "content", content);
            }
            case "tools/mobile2web": {
                User user = user(h);
                String url = h.param("url");
                if (empty(url)) {
                    throw refuse("缺少页面地址");
                }
                return ok("url", url + (url.contains("?") ? "&" : "?") + "uid=" + user.id);
            }
            case "tools/cmsCreateItem":
                return feedback(user(h), h.param("categoryName"), h.param("content"), h.param("attachments"));
            case "tools/getBanks":
                user(h);
                return money.banks();
            case "pages/bindCardPage":
                return money.bindCardPage(user(h));
            case "users/bindBankCardStep1":
                return money.bindStep1(user(h), h.param("bankCardNumber"), h.param("bankCardReservedPhone"), h.param("bankCode"),
                        h.param("bankCardCity"));
            case "users/bindBankCardStep2":
                return money.bindStep2(user(h), h.param("step2Ticket"), h.param("smsCode"));
            case "users/unbindBankCard":
                return money.unbind(user(h));
            case "pages/melvolioAccount":
                return money.purse(user(h));
            case "pages/userSinaPayUrl":
                return money.sinaPayUrl(user(h));
            case "pages/accountTransaction":
                return ok("elements", page(user(h).transactions, h));
            case "users/depositStep1":
                return money.depositStep1(user(h), h.param("amount"));
            case "users/depositStep2":
                return money.depositStep2(user(h), h.param("step2Ticket"), h.param("smsCode"));
            case "users/withdraw":
                return money.withdraw(user(h), h.field("amount"), h.field("tradePwd"));
            case "pages/pdtList":
                return money.productList(h);
            case "pages/pdtDetail":
                return money.productDetail(money.product(h.param("id")));
            case "users/buyPdt":
                return money.buy(user(h), h.field("pdtId"), h.field("amount"), h.field("tradePwd"));
            case "pages/assetAccount":
                return money.assetAccount(user(h));
            case "pages/assetList":
                return money.assetList(user(h), h, true);
            case "pages/historyAssetList":
                return money.assetList(user(h), h, false);
            case "pages/assetDetail":
                return money.assetDetail(user(h), h.param("id"));
            case "pages/tiyanAccount":
                return money.experience(user(h));
            default:
                if (p.startsWith("sysconfig/get/") && seed.config.containsKey(p.substring(14))) {
                    String key = p.substring(14);
                    return ok("configKey", key, "configValue", Http.GSON.toJson(seed.config.get(key)));
                }
                throw new Refusal("NOT_FOUND", "接口不存在");
        }
    }

    // ---------------------------------------------------------------- accounts and tokens

    private User newUser() {
        User user = new User();
        user.id = "U" + (++sequence);
        users.add(user);
        money.grant(user, seed.experienceOnRegister);
        return user;
    }

    private Map<String, Object> loginByPhone(String phone, String loginPwd) {
        User user = byPhone(phone);
        if (user == null) {
            throw refuse("该手机号尚未注册");
        }
        if (user.loginPwd == null) {
            throw refuse("该账号未设置登录密码");
        }
        if (user.loginTries > 0 && user.loginPwd.equals(loginPwd)) {
            user.loginTries = LOGIN_TRIES;
            return tokens(user);
        }
        user.loginTries = Math.max(0, user.loginTries - 1);
        throw refuse(loginRefusal != null ? loginRefusal : "手机号或密码错误，您还可以尝试" + user.loginTries + "次");
    }

    private Map<String, Object> wechatLogin(String code) {
        String[] approved = wechatCodes.remove(code);
        if (approved == null) {
            throw refuse("微信授权已失效，请重新授权");
        }
        for (User user : users) {
            if (approved[0].equals(user.wxOpenId)) {
                return tokens(user);
            }
        }
        User user = newUser();
        user.wxOpenId = approved[0];
        user.wxNickName = approved[1];
        user.wxAvatarUrl = HOST + "img/wx-" + user.id + ".png";
        return tokens(user);
    }

    private Map<String, Object> tokens(User user) {
        Session session = new Session();
        session.userId = user.id;
        session.lastUsed = System.currentTimeMillis();
        String accessToken = token();
        sessions.put(accessToken, session);
        return ok("userAccessToken", accessToken, "userRefreshToken", token());
    }

    /** The account of the request's userAccessToken (in a POST's body), which counts as used now. */
    User user(Http h) {
        Session session = sessions.get(h.method.equals("POST") ? h.field("userAccessToken") : h.param("userAccessToken"));
        long now = System.currentTimeMillis();
        if (session == null || now - session.lastUsed > TOKEN_IDLE) {
            throw new Refusal("USER_ACCESS_TIMEOUT", "登录已超时，请重新登录");
        }
        session.lastUsed = now;
        return byId(session.userId);
    }

    private Map<String, Object> myIndex(User user) {
        Map<String, Object> assets = money.assetAccount(user);
        Map<String, Object> experience = money.experience(user);
        double assetAccount = (Double) assets.get("assetAccount");
        double assetYesterdayYield = (Double) assets.get("assetYesterdayYield");
        return ok("wxNickName", user.wxNickName, "wxAvatarUrl", user.wxAvatarUrl, "phone", user.phone,
                "wealth", round2(user.balance + user.inTransit + user.frozen + assetAccount),
                "yesterdayYield", round2(user.yesterdayYield + assetYesterdayYield),
                "melvolioAccount", round2(user.balance), "melvolioYesterdayYield", user.yesterdayYield,
                "assetAccount", assetAccount, "assetYesterdayYield", assetYesterdayYield,
                "tiyanTotalAmount", experience.get("holdingAmount"), "tiyanAccuProfit", experience.get("accuProfit"),
                "isBankCardBound", user.card != null, "isRealNameVerified", !user.realName.isEmpty(),
                "isTradePwdSet", user.tradePwd != null, "isPhoneVerified", !user.phone.isEmpty(),
                "isFronzen", user.tradeTries == 0);
    }

    private void bindPhone(User user, String phone) {
        User other = byPhone(phone);
        if (other != null && other != user) {
            throw refuse("该手机号已被使用");
        }
        user.phone = phone;
    }

    private void verifyRealName(User user, String realName, String idCardNumber) {
        if (!user.realName.isEmpty()) {
            throw refuse("您已完成实名认证");
        }
        if (realName == null || realName.trim().length() < 2 || !validIdCard(idCardNumber)) {
            throw refuse("身份验证失败，姓名或身份证号不正确");
        }
        for (User other : users) {
            if (other.idCardNumber.equalsIgnoreCase(idCardNumber.trim())) {
                throw refuse("该身份证号已被其他用户绑定");
            }
        }
        user.realName = realName.trim();
        user.idCardNumber = idCardNumber.trim().toUpperCase();
    }

    /** An 18-character resident id whose last character is the check character of the first 17. */
    private static boolean validIdCard(String id) {
        if (id == null || !id.trim().matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.trim().charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.trim().charAt(17));
    }

    /** A first trade password needs nothing more; a new one needs a verified resetTradePwd ticket. */
    private void setTradePwd(User user, String tradePwd, String ticket, String code) {
        if (tradePwd == null || !tradePwd.matches("\\d{6}")) {
            throw refuse("交易密码须为6位数字");
        }
        if (user.tradePwd != null) {
            if (empty(ticket)) {
                throw refuse("您已设置交易密码");
            }
            verifiedSms(user, ticket, code, "resetTradePwd").used = true;
        }
        user.tradePwd = tradePwd;
        user.tradeTries = TRADE_TRIES;
    }

    /** Checks the trade password; the last wrong try locks trading until it is reset. */
    void checkTradePwd(User user, String tradePwd) {
        if (user.tradePwd == null) {
            throw refuse("请先设置交易密码");
        }
        if (user.tradeTries > 0 && user.tradePwd.equals(tradePwd)) {
            user.tradeTries = TRADE_TRIES;
            return;
        }
        user.tradeTries = Math.max(0, user.tradeTries - 1);
        throw refuse("交易密码校验失败，您还可以尝试" + user.tradeTries + "次");
    }

    private Map<String, Object> feedback(User user, String categoryName, String content, String attachments) {
        if (empty(categoryName) || empty(content) || content.trim().isEmpty()) {
            throw refuse("反馈内容不能为空");
        }
        Map<String, Object> item = map("id", ++sequence, "categoryName", categoryName, "content", content,
                "attachments", attachments == null ? "" : attachments, "userId", user.id,
                "createdDt", money.now());
        feedback.add(item);
        return ok("id", item.get("id"));
    }

    // ---------------------------------------------------------------- SMS

    /** Guest (user null) or account SMS for tpl login (phone given) or resetTradePwd (own phone). */
    private Map<String, Object> sendSms(User user, String tpl, String phone) {
        if (user != null && "resetTradePwd".equals(tpl)) {
            if (user.phone.isEmpty()) {
                throw refuse("请先验证手机号");
            }
            phone = user.phone;
        } else if (!"login".equals(tpl)) {
            throw refuse("短信模板不存在");
        } else if (user != null && byPhone(phone) != null && byPhone(phone) != user) {
            throw refuse("该手机号已被使用");
        }
        return ok("ticket", sms(user, tpl, phone, 3).ticket);
    }

    /**
     * Sends a code to a phone. The text starts with the app's marker "【验证短信】码" and the code follows at index 7:
     * the app's own codes have 3 digits (its SMS reader takes characters 7 to 9), the bank's
     * (card binding, top-up) 6.
     */
    Sms sms(User user, String purpose, String phone, int digits) {
        Sms sms = new Sms();
        sms.ticket = token();
        sms.phone = checkPhone(phone);
        sms.userId = user == null ? null : user.id;
        sms.purpose = purpose;
        sms.code = String.format("%0" + digits + "d", random.nextInt(digits == 3 ? 1000 : 1000000));
        sms.text = "【验证短信】码" + sms.code + "，" + SMS_PURPOSES.get(purpose) + "，请勿告诉他人。";
        smsSent.add(sms);
        return sms;
    }

    /** An unused ticket of this owner (null: a guest's) and purpose (null: any). */
    Sms ticket(User owner, String ticket, String purpose) {
        for (Sms sms : smsSent) {
            if (sms.ticket.equals(ticket) && !sms.used && Objects.equals(sms.userId, owner == null ? null : owner.id)
                    && (purpose == null || purpose.equals(sms.purpose))) {
                return sms;
            }
        }
        throw refuse("验证码已失效，请重新获取");
    }

    /** Whether the code is the ticket's; a wrong code counts against the ticket's tries. */
    boolean codeMatches(Sms sms, String code) {
        if (sms.tries < CODE_TRIES && sms.code.equals(code)) {
            return true;
        }
        sms.tries++;
        return false;
    }

    private Sms verifySms(User owner, String ticket, String code) {
        Sms sms = ticket(owner, ticket, null);
        if (!codeMatches(sms, code)) {
            throw refuse("验证码错误");
        }
        sms.verified = true;
        return sms;
    }

    /** A ticket passed at step 2, presented again with its code to the step that uses it. */
    private Sms verifiedSms(User owner, String ticket, String code, String purpose) {
        Sms sms = ticket(owner, ticket, purpose);
        if (!sms.verified || !sms.code.equals(code)) {
            throw refuse("短信验证未通过，请重新获取验证码");
        }
        return sms;
    }

    private Sms latest(String phone) {
        for (int i = smsSent.size() - 1; i >= 0; i--) {
            if (smsSent.get(i).phone.equals(phone)) {
                return smsSent.get(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    User byPhone(String phone) {
        for (User user : users) {
            if (!empty(phone) && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    User byId(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private User existing(String phone) {
        User user = byPhone(phone);
        if (user == null) {
            throw new IllegalArgumentException("no account for " + phone);
        }
        return user;
    }

    static String checkPhone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw refuse("请输入正确的手机号");
        }
        return phone;
    }

    private static String password(String loginPwd) {
        if (empty(loginPwd)) {
            throw refuse("请输入登录密码");
        }
        return loginPwd;
    }

    String token() {
        return new java.math.BigInteger(128, random).toString(16);
    }

    static <T> List<T> page(List<T> all, Http h) {
        int page = integer(h.param("page"), 0);
        int size = integer(h.param("elementsPerPage"), 10);
        if (page < 0 || size < 1) {
            throw refuse("分页参数错误");
        }
        int from = (int) Math.min(all.size(), (long) page * size);
        return new ArrayList<T>(all.subList(from, (int) Math.min(all.size(), (long) from + size)));
    }

    static int integer(String text, int absent) {
        try {
            return text == null ? absent : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw refuse("参数格式不正确");
        }
    }

    static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static Refusal refuse(String message) {
        return new Refusal("ERROR", message);
    }

    static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> reply = map("statusCode", "OK");
        reply.putAll(map(pairs));
        return reply;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
