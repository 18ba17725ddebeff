package checkingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the checking server that api.Urls names, which can't be had here; not part of the
 * app. It serves the three posts of RetrofitApi on this machine, keeping everything in memory:
 * /api/register keeps a user, /api/gettoken issues a token for a kept user's email and password,
 * /api/checking keeps a checking sent with an issued token ("Authorization: Bearer TOKEN") and
 * answers what it kept. Refusals answer 4xx. Bodies are flat JSON objects of strings.
 *
 * Start: java stubs/checking-server/checkingserver/CheckingServer.java PORT
 */
public class CheckingServer {

    private static final Pattern STRING_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final HttpServer server;
    private final Map<String, Map<String, String>> usersByEmail = new ConcurrentHashMap<>();
    private final Map<String, String> passwordsByEmail = new ConcurrentHashMap<>();
    private final Map<String, String> emailsByToken = new ConcurrentHashMap<>();
    private final List<Map<String, String>> checkings = new ArrayList<>();

    public CheckingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/register", exchange -> handle(exchange, this::register));
        server.createContext("/api/gettoken", exchange -> handle(exchange, this::getToken));
        server.createContext("/api/checking", exchange -> handle(exchange, this::checking));
    }

    public static void main(String[] args) throws IOException {
        CheckingServer server = new CheckingServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("Checking server on http://127.0.0.1:" + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized List<Map<String, String>> getCheckings() {
        return new ArrayList<>(checkings);
    }

    private interface Handler {
        /** The answer's fields, or null for a refusal. */
        Map<String, String> answer(Map<String, String> body, String authorization);
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        Map<String, String> answer = null;
        int status = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = handler.answer(parse(body), exchange.getRequestHeaders().getFirst("Authorization"));
            status = answer == null ? 422 : 200;
        }
        byte[] response = toJson(answer == null ? Collections.singletonMap("error", "refused") : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }

    private Map<String, String> register(Map<String, String> body, String authorization) {
        String email = body.get("email"), password = body.get("password");
        if (email == null || password == null || !password.equals(body.get("password_confirmation"))) {
            return null;
        }
        Map<String, String> user = new LinkedHashMap<>();
        user.put("firstname", body.get("firstname"));
        user.put("lastname", body.get("lastname"));
        user.put("email", email);
        if (usersByEmail.putIfAbsent(email, user) != null) {
            return null;
        }
        passwordsByEmail.put(email, password);
        return user;
    }

    private Map<String, String> getToken(Map<String, String> body, String authorization) {
        String email = body.get("email");
        String password = email == null ? null : passwordsByEmail.get(email);
        if (password == null || !password.equals(body.get("password"))) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        emailsByToken.put(token, email);
        return Collections.singletonMap("token", token);
    }

    private Map<String, String> checking(Map<String, String> body, String authorization) {
        String email = authorization == null ? null : emailsByToken.get(authorization.replaceFirst("^Bearer ", ""));
        if (email == null || body.get("time") == null || body.get("check_type") == null) {
            return null;
        }
        Map<String, String> kept = new LinkedHashMap<>();
        kept.put("email", email);
        kept.put("time", body.get("time"));
        kept.put("check_type", body.get("check_type"));
        synchronized (this) {
            checkings.add(kept);
        }
        return kept;
    }

    private static Map<String, String> parse(String json) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher matcher = STRING_FIELD.matcher(json);
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2).replaceAll("\\\\(.)", "$1"));
        }
        return fields;
    }

    private static String toJson(Map<String, String> fields) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (json.length() > 1) json.append(',');
            json.append('"').append(field.getKey()).append("\":");
            json.append(field.getValue() == null ? "null" : '"' + field.getValue().replace("\\", "\\\\").replace("\"", "\\\"") + '"');
        }
        return json.append('}').toString();
    }
}
