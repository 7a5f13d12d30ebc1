// Part of the stand-in for the bank app's backend (stubs/, no part of the app): orders and payments.
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.BankBackend.Product;
import stubserver.BankBackend.Session;
import stubserver.BankBackend.User;

import static stubserver.BankBackend.DAY;
import static stubserver.BankBackend.MINUTE;
import static stubserver.BankBackend.PAID;
import static stubserver.BankBackend.UNPAID;
import static stubserver.BankBackend.CANCELLED;
import static stubserver.BankBackend.map;
import static stubserver.BankBackend.round2;

/**
 * Money. Fixed-term orders (unpaid for 30 minutes, then paid or cancelled; paid ones repay
 * principal and interest to the balance when they end), payments by balance, bank card (through a
 * stand-in gateway page), PC bank and transfer, top-ups, withdrawals, VIP coupons and trade
 * records. {@link BankAssets} shows them.
 */
final class BankTrade {

    static final int BALANCE = 0;
    static final int CARD = 100;
    static final int PC = 200;
    static final int TRANSFER = 300;
    private static final long ORDER_TIME = 30 * MINUTE;
    private static final long TRADE_PASSWORD_TIME = 5 * MINUTE;

    static final class Order {
        String id;
        String userId;
        String productId;
        String couponId;
        double amount;
        double basicRate;
        double actRate;
        double vipRate;
        int investDays;
        String state = UNPAID;
        int payType = -1;
        long created;
        long expires;
        long paidAt;
        long begin;
        long end;
        boolean repaid;
    }

    static final class Payment {
        String transId;
        String userId;
        String orderId;
        String code;
        int channel;
        double amount;
        String state = "处理中";
        Record record;
    }

    static final class Record {
        String userId;
        String type;
        double amount;
        String status;
        long time;
    }

    static final class Coupon {
        String id;
        String userId;
        double appendYearRate;
        int term;
        boolean used;
    }

    private final BankBackend bank;
    final List<Order> orders = new ArrayList<Order>();
    final List<Payment> payments = new ArrayList<Payment>();
    final List<Record> records = new ArrayList<Record>();
    final List<Coupon> coupons = new ArrayList<Coupon>();
    /** The payment ways offered, when a test narrows them; null offers all. */
    int[] offered;

    BankTrade(BankBackend bank) {
        this.bank = bank;
    }

    void clear() {
        orders.clear();
        payments.clear();
        records.clear();
        coupons.clear();
        offered = null;
    }

    void api(Http h, String call, String[] s) throws IOException {
        if (call.equals("GET payment-bank-card/recharge-check-bind")) {
            h.json(map("isBindCard", bank.user(h).cardNo != null, "paymentChannelCode", 300));
        } else if (call.equals("GET trade/invest-info")) {
            h.json(investInfo(bank.user(h), bank.product(h.param("targetId"))));
        } else if (call.equals("POST trade/trade-coupon")) {
            h.json(coupon(bank.user(h), h.field("plannerCode"), h.field("term"), h.field("buyAmount")));
        } else if (call.equals("POST trade/invest-order")) {
            h.json(map("result", true, "investmentOrderId", invest(h, bank.user(h)).id));
        } else if (call.equals("PUT trade/order-cancel")) {
            cancel(unpaid(bank.user(h), h.param("investmentId")));
            h.json(map("result", true));
        } else if (call.equals("POST payment/ways")) {
            h.json(ways(h));
        } else if (call.equals("PUT payment/ways-select")) {
            h.json(selectWay(h));
        } else if (call.equals("POST trade/buy-target")) {
            h.json(buy(h));
        } else if (call.equals("POST payment-recharge/investment")) {
            h.json(cardPayment(h));
        } else if (s.length == 3 && call.startsWith("GET payment-recharge/order/")) {
            Payment payment = payment(bank.user(h), s[2]);
            User user = bank.byId(payment.userId);
            h.json(map("actualAmount", payment.state.equals("成功") ? payment.amount : 0, "bankName", user.bankName,
                    "bankAcctNo", user.cardNo));
        } else if (call.equals("GET trade/order")) {
            h.json(orderResult(bank.user(h), h.param("paymentOrderId")));
        } else if (call.equals("PUT payment/pc-pay-investment")) {
            User user = bank.user(h);
            if (h.field("id") == null || h.field("id").trim().isEmpty()) {
                throw Http.fail("二维码无效，请重新扫描");
            }
            pendingPayment(h, user, PC);
            h.json(map("result", true));
        } else if (call.equals("POST payment/offline-payment")) {
            h.json(transferInfo(pendingPayment(h, bank.user(h), TRANSFER)));
        } else if (call.equals("GET payment/offline-payment")) {
            h.json(transferInfo(transferFor(bank.user(h), h.param("userInvestmentId"))));
        } else if (s.length == 3 && call.startsWith("GET asset/trade-record/")) {
            h.json(tradeRecords(bank.user(h), Integer.parseInt(s[2]), h.param("type")));
        } else if (call.startsWith("GET asset/")) {
            h.json(BankAssets.reply(bank, bank.user(h), s[1], h));
        } else {
            throw new Http.Fail(404, "接口不存在");
        }
    }

