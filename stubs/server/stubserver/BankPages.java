// Part of the stand-in for the bank app's backend (stubs/, no part of the app): web pages, gateway page, images.
package stubserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import stubserver.BankBackend.Product;
import stubserver.BankBackend.Session;
import stubserver.BankBackend.User;

import static stubserver.Http.escape;

/**
 * The web pages the app opens under https://app-gateway.example/neo-bank/html/ (plain minimal
 * pages; the bind-card, withdraw and investor pages carry small forms that act through the
 * backend's rules and call the app's "sh" JavaScript bridge as the app expects), a stand-in for the
 * bank-card payment gateway page, plain placeholder images, and the APK download.
 */
final class BankPages {

    private static final String HTML = "/neo-bank/html/";

    private final BankBackend bank;

    BankPages(BankBackend bank) {
        this.bank = bank;
    }

    void handle(Http h) throws IOException {
        if (h.path.equals("/download/ym_bank.apk") && !bank.seed.version.packageRemoved) {
            // The body is 64 KiB of one repeated byte rather than a ZIP archive, which an Android
            // package must be, so this file can be downloaded but not parsed or installed as an
            // app.
            byte[] apk = new byte[64 * 1024];
            Arrays.fill(apk, (byte) 0x5a);
            h.send(200, "application/vnd.android.package-archive", apk);
        } else if (h.path.startsWith("/img/") && h.path.endsWith(".png")) {
            h.send(200, "image/png", image(h.path));
        } else if (h.path.equals("/gateway/pay") && h.method.equals("POST")) {
            String transId = h.field("transId");
            boolean success = "1".equals(h.field("confirm"));
            bank.trade.finishCardPayment(transId, success);
            h.html(success ? "支付成功" : "支付失败", bridge("sh.result(" + success + ",'" + escape(transId) + "')"));
        } else if (h.path.startsWith(HTML)) {
            page(h, h.path.substring(HTML.length()));
        } else {
            notFound(h);
        }
    }

    private void page(Http h, String name) throws IOException {
        Session session = bank.sessions.get(h.cookie("SESSION"));
        User user = session == null ? null : bank.byId(session.userId);
        boolean post = h.method.equals("POST");
        if (name.startsWith("fixedProduct/")) {
            product(h, name.substring("fixedProduct/".length()));
        } else if (bank.seed.pages.containsKey(name)) {
            String body = user != null && name.endsWith("neo-invite.html") ? "<p>我的邀请码：" + user.inviteCode + "</p>" : "";
            h.html(bank.seed.pages.get(name), body);
        } else if (!name.equals("user/bindCard.html") && !name.equals("withdraw/withdrawCash.html")
                && !name.equals("privateProduct/investorConfirm.html")) {
            notFound(h);
        } else if ("bindCardSuc".equals(h.param("type"))) {
            h.html("绑卡成功", "");
        } else if (user == null) {
            h.html("请重新登录", "<a href=\"?type=reLogin\">登录</a>" + "<script>location.href='?type=reLogin'</script>");
        } else if (name.equals("user/bindCard.html")) {
            bindCard(h, user, post);
        } else if (name.equals("withdraw/withdrawCash.html")) {
            withdraw(h, session, user, post);
        } else if (post || user.peQualified) {
            user.peQualified = true;
            h.html("合格投资者确认", "<p>已确认</p>" + bridge("sh.investorConfirm(true)"));
        } else {
            h.html("合格投资者确认", "<p>本人确认为合格投资者：金融资产不低于300万元，或最近三年个人年均收入不低于50万元。</p>"
                    + form(null, "", "确认"));
        }
    }

    private void bindCard(Http h, User user, boolean post) throws IOException {
        String error = null;
        if (post) {
            try {
                bank.bindCard(user, h.field("realName"), h.field("idCardNo"), h.field("bankName"), h.field("cardNo"));
            } catch (Http.Fail fail) {
                error = fail.getMessage();
            }
        }
        if (user.cardNo != null) {
            h.html("绑定银行卡", "<p>" + escape(user.bankName) + " 尾号" + BankBackend.tail(user.cardNo) + "</p>"
                    + "<a href=\"?type=bindCardSuc\">完成</a>" + (post ? "<script>location.href='?type=bindCardSuc'</script>" : ""));
        } else {
            h.html("绑定银行卡", form(error, input("真实姓名", "realName") + input("身份证号", "idCardNo")
                    + input("开户银行", "bankName") + input("银行卡号", "cardNo"), "确认绑定"));
        }
    }

