// Part of the stand-in for the older app's backend (stubs/, no part of the app): cards, purse, products, assets, experience money, calendar.
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubserver.DuorouBackend.User;

import static stubserver.DuorouBackend.integer;
import static stubserver.DuorouBackend.map;
import static stubserver.DuorouBackend.ok;
import static stubserver.DuorouBackend.refuse;
import static stubserver.DuorouBackend.round2;

/**
 * Money of the older app's backend: banks and the bound card, top-ups (two steps, the second
 * with the bank's SMS code), withdrawals, the purse and its daily yield, transactions, products
 * and their purchases, assets and experience money. A business calendar (real time plus what
 * tests pass) settles each midnight: the purse earns its rate (the configured moneyFundYield),
 * purchases are confirmed (T+1) and earn daily until they expire, expired assets pay back into
 * the purse the next day, withdrawals arrive, and experience money earns, ends and pays its
 * interest into the purse.
 */
final class DuorouMoney {

    /** Transaction states: in progress (the app's R.string.ing), failed (R.string.fail), done. */
    static final String ING = "处理中";
    static final String FAIL = "失败";
    static final String DONE = "成功";
    static final long DAY = 24 * 60 * 60 * 1000L;

    static final class Bank {
        String name;
        String code;
        String pyHeaders;
        String avatarUrl;
        int maxDepositAmountOnce;
        int maxDepositAmountPerDay;
    }

    static final class Product {
        int id;
        String name;
        String icon;
        String type;
        double expectYieldRate;
        int cycle;
        String cycleUnit;
        int totalMoney;
        int availableMoney;
        int minOrderMoney;
        int maxOrderMoney;
        boolean isFissionable;
        boolean isDonable;
        long onSaleInMinutes;
        String yieldInstruction;
        String instruction;
        transient long onSaleAt;
        transient List<Map<String, Object>> orders;
    }

    /** A purchase: unconfirm, confirmed (earning), finish (expired), refunded (paid back). */
    static final class Asset {
        int id;
        Product product;
        String status = "unconfirm";
        double buyMoney;
        double yield;
        double yesterdayYield;
        double expectAmount;
        double amount;
        int remainDays;
        String yieldStartDt;
        String expireDt;
        Map<String, Object> record;
    }

    /** Experience money: earns while normal, expired on its end day, paid the day after. */
    static final class Tiyan {
        double amount;
        double promiseRate;
        double profit;
        double dayProfit;
        int remainDays;
        String startDt;
        String endDt;
        String desc;
        String stateCode = "normal";
    }

    private final DuorouBackend d;
    private final Map<String, String> sinaKeys = new HashMap<String, String>();
    private long offset;
    private long settledDay;
    private long settling;

    DuorouMoney(DuorouBackend d) {
        this.d = d;
    }

    void reset() {
        offset = 0;
        settledDay = day(now());
        sinaKeys.clear();
        for (Product product : d.seed.products) {
            product.onSaleAt = now() + product.onSaleInMinutes * 60 * 1000L;
            product.orders = new ArrayList<Map<String, Object>>();
        }
    }

    // ---------------------------------------------------------------- calendar

    long now() {
        return System.currentTimeMillis() + offset;
    }

    void passTime(long millis) {
        offset += millis;
        catchUp();
    }

    /** Settles every midnight passed since the last one settled. */
    void catchUp() {
        while (settledDay < day(now())) {
            settledDay++;
            settling = dayStart(settledDay);
            for (User user : d.users) {
                settle(user);
            }
            settling = 0;
        }
    }