    // ---------------------------------------------------------------- orders

    private Map<String, Object> investInfo(User user, Product product) {
        double activityRate = activityRate(product);
        return map("canJoinAct", product.canJoinAct, "targetName", product.productName,
                "yearRate", product.basicRate, "activityRate", activityRate,
                "dayRate", product.basicRate / 365, "activityDayRate", activityRate / 365,
                "remainAmount", product.overageAmount, "upperAmount", personalLimit(user, product),
                "investDays", product.investDays, "minAmount", product.minInvestAmount,
                "unitAmount", product.unitAmount, "userBalance", user.balance);
    }

    private static double activityRate(Product product) {
        return product.activityRate == null || product.activityRate.isEmpty() ? 0 : Double.parseDouble(product.activityRate);
    }

    /** What the user may still invest in this product: the per-person limit less live orders. */
    private double personalLimit(User user, Product product) {
        double limit = product.upperAmount;
        for (Order order : orders) {
            if (order.userId.equals(user.id) && order.productId.equals(product.productId) && !order.state.equals(CANCELLED)) {
                limit -= order.amount;
            }
        }
        return Math.max(0, limit);
    }

    private Map<String, Object> coupon(User user, String plannerCode, String term, String buyAmount) {
        if (plannerCode == null || plannerCode.trim().isEmpty()) {
            throw Http.fail("请输入理财师专属码");
        }
        BankBackend.Planner planner = bank.plannerBy(plannerCode.trim(), true);
        if (buyAmount == null || !buyAmount.matches("\\d+")) {
            throw Http.fail("请输入投资金额");
        }
        Coupon coupon = new Coupon();
        coupon.id = bank.nextId("C");
        coupon.userId = user.id;
        coupon.appendYearRate = planner.vipRate;
        coupon.term = term == null || !term.matches("\\d+") ? 0 : Integer.parseInt(term);
        coupons.add(coupon);
        return map("actAutoId", coupon.id, "appendYearRate", coupon.appendYearRate, "appendDayRate", coupon.appendYearRate / 365);
    }

    private Order invest(Http h, User user) {
        if (user.cardNo == null) {
            throw Http.fail("请先绑定银行卡");
        }
        Product product = bank.product(h.field("targetId"));
        int state = BankBackend.state(product, System.currentTimeMillis());
        if (state != 400) {
            throw Http.fail(state == 300 ? "产品尚未开售" : "产品已售罄");
        }
        String text = h.field("investAmount");
        if (text == null || !text.matches("\\d{1,9}")) {
            throw Http.fail("请输入正确的投资金额");
        }
        int amount = Integer.parseInt(text);
        if (amount < product.minInvestAmount || (amount - product.minInvestAmount) % product.unitAmount != 0) {
            throw Http.fail("投资金额" + product.minInvestAmount + "元起，且为" + product.unitAmount + "元的整数倍");
        }
        if (amount > product.overageAmount) {
            throw Http.fail("剩余可投资金额" + (long) product.overageAmount + "元");
        }
        if (amount > personalLimit(user, product)) {
            throw Http.fail("单人投资上限为" + (long) product.upperAmount + "元");
        }
        Order order = new Order();
        String couponId = h.field("exchangeCouponId");
        if (couponId != null && !couponId.isEmpty()) {
            Coupon coupon = coupon(couponId);
            if (coupon == null || !coupon.userId.equals(user.id) || coupon.used) {
                throw Http.fail("兑换券无效");
            }
            if (!product.canJoinAct || coupon.term != product.investDays) {
                throw Http.fail("兑换券不适用于该产品");
            }
            coupon.used = true;
            order.couponId = coupon.id;
            order.vipRate = coupon.appendYearRate;
        }
        order.id = bank.nextId("T");
        order.userId = user.id;
        order.productId = product.productId;
        order.amount = amount;
        order.basicRate = product.basicRate;
        order.actRate = activityRate(product);
        order.investDays = product.investDays;
        order.created = System.currentTimeMillis();
        order.expires = order.created + ORDER_TIME;
        product.overageAmount -= amount;
        orders.add(order);
        return order;
    }

