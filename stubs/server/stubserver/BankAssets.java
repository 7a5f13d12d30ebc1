// Part of the stand-in for the bank app's backend (stubs/, no part of the app): the asset views.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.BankBackend.User;
import stubserver.BankTrade.Order;

import static stubserver.BankBackend.PAID;
import static stubserver.BankBackend.UNPAID;
import static stubserver.BankBackend.day;
import static stubserver.BankBackend.map;
import static stubserver.BankBackend.round2;

/**
 * The asset views under asset/, computed from the user's balance, fixed-term orders, private-equity
 * holdings (with their payout schedules; paid-out interest is what has fallen due) and insurance
 * policies.
 */
final class BankAssets {

    private BankAssets() {
    }

    static Map<String, Object> reply(BankBackend bank, User user, String view, Http h) {
        BankTrade trade = bank.trade;
        if (view.equals("asset-details")) {
            return overview(trade, bank, user);
        } else if (view.equals("dq")) {
            return fixedTerm(bank, user);
        } else if (view.equals("dq-detail")) {
            Order order = trade.order(user, h.param("dqUserId"));
            if (!order.state.equals(PAID)) {
                throw Http.fail("该笔投资尚未支付");
            }
            return orderDetail(order, bank, "dqUserId", day(order.paidAt), day(order.end));
        } else if (view.equals("dq-detail-unfinished")) {
            Order order = trade.unpaid(user, h.param("investmentId"));
            Map<String, Object> detail = orderDetail(order, bank, "investmentId", BankBackend.dateTime(order.created),
                    day(BankBackend.startOfDay(order.created) + (order.investDays + 1) * BankBackend.DAY));
            detail.put("productId", order.productId);
            detail.put("expiredTime", String.valueOf(order.expires));
            detail.put("incomeTypes", BankTrade.wayName(order.payType));
            return detail;
        } else if (view.equals("dq-history")) {
            List<Object> list = new ArrayList<Object>();
            for (Order order : trade.orders) {
                if (order.userId.equals(user.id) && order.repaid) {
                    list.add(map("dqUserId", order.id, "productName", bank.product(order.productId).productName,
                            "buyAmount", order.amount, "expectedAmount", BankTrade.expected(order), "endDate", day(order.end)));
                }
            }
            return map("dqUserAssetList", list);
        } else if (view.equals("pe")) {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> asset : user.peAssets) {
                list.add(map("assetId", asset.get("assetId"), "productName", asset.get("productName"),
                        "buyAmount", asset.get("buyAmount"), "dividend", dividend(asset), "currency", asset.get("currency"),
                        "assetState", asset.get("assetState"), "buyDate", asset.get("buyDate"), "day", asset.get("day"),
                        "beginDate", asset.get("beginDate")));
            }
            return map("totalAsset", peTotal(bank, user, false), "totalDividend", peTotal(bank, user, true),
                    "exchange", bank.seed.usdExchange, "peUserAssetList", list);
        } else if (view.equals("pe-repay")) {
            for (Map<String, Object> asset : user.peAssets) {
                if (asset.get("assetId").equals(h.param("assetId"))) {
                    return map("peRepayDetailList", asset.get("payouts"));
                }
            }
            throw Http.fail("资产不存在");
        } else if (view.equals("insurance")) {
            return map("insuranceAssetList", user.insurance);
        }
        throw new Http.Fail(404, "接口不存在");
    }

    private static Map<String, Object> overview(BankTrade trade, BankBackend bank, User user) {
        int unpaid = 0;
        for (Order order : trade.orders) {
            if (order.userId.equals(user.id) && order.state.equals(UNPAID)) {
                unpaid++;
            }
        }
        BankBackend.Planner planner = user.plannerCode == null ? null : bank.plannerBy(user.plannerCode, true);
        double regular = regularAssets(trade, user);
        double highEnd = peTotal(bank, user, false);
        return map("type", user.realName == null ? 1 : planner == null ? 2 : 3,
                "userId", user.id, "userMobile", user.mobile, "realName", user.realName == null ? "" : user.realName,
                "staffName", planner == null ? "" : planner.staffName, "exchange", bank.seed.usdExchange,
                "notPaymentCount", unpaid, "totalAssets", round2(regular + highEnd),
                "regularTotalAssets", regular, "regularTotalProfit", regularProfit(trade, user),
                "highEndTotalAssets", highEnd, "highEndTotalDividend", peTotal(bank, user, true),
                "policyNumber", user.insurance.size());
    }

    /** Balance plus the principal of paid orders not yet repaid. */
    private static double regularAssets(BankTrade trade, User user) {
        double total = user.balance;
        for (Order order : trade.orders) {
            if (order.userId.equals(user.id) && order.state.equals(PAID) && !order.repaid) {
                total += order.amount;
            }
        }
        return round2(total);
    }

    /** Interest received from repaid orders. */
    private static double regularProfit(BankTrade trade, User user) {
        double total = 0;
        for (Order order : trade.orders) {
            if (order.userId.equals(user.id) && order.repaid) {
                total += BankTrade.expected(order);
            }
        }
        return round2(total);
    }

    private static Map<String, Object> fixedTerm(BankBackend bank, User user) {
        BankTrade trade = bank.trade;
        List<Object> unfinished = new ArrayList<Object>();
        List<Object> finished = new ArrayList<Object>();
        for (Order order : trade.orders) {
            if (!order.userId.equals(user.id)) {
                continue;
            }
            String name = bank.product(order.productId).productName;
            if (order.state.equals(UNPAID)) {
                unfinished.add(map("investmentId", order.id, "dqUserId", order.id, "productName", name,
                        "buyAmount", (int) order.amount, "expectedAmount", (int) BankTrade.expected(order),
                        "endDate", "", "expiredTime", String.valueOf(order.expires)));
            } else if (order.state.equals(PAID) && !order.repaid) {
                finished.add(map("dqUserId", order.id, "investmentId", order.id, "productName", name,
                        "buyAmount", order.amount, "expectedAmount", BankTrade.expected(order),
                        "endDate", day(order.end), "expiredTime", String.valueOf(order.end)));
            }
        }
        return map("totalAsset", regularAssets(trade, user), "totalProfit", regularProfit(trade, user),
                "totalAccount", round2(user.balance), "dqUserAssetUnfinishedList", unfinished,
                "dqUserAssetFinishedList", finished);
    }

    private static Map<String, Object> orderDetail(Order order, BankBackend bank, String idName, String buyDate, String endDate) {
        return map(idName, order.id, "productName", bank.product(order.productId).productName,
                "buyAmount", order.amount, "expectedAmount", BankTrade.expected(order),
                "basicRate", order.basicRate, "actRate", order.actRate, "vipRate", order.vipRate,
                "basicAmount", BankTrade.interest(order, order.basicRate),
                "actAmount", BankTrade.interest(order, order.actRate),
                "vipAmount", BankTrade.interest(order, order.vipRate),
                "buyDate", buyDate, "day", order.investDays, "endDate", endDate);
    }

    /** Interest of the payouts that have fallen due. */
    private static double dividend(Map<String, Object> asset) {
        double total = 0;
        String today = day(System.currentTimeMillis());
        for (Object item : (List<?>) asset.get("payouts")) {
            Map<?, ?> payout = (Map<?, ?>) item;
            if (((String) payout.get("repayDate")).compareTo(today) <= 0) {
                total += ((Number) payout.get("repayInterest")).doubleValue();
            }
        }
        return round2(total);
    }

    /** Private-equity principal (or paid dividends) in yuan, dollars at the day's rate. */
    private static double peTotal(BankBackend bank, User user, boolean dividends) {
        double total = 0;
        for (Map<String, Object> asset : user.peAssets) {
            double value = dividends ? dividend(asset) : ((Number) asset.get("buyAmount")).doubleValue();
            total += "USD".equals(asset.get("currency")) ? value * bank.seed.usdExchange : value;
        }
        return round2(total);
    }
}