    private void settle(User user) {
        double yield = round2(user.balance * purseRate() / 100 / 365);
        user.balance = round2(user.balance + yield);
        user.accuYield = round2(user.accuYield + yield);
        user.yesterdayYield = yield;
        for (Map<String, Object> record : user.transactions) {
            if ("提现".equals(record.get("operation")) && ING.equals(record.get("status"))) {
                record.put("status", DONE);
                user.inTransit = round2(user.inTransit + (Double) record.get("money"));
            }
        }
        for (Asset asset : user.assets) {
            asset.yesterdayYield = 0;
            if (asset.status.equals("finish")) {
                asset.amount = round2(asset.buyMoney + asset.yield);
                asset.status = "refunded";
                user.balance = round2(user.balance + asset.amount);
                record(user, "产品到期 " + asset.product.name, asset.amount, DONE);
            } else if (asset.status.equals("confirmed")) {
                asset.yesterdayYield = round2(asset.buyMoney * asset.product.expectYieldRate / 365);
                asset.yield = round2(asset.yield + asset.yesterdayYield);
                if (--asset.remainDays == 0) {
                    asset.status = "finish";
                }
            } else if (asset.status.equals("unconfirm")) {
                asset.status = "confirmed";
                asset.remainDays = days(asset.product);
                asset.yieldStartDt = date(0);
                asset.expireDt = date(asset.remainDays);
                user.frozen = round2(user.frozen - asset.buyMoney);
                asset.record.put("status", DONE);
            }
        }
        for (Tiyan tiyan : user.tiyan) {
            tiyan.dayProfit = 0;
            if (tiyan.stateCode.equals("expired")) {
                tiyan.stateCode = "paid";
                user.balance = round2(user.balance + tiyan.profit);
                record(user, "体验金收益返现", tiyan.profit, DONE);
            } else if (tiyan.stateCode.equals("normal")) {
                tiyan.dayProfit = round2(tiyan.amount * tiyan.promiseRate / 365);
                tiyan.profit = round2(tiyan.profit + tiyan.dayProfit);
                if (--tiyan.remainDays == 0) {
                    tiyan.stateCode = "expired";
                }
            }
        }
    }

    // ---------------------------------------------------------------- cards

    Map<String, Object> banks() {
        List<Map<String, Object>> elements = new ArrayList<Map<String, Object>>();
        for (Bank bank : d.seed.banks) {
            elements.add(map("name", bank.name, "code", bank.code, "pyHeaders", bank.pyHeaders, "avatarUrl", bank.avatarUrl));
        }
        return ok("elements", elements);
    }

    Map<String, Object> bindCardPage(User user) {
        Bank bank = user.card == null ? null : bank(user.card.get("bankCode"));
        List<Map<String, Object>> limits = new ArrayList<Map<String, Object>>();
        for (Bank each : d.seed.banks) {
            limits.add(map("bankName", each.name, "maxDepositAmountOnce", each.maxDepositAmountOnce,
                    "maxDepositAmountPerDay", each.maxDepositAmountPerDay));
        }
        String number = bank == null ? "" : user.card.get("cardNumber");
        return ok("isBankCardBound", bank != null, "boundBankName", bank == null ? "" : bank.name,
                "boundBankCardNumber", bank == null ? "" : "**** **** **** " + number.substring(number.length() - 4),
                "boundBankAvatarUrl", bank == null ? "" : bank.avatarUrl, "transactionLimits", limits);
    }

    /** Sends the bank's code to the reserved phone; step 2 binds the card with it. */
    Map<String, Object> bindStep1(User user, String cardNumber, String phone, String bankCode, String city) {
        if (user.realName.isEmpty()) {
            throw refuse("请先完成实名认证");
        }
        if (cardNumber == null || !cardNumber.matches("\\d{16,19}")) {
            throw refuse("银行卡号格式不正确");
        }
        Bank bank = bank(bankCode);
        if (DuorouBackend.empty(city)) {
            throw refuse("请选择开户地区");
        }
        DuorouBackend.Sms sms = d.sms(user, "bindCard", phone, 6);
        sms.data.put("bankCode", bank.code);
        sms.data.put("cardNumber", cardNumber);
        sms.data.put("phone", phone);
        sms.data.put("city", city);
        return ok("step2Ticket", sms.ticket);
    }

    Map<String, Object> bindStep2(User user, String ticket, String smsCode) {
        DuorouBackend.Sms sms = d.ticket(user, ticket, "bindCard");
        if (!d.codeMatches(sms, smsCode)) {
            throw refuse("验证码错误");
        }
        if (user.card != null) {
            throw refuse("已绑定银行卡，请先解绑");
        }
        sms.used = true;
        user.card = new HashMap<String, String>(sms.data);
        user.cardBalance = d.seed.cardBalance;
        return ok();
    }

    Map<String, Object> unbind(User user) {
        if (user.card == null) {
            throw refuse("尚未绑定银行卡");
        }
        user.card = null;
        return ok();
    }

    // ---------------------------------------------------------------- purse

    Map<String, Object> purse(User user) {
        double rate = purseRate();
        // sinaNetFloat (万份收益): a day's yield on 10,000 at the yearly rate, which is in percent
        return ok("balance", round2(user.balance), "inTransit", round2(user.inTransit),
                "yesterdayYield", user.yesterdayYield, "sinaNetFloat", Math.round(10000 * rate / 100 / 365 * 10000) / 10000.0,
                "sina7daysYieldRate", rate, "accuYield", round2(user.accuYield), "frozen", round2(user.frozen));
    }