    private Coupon coupon(String id) {
        for (Coupon coupon : coupons) {
            if (coupon.id.equals(id)) {
                return coupon;
            }
        }
        return null;
    }

    Order order(User user, String id) {
        for (Order order : orders) {
            if (order.id.equals(id) && order.userId.equals(user.id)) {
                return order;
            }
        }
        throw Http.fail("订单不存在");
    }

    Order unpaid(User user, String id) {
        Order order = order(user, id);
        if (!order.state.equals(UNPAID)) {
            throw Http.fail(order.state.equals(PAID) ? "订单已支付" : "订单已取消或已过期");
        }
        return order;
    }

    private void cancel(Order order) {
        closePayments(order);
        order.state = CANCELLED;
        bank.product(order.productId).overageAmount += order.amount;
        if (order.couponId != null) {
            coupon(order.couponId).used = false;
        }
    }

    /** Pays an unpaid order from the balance, if it covers it. */
    private boolean pay(Order order, int payType) {
        User user = bank.byId(order.userId);
        if (!order.state.equals(UNPAID) || user.balance < order.amount) {
            return false;
        }
        user.balance = round2(user.balance - order.amount);
        closePayments(order);
        order.state = PAID;
        order.payType = payType;
        order.paidAt = System.currentTimeMillis();
        order.begin = BankBackend.startOfDay(order.paidAt) + DAY;
        order.end = order.begin + order.investDays * DAY;
        record(user.id, "投资", -order.amount, "成功");
        return true;
    }

    /** Payments still waiting for an order that no longer needs them fail. */
    private void closePayments(Order order) {
        for (Payment payment : payments) {
            if (order.id.equals(payment.orderId) && payment.state.equals("处理中")) {
                payment.state = "失败";
                if (payment.record != null) {
                    payment.record.status = "失败";
                }
            }
        }
    }

    static double interest(Order order, double rate) {
        return round2(order.amount * rate * order.investDays / 365);
    }

    static double expected(Order order) {
        return round2(interest(order, order.basicRate) + interest(order, order.actRate) + interest(order, order.vipRate));
    }

    /** Expires unpaid orders and repays ended ones; runs before every request. */
    void sweep(long now) {
        for (Order order : orders) {
            if (order.state.equals(UNPAID) && order.expires <= now) {
                cancel(order);
            } else if (order.state.equals(PAID) && !order.repaid && order.end <= now) {
                order.repaid = true;
                User user = bank.byId(order.userId);
                double amount = round2(order.amount + expected(order));
                user.balance = round2(user.balance + amount);
                record(user.id, "回款", amount, "成功");
            }
        }
    }

    void passTime(long millis) {
        for (Order order : orders) {
            order.created -= millis;
            order.expires -= millis;
            order.paidAt -= millis;
            order.begin -= millis;
            order.end -= millis;
        }
        for (Record record : records) {
            record.time -= millis;
        }
    }

    private Map<String, Object> orderResult(User user, String id) {
        Order order = null;
        for (Payment payment : payments) {
            if (payment.transId.equals(id) && payment.userId.equals(user.id) && payment.orderId != null) {
                order = order(user, payment.orderId);
            }
        }
        if (order == null) {
            order = order(user, id);
        }
        boolean paid = order.state.equals(PAID);
        return map("result", paid, "amount", String.valueOf(order.amount),
                "beginDate", paid ? String.valueOf(order.begin) : null, "endDate", paid ? String.valueOf(order.end) : null);
    }

    // ---------------------------------------------------------------- paying