    private void withdraw(Http h, Session session, User user, boolean post) throws IOException {
        String error = null;
        if (post) {
            try {
                bank.trade.withdraw(session, h.field("amount"));
                h.html("提现", "<p>提现申请已提交</p>" + bridge("sh.result(true)"));
                return;
            } catch (Http.Fail fail) {
                error = fail.getMessage();
            }
        }
        h.html("提现", form(error, "<p>可用余额 " + BankBackend.round2(user.balance) + " 元</p>" + input("提现金额", "amount")
                        + "<button type=\"button\" onclick=\"sh.tranPassword(true)\">提现</button>",
                "<button id=\"withdraw\" type=\"submit\" style=\"display:none\"></button>") + bridge("sh.isShow('yes')"));
    }

    private void product(Http h, String name) throws IOException {
        Product product;
        try {
            product = bank.product(h.param("productId"));
        } catch (Http.Fail fail) {
            notFound(h);
            return;
        }
        String id = escape(product.productId);
        if (name.equals("fixedProDetail.html")) {
            int state = BankBackend.state(product, System.currentTimeMillis());
            h.html(product.productName, terms(product)
                    + "<p><a href=\"?productId=" + id + "&type=productInfo\">产品信息</a> "
                    + "<a href=\"?productId=" + id + "&type=proOverview\">项目概况</a> "
                    + "<a href=\"?productId=" + id + "&type=proInvestRecords\">投资记录</a></p>"
                    + bridge("sh.productInfo(" + product.onsaleTime + "," + (state == 500 ? 500 : 300) + ")"));
        } else if (name.equals("productInfo.html")) {
            h.html("产品信息", terms(product) + "<p>单人上限 " + (long) product.upperAmount + " 元，到期一次性还本付息</p>");
        } else if (name.equals("proOverview.html")) {
            h.html("项目概况", "<p>" + escape(product.productName) + "：募集总额 " + (long) product.productAmount + " 元</p>");
        } else if (name.equals("proInvestRecords.html")) {
            StringBuilder rows = new StringBuilder();
            for (BankTrade.Order order : bank.trade.orders) {
                if (order.productId.equals(product.productId) && order.state.equals(BankBackend.PAID)) {
                    rows.append("<p>").append(BankBackend.maskMobile(bank.byId(order.userId).mobile)).append(" ")
                            .append((long) order.amount).append("元 ").append(BankBackend.dateTime(order.paidAt)).append("</p>");
                }
            }
            h.html("投资记录", rows.length() == 0 ? "<p>暂无投资记录</p>" : rows.toString());
        } else {
            notFound(h);
        }
    }

    private static String terms(Product product) {
        return "<p>年化 " + BankBackend.round2(product.basicRate * 100) + "%，期限 " + product.investDays + " 天，"
                + product.minInvestAmount + " 元起投，剩余 " + (long) product.overageAmount + " 元</p>";
    }

    /** The stand-in for the card payment gateway's page (the htmlText the app loads). */
    static String gatewayPage(User user, double amount, String transId) {
        return Http.page("银行卡支付", "<p>" + escape(user.bankName) + " 尾号" + BankBackend.tail(user.cardNo)
                + "</p><p>支付金额 " + BankBackend.round2(amount) + " 元</p><form method=\"post\" action=\""
                + BankBackend.BASE + "gateway/pay\"><input type=\"hidden\" name=\"transId\" value=\"" + transId + "\">"
                + "<button name=\"confirm\" value=\"1\">确认支付</button> <button name=\"confirm\" value=\"0\">取消</button></form>");
    }

    private static String form(String error, String fields, String submit) {
        return (error == null ? "" : "<p style=\"color:#ef4d61\">" + escape(error) + "</p>") + "<form method=\"post\">" + fields
                + (submit.startsWith("<") ? submit : "<button type=\"submit\">" + submit + "</button>") + "</form>";
    }

    private static String input(String label, String name) {
        return "<p>" + label + "<br><input name=\"" + name + "\"></p>";
    }

    /** A call into the app's "sh" bridge, skipped where the page is opened without the app. */
    private static String bridge(String script) {
        return "<script>if(window.sh){" + script + "}</script>";
    }

    private static void notFound(Http h) throws IOException {
        h.send(404, "text/html; charset=utf-8", Http.page("页面不存在", "").getBytes("UTF-8"));
    }

    /** A plain placeholder picture: one solid colour per name. */
    static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        graphics.fillRect(0, 0, 120, 60);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