    Map<String, Object> sinaPayUrl(User user) {
        String key = d.token();
        sinaKeys.put(key, user.id);
        return ok("rawUserSinaPayUrl", DuorouBackend.HOST + "sinapay/account?key=" + key);
    }

    /** Stand-in for the payment company's account page the purse links to. */
    void sinaPage(Http h) throws IOException {
        User user = d.byId(sinaKeys.get(h.param("key")));
        if (user == null) {
            h.html("新浪支付", "<p>链接已失效</p>");
            return;
        }
        h.html("新浪支付账户", String.format("<p>账户余额：%.2f元</p><p>在途金额：%.2f元</p><p>累计收益：%.2f元</p>",
                user.balance, user.inTransit, user.accuYield));
    }

    Map<String, Object> depositStep1(User user, String amountText) {
        if (user.card == null) {
            throw refuse("请先绑定银行卡");
        }
        int amount = integer(amountText, 0);
        Bank bank = bank(user.card.get("bankCode"));
        if (amount < 1) {
            throw refuse("充值金额不能小于1元");
        }
        if (amount > bank.maxDepositAmountOnce) {
            throw refuse("超出银行单笔充值限额");
        }
        if (todayTotal(user, "充值") + amount > bank.maxDepositAmountPerDay) {
            throw refuse("超出银行单日充值限额");
        }
        DuorouBackend.Sms sms = d.sms(user, "deposit", user.card.get("phone"), 6);
        sms.data.put("amount", String.valueOf(amount));
        return ok("step2Ticket", sms.ticket);
    }

    Map<String, Object> depositStep2(User user, String ticket, String smsCode) {
        DuorouBackend.Sms sms = d.ticket(user, ticket, "deposit");
        if (!d.codeMatches(sms, smsCode)) {
            throw refuse("充值失败，验证码错误");
        }
        sms.used = true;
        int amount = Integer.parseInt(sms.data.get("amount"));
        if (user.cardBalance < amount) {
            record(user, "充值", amount, FAIL);
            throw refuse("充值失败，银行卡余额不足");
        }
        user.cardBalance -= amount;
        user.balance = round2(user.balance + amount);
        record(user, "充值", amount, DONE);
        return ok("amount", amount, "balance", user.balance);
    }

    /** Withdrawal to the bound card: in transit until the next midnight. */
    Map<String, Object> withdraw(User user, String amountText, String tradePwd) {
        double amount = amount(amountText);
        if (user.card == null) {
            throw refuse("请先绑定银行卡");
        }
        JsonObject limits = d.seed.config.get("enchashment_astrict").getAsJsonObject();
        if (amount > limits.get("maxDepositAmountOnce").getAsDouble()) {
            throw refuse("超出单笔取现限额");
        }
        if (todayTotal(user, "提现") + amount > limits.get("maxDepositAmountPerDay").getAsDouble()) {
            throw refuse("超出单日取现限额");
        }
        if (amount > user.balance) {
            throw refuse("零钱包可用余额不足");
        }
        d.checkTradePwd(user, tradePwd);
        user.balance = round2(user.balance - amount);
        user.inTransit = round2(user.inTransit + amount);
        record(user, "提现", -amount, ING);
        return ok("amount", amount, "balance", user.balance);
    }

    // ---------------------------------------------------------------- products

    Map<String, Object> productList(Http h) {
        List<Map<String, Object>> elements = new ArrayList<Map<String, Object>>();
        for (Product product : DuorouBackend.page(d.seed.products, h)) {
            elements.add(listItem(product));
        }
        return ok("elements", elements);
    }

    /** A product as the list shows it; onSaleDt only while its sale has not opened. */
    private Map<String, Object> listItem(Product p) {
        Map<String, Object> item = map("id", p.id, "name", p.name, "icon", p.icon,
                "status", p.availableMoney > 0 ? "招募中" : "已售罄", "expectYieldRate", p.expectYieldRate,
                "availableMoney", p.availableMoney, "cycle", p.cycle, "cycleUnit", p.cycleUnit,
                "isFissionable", p.isFissionable, "isDonable", p.isDonable);
        if (now() < p.onSaleAt) {
            item.put("onSaleDt", p.onSaleAt);
        }
        return item;
    }

