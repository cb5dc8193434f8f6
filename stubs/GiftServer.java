// Stand-in for the SDK's gift server: a few gifts in memory, ApiClient's two calls on 127.0.0.1,
// the port of valnonor_api_url. Run: java stubs/GiftServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.*;

public class GiftServer {
    static class Gift {
        final String giftid, type, fields;
        int remainNum;
        final Map<String, String> codes = new HashMap<>();

        Gift(String giftid, String type, int remainNum, String fields) {
            this.giftid = giftid;
            this.type = type;
            this.remainNum = remainNum;
            this.fields = fields;
        }
    }

    static final List<Gift> GIFTS = Arrays.asList(
            new Gift("1", "1", 80, "\"name\":\"Starter pack\",\"excerpt\":\"1000 gold\",\"card_num\":100,\"is_vip\":0,\"is_tx\":0"),
            new Gift("2", "1", 25, "\"name\":\"VIP pack\",\"excerpt\":\"5 diamonds\",\"card_num\":50,\"is_vip\":1,\"is_tx\":0"),
            new Gift("3", "2", 20, "\"name\":\"Event pack\",\"excerpt\":\"1 mount\",\"card_num\":20,\"is_vip\":0,\"is_tx\":1"),
            new Gift("4", "2", 0, "\"name\":\"Sold out pack\",\"excerpt\":\"1 pet\",\"card_num\":10,\"is_vip\":0,\"is_tx\":0"),
            new Gift("5", "3", 10, "\"name\":\"Exclusive pack\",\"excerpt\":\"1 title\",\"card_num\":40,\"is_vip\":0,\"is_tx\":0"));

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/gift/list", exchange -> answer(exchange, list(query(exchange))));
        server.createContext("/gift/receive", exchange -> answer(exchange, receive(query(exchange))));
        server.start();
        System.out.println("gift server stand-in on port 8765");
    }

    static String list(Map<String, String> query) {
        StringJoiner lists = new StringJoiner(",");
        for (Gift gift : GIFTS) {
            if (gift.type.equals(query.get("type"))) {
                String code = gift.codes.getOrDefault(query.get("username"), "");
                lists.add(String.format("{\"giftid\":\"%s\",%s,\"remain_num\":%d,\"code\":\"%s\",\"status\":\"%s\"}",
                        gift.giftid, gift.fields, gift.remainNum, code, code.isEmpty() ? "0" : "1"));
            }
        }
        return "{\"a\":1,\"b\":\"\",\"c\":{\"lists\":[" + lists + "]}}";
    }

    static String receive(Map<String, String> query) {
        String username = query.get("username");
        for (Gift gift : GIFTS) {
            if (gift.giftid.equals(query.get("giftid"))) {
                if (gift.codes.containsKey(username)) {
                    return refuse("already received");
                }
                if (gift.remainNum == 0) {
                    return refuse("none left");
                }
                gift.remainNum--;
                String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                gift.codes.put(username, code);
                return "{\"a\":1,\"b\":\"\",\"c\":{\"code\":\"" + code + "\"}}";
            }
        }
        return refuse("unknown gift");
    }

    static String refuse(String reason) {
        return "{\"a\":0,\"b\":\"" + reason + "\"}";
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return query;
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes();
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
