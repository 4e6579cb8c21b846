// Stands in for the portal's REST server (sign-in, organizations, devices, plans, billing) on 127.0.0.1.
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves "/api/v1/<path>" from what it holds in memory, starting from the seed file
 * (system property portal.seed, else stubs/portal/seed.json, else the classpath resource
 * /portal/seed.json). What one call creates, changes or deletes, the next call sees.
 */
public class PortalStub {

    private static final String API = "/api/v1/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final JsonObject data;
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 100;

    public static PortalStub start() throws IOException {
        return start(0);
    }

    public static PortalStub start(int port) throws IOException {
        PortalStub stub = new PortalStub(port, loadSeed());
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Gives the organization a payment card, as the payment page would; the only way a card is
     * added. Returns the card id.
     */
    public synchronized String addCard(String orgId) {
        JsonObject org = org(orgId);
        if (org == null) {
            throw new IllegalArgumentException("no organization " + orgId);
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", newId("card"));
        card.addProperty("org_id", orgId);
        card.addProperty("owner", str(org.getAsJsonArray("members").get(0).getAsJsonObject(), "email"));
        card.addProperty("last_four_digit", "4242");
        card.addProperty("name", "Test Card");
        card.addProperty("expiry_year", "2030");
        card.addProperty("expiry_month", "12");
        card.addProperty("card_type", "visa");
        data.getAsJsonArray("cards").add(card);
        org.addProperty("card_added", true);
        return str(card, "id");
    }

    /** Stops accepting the access token, as when it expires; its refresh token stays valid. */
    public synchronized void expireAccessToken(String accessToken) {
        accessTokens.remove(accessToken);
    }

    public static void main(String[] args) throws IOException {
        PortalStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("portal stub at " + stub.baseUrl());
    }

    private PortalStub(int port, JsonObject seed) throws IOException {
        this.data = seed;
        prepareSeed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);

        route("POST", "auth/login", false, this::login);
        route("POST", "auth/token/refresh", false, this::refresh);
        route("POST", "auth/logout", true, this::logout);
        route("POST", "users/register", false, this::register);
        route("GET", "users/check-email/([^/]+)", false, this::checkEmail);
        route("POST", "users/forgot-password", false, this::forgotPassword);
        route("POST", "users/resend-verification", false, this::resendVerification);
        route("GET", "plans", false, r -> ok(activePlans()));
        route("GET", "users/me", true, this::userInfo);
        route("PUT", "users/me", true, this::updateUser);
        route("PATCH", "users/me", true, this::updateUser);
        route("POST", "users/me/change-password", true, this::changePassword);
        route("GET", "users/me/permissions", true, this::permissions);
        route("POST", "users/me/devices", true, this::pushDevice);
        route("GET", "users/me/devices", true, this::pushDevices);
        route("POST", "users/me/mobile-logs", true, this::mobileLogs);
        route("GET", "help", true, this::help);

        route("GET", "user-organizations", true, this::memberships);
        route("PUT", "user-organizations/([^/]+)", true, this::setDefaultOrg);
        route("POST", "organizations", true, this::createOrg);
        route("GET", "organizations/([^/]+)", true, this::getOrg);
        route("PUT", "organizations/([^/]+)", true, this::updateOrg);
        route("GET", "organizations/([^/]+)/payment", true, this::orgPayment);
        route("GET", "organizations/([^/]+)/card", true, this::cardStatus);
        route("POST", "organizations/([^/]+)/card", true, this::setCard);
        route("POST", "organizations/([^/]+)/change-plan", true, this::orgChangePlan);

        route("GET", "devices", true, this::devices);
        route("POST", "devices", true, this::addDevice);
        route("GET", "devices/count", true, this::deviceCount);
        route("PUT", "devices/([^/]+)", true, this::updateDevice);
        route("DELETE", "devices/([^/]+)", true, this::deleteDevice);
        route("GET", "devices/([^/]+)/usage", true, this::usage);
        route("GET", "devices/([^/]+)/sensors", true, this::sensors);
        route("GET", "devices/([^/]+)/snapshot", true, this::snapshot);
        route("POST", "devices/([^/]+)/actions", true, this::deviceAction);
        route("GET", "devices/([^/]+)/logs", true, this::dataLogs);
        route("POST", "devices/([^/]+)/logs/export", true, this::exportLogs);
        route("POST", "devices/([^/]+)/change-plan", true, this::deviceChangePlan);

        route("GET", "profiles", true, this::profiles);
        route("GET", "profiles/([^/]+)", true, this::profile);
        route("POST", "profiles/([^/]+)/attach", true, this::attachProfile);

        route("GET", "notifications", true, this::notifications);
        route("GET", "notifications/count", true, this::notificationCount);
    }

    // ---- routing ----

    private interface Handler {
        Reply handle(Req r);
    }

    private static final class Route {
        String method;
        Pattern pattern;
        boolean auth;
        Handler handler;
    }

    private static final class Req {
        HttpExchange exchange;
        Matcher path;
        JsonObject body;
        Map<String, String> query;
        String token;
        String email;

        String arg(int group) {
            return path.group(group);
        }

        String query(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }
    }

    private static final class Reply {
        int code;
        String type;
        String text;
    }

    private void route(String method, String path, boolean auth, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.pattern = Pattern.compile("^" + path + "/?$");
        route.auth = auth;
        route.handler = handler;
        routes.add(route);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] bytes = reply.text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.matches("^/payment/[^/]+/?$")) {
            return html("<html><body><h1>Payment</h1><p>No card can be added on this page.</p></body></html>");
        }
        if (path.matches("^/terms/?$")) {
            return html("<html><body><h1>Terms and conditions</h1><p>Terms of use of the portal.</p></body></html>");
        }
        if (!path.startsWith(API)) {
            return error(404, "Not found");
        }
        path = path.substring(API.length());
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(exchange.getRequestMethod())) {
                continue;
            }
            Req r = new Req();
            r.exchange = exchange;
            r.path = matcher;
            r.query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (route.auth) {
                String header = exchange.getRequestHeaders().getFirst("Authorization");
                String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
                r.token = token;
                r.email = accessTokens.get(token);
                if (r.email == null || user(r.email) == null) {
                    return error(401, "Authentication credentials were not provided or are invalid");
                }
            }
            try {
                r.body = parseBody(exchange.getRequestBody());
            } catch (RuntimeException e) {
                return error(400, "Request body is not a JSON object");
            }
            return route.handler.handle(r);
        }
        return pathKnown ? error(405, "Method not allowed") : error(404, "Not found");
    }

    // ---- sign-in and users ----

    private Reply login(Req r) {
        JsonObject user = user(str(r.body, "username"));
        if (user == null || !str(user, "password").equals(str(r.body, "password"))) {
            return error(401, "Invalid email or password");
        }
        String email = str(user, "email");
        JsonObject answer = issueTokens(email);
        answer.addProperty("email", email);
        answer.addProperty("first_name", str(user, "first_name"));
        answer.addProperty("last_name", str(user, "last_name"));
        answer.addProperty("org_id", defaultOrgId(email));
        answer.addProperty("org_name", str(org(defaultOrgId(email)), "name"));
        return ok(answer);
    }

    private Reply refresh(Req r) {
        String email = refreshTokens.remove(str(r.body, "refresh"));
        if (email == null || user(email) == null) {
            return error(401, "Token is invalid or expired");
        }
        return ok(issueTokens(email));
    }

    private Reply logout(Req r) {
        accessTokens.remove(r.token);
        String refreshToken = str(r.body, "refresh_token");
        if (r.email.equals(refreshTokens.get(refreshToken))) {
            refreshTokens.remove(refreshToken);
        }
        return message(200, "Logged out successfully");
    }

    private Reply register(Req r) {
        String email = str(r.body, "email");
        if (email.isEmpty() || str(r.body, "password").isEmpty()) {
            return error(400, "Email and password are required");
        }
        if (user(email) != null) {
            return error(409, "Email address already registered");
        }
        JsonObject plan = plan(str(r.body, "subscription_plan_id"));
        if (plan == null) {
            return error(400, "Invalid subscription plan");
        }
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", str(r.body, "password"));
        user.addProperty("first_name", str(r.body, "first_name"));
        user.addProperty("last_name", str(r.body, "last_name"));
        data.getAsJsonArray("users").add(user);
        String orgName = str(r.body, "org_name").isEmpty() ? email : str(r.body, "org_name");
        JsonObject org = newOrg(email, orgName, email, str(plan, "id"), true);
        JsonObject answer = new JsonObject();
        answer.addProperty("org_id", str(org, "uuid"));
        if (paid(plan)) {
            answer.addProperty("payment_method_request_url", paymentUrl(str(org, "uuid")));
        } else {
            answer.addProperty("message", "User registered successfully");
        }
        return reply(201, answer);
    }

    private Reply checkEmail(Req r) {
        if (user(r.arg(1)) != null) {
            return error(409, "Email address already registered");
        }
        return message(200, "Email address is available");
    }

    private Reply forgotPassword(Req r) {
        if (user(str(r.body, "email")) == null) {
            return error(404, "No account found for this email");
        }
        return message(200, "Password reset link sent to " + str(r.body, "email"));
    }

    private Reply resendVerification(Req r) {
        if (user(str(r.body, "email_id")) == null) {
            return error(404, "No account found for this email");
        }
        return message(200, "Verification link sent to " + str(r.body, "email_id"));
    }

    private Reply userInfo(Req r) {
        return ok(userView(user(r.email)));
    }

    private Reply updateUser(Req r) {
        JsonObject user = user(r.email);
        if (r.body.has("first_name")) {
            if (str(r.body, "first_name").trim().isEmpty()) {
                return error(400, "First name is required");
            }
            user.addProperty("first_name", str(r.body, "first_name"));
        }
        if (r.body.has("last_name")) {
            user.addProperty("last_name", str(r.body, "last_name"));
        }
        JsonObject answer = userView(user);
        answer.addProperty("status_detail", "User details updated successfully");
        answer.addProperty("message", "User details updated successfully");
        return ok(answer);
    }

    private Reply changePassword(Req r) {
        JsonObject user = user(r.email);
        if (!str(user, "password").equals(str(r.body, "old_password"))) {
            return error(400, "Current password is incorrect");
        }
        if (str(r.body, "new_password").isEmpty()) {
            return error(400, "New password is required");
        }
        user.addProperty("password", str(r.body, "new_password"));
        return message(200, "Password changed successfully");
    }

    private Reply permissions(Req r) {
        String orgId = orgScope(r);
        if (orgId == null) {
            return error(403, "You are not a member of this organization");
        }
        String role = str(membership(r.email, orgId), "role");
        JsonObject roleInfo = data.getAsJsonObject("roles").getAsJsonObject(role);
        JsonObject answer = new JsonObject();
        answer.add("permissions", roleInfo.getAsJsonArray("permissions").deepCopy());
        JsonObject roleView = new JsonObject();
        roleView.addProperty("name", role);
        roleView.addProperty("display_name", str(roleInfo, "display_name"));
        answer.add("role", roleView);
        return ok(answer);
    }

    private Reply pushDevice(Req r) {
        JsonArray pushDevices = list("push_devices");
        for (JsonElement element : pushDevices) {
            if (str(element.getAsJsonObject(), "pm_key").equals(str(r.body, "pm_key"))) {
                pushDevices.remove(element);
                break;
            }
        }
        JsonObject pushDevice = r.body.deepCopy();
        pushDevice.addProperty("email", r.email);
        pushDevices.add(pushDevice);
        return message(201, "Device registered for notifications");
    }

    private Reply pushDevices(Req r) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : list("push_devices")) {
            if (str(element.getAsJsonObject(), "email").equals(r.email)) {
                answer.add(element.deepCopy());
            }
        }
        return ok(answer);
    }

    private Reply mobileLogs(Req r) {
        JsonObject log = r.body.deepCopy();
        log.addProperty("email", r.email);
        list("mobile_logs").add(log);
        return message(200, "Logs reported successfully");
    }

    private Reply help(Req r) {
        JsonObject results = new JsonObject();
        results.addProperty("key", "help");
        results.add("value", data.getAsJsonArray("help").deepCopy());
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        return ok(answer);
    }

    // ---- organizations and billing ----

    private Reply memberships(Req r) {
        String search = r.query("search").toLowerCase();
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("organizations")) {
            JsonObject org = element.getAsJsonObject();
            JsonObject member = membership(r.email, str(org, "uuid"));
            if (member != null && str(org, "name").toLowerCase().contains(search)) {
                items.add(membershipView(org, member));
            }
        }
        return ok(page(r, items));
    }

    private Reply setDefaultOrg(Req r) {
        JsonObject chosen = null;
        JsonObject chosenOrg = null;
        for (JsonElement element : data.getAsJsonArray("organizations")) {
            JsonObject member = membership(r.email, str(element.getAsJsonObject(), "uuid"));
            if (member != null && str(member, "id").equals(r.arg(1))) {
                chosen = member;
                chosenOrg = element.getAsJsonObject();
            }
        }
        if (chosen == null) {
            return error(404, "Organization not found");
        }
        if (r.body.has("is_default") && r.body.get("is_default").getAsBoolean()) {
            for (JsonElement element : data.getAsJsonArray("organizations")) {
                JsonObject member = membership(r.email, str(element.getAsJsonObject(), "uuid"));
                if (member != null) {
                    member.addProperty("is_default", false);
                }
            }
            chosen.addProperty("is_default", true);
        }
        return ok(membershipView(chosenOrg, chosen));
    }

    private Reply createOrg(Req r) {
        if (str(r.body, "name").trim().isEmpty()) {
            return error(400, "Organization name is required");
        }
        JsonObject plan = plan(str(r.body, "subscription_plan_id"));
        if (plan == null) {
            return error(400, "Invalid subscription plan");
        }
        String billingEmail = str(r.body, "billing_email_id").isEmpty() ? r.email : str(r.body, "billing_email_id");
        JsonObject org = newOrg(r.email, str(r.body, "name"), billingEmail, str(plan, "id"), false);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", str(org, "uuid"));
        answer.addProperty("name", str(org, "name"));
        answer.add("payment_method_request_url",
                paid(plan) ? GSON.toJsonTree(paymentUrl(str(org, "uuid"))) : JsonNull.INSTANCE);
        answer.add("cards", cards(r.email, null));
        return reply(201, answer);
    }

    private Reply getOrg(Req r) {
        JsonObject org = memberOrg(r, r.arg(1));
        return org == null ? error(404, "Organization not found") : ok(orgView(org));
    }

    private Reply updateOrg(Req r) {
        JsonObject org = memberOrg(r, r.arg(1));
        if (org == null) {
            return error(404, "Organization not found");
        }
        if (!can(r.email, str(org, "uuid"), "organization:update")) {
            return error(403, "You do not have permission to perform this action");
        }
        if (r.body.has("name") && str(r.body, "name").trim().isEmpty()) {
            return error(400, "Organization name is required");
        }
        for (String key : new String[] {"name", "billing_email_id", "website", "tax_information"}) {
            if (r.body.has(key)) {
                org.addProperty(key, str(r.body, key));
            }
        }
        return ok(orgView(org));
    }

    private Reply orgPayment(Req r) {
        JsonObject org = memberOrg(r, r.arg(1));
        if (org == null) {
            return error(404, "Organization not found");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("payment_method_request_url", paymentUrl(str(org, "uuid")));
        return ok(answer);
    }

    private Reply cardStatus(Req r) {
        JsonObject org = memberOrg(r, r.arg(1));
        if (org == null) {
            return error(404, "Organization not found");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("card_added", org.get("card_added").getAsBoolean());
        answer.add("cards", cards(null, str(org, "uuid")));
        return ok(answer);
    }

    private Reply setCard(Req r) {
        JsonObject org = memberOrg(r, r.arg(1));
        if (org == null) {
            return error(404, "Organization not found");
        }
        for (JsonElement element : cards(r.email, null)) {
            if (str(element.getAsJsonObject(), "id").equals(str(r.body, "card_id"))) {
                org.addProperty("card_added", true);
                return message(200, "Card added to the organization");
            }
        }
        return error(400, "Card not found");
    }

    private Reply orgChangePlan(Req r) {
        JsonObject org = memberOrg(r, r.arg(1));
        if (org == null) {
            return error(404, "Organization not found");
        }
        if (!can(r.email, str(org, "uuid"), "user_organization:change_plan")) {
            return error(403, "You do not have permission to perform this action");
        }
        JsonObject plan = plan(str(r.body, "subscription_plan_id"));
        if (plan == null) {
            return error(400, "Invalid subscription plan");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("org_id", str(org, "uuid"));
        if (paid(plan) && !org.get("card_added").getAsBoolean()) {
            answer.addProperty("payment_method_request_url", paymentUrl(str(org, "uuid")));
            return ok(answer);
        }
        org.addProperty("subscription_plan_id", str(plan, "id"));
        answer.addProperty("message", "Plan changed successfully");
        return ok(answer);
    }

    // ---- devices ----

    private Reply devices(Req r) {
        String orgId = orgScope(r);
        if (orgId == null) {
            return error(403, "You are not a member of this organization");
        }
        String status = r.query("status");
        String search = r.query("search").toLowerCase();
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("devices")) {
            JsonObject device = element.getAsJsonObject();
            if (str(device, "org_id").equals(orgId)
                    && (status.isEmpty() || str(device, "status").equals(status))
                    && str(device, "name").toLowerCase().contains(search)) {
                items.add(deviceView(device));
            }
        }
        return ok(page(r, items));
    }

    private Reply deviceCount(Req r) {
        String orgId = orgScope(r);
        if (orgId == null) {
            return error(403, "You are not a member of this organization");
        }
        int[] totals = new int[3];
        int all = 0;
        for (JsonElement element : data.getAsJsonArray("devices")) {
            JsonObject device = element.getAsJsonObject();
            if (str(device, "org_id").equals(orgId)) {
                totals[Integer.parseInt(str(device, "status"))]++;
                all++;
            }
        }
        JsonArray answer = new JsonArray();
        for (int status = 0; all > 0 && status < totals.length; status++) {
            JsonObject count = new JsonObject();
            count.addProperty("status", status);
            count.addProperty("total", totals[status]);
            answer.add(count);
        }
        return ok(answer);
    }

    private Reply addDevice(Req r) {
        String orgId = orgScope(r);
        if (orgId == null) {
            return error(403, "You are not a member of this organization");
        }
        if (!can(r.email, orgId, "device:add")) {
            return error(403, "You do not have permission to perform this action");
        }
        if (str(r.body, "name").trim().isEmpty()) {
            return error(400, "Device name is required");
        }
        JsonObject device = new JsonObject();
        device.addProperty("uuid", newId("dev"));
        device.addProperty("org_id", orgId);
        device.addProperty("name", str(r.body, "name"));
        device.addProperty("device_type", str(r.body, "device_type"));
        device.addProperty("status", "0");
        device.addProperty("attached_profile", str(r.body, "attached_profile"));
        device.addProperty("subscription_plan_id", "plan-free");
        device.addProperty("cloud_update_interval", "60");
        device.addProperty("data_storage", "7 days");
        device.addProperty("installation_date", String.valueOf(System.currentTimeMillis()));
        data.getAsJsonArray("devices").add(device);
        JsonObject answer = new JsonObject();
        answer.addProperty("device_id", str(device, "uuid"));
        answer.addProperty("device_otp", String.valueOf(100000 + random.nextInt(900000)));
        answer.addProperty("org_id", orgId);
        answer.addProperty("base_url", baseUrl());
        answer.addProperty("name", str(device, "name"));
        return reply(201, answer);
    }

    private Reply updateDevice(Req r) {
        JsonObject device = memberDevice(r);
        if (device == null) {
            return error(404, "Device not found");
        }
        if (!can(r.email, str(device, "org_id"), "device:update")) {
            return error(403, "You do not have permission to perform this action");
        }
        if (r.body.has("name")) {
            if (str(r.body, "name").trim().isEmpty()) {
                return error(400, "Device name is required");
            }
            device.addProperty("name", str(r.body, "name"));
        }
        if (r.body.has("location")) {
            device.add("location", r.body.get("location").deepCopy());
        }
        JsonObject answer = deviceView(device);
        answer.addProperty("message", "Device updated successfully");
        return ok(answer);
    }

    private Reply deleteDevice(Req r) {
        JsonObject device = memberDevice(r);
        if (device == null) {
            return error(404, "Device not found");
        }
        if (!can(r.email, str(device, "org_id"), "device:delete")) {
            return error(403, "You do not have permission to perform this action");
        }
        data.getAsJsonArray("devices").remove(device);
        for (String key : new String[] {"recent_data", "data_logs", "usage"}) {
            data.getAsJsonObject(key).remove(str(device, "uuid"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status_detail", "Device deleted successfully");
        answer.addProperty("message", "Device deleted successfully");
        return ok(answer);
    }

    private Reply usage(Req r) {
        JsonObject device = memberDevice(r);
        if (device == null) {
            return error(404, "Device not found");
        }
        JsonObject plan = plan(str(device, "subscription_plan_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("device_name", str(device, "name"));
        answer.addProperty("cloud_update_interval", str(device, "cloud_update_interval"));
        if (plan != null) {
            answer.addProperty("subscription_plan_id", str(plan, "id"));
            answer.addProperty("subscription_name", str(plan, "name"));
            answer.addProperty("subscription_frequency", plan.get("frequency").getAsInt());
        }
        JsonObject downgrade = plan(str(device, "downgrade_plan_id"));
        answer.addProperty("subscription_status", downgrade == null ? "ACTIVE" : "DOWNGRADE_PROGRESS");
        if (downgrade != null) {
            // the plan the device moves to at the next billing date, as a JSON text
            JsonObject detail = new JsonObject();
            detail.addProperty("plan_name", str(downgrade, "name"));
            detail.addProperty("plan_frequency", downgrade.get("frequency").getAsInt());
            answer.addProperty("subscription_downgrade_detail", GSON.toJson(detail));
        }
        answer.addProperty("next_billing_date",
                String.valueOf(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        answer.addProperty("installation_date", str(device, "installation_date"));
        answer.addProperty("data_storage", str(device, "data_storage"));
        JsonArray usage = data.getAsJsonObject("usage").getAsJsonArray(str(device, "uuid"));
        answer.add("usage", usage == null ? new JsonArray() : usage.deepCopy());
        return ok(answer);
    }

    private Reply sensors(Req r) {
        JsonObject device = memberDevice(r);
        if (device == null) {
            return error(404, "Device not found");
        }
        return ok(sensorsOf(device));
    }

    private Reply snapshot(Req r) {
        JsonObject device = memberDevice(r);
        if (device == null) {
            return error(404, "Device not found");
        }
        JsonObject answer = new JsonObject();
        answer.add("results", deviceList("recent_data", str(device, "uuid")).deepCopy());
        return ok(answer);
    }

    private Reply deviceAction(Req r) {
        JsonObject device = memberDevice(r);
        if (device == null) {
            return error(404, "Device not found");
        }
        if (!can(r.email, str(device, "org_id"), "device:actions")) {
            return error(403, "You do not have permission to perform this action");
        }
        JsonObject point = r.body.has("data") && r.body.get("data").isJsonObject()
                ? r.body.getAsJsonObject("data") : new JsonObject();
        if (!"setData".equals(str(r.body, "action")) || str(point, "sid").isEmpty()) {
            return error(400, "Unknown action");
        }
        long now = System.currentTimeMillis();
        JsonArray recent = deviceList("recent_data", str(device, "uuid"));
        for (JsonElement element : recent) {
            if (str(element.getAsJsonObject(), "sid").equals(str(point, "sid"))) {
                recent.remove(element);
                break;
            }
        }
        JsonObject value = new JsonObject();
        value.addProperty("ts", now);
        value.addProperty("val", str(point, "value"));
        value.addProperty("sid", str(point, "sid"));
        recent.add(value);
        deviceList("data_logs", str(device, "uuid")).add(value.deepCopy());
        JsonObject answer = new JsonObject();
        answer.addProperty("status_detail", "Data updated successfully");
        answer.addProperty("message", "Data updated successfully");
        return ok(answer);
    }

    private Reply dataLogs(Req r) {
        JsonObject device = memberDevice(r);
        if (device == null) {
            return error(404, "Device not found");
        }
        long start = millis(r.query("start"), Long.MIN_VALUE);
        long end = millis(r.query("end"), Long.MAX_VALUE);
        Map<String, String> names = new HashMap<>();
        for (JsonElement element : sensorsOf(device)) {
            names.put(str(element.getAsJsonObject(), "id"), str(element.getAsJsonObject(), "name"));
        }
        JsonArray results = new JsonArray();
        for (JsonElement element : deviceList("data_logs", str(device, "uuid"))) {
            JsonObject log = element.getAsJsonObject();
            long ts = log.get("ts").getAsLong();
            if (ts >= start && ts <= end) {
                JsonObject item = log.deepCopy();
                item.addProperty("sensor_name", names.getOrDefault(str(log, "sid"), str(log, "sid")));
                results.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", results.size());
        answer.add("next", JsonNull.INSTANCE);
        answer.add("results", results);
        return ok(answer);
    }

    private Reply exportLogs(Req r) {
        JsonObject device = memberDevice(r);
        if (device == null) {
            return error(404, "Device not found");
        }
        JsonObject plan = plan(str(device, "subscription_plan_id"));
        if (plan == null || !paid(plan)) {
            return error(403, "Export logs feature is not supported on the Free plan");
        }
        if (!r.body.has("to_email") || !r.body.get("to_email").isJsonArray()
                || r.body.getAsJsonArray("to_email").size() == 0) {
            return error(400, "At least one email address is required");
        }
        JsonObject export = r.body.deepCopy();
        export.addProperty("device_id", str(device, "uuid"));
        export.addProperty("start", r.query("start"));
        export.addProperty("end", r.query("end"));
        list("exports").add(export);
        return message(200, "Logs will be sent to the given email addresses");
    }

    private Reply deviceChangePlan(Req r) {
        JsonObject device = memberDevice(r);
        if (device == null) {
            return error(404, "Device not found");
        }
        if (!can(r.email, str(device, "org_id"), "device:change_plan")) {
            return error(403, "You do not have permission to perform this action");
        }
        JsonObject plan = plan(str(r.body, "subscription_plan_id"));
        if (plan == null) {
            return error(400, "Invalid subscription plan");
        }
        JsonObject org = org(str(device, "org_id"));
        if (paid(plan) && !org.get("card_added").getAsBoolean()) {
            JsonObject answer = new JsonObject();
            answer.addProperty("org_id", str(org, "uuid"));
            answer.addProperty("payment_method_request_url", paymentUrl(str(org, "uuid")));
            return ok(answer);
        }
        device.addProperty("subscription_plan_id", str(plan, "id"));
        device.remove("downgrade_plan_id");
        return message(200, "Plan changed successfully");
    }

    // ---- profiles and notifications ----

    private Reply profiles(Req r) {
        String orgId = orgScope(r);
        if (orgId == null) {
            return error(403, "You are not a member of this organization");
        }
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("profiles")) {
            JsonObject profile = element.getAsJsonObject();
            if (str(profile, "org_id").equals(orgId)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(profile, "id"));
                item.addProperty("name", str(profile, "name"));
                item.addProperty("is_default", profile.get("is_default").getAsBoolean());
                items.add(item);
            }
        }
        return ok(page(r, items));
    }

    private Reply profile(Req r) {
        JsonObject profile = find("profiles", "id", r.arg(1));
        if (profile == null || membership(r.email, str(profile, "org_id")) == null) {
            return error(404, "Profile not found");
        }
        return ok(profile.deepCopy());
    }

    private Reply attachProfile(Req r) {
        JsonObject profile = find("profiles", "id", r.arg(1));
        if (profile == null || membership(r.email, str(profile, "org_id")) == null) {
            return error(404, "Profile not found");
        }
        if (!can(r.email, str(profile, "org_id"), "device_profile:attach")) {
            return error(403, "You do not have permission to perform this action");
        }
        JsonArray deviceIds = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : r.body.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                deviceIds = entry.getValue().getAsJsonArray();
                break;
            }
        }
        if (deviceIds.size() == 0) {
            return error(400, "No device given");
        }
        for (JsonElement id : deviceIds) {
            JsonObject device = find("devices", "uuid", id.getAsString());
            if (device == null || !str(device, "org_id").equals(str(profile, "org_id"))) {
                return error(404, "Device not found");
            }
        }
        for (JsonElement id : deviceIds) {
            find("devices", "uuid", id.getAsString()).addProperty("attached_profile", str(profile, "id"));
        }
        return message(200, "Profile attached successfully");
    }

    private Reply notifications(Req r) {
        String orgId = orgScope(r);
        if (orgId == null) {
            return error(403, "You are not a member of this organization");
        }
        String level = r.query("level");
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("notifications")) {
            JsonObject notification = element.getAsJsonObject();
            if (str(notification, "org_id").equals(orgId)
                    && (level.isEmpty() || str(notification, "level").equals(level))) {
                items.add(notification.deepCopy());
            }
        }
        return ok(page(r, items));
    }

    private Reply notificationCount(Req r) {
        String orgId = orgScope(r);
        if (orgId == null) {
            return error(403, "You are not a member of this organization");
        }
        int count = 0;
        for (JsonElement element : data.getAsJsonArray("notifications")) {
            if (str(element.getAsJsonObject(), "org_id").equals(orgId)) {
                count++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", count);
        return ok(answer);
    }

    // ---- what the server holds ----

    private static JsonObject loadSeed() throws IOException {
        String property = System.getProperty("portal.seed");
        Path path = Paths.get(property != null ? property : "stubs/portal/seed.json");
        if (Files.exists(path)) {
            return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        try (InputStream in = PortalStub.class.getResourceAsStream("/portal/seed.json")) {
            if (in == null) {
                throw new IOException("seed file not found: " + path.toAbsolutePath());
            }
            return JsonParser.parseString(readAll(in)).getAsJsonObject();
        }
    }

    /** Hashes the seed passwords as the app sends them and turns the seed's ages into times. */
    private void prepareSeed() {
        long now = System.currentTimeMillis();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            user.addProperty("password", sha256(str(user, "password")));
        }
        for (JsonElement element : data.getAsJsonArray("devices")) {
            JsonObject device = element.getAsJsonObject();
            long age = device.has("installed_ago") ? device.remove("installed_ago").getAsLong() : 0;
            device.addProperty("installation_date", String.valueOf(now - age * 1000));
        }
        for (String key : new String[] {"recent_data", "data_logs"}) {
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject(key).entrySet()) {
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    JsonObject value = element.getAsJsonObject();
                    value.addProperty("ts", now - value.remove("ago").getAsLong() * 1000);
                }
            }
        }
        for (JsonElement element : data.getAsJsonArray("notifications")) {
            JsonObject notification = element.getAsJsonObject();
            notification.addProperty("created_at", String.valueOf(now / 1000 - notification.remove("ago").getAsLong()));
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject issueTokens(String email) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, email);
        refreshTokens.put(refresh, email);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access", access);
        tokens.addProperty("refresh", refresh);
        return tokens;
    }

    private String newId(String prefix) {
        return prefix + "-" + (nextId++);
    }

    private JsonArray list(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    private JsonArray deviceList(String key, String deviceId) {
        JsonObject byDevice = data.getAsJsonObject(key);
        if (!byDevice.has(deviceId)) {
            byDevice.add(deviceId, new JsonArray());
        }
        return byDevice.getAsJsonArray(deviceId);
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonElement element : data.getAsJsonArray(key)) {
            if (str(element.getAsJsonObject(), field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(String email) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (str(element.getAsJsonObject(), "email").equalsIgnoreCase(email)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject org(String orgId) {
        return find("organizations", "uuid", orgId);
    }

    private JsonObject plan(String planId) {
        JsonObject plan = find("plans", "id", planId);
        return plan != null && plan.get("is_active").getAsBoolean() ? plan : null;
    }

    private JsonArray activePlans() {
        JsonArray plans = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("plans")) {
            if (element.getAsJsonObject().get("is_active").getAsBoolean()) {
                plans.add(element.deepCopy());
            }
        }
        return plans;
    }

    private static boolean paid(JsonObject plan) {
        return Double.parseDouble(str(plan, "price")) > 0;
    }

    private String paymentUrl(String orgId) {
        return baseUrl() + "payment/" + orgId + "/";
    }

    private JsonObject membership(String email, String orgId) {
        JsonObject org = org(orgId);
        if (org == null) {
            return null;
        }
        for (JsonElement element : org.getAsJsonArray("members")) {
            if (str(element.getAsJsonObject(), "email").equalsIgnoreCase(email)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean can(String email, String orgId, String permission) {
        JsonObject member = membership(email, orgId);
        JsonObject role = member == null ? null : data.getAsJsonObject("roles").getAsJsonObject(str(member, "role"));
        return role != null && role.getAsJsonArray("permissions").contains(GSON.toJsonTree(permission));
    }

    private String defaultOrgId(String email) {
        String first = null;
        for (JsonElement element : data.getAsJsonArray("organizations")) {
            String orgId = str(element.getAsJsonObject(), "uuid");
            JsonObject member = membership(email, orgId);
            if (member != null && member.get("is_default").getAsBoolean()) {
                return orgId;
            }
            if (member != null && first == null) {
                first = orgId;
            }
        }
        return first;
    }

    /** The org the "org-id" header names, else the user's default one; null if not a member. */
    private String orgScope(Req r) {
        String orgId = r.exchange.getRequestHeaders().getFirst("org-id");
        if (orgId == null || orgId.isEmpty()) {
            orgId = defaultOrgId(r.email);
        }
        return orgId != null && membership(r.email, orgId) != null ? orgId : null;
    }

    private JsonObject memberOrg(Req r, String orgId) {
        return membership(r.email, orgId) == null ? null : org(orgId);
    }

    private JsonObject memberDevice(Req r) {
        JsonObject device = find("devices", "uuid", r.arg(1));
        return device == null || membership(r.email, str(device, "org_id")) == null ? null : device;
    }

    private JsonObject newOrg(String email, String name, String billingEmail, String planId, boolean isDefault) {
        JsonObject org = new JsonObject();
        org.addProperty("uuid", newId("org"));
        org.addProperty("name", name);
        org.addProperty("website", "");
        org.addProperty("tax_information", "");
        org.addProperty("billing_email_id", billingEmail);
        org.addProperty("subscription_plan_id", planId);
        org.addProperty("card_added", false);
        JsonObject member = new JsonObject();
        member.addProperty("id", newId("uo"));
        member.addProperty("email", email);
        member.addProperty("role", "admin");
        member.addProperty("is_default", isDefault);
        JsonArray members = new JsonArray();
        members.add(member);
        org.add("members", members);
        data.getAsJsonArray("organizations").add(org);
        return org;
    }

    /** The cards of one owner, or of one organization. */
    private JsonArray cards(String owner, String orgId) {
        JsonArray cards = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("cards")) {
            JsonObject card = element.getAsJsonObject();
            if ((owner != null && str(card, "owner").equalsIgnoreCase(owner))
                    || (orgId != null && str(card, "org_id").equals(orgId))) {
                JsonObject view = card.deepCopy();
                view.remove("owner");
                cards.add(view);
            }
        }
        return cards;
    }

    private static JsonObject userView(JsonObject user) {
        JsonObject view = new JsonObject();
        view.addProperty("email", str(user, "email"));
        view.addProperty("first_name", str(user, "first_name"));
        view.addProperty("last_name", str(user, "last_name"));
        return view;
    }

    private JsonObject orgView(JsonObject org) {
        JsonObject view = new JsonObject();
        for (String key : new String[] {"uuid", "name", "website", "tax_information", "billing_email_id", "subscription_plan_id"}) {
            view.addProperty(key, str(org, key));
        }
        JsonObject plan = find("plans", "id", str(org, "subscription_plan_id"));
        JsonObject subscription = new JsonObject();
        subscription.addProperty("id", str(plan, "id"));
        subscription.addProperty("name", str(plan, "name"));
        subscription.addProperty("frequency", plan.get("frequency").getAsInt());
        view.add("subscription", subscription);
        return view;
    }

    private JsonObject membershipView(JsonObject org, JsonObject member) {
        JsonObject view = new JsonObject();
        view.addProperty("id", str(member, "id"));
        view.addProperty("is_default", member.get("is_default").getAsBoolean());
        view.addProperty("card_added", org.get("card_added").getAsBoolean());
        view.addProperty("role", str(member, "role"));
        view.add("org_details", orgView(org));
        return view;
    }

    private JsonObject deviceView(JsonObject device) {
        JsonObject view = device.deepCopy();
        JsonObject plan = find("plans", "id", str(device, "subscription_plan_id"));
        view.add("subscription_plan_name", plan == null ? JsonNull.INSTANCE : plan.get("name"));
        return view;
    }

    /** The points of the device's profile, as sensors. */
    private JsonArray sensorsOf(JsonObject device) {
        JsonArray sensors = new JsonArray();
        JsonObject profile = find("profiles", "id", str(device, "attached_profile"));
        if (profile == null) {
            return sensors;
        }
        for (JsonElement element : profile.getAsJsonObject("profile_objects").getAsJsonArray("peripheral_config")) {
            JsonObject peripheral = element.getAsJsonObject();
            if (peripheral.has("slave_config")) {
                for (JsonElement slave : peripheral.getAsJsonArray("slave_config")) {
                    for (JsonElement point : slave.getAsJsonObject().getAsJsonArray("point_config")) {
                        sensors.add(sensor(point.getAsJsonObject(), "point_name"));
                    }
                }
            } else {
                sensors.add(sensor(peripheral, "name"));
            }
        }
        return sensors;
    }

    private static JsonObject sensor(JsonObject point, String nameKey) {
        JsonObject sensor = new JsonObject();
        sensor.addProperty("id", str(point, "sensor_id"));
        sensor.addProperty("name", str(point, nameKey));
        sensor.addProperty("description", str(point, "datatype"));
        sensor.addProperty("unit", str(point, "unit"));
        return sensor;
    }

    /** One page of items by "limit" and "offset", with "next" the absolute URL of the next page. */
    private JsonObject page(Req r, List<JsonElement> items) {
        int limit = Math.max(1, number(r.query("limit"), 10));
        int offset = Math.max(0, number(r.query("offset"), 0));
        JsonArray results = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + limit; i++) {
            results.add(items.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", items.size());
        answer.add("next", offset + limit < items.size() ? GSON.toJsonTree(pageUrl(r, offset + limit)) : JsonNull.INSTANCE);
        answer.add("previous", offset > 0 ? GSON.toJsonTree(pageUrl(r, Math.max(0, offset - limit))) : JsonNull.INSTANCE);
        answer.add("results", results);
        return answer;
    }

    private String pageUrl(Req r, int offset) {
        Map<String, String> query = new LinkedHashMap<>(r.query);
        query.put("offset", String.valueOf(offset));
        StringBuilder url = new StringBuilder("http://127.0.0.1:" + port() + r.exchange.getRequestURI().getRawPath());
        String separator = "?";
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = "&";
        }
        return url.toString();
    }

    // ---- small helpers ----

    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Epoch time in milliseconds; ten digits or fewer are read as seconds. */
    private static long millis(String text, long fallback) {
        try {
            long value = Long.parseLong(text);
            return text.length() <= 10 ? value * 1000 : value;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(decode(key), decode(value));
        }
        return query;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject parseBody(InputStream in) throws IOException {
        String text = readAll(in).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static Reply reply(int code, JsonElement json) {
        Reply reply = new Reply();
        reply.code = code;
        reply.type = "application/json; charset=utf-8";
        reply.text = GSON.toJson(json);
        return reply;
    }

    private static Reply ok(JsonElement json) {
        return reply(200, json);
    }

    private static Reply message(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("message", message);
        return reply(code, json);
    }

    private static Reply error(int code, String message) {
        return message(code, message);
    }

    private static Reply html(String page) {
        Reply reply = new Reply();
        reply.code = 200;
        reply.type = "text/html; charset=utf-8";
        reply.text = page;
        return reply;
    }
}
