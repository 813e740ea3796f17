/*
 * Stand-in for the two services the SDK talks to, which can't be had here: the money-manager
 * service (MMApi) and the PDV service (SwanApi, UserStorageKeysServiceImpl), both under /api/ on
 * the host and port of AppConfig.DEFAULT_SWAN_URI. Only the endpoints the SDK's jobs reach, with
 * real state in memory; institutions and their ACA scripts come from institutions.json beside it.
 */
package com.sellavel.android.pdv.host;

import com.sellavel.android.pdv.api.AppConfig;
import com.sellavel.android.pdv.api.model.Aca;
import com.sellavel.android.pdv.api.model.DeleteUserProviderRequest;
import com.sellavel.android.pdv.api.model.ErrorReportData;
import com.sellavel.android.pdv.api.model.Response;
import com.sellavel.android.pdv.api.model.ServiceResponse;
import com.sellavel.android.pdv.api.model.SessionVerificationResult;
import com.sellavel.android.pdv.api.model.TransactionPostRequest;
import com.sellavel.android.pdv.api.model.UserSession;
import com.sellavel.android.pdv.api.model.VerifyObject;
import com.sellavel.android.pdv.api.model.consent.ConsentAppVO;
import com.sellavel.android.pdv.api.model.consent.ConsentServiceResponse;
import com.sellavel.android.pdv.api.model.consent.ConsentSvcVO;
import com.sellavel.android.pdv.api.model.consent.ConsentUpdateRequest;
import com.sellavel.android.pdv.api.model.consent.DataSharingTransaction;
import com.sellavel.android.pdv.api.model.provider.Providers;
import com.sellavel.android.pdv.api.model.provider.UserProvider;
import com.sellavel.android.pdv.api.model.response.TransactionsResponse;
import com.sellavel.android.pdv.api.security.DeviceRegistration;
import com.sellavel.android.pdv.api.security.user.UserStorageKeyHolder;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.hash.Hashing;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ServiceStandIn {
    private static final String CSRF_PARAM = "_csrf";

    private final ObjectMapper json = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final HttpServer server;
    private final String basePath;

    /** Institutions by code, each with its group and ACA script. */
    private final Map<Long, Aca> institutions = new LinkedHashMap<>();
    private final Map<Long, String> institutionGroups = new HashMap<>();

    private final Map<String, String[]> users = new ConcurrentHashMap<>(); // name -> password, email
    private final List<String> csrfTokens = new ArrayList<>();
    private final Map<String, String> loginSessions = new ConcurrentHashMap<>(); // seagull cookie -> user
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // session token -> user
    private final Map<String, String> verifiedSessions = new ConcurrentHashMap<>(); // session id -> user
    private final Map<String, String> devices = new ConcurrentHashMap<>(); // device id -> public key
    private final Map<String, KeyPair> storageKeys = new ConcurrentHashMap<>();
    private final Map<String, List<UserProvider>> providers = new ConcurrentHashMap<>();
    private final Map<String, List<ConsentAppVO>> consents = new ConcurrentHashMap<>();
    private final Map<String, List<DataSharingTransaction>> sharedTransactions = new ConcurrentHashMap<>();
    private final List<Map<String, byte[]>> errorReports = new ArrayList<>();
    private volatile Headers lastRequestHeaders;

    public static ServiceStandIn start() throws IOException {
        ServiceStandIn standIn = new ServiceStandIn(URI.create(AppConfig.DEFAULT_SWAN_URI));
        standIn.server.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Service stand-in listening on " + AppConfig.DEFAULT_SWAN_URI + " (Ctrl-C stops it)");
    }

    private ServiceStandIn(URI uri) throws IOException {
        basePath = uri.getPath();
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext(basePath, exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, e.toString());
            } finally {
                exchange.close();
            }
        });
        loadInstitutions();
    }

    public void stop() {
        server.stop(0);
    }

    /** The headers of the last request received. */
    public Headers getLastRequestHeaders() {
        return lastRequestHeaders;
    }

    /** What was shared for the user and account hash. */
    public List<DataSharingTransaction> getSharedTransactions(String user, String accountHash) {
        List<DataSharingTransaction> shared = sharedTransactions.get(user + "/" + accountHash);
        return shared != null ? shared : new ArrayList<DataSharingTransaction>();
    }

    /** Each error report received, as the names and contents of its zip's entries. */
    public synchronized List<Map<String, byte[]>> getErrorReports() {
        return new ArrayList<>(errorReports);
    }

    private void loadInstitutions() throws IOException {
        JsonNode list = json.readTree(resource("institutions.json"));
        for (JsonNode node : list) {
            Aca aca = new Aca();
            aca.setInstCode(node.get("instCode").asLong());
            aca.setInstType(node.get("instType").asInt());
            aca.setInstDesc(node.get("instDesc").asText());
            aca.setInstSetupText(json.writeValueAsString(node.get("prompts")));
            aca.setScriptContent(new String(resource(node.get("script").asText()), StandardCharsets.UTF_8));
            institutions.put(aca.getInstCode(), aca);
            institutionGroups.put(aca.getInstCode(), node.get("group").asText());
        }
    }

    private byte[] resource(String name) throws IOException {
        try (InputStream in = ServiceStandIn.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(basePath.length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        lastRequestHeaders = exchange.getRequestHeaders();

        // money-manager service
        switch (method + " " + path) {
            case "HEAD j_spring_security_check":
                String csrfToken = UUID.randomUUID().toString();
                synchronized (csrfTokens) {
                    csrfTokens.add(csrfToken);
                }
                exchange.getResponseHeaders().add("X-CSRF-PARAM", CSRF_PARAM);
                exchange.getResponseHeaders().add("X-CSRF-TOKEN", csrfToken);
                exchange.sendResponseHeaders(200, -1);
                return;
            case "POST moneymanager/j_spring_security_check":
                login(exchange, form(body));
                return;
            case "POST controller/wmm/security/register":
                register(exchange, form(body));
                return;
            case "GET controller/wmm/security/token":
                String user = exchange.getRequestHeaders().getFirst("X-sellaVel-User");
                if (user == null || !user.equals(loginSessions.get(String.valueOf(cookie(exchange))))) {
                    sendJson(exchange, 200, new Response<String>("error", "User is not logged in on this session", null));
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                sendJson(exchange, 200, new Response<String>("success", token));
                return;
            case "GET controller/wmm/security/session":
                String sessionUser = loginSessions.get(String.valueOf(cookie(exchange)));
                if (sessionUser == null) {
                    send(exchange, 404, "");
                    return;
                }
                UserSession session = new UserSession(sessionUser, null, true);
                session.setEmail(users.get(sessionUser)[1]);
                sendJson(exchange, 200, new Response<UserSession>("success", session));
                return;
            default:
        }

        // PDV service: a known token or verified session only
        String pdvSession = exchange.getRequestHeaders().getFirst("X-PDV-Session");
        String user = pdvSession == null ? null : verifiedSessions.containsKey(pdvSession)
                ? verifiedSessions.get(pdvSession) : tokens.get(pdvSession);
        if (user == null) {
            send(exchange, 401, "Unknown session");
            return;
        }
        String deviceId = exchange.getRequestHeaders().getFirst("X-PDV-Id");
        switch (method + " " + path) {
            case "POST devices":
                DeviceRegistration registration = json.readValue(body, DeviceRegistration.class);
                devices.put(registration.getDeviceId(), registration.getPublicKeyMaterial());
                send(exchange, 200, "true");
                return;
            case "POST sessions":
                VerifyObject verifyObject = json.readValue(body, VerifyObject.class);
                String sessionUser = tokens.get(verifyObject.getSessionToken().getToken());
                if (sessionUser == null || !devices.containsKey(deviceId)) {
                    send(exchange, 403, "Unknown token or device");
                    return;
                }
                if (!consents.containsKey(sessionUser) && verifyObject.getConsentUpdateRequest() != null) {
                    consents.put(sessionUser, verifyObject.getConsentUpdateRequest().getAppVOs());
                }
                SessionVerificationResult result = new SessionVerificationResult();
                result.setSessionId(UUID.randomUUID().toString());
                verifiedSessions.put(result.getSessionId(), sessionUser);
                sendJson(exchange, 200, result);
                return;
            case "GET userStorageKeys":
            case "GET userStorageKeys/":
                sendJson(exchange, 200, new UserStorageKeyHolder(encode(storageKeys(user).getPublic().getEncoded())));
                return;
            case "GET groupedInstitutions":
                Providers grouped = new Providers();
                grouped.setGroups(new LinkedHashMap<String, List<Aca>>());
                for (Aca aca : institutions.values()) {
                    Aca listed = new Aca();
                    listed.setInstCode(aca.getInstCode());
                    listed.setInstType(aca.getInstType());
                    listed.setInstDesc(aca.getInstDesc());
                    String group = institutionGroups.get(aca.getInstCode());
                    if (!grouped.getGroups().containsKey(group)) {
                        grouped.getGroups().put(group, new ArrayList<Aca>());
                    }
                    grouped.getGroups().get(group).add(listed);
                }
                sendJson(exchange, 200, grouped);
                return;
            case "GET aca":
                Aca aca = null;
                try {
                    aca = institutions.get(Long.valueOf(query(exchange).get("instCode")));
                } catch (NumberFormatException e) {
                    aca = null;
                }
                if (aca == null) {
                    send(exchange, 404, "");
                } else {
                    sendJson(exchange, 200, aca);
                }
                return;
            case "POST user/providers":
                UserProvider provider = json.readValue(body, UserProvider.class);
                synchronized (providers) {
                    List<UserProvider> list = userList(providers, user);
                    for (UserProvider old : new ArrayList<>(list)) {
                        if (old.getInstitutionId().equals(provider.getInstitutionId()) && old.getDeviceId().equals(provider.getDeviceId())) {
                            list.remove(old);
                        }
                    }
                    list.add(provider);
                }
                send(exchange, 200, "");
                return;
            case "GET user/providers":
                ServiceResponse<List<UserProvider>> listed = new ServiceResponse<>();
                listed.setPayload(userList(providers, user));
                sendJson(exchange, 200, listed);
                return;
            case "POST user/providers/delete":
                DeleteUserProviderRequest delete = json.readValue(body, DeleteUserProviderRequest.class);
                synchronized (providers) {
                    List<UserProvider> list = userList(providers, user);
                    for (String instId : delete.getInstIdList()) {
                        for (UserProvider old : new ArrayList<>(list)) {
                            if (old.getInstitutionId().equals(instId) && old.getDeviceId().equals(delete.getDeviceId())) {
                                list.remove(old);
                            }
                        }
                    }
                }
                send(exchange, 200, "");
                return;
            case "GET consent/app":
                sendJson(exchange, 200, consentResponse(user));
                return;
            case "POST consent/app":
                ConsentUpdateRequest update = json.readValue(body, ConsentUpdateRequest.class);
                updateConsents(user, update);
                sendJson(exchange, 200, consentResponse(user));
                return;
            case "POST transactions":
                TransactionPostRequest posted = json.readValue(body, TransactionPostRequest.class);
                String key = user + "/" + posted.getWpfmAccount().getAccountHash();
                synchronized (sharedTransactions) {
                    userList(sharedTransactions, key).addAll(posted.getTransactions());
                }
                sendJson(exchange, 200, new TransactionsResponse("success",
                        posted.getTransactions().size() + " transactions received", null, null));
                return;
            case "POST errorReport":
                ErrorReportData report = json.readValue(body, ErrorReportData.class);
                Map<String, byte[]> entries = unzip(report.getData());
                if (entries.isEmpty()) {
                    send(exchange, 400, "The report is not a zip");
                    return;
                }
                synchronized (this) {
                    errorReports.add(entries);
                }
                send(exchange, 200, "");
                return;
            default:
        }
        if (method.equals("GET") && path.startsWith("userStorageKeys/")) {
            KeyPair keys = storageKeys(user);
            String keyId = Hashing.sha256().hashBytes(keys.getPublic().getEncoded()).toString();
            if (keyId.equals(path.substring("userStorageKeys/".length()))) {
                sendJson(exchange, 200, new UserStorageKeyHolder(encode(keys.getPrivate().getEncoded())));
            } else {
                send(exchange, 404, "");
            }
            return;
        }
        send(exchange, 404, "");
    }

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        boolean tokenValid;
        synchronized (csrfTokens) {
            tokenValid = csrfTokens.remove(form.get(CSRF_PARAM));
        }
        String name = form.get("j_username");
        String[] user = name == null ? null : users.get(name);
        if (!tokenValid || user == null || !user[0].equals(form.get("j_password"))) {
            send(exchange, 200, "<html><body><form action=\"j_spring_security_check\">login</form></body></html>");
            return;
        }
        String sessionId = UUID.randomUUID().toString();
        loginSessions.put(sessionId, name);
        exchange.getResponseHeaders().add("Set-Cookie", AppConfig.SESSION_COOKIE_NAME + "=" + sessionId + "; Path=/");
        send(exchange, 200, "<html><body><div id=\"dashboard\">Welcome " + name + "</div></body></html>");
    }

    private void register(HttpExchange exchange, Map<String, String> form) throws IOException {
        String name = form.get("username");
        String password = form.get("password");
        String email = form.get("email");
        if (isEmpty(name) || isEmpty(password) || isEmpty(email)) {
            sendJson(exchange, 200, new Response<String>("error", "1004", "username, password and email are required", null));
        } else if (users.putIfAbsent(name, new String[]{password, email}) != null) {
            sendJson(exchange, 200, new Response<String>("error", "1001", "User already exists", null));
        } else {
            sendJson(exchange, 200, new Response<String>("success", "User registered", null));
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }

    private KeyPair storageKeys(String user) {
        return storageKeys.computeIfAbsent(user, u -> {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                return generator.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private ConsentServiceResponse consentResponse(String user) {
        ConsentServiceResponse response = new ConsentServiceResponse();
        response.setConsents(userList(consents, user));
        return response;
    }

    /** An app's consent and its services' consents take the values given; new apps are added. */
    private synchronized void updateConsents(String user, ConsentUpdateRequest update) {
        List<ConsentAppVO> current = userList(consents, user);
        for (ConsentAppVO app : update.getAppVOs()) {
            ConsentAppVO existing = null;
            for (ConsentAppVO candidate : current) {
                if (candidate.getAppId().equals(app.getAppId())) {
                    existing = candidate;
                }
            }
            if (existing == null) {
                current.add(app);
                continue;
            }
            existing.setGrantConsent(app.getGrantConsent());
            existing.setConsentValue(app.getConsentValue());
            if (app.getSvcVOs() == null) {
                continue;
            }
            for (ConsentSvcVO service : app.getSvcVOs()) {
                boolean found = false;
                for (ConsentSvcVO old : existing.getSvcVOs()) {
                    if (old.getServiceId().equals(service.getServiceId())) {
                        old.setGrantConsent(service.getGrantConsent());
                        old.setConsentValue(service.getConsentValue());
                        found = true;
                    }
                }
                if (!found) {
                    existing.getSvcVOs().add(service);
                }
            }
        }
    }

    private static <T> List<T> userList(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    private static Map<String, byte[]> unzip(String base64) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.put(entry.getName(), zip.readAllBytes());
            }
        } catch (IOException | IllegalArgumentException | NullPointerException e) {
            entries.clear();
        }
        return entries;
    }

    private static String cookie(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(AppConfig.SESSION_COOKIE_NAME)) {
                        return pair[1];
                    }
                }
            }
        }
        return null;
    }

    private static Map<String, String> form(byte[] body) {
        return parameters(new String(body, StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return parameters(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> parameters(String encoded) {
        Map<String, String> parameters = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] nameValue = pair.split("=", 2);
                parameters.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parameters;
    }

    private static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private void sendJson(HttpExchange exchange, int code, Object value) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        send(exchange, code, json.writeValueAsString(value));
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