    private Map<String, Object> ways(Http h) {
        User user = bank.user(h);
        String orderId = h.field("investmentOrderId");
        double amount = orderId != null ? unpaid(user, orderId).amount : amount(h.field("amount"), 0);
        List<Object> usable = new ArrayList<Object>();
        List<Object> unusable = new ArrayList<Object>();
        for (int type : offered != null ? offered : orderId != null ? new int[]{BALANCE, CARD, PC, TRANSFER} : new int[]{CARD, PC, TRANSFER}) {
            boolean flag = usable(user, type, amount);
            String desc = type == BALANCE ? "可用余额" + round2(user.balance) + "元"
                    : type == CARD ? (user.cardNo == null ? "未绑定银行卡" : user.bankName + " 尾号" + BankBackend.tail(user.cardNo))
                    : type == PC ? "在电脑上登录网银完成支付" : "通过银行柜台或网银转账汇款";
            (flag ? usable : unusable).add(map("type", type, "flag", flag, "title", wayName(type), "desc", desc,
                    "pic", BankBackend.BASE + "img/pay-" + type + ".png"));
        }
        usable.addAll(unusable);
        return map("results", usable);
    }

    private static boolean usable(User user, int type, double amount) {
        return type == BALANCE ? user.balance >= amount : type != CARD || user.cardNo != null;
    }

    static String wayName(int type) {
        switch (type) {
            case BALANCE:
                return "余额支付";
            case CARD:
                return "银行卡支付";
            case PC:
                return "电脑支付";
            case TRANSFER:
                return "转账支付";
            default:
                return "待支付";
        }
    }

    private Map<String, Object> selectWay(Http h) {
        User user = bank.user(h);
        Order order = unpaid(user, h.param("investmentOrderId"));
        int type = h.param("type") == null || !h.param("type").matches("\\d+") ? -1 : Integer.parseInt(h.param("type"));
        if (type != BALANCE && type != CARD && type != PC && type != TRANSFER || !usable(user, type, order.amount)) {
            throw Http.fail("该支付方式暂不可用");
        }
        order.payType = type;
        return map("result", true);
    }

    private Map<String, Object> buy(Http h) {
        Session session = bank.session(h);
        Order order = unpaid(bank.byId(session.userId), h.field("investmentOrderId"));
        if (session.tradeVerifiedAt < System.currentTimeMillis() - TRADE_PASSWORD_TIME) {
            throw Http.fail("请先验证交易密码");
        }
        session.tradeVerifiedAt = 0;
        if (!pay(order, BALANCE)) {
            return map("result", false);
        }
        return map("result", true, "beginDate", String.valueOf(order.begin), "endDate", String.valueOf(order.end));
    }

    /** A money amount from a request; at least min. */
    private static double amount(String text, double min) {
        if (text == null || !text.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(text) <= 0) {
            throw Http.fail("请输入正确的金额");
        }
        if (Double.parseDouble(text) < min) {
            throw Http.fail("充值金额" + (long) min + "元起");
        }
        return Double.parseDouble(text);
    }

    private Map<String, Object> cardPayment(Http h) {
        User user = bank.user(h);
        String orderId = h.field("investmentOrderId");
        double amount = orderId != null && !orderId.isEmpty() ? unpaid(user, orderId).amount : amount(h.field("amount"), 100);
        String transId = startCardPayment(user, amount, orderId == null || orderId.isEmpty() ? null : orderId);
        return map("paymentChannelCode", 300, "transId", transId, "htmlText", BankPages.gatewayPage(user, amount, transId));
    }

    String startCardPayment(User user, double amount, String orderId) {
        if (user.cardNo == null) {
            throw Http.fail("请先绑定银行卡");
        }
        return newPayment(user, CARD, amount, orderId).transId;
    }

    private Payment newPayment(User user, int channel, double amount, String orderId) {
        Payment payment = new Payment();
        payment.transId = bank.nextId("R");
        payment.userId = user.id;
        payment.orderId = orderId;
        payment.channel = channel;
        payment.amount = amount;
        payment.code = String.valueOf(100000 + Math.abs(payment.transId.hashCode()) % 900000);
        payments.add(payment);
        return payment;
    }

    /** The card gateway's answer: the top-up lands (and pays its order), or fails. */
    void finishCardPayment(String transId, boolean success) {
        Payment payment = null;
        for (Payment each : payments) {
            if (each.transId.equals(transId) && each.channel == CARD) {
                payment = each;
            }
        }
        if (payment == null || !payment.state.equals("处理中")) {
            throw Http.fail("该笔支付不存在或已处理");
        }
        payment.record = record(payment.userId, "充值", payment.amount, "处理中");
        if (success) {
            land(payment);
        } else {
            payment.state = "失败";
            payment.record.status = "失败";
        }
    }

