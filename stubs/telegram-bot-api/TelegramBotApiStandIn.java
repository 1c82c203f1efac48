/*
 * Stand-in for the Telegram Bot API server, which can't be had here: answers the bot's long
 * polling on loopback. Run: java stubs/telegram-bot-api/TelegramBotApiStandIn.java PORT
 *
 * POST /updates with one Telegram Update JSON holds it for the bot. POST /bot<token>/deleteWebhook
 * answers true. POST /bot<token>/getUpdates answers the held updates whose update_id is at least
 * the body's offset, waiting up to 5 seconds while there are none; those below the offset count as
 * confirmed and are dropped, as Telegram does.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TelegramBotApiStandIn {
    private static final Pattern UPDATE_ID = Pattern.compile("\"update_id\"\\s*:\\s*(\\d+)");
    private static final Pattern OFFSET = Pattern.compile("\"offset\"\\s*:\\s*(\\d+)");
    private static final TreeMap<Long, String> updates = new TreeMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", TelegramBotApiStandIn::handle);
        server.start();
        System.out.println("Telegram Bot API stand-in on " + server.getAddress());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String method = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        int status = 200;
        String answer;
        if (path.equals("/updates")) {
            answer = hold(body);
            if (answer == null) {
                status = 400;
                answer = "{\"ok\":false,\"error_code\":400,\"description\":\"Bad Request: no update_id\"}";
            }
        } else if (path.startsWith("/bot") && method.equals("deletewebhook")) {
            answer = "{\"ok\":true,\"result\":true}";
        } else if (path.startsWith("/bot") && method.equals("getupdates")) {
            answer = "{\"ok\":true,\"result\":[" + take(body) + "]}";
        } else {
            status = 404;
            answer = "{\"ok\":false,\"error_code\":404,\"description\":\"Not Found\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static synchronized String hold(String update) {
        Matcher id = UPDATE_ID.matcher(update);
        if (!id.find()) {
            return null;
        }
        updates.put(Long.parseLong(id.group(1)), update);
        TelegramBotApiStandIn.class.notifyAll();
        return "{\"ok\":true,\"result\":true}";
    }

    private static synchronized String take(String getUpdates) {
        Matcher offset = OFFSET.matcher(getUpdates);
        long from = offset.find() ? Long.parseLong(offset.group(1)) : 0;
        updates.headMap(from).clear();
        if (updates.isEmpty()) {
            try {
                TelegramBotApiStandIn.class.wait(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return String.join(",", updates.tailMap(from).values());
    }
}
