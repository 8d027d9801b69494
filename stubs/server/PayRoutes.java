/*
 * Stand-in for the app server's payment commands: SMS verify code, agency order submission (orders
 * and serial numbers kept in memory), pay confirmation by serial number, pay result report, and the
 * signed-in user's balance by mobile number (from data/pay.json).
 */
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayRoutes {
    static class Data {
        int smsValidity;
        String serialPrefix;
        String alipayPartner;
        String wxAppId;
        String wxPartnerId;
        double defaultBalance;
        Map<String, Double> balances;
    }

    static class Order {
        String serialNo;
        String payOrderId;
        int state; // 0 未支付，其余为支付结果上报的 resultType
    }

    private static final Map<String, Order> sOrders = new ConcurrentHashMap<String, Order>();
    private static final AtomicInteger sSeq = new AtomicInteger();
    private static final Random sRandom = new Random();

    public static void register(StubServer s) {
        final Data data;
        try {
            data = new Gson().fromJson(StubServer.data("pay.json"), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        s.command("phone_verify_code", r -> {
            String phone = r.param("phone");
            if (!isMobile(phone)) {
                return error("phone_verify_code", 1, "手机号码格式不正确");
            }
            // The code is returned in the answer itself, and no SMS is sent.
            String captcha = String.format("%06d", sRandom.nextInt(1000000));
            return ok("phone_verify_code", "<verify_code phone=\"" + phone + "\" captcha=\"" + captcha
                    + "\" validity=\"" + data.smsValidity + "\"/>");
        });

        s.command("agency_submit_order", r -> {
            String name = r.param("name");
            String wzids = r.param("wzids");
            if (name == null || name.trim().isEmpty()) {
                return error("agency_submit_order", 1, "请填写姓名");
            }
            if (!isMobile(r.param("phone"))) {
                return error("agency_submit_order", 2, "手机号码格式不正确");
            }
            if (wzids == null || wzids.replace(",", "").trim().isEmpty()) {
                return error("agency_submit_order", 3, "请选择要代办的违章");
            }
            Order order = new Order();
            order.serialNo = data.serialPrefix + new SimpleDateFormat("yyyyMMdd").format(new Date())
                    + String.format("%04d", sSeq.incrementAndGet());
            order.payOrderId = "P" + order.serialNo;
            sOrders.put(order.serialNo, order);
            return ok("agency_submit_order", "<order serial_no=\"" + order.serialNo + "\"/>");
        });

        StubServer.Route confirm = r -> {
            String cmd = r.path.substring("/app/".length());
            Order order = r.param("order_id") != null ? byPayOrderId(r.param("order_id")) : sOrders.get(String.valueOf(r.param("serial_no")));
            if (order == null) {
                return error(cmd, 1, "订单不存在");
            }
            if (order.state == 1) {
                return error(cmd, 2, "订单已支付");
            }
            if ("1".equals(r.param("pay_type"))) {
                // The sign here is the hex of a Java hash code, not an RSA signature like the one
                // on a real Alipay order string. It works only with PaySdk.alipay, which checks
                // just that payInfo is non-empty.
                String payInfo = "partner=\"" + data.alipayPartner + "\"&out_trade_no=\"" + order.payOrderId
                        + "\"&subject=\"违章代办\"&sign=\"" + Integer.toHexString(order.payOrderId.hashCode()) + "\"";
                return ok(cmd, "<order_info pay_type=\"1\" order_id=\"" + order.payOrderId + "\" pay_info=\""
                        + StubServer.escape(payInfo) + "\"/>");
            }
            if ("2".equals(r.param("pay_type"))) {
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                // The sign here is also a hash code rather than the MD5 or HMAC-SHA256 signature
                // WeChat Pay uses. The prepayid is built from the serial number instead of coming
                // from WeChat's order API.
                return ok(cmd, "<order_info pay_type=\"2\" order_id=\"" + order.payOrderId + "\"/>"
                        + "<WXPay appid=\"" + data.wxAppId + "\" partnerid=\"" + data.wxPartnerId + "\" prepayid=\"wx"
                        + order.serialNo + "\" noncestr=\"" + Integer.toHexString(sRandom.nextInt()) + "\" timestamp=\""
                        + timestamp + "\" sign=\"" + Integer.toHexString((order.payOrderId + timestamp).hashCode()) + "\"/>");
            }
            return error(cmd, 3, "不支持的支付方式");
        };
        s.command("agency_pay", confirm);
        s.command("pay_order_info", confirm);

        StubServer.Route result = r -> {
            String cmd = r.path.substring("/app/".length());
            Order order = byPayOrderId(r.param("payOrderId"));
            if (order == null) {
                return error(cmd, 1, "订单不存在");
            }
            try {
                order.state = Integer.parseInt(r.param("resultType"));
            } catch (NumberFormatException e) {
                return error(cmd, 2, "支付结果错误");
            }
            return ok(cmd, "");
        };
        s.command("agency_pay_result", result);
        s.command("pay_result", result);

        s.command("user_balance", r -> {
            String mobile = r.param("mobile");
            if (mobile == null || mobile.isEmpty()) {
                return error("user_balance", 1, "请先登录");
            }
            Double balance = data.balances.get(mobile);
            return ok("user_balance", "<balance value=\"" + String.format("%.2f", balance == null ? data.defaultBalance : balance) + "\"/>");
        });
    }

    private static Order byPayOrderId(String payOrderId) {
        for (Order order : sOrders.values()) {
            if (order.payOrderId.equals(payOrderId)) {
                return order;
            }
        }
        return null;
    }

    private static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    private static StubServer.Response ok(String cmd, String body) {
        return StubServer.Response.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + StubServer.info(cmd, 0, "") + body + "</root>");
    }

    private static StubServer.Response error(String cmd, int error, String detail) {
        return StubServer.Response.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + StubServer.info(cmd, error, detail) + "</root>");
    }
}