    private void land(Payment payment) {
        User user = bank.byId(payment.userId);
        payment.state = "成功";
        payment.record.status = "成功";
        user.balance = round2(user.balance + payment.amount);
        if (payment.orderId != null) {
            pay(order(user, payment.orderId), payment.channel);
        }
    }

    /** A PC-bank or transfer payment: it waits for the money (see settle). */
    private Payment pendingPayment(Http h, User user, int channel) {
        if (!"true".equals(h.field("investmentChecked"))) {
            return waiting(newPayment(user, channel, amount(h.field("amount"), 100), null));
        }
        Order order = unpaid(user, h.field("investmentOrderId"));
        return channel == TRANSFER ? transferFor(user, order.id) : waiting(newPayment(user, channel, order.amount, order.id));
    }

    /** The open transfer for an order, made on first use. */
    private Payment transferFor(User user, String orderId) {
        Order order = unpaid(user, orderId);
        for (Payment payment : payments) {
            if (orderId.equals(payment.orderId) && payment.channel == TRANSFER && payment.state.equals("处理中")) {
                return payment;
            }
        }
        return waiting(newPayment(user, TRANSFER, order.amount, orderId));
    }

    private Payment waiting(Payment payment) {
        payment.record = record(payment.userId, "充值", payment.amount, "处理中");
        if (payment.orderId != null) {
            order(bank.byId(payment.userId), payment.orderId).payType = payment.channel;
        }
        return payment;
    }

    private Map<String, Object> transferInfo(Payment payment) {
        Map<String, String> account = bank.seed.transferAccount;
        return map("rechargeCode", payment.code, "mchntName", account.get("mchntName"), "fyBank", account.get("fyBank"),
                "fyBankBranch", account.get("fyBankBranch"), "fyAccNo", account.get("fyAccNo"));
    }

    void settle(String transIdOrCode) {
        for (Payment payment : payments) {
            if ((payment.transId.equals(transIdOrCode) || transIdOrCode.equals(payment.code))
                    && payment.channel != CARD && payment.state.equals("处理中")) {
                land(payment);
                return;
            }
        }
        throw Http.fail("没有待到账的该笔支付");
    }

    private Payment payment(User user, String transId) {
        for (Payment payment : payments) {
            if (payment.transId.equals(transId) && payment.userId.equals(user.id)) {
                return payment;
            }
        }
        throw Http.fail("充值订单不存在");
    }

    /** A withdrawal to the bound card, after the trade password was checked in this session. */
    void withdraw(Session session, String amountText) {
        User user = bank.byId(session.userId);
        if (user.cardNo == null) {
            throw Http.fail("请先绑定银行卡");
        }
        if (session.tradeVerifiedAt < System.currentTimeMillis() - TRADE_PASSWORD_TIME) {
            throw Http.fail("请先验证交易密码");
        }
        double amount = amount(amountText, 0);
        if (amount > user.balance) {
            throw Http.fail("可用余额不足");
        }
        session.tradeVerifiedAt = 0;
        user.balance = round2(user.balance - amount);
        record(user.id, "取现", -amount, "成功");
    }

    // ---------------------------------------------------------------- records

    Record record(String userId, String type, double amount, String status) {
        Record record = new Record();
        record.userId = userId;
        record.type = type;
        record.amount = amount;
        record.status = status;
        record.time = System.currentTimeMillis();
        records.add(record);
        return record;
    }

    private Map<String, Object> tradeRecords(User user, int page, String type) {
        List<Record> mine = new ArrayList<Record>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = records.get(i);
            boolean other = !record.type.equals("投资") && !record.type.equals("充值") && !record.type.equals("取现")
                    && !record.type.equals("回款");
            if (record.userId.equals(user.id) && (type == null || type.equals("全部") || type.equals(record.type)
                    || type.equals("其他") && other)) {
                mine.add(record);
            }
        }
        List<Object> rows = new ArrayList<Object>();
        for (int i = (Math.max(page, 1) - 1) * 20; i < Math.min(mine.size(), Math.max(page, 1) * 20); i++) {
            Record record = mine.get(i);
            rows.add(map("type", record.type, "tradeTime", BankBackend.dateTime(record.time), "status", record.status,
                    "amount", (record.amount > 0 ? "+" : "") + String.format("%.2f", record.amount)));
        }
        return map("tradeRecords", rows);
    }
}
