/*
 * Stand-in for the app server's oil-card recharge records command (oil_card_records): the records
 * in data/oilcard.json of the device that the request's uid was registered for (none for a device
 * not listed there), newest first, one page at a time, grouped in month tags, with
 * currentPage/totalPage on the info tag; a missing or bad page number gets error 1.
 */
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OilCardRoutes {
    static class Data {
        int pageSize;
        /** device id (imei) -> its records */
        Map<String, List<Record>> devices;
    }

    static class Record {
        String time; // yyyy-MM-dd HH:mm
        String card;
        String money;
        String state;
    }

    public static void register(StubServer s) {
        final Data data;
        try {
            data = new Gson().fromJson(StubServer.data("oilcard.json"), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        s.command("oil_card_records", r -> {
            int page;
            try {
                page = Integer.parseInt(String.valueOf(r.param("page")));
            } catch (NumberFormatException e) {
                page = 0;
            }
            if (page < 1) {
                return StubServer.Response.xml(xml(StubServer.info("oil_card_records", 1, "页码错误")));
            }
            List<Record> own = data.devices.get(CoreRoutes.deviceOf(r.param("uid")));
            List<Record> all = own == null ? new ArrayList<Record>() : new ArrayList<Record>(own);
            // 按时间倒序
            Collections.sort(all, (a, b) -> b.time.compareTo(a.time));
            int totalPage = Math.max(1, (all.size() + data.pageSize - 1) / data.pageSize);
            StringBuilder sb = new StringBuilder();
            sb.append("<info type=\"oil_card_records\" error=\"0\" detail=\"\" currentPage=\"").append(page)
                    .append("\" totalPage=\"").append(totalPage).append("\"/>");
            String month = null;
            for (int i = (page - 1) * data.pageSize; i < Math.min(all.size(), page * data.pageSize); i++) {
                Record rec = all.get(i);
                // 月份两位数，使“年月”标签按字符串倒序即按时间倒序
                String m = rec.time.substring(0, 7);
                if (!m.equals(month)) {
                    if (month != null) {
                        sb.append("</month>");
                    }
                    month = m;
                    sb.append("<month year=\"").append(m, 0, 4).append("\" name=\"").append(m, 5, 7).append("\">");
                }
                sb.append("<record time=\"").append(StubServer.escape(rec.time))
                        .append("\" card=\"").append(StubServer.escape(rec.card))
                        .append("\" money=\"").append(StubServer.escape(rec.money))
                        .append("\" state=\"").append(StubServer.escape(rec.state)).append("\"/>");
            }
            if (month != null) {
                sb.append("</month>");
            }
            return StubServer.Response.xml(xml(sb.toString()));
        });
    }

    private static String xml(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + body + "</root>";
    }
}
