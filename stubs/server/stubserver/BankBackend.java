// Stand-in for the bank app's backend (stubs/, no part of the app): state, test hooks, routing, accounts, catalogue.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bank app's backend: the API under https://app-gateway.example/api/ (ApiServer.java), the
 * version check under https://public-gateway.example/api/, and the web pages the app opens. State
 * lives in memory: accounts, SMS codes, sessions, cards, balances, products, orders, payments and
 * records, seeded from stubs/bank-seed.json. Replies use the field names of the app's reply beans;
 * a refused request gets a 4xx status and {"message": "..."}. This class holds the state, the
 * public hooks for tests, the routing and the account, home, planner, private-fund and version
 * endpoints; {@link BankTrade} holds money, {@link BankAssets} the asset views, {@link BankPages}
 * the pages.
 */
public class BankBackend implements HttpHandler {

    static final String BASE = "https://app-gateway.example/";
    static final long MINUTE = 60 * 1000L;
    static final long DAY = 24 * 60 * MINUTE;
    static final String UNPAID = "UNPAID";
    static final String PAID = "PAID";
    static final String CANCELLED = "CANCELLED";

    static final class Version {
        String versionStr;
        int isMust;
        String picUrl;
        boolean packageRemoved;
    }

    static final class Product {
        String productId;
        String productName;
        double basicRate;
        String activityRate;
        String activityLable;
        int investDays;
        int minInvestAmount;
        int unitAmount;
        double upperAmount;
        double productAmount;
        double overageAmount;
        long onsaleInMinutes;
        long onsaleTime;
        boolean topic;
        boolean canJoinAct;
    }

    static final class Planner {
        String code;
        String staffName;
        String realName;
        String job;
        String email;
        String mobile;
        String headPic;
        double vipRate;
    }

    static final class User {
        String id;
        String mobile;
        String password;
        String tradePassword;
        String realName;
        String idCard;
        String bankName;
        String cardNo;
        String inviteCode;
        String invitedBy;
        String plannerCode;
        String email;
        String wechatOpenId;
        double balance;
        boolean peQualified;
        List<Map<String, Object>> insurance = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> peAssets = new ArrayList<Map<String, Object>>();
    }

    static final class Session {
        String userId;
        long tradeVerifiedAt;
    }

    static final class Sms {
        String key;
        String mobile;
        String purpose;
        String code;
        long sentAt;
        int tries;
        boolean used;
    }

    static final class Seed {
        double usdExchange;
        Version version;
        Map<String, String> transferAccount;
        List<Product> products;
        List<Map<String, Object>> banners;
        List<Map<String, Object>> announcements;
        Map<String, String> pages;
        List<Planner> planners;
        List<Map<String, Object>> privateFunds;
        List<User> users;
    }

    private final Path seedFile;
    private final SecureRandom random = new SecureRandom();
    final BankTrade trade = new BankTrade(this);
    final BankPages pages = new BankPages(this);

    Seed seed;
    final List<User> users = new ArrayList<User>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final List<Sms> smsSent = new ArrayList<Sms>();
    final Map<String, String> wechatCodes = new HashMap<String, String>();
    final Map<String, String> wechatTokens = new HashMap<String, String>();
    final List<Map<String, Object>> consultations = new ArrayList<Map<String, Object>>();
    private int sequence = 1000;
    /** Set by a test: a wrong login password is answered as a reply whose result is false, not as an error. */
    public volatile boolean wrongPasswordAsFalseResult;