    /** The detail, with the dates a purchase made now would get. */
    Map<String, Object> productDetail(Product p) {
        Map<String, Object> detail = ok();
        detail.putAll(listItem(p));
        detail.putAll(map("progress", round2((p.totalMoney - p.availableMoney) * 100.0 / p.totalMoney),
                "maxOrderMoney", p.maxOrderMoney, "minOrderMoney", p.minOrderMoney,
                "yieldInstruction", p.yieldInstruction, "instruction", p.instruction, "type", p.type,
                "totalMoney", p.totalMoney, "orders", p.orders, "yieldStartDt", date(1), "expireDt", date(1 + days(p))));
        return detail;
    }

    Map<String, Object> buy(User user, String pdtId, String amountText, String tradePwd) {
        Product p = product(pdtId);
        long amount = integer(amountText, 0);
        if (now() < p.onSaleAt) {
            throw refuse("产品尚未开售");
        }
        if (p.availableMoney <= 0) {
            throw refuse("产品已售罄");
        }
        if (amount < p.minOrderMoney || amount % p.minOrderMoney != 0) {
            throw refuse("购买金额须为起购金额的整数倍");
        }
        if (amount > p.maxOrderMoney) {
            throw refuse("超出单笔购买上限");
        }
        if (amount > p.availableMoney) {
            throw refuse("超出产品剩余可购金额");
        }
        if (amount > user.balance) {
            throw refuse("零钱包可用余额不足");
        }
        d.checkTradePwd(user, tradePwd);
        user.balance = round2(user.balance - amount);
        user.frozen = round2(user.frozen + amount);
        p.availableMoney -= amount;
        Asset asset = new Asset();
        asset.id = ++d.sequence;
        asset.product = p;
        asset.buyMoney = amount;
        asset.expectAmount = round2(amount + amount * p.expectYieldRate * days(p) / 365);
        asset.record = record(user, "购买 " + p.name, -amount, ING);
        user.assets.add(0, asset);
        String phone = user.phone.isEmpty() ? "微信用户" : user.phone.substring(0, 3) + "****" + user.phone.substring(7);
        p.orders.add(0, map("phone", phone, "money", amount,
                "orderCt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now()))));
        return ok("id", asset.id, "yieldStartDt", date(1), "expireDt", date(1 + days(p)));
    }

    Product product(String id) {
        int wanted = integer(id, -1);
        for (Product product : d.seed.products) {
            if (product.id == wanted) {
                return product;
            }
        }
        throw refuse("产品不存在");
    }

    // ---------------------------------------------------------------- assets and experience money

    /** Held assets: confirmed and expired ones count; unconfirmed money is still frozen in the purse. */
    Map<String, Object> assetAccount(User user) {
        double account = 0;
        double yesterday = 0;
        double accumulated = 0;
        double expected = 0;
        int fissionable = 0;
        for (Asset asset : user.assets) {
            accumulated += asset.yield;
            if (held(asset)) {
                expected += asset.expectAmount;
            }
            if (asset.status.equals("confirmed") || asset.status.equals("finish")) {
                account += asset.buyMoney + asset.yield;
                yesterday += asset.yesterdayYield;
            }
            if (asset.status.equals("confirmed") && asset.product.isFissionable) {
                fissionable++;
            }
        }
        return ok("assetAccount", round2(account), "assetYesterdayYield", round2(yesterday),
                "accuAssetYield", round2(accumulated), "assetExpectYield", round2(expected), "fissionableAssets", fissionable);
    }

    Map<String, Object> assetList(User user, Http h, boolean holding) {
        List<Asset> chosen = new ArrayList<Asset>();
        for (Asset asset : user.assets) {
            if (held(asset) == holding) {
                chosen.add(asset);
            }
        }
        List<Map<String, Object>> elements = new ArrayList<Map<String, Object>>();
        for (Asset asset : DuorouBackend.page(chosen, h)) {
            elements.add(map("id", asset.id, "pdtIcon", asset.product.icon, "pdtName", asset.product.name,
                    "yield", asset.yield, "buyMoney", asset.buyMoney, "status", asset.status,
                    "remainDays", asset.remainDays, "isFissionable", asset.product.isFissionable));
        }
        return ok("elements", elements);
    }

    /** One asset; its dates only once confirmed (the app shows 确认中 without expireDt). */
    Map<String, Object> assetDetail(User user, String id) {
        int wanted = integer(id, -1);
        for (Asset asset : user.assets) {
            if (asset.id == wanted) {
                Product p = asset.product;
                Map<String, Object> detail = ok("id", asset.id, "pdtIcon", p.icon, "pdtName", p.name,
                        "status", asset.status, "buyMoney", asset.buyMoney, "yield", asset.yield,
                        "yesterdayYield", asset.yesterdayYield, "expectAmount", asset.expectAmount, "amount", asset.amount,
                        "remainDays", asset.remainDays, "expectYieldRate", p.expectYieldRate, "pdtCycle", p.cycle,
                        "pdtCycleUnit", p.cycleUnit, "pdtType", p.type, "pdtContract", p.instruction);
                if (asset.expireDt != null) {
                    detail.put("yieldStartDt", asset.yieldStartDt);
                    detail.put("expireDt", asset.expireDt);
                }
                return detail;
            }
        }
        throw refuse("资产不存在");
    }

    Map<String, Object> experience(User user) {
        double holding = 0;
        double dayProfit = 0;
        double accumulated = 0;
        List<Map<String, Object>> elements = new ArrayList<Map<String, Object>>();
        for (Tiyan tiyan : user.tiyan) {
            if (tiyan.stateCode.equals("normal")) {
                holding += tiyan.amount;
            }
            dayProfit += tiyan.dayProfit;
            accumulated += tiyan.profit;
            elements.add(map("amount", tiyan.amount, "promiseRate", tiyan.promiseRate, "startDt", tiyan.startDt,
                    "endDt", tiyan.endDt, "desc", tiyan.desc, "stateCode", tiyan.stateCode));
        }
        return ok("holdingAmount", round2(holding), "dayProfit", round2(dayProfit), "accuProfit", round2(accumulated),
                "elements", elements);
    }

    void grant(User user, DuorouBackend.Grant grant) {
        if (grant == null) {
            return;
        }
        Tiyan tiyan = new Tiyan();
        tiyan.amount = grant.amount;
        tiyan.promiseRate = grant.promiseRate;
        tiyan.remainDays = grant.days;
        tiyan.startDt = date(0);
        tiyan.endDt = date(grant.days);
        tiyan.desc = grant.desc;
        user.tiyan.add(0, tiyan);
    }

    // ---------------------------------------------------------------- helpers

    private static boolean held(Asset asset) {
        return asset.status.equals("unconfirm") || asset.status.equals("confirmed") || asset.status.equals("finish");
    }

    private Bank bank(String code) {
        for (Bank bank : d.seed.banks) {
            if (bank.code.equals(code)) {
                return bank;
            }
        }
        throw refuse("暂不支持该银行");
    }

    /** The purse's annual rate in percent: the configured moneyFundYield ("3.85%"). */
    private double purseRate() {
        JsonObject list = d.seed.config.get("activity_list_android").getAsJsonObject();
        return Double.parseDouble(list.get("moneyFundYield").getAsString().replace("%", ""));
    }

    private static int days(Product p) {
        return p.cycleUnit.equals("Y") ? p.cycle * 365 : p.cycleUnit.equals("M") ? p.cycle * 30 : p.cycle;
    }

    private static double amount(String text) {
        try {
            double amount = Double.parseDouble(text);
            if (amount > 0 && Math.abs(amount * 100 - Math.rint(amount * 100)) < 1e-6) {
                return amount;
            }
        } catch (NumberFormatException | NullPointerException e) {
            // refused below
        }
        throw refuse("金额格式不正确");
    }

    private double todayTotal(User user, String operation) {
        double total = 0;
        for (Map<String, Object> record : user.transactions) {
            if (operation.equals(record.get("operation")) && !FAIL.equals(record.get("status"))
                    && day((Long) record.get("createdDt")) == day(now())) {
                total += Math.abs((Double) record.get("money"));
            }
        }
        return total;
    }

    private Map<String, Object> record(User user, String operation, double money, String status) {
        Map<String, Object> record = map("createdDt", settling != 0 ? settling : now(), "operation", operation,
                "money", round2(money), "status", status);
        user.transactions.add(0, record);
        return record;
    }

    /** The date so many days after the business calendar's current day, as yyyy-MM-dd. */
    private String date(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(dayStart(settledDay + plusDays) + DAY / 2));
    }

    private static long day(long millis) {
        return Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), DAY);
    }

    private static long dayStart(long day) {
        return day * DAY - TimeZone.getDefault().getOffset(day * DAY);
    }
}