    BankBackend(Path seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    // ---------------------------------------------------------------- hooks for tests

    /** Drops all state and loads the seed again. */
    public synchronized void reset() {
        try {
            seed = Http.GSON.fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = System.currentTimeMillis();
        for (Product product : seed.products) {
            product.onsaleTime = now + product.onsaleInMinutes * MINUTE;
        }
        users.clear();
        sessions.clear();
        smsSent.clear();
        wechatCodes.clear();
        wechatTokens.clear();
        consultations.clear();
        trade.clear();
        wrongPasswordAsFalseResult = false;
        for (User user : seed.users) {
            user.id = nextId("U");
            user.inviteCode = newInviteCode();
            users.add(user);
        }
    }

    /** The code of the last SMS sent to this mobile (the phone that would receive it), or null. */
    public synchronized String lastSmsCode(String mobile) {
        for (int i = smsSent.size() - 1; i >= 0; i--) {
            if (smsSent.get(i).mobile.equals(mobile)) {
                return smsSent.get(i).code;
            }
        }
        return null;
    }

    /** Registers an account as the register endpoint does, without the SMS step. */
    public synchronized void createUser(String mobile, String password) {
        register(mobile, password, null);
    }

    public synchronized void setTradePassword(String mobile, String tradePassword) {
        createTradePassword(existing(mobile), tradePassword);
    }

    /** Real-name check and card binding, as the bind-card page does. */
    public synchronized void bindCard(String mobile, String realName, String idCard, String bankName, String cardNo) {
        bindCard(existing(mobile), realName, idCard, bankName, cardNo);
    }

    /** A bank-card top-up that the card gateway accepts at once. */
    public synchronized void topUp(String mobile, double amount) {
        String transId = trade.startCardPayment(existing(mobile), amount, null);
        trade.finishCardPayment(transId, true);
    }

    /** What the card gateway page does when the user confirms (or cancels) a payment. */
    public synchronized void finishCardPayment(String transId, boolean success) {
        trade.finishCardPayment(transId, success);
    }

    /** Money from a PC-bank or transfer payment arrives; id is its transId or transfer code. */
    public synchronized void settlePayment(String transIdOrCode) {
        trade.settle(transIdOrCode);
    }

    /** The code the WeChat app would hand back after the user approves login for this account. */
    public synchronized String wechatCode(String openId) {
        String code = token();
        wechatCodes.put(code, openId);
        return code;
    }

    /** Publishes a newer app version (update=1 for older clients); isMust 1 forces the update. */
    public synchronized void publishVersion(String versionStr, int isMust) {
        seed.version.versionStr = versionStr;
        seed.version.isMust = isMust;
    }

    /** Offers only these payment ways (0 balance, 100 card, 200 PC, 300 transfer) until the next reset. */
    public synchronized void offerPaymentWays(int... types) {
        trade.offered = types;
    }

    /** Takes the published package off the download server: its download then answers 404. */
    public synchronized void removePackage() {
        seed.version.packageRemoved = true;
    }

    /** Moves every stored time back, as if this much time had passed. */
    public synchronized void passTime(long millis) {
        for (Product product : seed.products) {
            product.onsaleTime -= millis;
        }
        for (Sms sms : smsSent) {
            sms.sentAt -= millis;
        }
        for (Session session : sessions.values()) {
            session.tradeVerifiedAt -= millis;
        }
        trade.passTime(millis);
    }

    public synchronized double balance(String mobile) {
        return existing(mobile).balance;
    }

    public synchronized double overageAmount(String productId) {
        return product(productId).overageAmount;
    }

    /** Records a private-equity holding for this account, as the back office does (with its "payouts" list). */
    public synchronized void addPeAsset(String mobile, Map<String, Object> asset) {
        existing(mobile).peAssets.add(asset);
    }

    /** Takes every announcement and topic off the home page. */
    public synchronized void withdrawNoticesAndTopics() {
        seed.announcements.clear();
        for (Product product : seed.products) {
            product.topic = false;
        }
    }

    // ---------------------------------------------------------------- routing

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http h = new Http(exchange);
        try {
            synchronized (this) {
                trade.sweep(System.currentTimeMillis());
                if (h.path.startsWith("/api/")) {
                    api(h, h.path.substring(5));
                } else {
                    pages.handle(h);
                }
            }
        } catch (Http.Fail fail) {
            h.error(fail.status, fail.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            h.error(500, "服务器繁忙，请稍后重试");
        } finally {
            exchange.close();
        }
    }

    private void api(Http h, String p) throws IOException {
        String[] s = p.split("/");
        String call = h.method + " " + p;
        if (call.startsWith("GET app-version/")) {
            h.json(version(h.param("versionStr")));
        } else if (call.equals("GET auth/register/sms-captcha")) {
            h.json(sendSms(h.param("mobile"), "register"));
        } else if (call.equals("GET auth/login/sms-captcha")) {
            h.json(sendSms(h.param("mobile"), "login"));
        } else if (call.equals("GET auth/reset-loginpwd/sms-captcha")) {
            h.json(sendSms(h.param("mobile"), "reset"));
        } else if (call.equals("POST auth/register")) {
            Sms sms = checkSms(h, "register");
            User user = register(h.field("mobile"), h.field("userPwd"), h.field("inviteCode"));
            sms.used = true;
            h.json(login(h, user));
        } else if (call.equals("POST auth/")) {
            User user = byMobile(h.field("mobile"));
            if (user == null) {
                throw Http.fail("该手机号未注册");
            }
            if (!user.password.equals(h.field("password"))) {
                if (wrongPasswordAsFalseResult) {
                    h.json(map("result", false));
                    return;
                }
                throw Http.fail("登录密码错误");
            }
            h.json(login(h, user));
        } else if (call.equals("POST auth/cms-login")) {
            checkSms(h, "login").used = true;
            h.json(login(h, existing(h.field("mobile"))));
        } else if (call.equals("POST auth/wechat-login")) {
            h.json(wechatLogin(h));
        } else if (call.equals("PUT auth")) {
            sessions.remove(h.cookie("SESSION"));
            h.json(map("logoutResult", true));
        } else if (call.equals("GET auth/user-center")) {
            h.json(userCenter(user(h)));
        } else if (call.equals("POST auth/reset-pwd")) {
            Sms sms = checkSms(h, "reset");
            User user = existing(h.field("mobile"));
            user.password = checkPassword(h.field("userPwd"));
            sms.used = true;
            sessions.values().removeIf(session -> session.userId.equals(user.id));
            h.json(map("result", true));
        } else if (call.equals("GET auth/transpwd-existence")) {
            h.json(map("result", user(h).tradePassword != null));
        } else if (call.equals("POST auth/transpwd-creation")) {
            createTradePassword(user(h), h.field("transPwd"));
            h.json(map("result", true));
        } else if (call.equals("PUT auth/transpwd-modification")) {
            User user = user(h);
            if (user.tradePassword == null || !user.tradePassword.equals(h.field("oldTransPwd"))) {
                throw Http.fail("原交易密码错误");
            }
            user.tradePassword = checkTradePassword(h.field("transPwd"));
            h.json(map("result", true));
        } else if (call.equals("POST auth/identity-verification")) {
            checkIdentity(user(h), h.field("name"), h.field("idCardNo"));
            h.json(map("result", true));
        } else if (call.equals("POST auth/transpwd-finding")) {
            User user = user(h);
            checkIdentity(user, h.field("name"), h.field("idCardNo"));
            user.tradePassword = checkTradePassword(h.field("transPwd"));
            h.json(map("result", true));
        } else if (call.equals("POST auth/transpwd-verification")) {
            h.json(map("result", verifyTradePassword(h)));
        } else if (s.length == 2 && call.startsWith("GET auth/")) {
            h.json(map("exist", byMobile(s[1]) != null));
        } else if (call.equals("GET index")) {
            h.json(home());
        } else if (s.length == 3 && call.startsWith("GET index/") && s[2].equals("detail")) {
            h.json(announcement(s[1]));
        } else if (s.length == 3 && call.startsWith("POST planner/bind-planner/")) {
            h.json(bindPlanner(user(h), s[2]));
        } else if (s.length == 3 && call.startsWith("GET planner/exclusive-planner/")) {
            h.json(plannerReply(plannerBy(s[2], false)));
        } else if (call.equals("GET pe")) {
            h.json(privateFunds());
        } else if (call.equals("POST pe/consultation")) {
            h.json(consult(h));
        } else if (s.length == 2 && call.startsWith("GET pe/")) {
            h.json(privateFund(s[1]));
        } else {
            trade.api(h, call, s);
        }
    }

    // ---------------------------------------------------------------- accounts and sessions

    User byMobile(String mobile) {
        for (User user : users) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    User existing(String mobile) {
        User user = byMobile(mobile);
        if (user == null) {
            throw Http.fail("该手机号未注册");
        }
        return user;
    }

    User byId(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    Session session(Http h) {
        Session session = sessions.get(h.cookie("SESSION"));
        if (session == null || byId(session.userId) == null) {
            throw new Http.Fail(401, "登录已失效，请重新登录");
        }
        return session;
    }

    User user(Http h) {
        return byId(session(h).userId);
    }

    private Map<String, Object> login(Http h, User user) {
        String openToken = h.field("openToken");
        String openId = openToken == null ? null : wechatTokens.remove(openToken);
        if (openId != null) {
            if (user.wechatOpenId != null && !user.wechatOpenId.equals(openId)) {
                throw Http.fail("该账户已关联其他微信");
            }
            user.wechatOpenId = openId;
        }
        String sessionId = token();
        Session session = new Session();
        session.userId = user.id;
        sessions.put(sessionId, session);
        h.setCookie("SESSION", sessionId);
        return map("result", true);
    }

    private Map<String, Object> wechatLogin(Http h) {
        String openId = wechatCodes.remove(h.field("code"));
        if (openId == null) {
            throw Http.fail("微信授权失败，请重试");
        }
        for (User user : users) {
            if (openId.equals(user.wechatOpenId)) {
                return login(h, user);
            }
        }
        String openToken = token();
        wechatTokens.put(openToken, openId);
        return map("result", false, "openToken", openToken);
    }

    private User register(String mobile, String password, String inviteCode) {
        checkMobile(mobile);
        if (byMobile(mobile) != null) {
            throw Http.fail("该手机号已注册");
        }
        User user = new User();
        user.password = checkPassword(password);
        if (inviteCode != null && !inviteCode.isEmpty()) {
            for (User other : users) {
                if (inviteCode.equalsIgnoreCase(other.inviteCode)) {
                    user.invitedBy = other.id;
                }
            }
            if (user.invitedBy == null) {
                throw Http.fail("邀请码不存在");
            }
        }
        user.id = nextId("U");
        user.mobile = mobile;
        user.inviteCode = newInviteCode();
        users.add(user);
        return user;
    }

    private static void checkMobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw Http.fail("手机号码格式不正确");
        }
    }

    private static String checkPassword(String password) {
        if (password == null || password.length() < 6) {
            throw Http.fail("登录密码不能少于6位");
        }
        return password;
    }

    private static String checkTradePassword(String tradePassword) {
        if (tradePassword == null || !tradePassword.matches("\\d{6}")) {
            throw Http.fail("交易密码须为6位数字");
        }
        return tradePassword;
    }

    private void createTradePassword(User user, String tradePassword) {
        if (user.tradePassword != null) {
            throw Http.fail("交易密码已设置");
        }
        user.tradePassword = checkTradePassword(tradePassword);
    }

    private boolean verifyTradePassword(Http h) {
        Session session = session(h);
        User user = byId(session.userId);
        if (user.tradePassword == null) {
            throw Http.fail("请先设置交易密码");
        }
        boolean right = user.tradePassword.equals(h.field("transPwd"));
        session.tradeVerifiedAt = right ? System.currentTimeMillis() : 0;
        return right;
    }

    private static void checkIdentity(User user, String name, String idCard) {
        if (user.realName == null) {
            throw Http.fail("您尚未完成实名认证");
        }
        if (!user.realName.equals(name) || !user.idCard.equalsIgnoreCase(idCard == null ? "" : idCard.trim())) {
            throw Http.fail("姓名或身份证号码不正确");
        }
    }

    void bindCard(User user, String realName, String idCard, String bankName, String cardNo) {
        if (user.cardNo != null) {
            throw Http.fail("您已绑定银行卡");
        }
        if (realName == null || realName.trim().isEmpty()) {
            throw Http.fail("请输入真实姓名");
        }
        if (idCard == null || !idCard.trim().matches("\\d{17}[\\dXx]")) {
            throw Http.fail("身份证号码格式不正确");
        }
        if (bankName == null || bankName.trim().isEmpty()) {
            throw Http.fail("请选择开户银行");
        }
        if (cardNo == null || !cardNo.replace(" ", "").matches("\\d{16,19}")) {
            throw Http.fail("银行卡号格式不正确");
        }
        for (User other : users) {
            if (other != user && idCard.trim().equalsIgnoreCase(other.idCard)) {
                throw Http.fail("该身份证已被其他账户使用");
            }
        }
        user.realName = realName.trim();
        user.idCard = idCard.trim().toUpperCase();
        user.bankName = bankName.trim();
        user.cardNo = cardNo.replace(" ", "");
    }

    private Map<String, Object> sendSms(String mobile, String purpose) {
        checkMobile(mobile);
        boolean exists = byMobile(mobile) != null;
        if (purpose.equals("register") && exists) {
            throw Http.fail("该手机号已注册");
        }
        if (!purpose.equals("register") && !exists) {
            throw Http.fail("该手机号未注册");
        }
        int today = 0;
        for (Sms sms : smsSent) {
            if (sms.mobile.equals(mobile) && sms.sentAt > System.currentTimeMillis() - DAY) {
                today++;
            }
        }
        if (today >= 20) {
            throw Http.fail("今日验证码发送次数已达上限");
        }
        Sms sms = new Sms();
        sms.key = token();
        sms.mobile = mobile;
        sms.purpose = purpose;
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.sentAt = System.currentTimeMillis();
        smsSent.add(sms);
        return map("smsKey", sms.key, "isExceedLimit", false);
    }

    /** The SMS code sent for this request, if right; the caller marks it used once the request succeeds. */
    private Sms checkSms(Http h, String purpose) {
        Sms found = null;
        for (Sms sms : smsSent) {
            if (sms.key.equals(h.field("smsKey"))) {
                found = sms;
            }
        }
        if (found == null || found.used || !found.purpose.equals(purpose) || !found.mobile.equals(h.field("mobile"))
                || found.sentAt < System.currentTimeMillis() - 5 * MINUTE) {
            throw Http.fail("验证码已失效，请重新获取");
        }
        if (!found.code.equals(h.field("smsValue"))) {
            found.used = ++found.tries >= 5;
            throw Http.fail("验证码错误");
        }
        return found;
    }

    private Map<String, Object> userCenter(User user) {
        boolean real = user.realName != null;
        Planner planner = user.plannerCode == null ? null : plannerBy(user.plannerCode, true);
        return map("title", real ? user.realName : maskMobile(user.mobile),
                "code", real ? user.idCard.substring(0, 6) + "********" + user.idCard.substring(14) : user.mobile,
                "bankinfo", user.cardNo == null ? "" : user.bankName + " 尾号" + tail(user.cardNo),
                "bind", user.cardNo != null,
                "tradePassword", user.tradePassword != null,
                "realName", real ? user.realName : "",
                "realNameChecked", real,
                "userMobile", user.mobile,
                "userMobileChecked", true,
                "userEmail", user.email == null ? "" : user.email,
                "userEmailChecked", user.email != null,
                "peIsQualified", user.peQualified,
                "pePlannerHased", planner != null,
                "plannerName", planner == null ? "" : planner.realName,
                "plannerMobile", planner == null ? "" : planner.mobile,
                "plannerHeadPic", planner == null ? "" : absolute(planner.headPic));
    }

    // ---------------------------------------------------------------- home, planners, private funds, version

    Product product(String productId) {
        for (Product product : seed.products) {
            if (product.productId.equals(productId)) {
                return product;
            }
        }
        throw Http.fail("产品不存在");
    }

    /** 300 pre-sale, 400 on sale, 500 sold out. */
    static int state(Product product, long now) {
        if (now < product.onsaleTime) {
            return 300;
        }
        return product.overageAmount <= 0 ? 500 : 400;
    }

    private Map<String, Object> home() {
        long now = System.currentTimeMillis();
        List<Object> banners = new ArrayList<Object>();
        for (Map<String, Object> banner : seed.banners) {
            banners.add(map("picSrc", absolute((String) banner.get("picSrc")), "androidKey", banner.get("androidKey")));
        }
        List<Object> announcements = new ArrayList<Object>();
        for (Map<String, Object> item : seed.announcements) {
            announcements.add(map("announcementId", item.get("announcementId"), "announcementName", item.get("announcementName")));
        }
        List<Object> products = new ArrayList<Object>();
        List<Object> topics = new ArrayList<Object>();
        for (Product product : seed.products) {
            Map<String, Object> item = map("productId", product.productId, "productName", product.productName,
                    "state", state(product, now), "onsaleTime", product.onsaleTime, "basicRate", product.basicRate,
                    "activityRate", product.activityRate, "activityLable", product.activityLable,
                    "investDays", product.investDays, "minInvestAmount", product.minInvestAmount,
                    "productAmount", product.productAmount, "overageAmount", product.overageAmount);
            products.add(item);
            if (product.topic && topics.size() < 2) {
                Map<String, Object> topic = new LinkedHashMap<String, Object>(item);
                topic.remove("activityLable");
                topics.add(topic);
            }
        }
        return map("banners", banners, "announcements", announcements, "products", products, "topics", topics);
    }

    private Map<String, Object> announcement(String id) {
        for (Map<String, Object> item : seed.announcements) {
            if (item.get("announcementId").equals(id)) {
                long date = startOfDay(System.currentTimeMillis()) - ((Number) item.get("daysAgo")).longValue() * DAY;
                return map("announcementName", item.get("announcementName"), "announcementDate", date,
                        "announcementContent", item.get("announcementContent"));
            }
        }
        throw Http.fail("公告不存在");
    }

    /** A planner by exclusive code, or by staff name when byCode is false. */
    Planner plannerBy(String key, boolean byCode) {
        for (Planner planner : seed.planners) {
            if (key.equalsIgnoreCase(byCode ? planner.code : planner.staffName)) {
                return planner;
            }
        }
        throw Http.fail(byCode ? "理财师专属码不存在" : "理财师不存在");
    }

    private Map<String, Object> plannerReply(Planner planner) {
        return map("headPic", absolute(planner.headPic), "realName", planner.realName, "job", planner.job,
                "email", planner.email, "mobile", planner.mobile);
    }

    private Map<String, Object> bindPlanner(User user, String code) {
        if (user.realName == null) {
            throw Http.fail("请先完成实名认证");
        }
        if (user.plannerCode != null) {
            throw Http.fail("您已绑定专属理财师");
        }
        Planner planner = plannerBy(code.trim(), true);
        user.plannerCode = planner.code;
        return plannerReply(planner);
    }

    private static final String[] FUND_LIST_FIELDS = {"productId", "productName", "term", "termCode", "productSeries",
            "moneyCode", "startAmount", "managementRate", "spreadUrl", "content", "productDisplayTime", "currentAmount"};
    private static final String[] FUND_DETAIL_FIELDS = {"productId", "productName", "residualAmount", "currency", "timeUnit",
            "productComment", "productManager", "productSeries", "productTerm", "productScale", "managementFee",
            "currentAmount", "payoutMode", "productAdvantage", "productContent", "productTermDetail"};

    private Map<String, Object> privateFunds() {
        List<Object> spreads = new ArrayList<Object>();
        List<Object> plains = new ArrayList<Object>();
        for (Map<String, Object> fund : seed.privateFunds) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            for (String field : FUND_LIST_FIELDS) {
                item.put(field, fund.get(field));
            }
            boolean open = ((Number) fund.get("currentAmount")).doubleValue() > 0;
            item.put("spreadUrl", absolute((String) fund.get("spreadUrl")));
            item.put("state", open ? "1" : "2");
            item.put("stateStr", open ? "募集中" : "已售罄");
            (Boolean.TRUE.equals(fund.get("spread")) ? spreads : plains).add(item);
        }
        return map("spreads", spreads, "plains", plains);
    }

    private Map<String, Object> privateFund(String productId) {
        for (Map<String, Object> fund : seed.privateFunds) {
            if (fund.get("productId").equals(productId)) {
                Map<String, Object> detail = new LinkedHashMap<String, Object>();
                for (String field : FUND_DETAIL_FIELDS) {
                    detail.put(field, fund.get(field));
                }
                detail.put("startAmount", Double.parseDouble((String) fund.get("startAmount")));
                return detail;
            }
        }
        throw Http.fail("产品不存在");
    }

    private Map<String, Object> consult(Http h) {
        String mobile = h.field("userMobile");
        checkMobile(mobile);
        Map<String, Object> request = map("userMobile", mobile, "userName", h.field("userName"),
                "peProductId", h.field("peProductId"), "peProductName", h.field("peProductName"),
                "time", System.currentTimeMillis());
        consultations.add(request);
        return map("result", true);
    }

    private Map<String, Object> version(String clientVersion) {
        int update = compareVersions(seed.version.versionStr, clientVersion) > 0 ? 1 : 0;
        return map("update", update, "isMust", update == 1 ? seed.version.isMust : 0,
                "picUrl", absolute(seed.version.picUrl), "appUrl", BASE + "download/ym_bank.apk");
    }

    /** Compares dotted versions numerically; a missing or unreadable client version counts as current. */
    static int compareVersions(String a, String b) {
        if (b == null || !b.matches("\\d+(\\.\\d+)*")) {
            return 0;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long diff = (i < x.length ? Long.parseLong(x[i]) : 0) - (i < y.length ? Long.parseLong(y[i]) : 0);
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    String nextId(String prefix) {
        return prefix + (++sequence);
    }

    private String newInviteCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        return code.toString();
    }

    static String absolute(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? (path == null ? "" : path) : BASE + path;
    }

    static String maskMobile(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    static String tail(String cardNo) {
        return cardNo.substring(cardNo.length() - 4);
    }

    static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    static String dateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
