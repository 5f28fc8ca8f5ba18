/*
 * Stand-in for the app's backend (test/development stub, not the real dealer server).
 * Everything the app talks to: sign-in, WordPress-like user registration, projects and settings
 * stored per user (in memory), the /api/v1/alldata catalogue served from a file, library documents,
 * dealer logos, window-type icons, and the forgot-password and e-warranty web pages.
 * See stubs/server/README.md for the endpoint list.
 */
package stub.server;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.StubServer.Request;
import stub.server.StubServer.Response;

final class Backend {

    // Sign-in failure texts; the app (AuthHandler.ErrorMessage) matches them character for character.
    static final String INVALID_CREDENTIALS = "Login id or password is wrong.";
    static final String INVALID_UID = "Invalid userid.";
    static final String BLANK_CREDENTIALS = "Login credentials are missing.";
    static final String INVALID_AUTH_TOKEN = "Invalid authentication token.";

    private static final List<String> BASE_KEYS = Arrays.asList("region_id", "region_servicecenter_id",
            "language_id", "currency_id", "unit", "proposal_format", "leader", "sealant", "film_removal",
            "french_pane", "tax");
    private static final List<String> DEALER_TEXT_KEYS = Arrays.asList("company_name", "sg_number", "city",
            "state", "zip", "address", "phone", "fax", "email");

    private final File dataFile;
    private final File documentsDir;
    private final File assetsDir;
    private final int port;
    private final SecureRandom random = new SecureRandom();

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private long nextUserId = 1;
    private long nextProjectId = 1;
    private long nextWarrantyNumber = 1;

    private static class User {
        long id;
        String login;
        String email;
        String password;
        String firstName = "";
        String company = "";
        String zipCode = "";
        boolean subscribed;
        boolean dppRegistered;
        List<Object> roles = new ArrayList<>();
        final Map<Long, Map<String, Object>> projects = new LinkedHashMap<>();
        Map<String, Object> baseSetting;
        Map<String, Object> dealerSetting;
        byte[] logo;
        String logoType;
        List<Object> pricing = new ArrayList<>();
        final List<Map<String, String>> warranties = new ArrayList<>();
    }

    Backend(File dataFile, File documentsDir, File assetsDir, int port) {
        this.dataFile = dataFile;
        this.documentsDir = documentsDir;
        this.assetsDir = assetsDir;
        this.port = port;
    }

    synchronized Response handle(Request r) {
        String path = r.path;
        String method = r.method;
        boolean get = method.equals("GET") || method.equals("HEAD");
        boolean post = method.equals("POST");

        if (path.equals("/auth/signin")) {
            return post ? signIn(r) : notAllowed();
        } else if (path.equals("/auth/revoke")) {
            return post ? revoke(r) : notAllowed();
        } else if (path.equals("/wp/users/create")) {
            return post ? createWpUser(r) : notAllowed();
        } else if (path.equals("/wp/users/read")) {
            return get ? readWpUser(r) : notAllowed();
        } else if (path.equals("/api/v1/users")) {
            return post ? createDppUser(r) : notAllowed();
        } else if (path.equals("/api/v1/alldata")) {
            return get ? allData(r) : notAllowed();
        } else if (path.equals("/api/v1/project") || path.startsWith("/api/v1/project/")) {
            return projects(r);
        } else if (path.startsWith("/api/v1/setting/")) {
            return settings(r);
        } else if (path.startsWith("/documents/")) {
            return get ? document(path.substring("/documents/".length())) : notAllowed();
        } else if (path.startsWith("/logos/")) {
            return get ? logo(path.substring("/logos/".length())) : notAllowed();
        } else if (path.startsWith("/images/")) {
            return get ? image(path.substring("/images/".length())) : notAllowed();
        } else if (path.equals("/forgot-password")) {
            return get ? forgotPasswordPage() : post ? forgotPassword(r) : notAllowed();
        } else if (path.equals("/e-warranty")) {
            return get || post ? eWarranty(r, post) : notAllowed();
        }
        return Response.json(404, message("Not found: " + path));
    }

    // ---------------------------------------------------------------- sign-in

    private Response signIn(Request r) {
        Map<String, String> params = params(r);
        String username = params.getOrDefault("username", "").trim();
        String password = params.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            return signInFailure(BLANK_CREDENTIALS);
        }
        User user = findUser(username);
        if (user == null) {
            return signInFailure(INVALID_UID);
        }
        if (!user.password.equals(password)) {
            return signInFailure(INVALID_CREDENTIALS);
        }
        return signInSuccess(user);
    }

    private Response revoke(Request r) {
        Map<String, String> params = params(r);
        String username = params.getOrDefault("username", "").trim();
        String token = params.getOrDefault("token", "");
        if (username.isEmpty() || token.isEmpty()) {
            return signInFailure(BLANK_CREDENTIALS);
        }
        User user = findUser(username);
        if (user == null || tokens.get(token) != user) {
            return signInFailure(INVALID_AUTH_TOKEN);
        }
        tokens.remove(token);
        return signInSuccess(user);
    }

    private Response signInSuccess(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), user);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", 1);
        result.put("token", token.toString());
        result.put("user_id", String.valueOf(user.id));
        result.put("roles", user.roles);
        result.put("message", "OK");
        return Response.json(200, result);
    }

    // Sign-in failures are answered with HTTP 200 too; the app reads status and message.
    private Response signInFailure(String text) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", 0);
        result.put("message", text);
        return Response.json(200, result);
    }

    /**
     * The user of an API call, from the header "X-Auth-Token: <user id>:<token>" (a leading
     * "Bearer " is allowed), or null.
     */
    private User authorizedUser(Request r) {
        String value = r.header("X-Auth-Token");
        if (value == null) {
            return null;
        }
        if (value.startsWith("Bearer ")) {
            value = value.substring("Bearer ".length()).trim();
        }
        int colon = value.indexOf(':');
        return colon < 0 ? null : userForToken(value.substring(0, colon), value.substring(colon + 1));
    }

    private User userForToken(String userId, String token) {
        User user = token == null ? null : tokens.get(token);
        return user != null && String.valueOf(user.id).equals(userId) ? user : null;
    }

    // ---------------------------------------------------------------- users

    private Response createWpUser(Request r) {
        Map<String, String> params = params(r);
        String login = params.getOrDefault("user_login", "").trim();
        String password = params.getOrDefault("user_pass", "");
        String email = params.getOrDefault("user_email", "").trim();
        if (login.isEmpty() || password.isEmpty()) {
            return Response.json(400, message("user_login and user_pass are required."));
        }
        if (findUser(login) != null || (!email.isEmpty() && findUser(email) != null)) {
            return Response.json(409, message("User already exists."));
        }
        User user = addUser(login, email.isEmpty() ? login : email, password);
        user.firstName = params.getOrDefault("first_name", "");
        user.company = params.getOrDefault("company", "");
        user.zipCode = params.getOrDefault("zip_code", "");
        user.subscribed = Boolean.parseBoolean(params.get("subscribe_to_communications"));
        return Response.json(201, map("id", user.id));
    }

    /**
     * Second registration step (UserService.CreateUserBody): links to the user created by
     * users/create through its id (or e-mail), or creates the user when there is none.
     */
    private Response createDppUser(Request r) {
        Object parsed = parseBody(r);
        if (!(parsed instanceof Map)) {
            return Response.json(422, message("A JSON object is expected."));
        }
        Map<?, ?> body = (Map<?, ?>) parsed;
        String email = text(body.get("email")).trim();
        String username = text(body.get("username")).trim();
        String password = text(body.get("password"));
        User user = body.get("id") instanceof Number ? userById(((Number) body.get("id")).longValue()) : null;
        if (user == null && !email.isEmpty()) {
            user = findUser(email);
        }
        if (user == null && !username.isEmpty()) {
            user = findUser(username);
        }
        if (user == null) {
            if ((email.isEmpty() && username.isEmpty()) || password.isEmpty()) {
                return Response.json(422, message("email and password are required."));
            }
            user = addUser(username.isEmpty() ? email : username, email.isEmpty() ? username : email, password);
        } else if (user.dppRegistered) {
            return Response.json(409, message("User already exists."));
        }
        user.dppRegistered = true;
        if (body.get("roleIds") instanceof List) {
            user.roles = new ArrayList<>((List<?>) body.get("roleIds"));
        }
        return Response.json(201, map("id", user.id));
    }

    /**
     * The profile shows the dealer settings once they were posted, else the registration data.
     */
    private Response readWpUser(Request r) {
        User user = null;
        try {
            user = userById(Long.parseLong(params(r).getOrDefault("id", "").trim()));
        } catch (NumberFormatException e) {
            // unknown below
        }
        if (user == null) {
            return Response.json(404, message(INVALID_UID));
        }
        Map<String, Object> dealer = dealerSetting(user, r);
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("id", user.id);
        profile.put("user_login", user.login);
        profile.put("user_email", user.email);
        profile.put("first_name", user.firstName);
        profile.put("company", dealer.get("company_name"));
        profile.put("customer_number", dealer.get("sg_number"));
        profile.put("address", dealer.get("address"));
        profile.put("city", dealer.get("city"));
        profile.put("state", dealer.get("state"));
        profile.put("zip_code", dealer.get("zip"));
        profile.put("phone", dealer.get("phone"));
        profile.put("fax", dealer.get("fax"));
        return Response.json(200, profile);
    }

    private User addUser(String login, String email, String password) {
        User user = new User();
        user.id = nextUserId++;
        user.login = login;
        user.email = email;
        user.password = password;
        users.add(user);
        return user;
    }

    private User findUser(String loginOrEmail) {
        for (User user : users) {
            if (user.login.equalsIgnoreCase(loginOrEmail) || user.email.equalsIgnoreCase(loginOrEmail)) {
                return user;
            }
        }
        return null;
    }

    private User userById(long id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- catalogue and files

    /**
     * Last-Modified is the data file's modification time in epoch seconds (the app sends the
     * stored value back verbatim, and its first request carries the epoch seconds 1540547898).
     * If-Modified-Since may be epoch seconds or an HTTP date.
     */
    private Response allData(Request r) {
        if (!dataFile.isFile()) {
            return Response.json(404, message("Data file not found: " + dataFile));
        }
        long lastModified = dataFile.lastModified() / 1000;
        Long since = parseSince(r.header("If-Modified-Since"));
        if (since != null && lastModified <= since) {
            return Response.empty(304).header("Last-Modified", String.valueOf(lastModified));
        }
        return new Response(200, "application/json; charset=utf-8", read(dataFile))
                .header("Last-Modified", String.valueOf(lastModified));
    }

    private static Long parseSince(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return ZonedDateTime.parse(value.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }

    private Response document(String name) {
        File file = new File(documentsDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            return Response.json(404, message("Document not found: " + name));
        }
        return new Response(200, contentType(name), read(file));
    }

    private Response image(String relativePath) {
        try {
            File file = new File(assetsDir, relativePath).getCanonicalFile();
            if (file.getPath().startsWith(assetsDir.getCanonicalPath() + File.separator) && file.isFile()) {
                return new Response(200, contentType(file.getName()), read(file));
            }
        } catch (IOException e) {
            // not found below
        }
        return Response.json(404, message("Image not found: " + relativePath));
    }

    private Response logo(String name) {
        User user = null;
        if (name.endsWith(".jpg")) {
            try {
                user = userById(Long.parseLong(name.substring(0, name.length() - 4)));
            } catch (NumberFormatException e) {
                // not found below
            }
        }
        if (user == null || user.logo == null) {
            return Response.json(404, message("Logo not found: " + name));
        }
        return new Response(200, user.logoType, user.logo);
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".pdf")) {
            return "application/pdf";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    // ---------------------------------------------------------------- projects

    private Response projects(Request r) {
        User user = authorizedUser(r);
        if (user == null) {
            return Response.json(401, message(INVALID_AUTH_TOKEN));
        }
        String method = r.method;
        if (r.path.equals("/api/v1/project")) {
            if (method.equals("GET")) {
                return Response.json(200, new ArrayList<>(user.projects.values()));
            } else if (method.equals("POST")) {
                return saveProject(r, user, nextProjectId, null);
            }
            return notAllowed();
        }
        long id;
        try {
            id = Long.parseLong(r.path.substring("/api/v1/project/".length()));
        } catch (NumberFormatException e) {
            return Response.json(404, message("Project not found."));
        }
        Map<String, Object> project = user.projects.get(id);
        if (method.equals("DELETE")) {
            // Deleting a project the server never had (e.g. id 0) succeeds with nothing to do.
            if (project != null) {
                project.put("is_deleted", true);
                project.put("updated_at", System.currentTimeMillis() / 1000);
                return Response.json(200, project);
            }
            return Response.json(200, new LinkedHashMap<>());
        }
        if (project == null) {
            return Response.json(404, message("Project not found."));
        }
        if (method.equals("GET")) {
            return Response.json(200, project);
        } else if (method.equals("PUT")) {
            return saveProject(r, user, id, project);
        }
        return notAllowed();
    }

    private Response saveProject(Request r, User user, long id, Map<String, Object> previous) {
        Object parsed = parseBody(r);
        if (!(parsed instanceof Map)) {
            return Response.json(422, message("A JSON object is expected."));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> project = (Map<String, Object>) parsed;
        String error = normalizeProject(project, id, previous);
        if (error != null) {
            return Response.json(422, message(error));
        }
        if (previous == null) {
            nextProjectId++;
        }
        user.projects.put(id, project);
        return Response.json(previous == null ? 201 : 200, project);
    }

    /**
     * Checks the values the app parses without guarding and fills in what it requires on reading:
     * discount_type/tax_type ("percent" when absent), rooms and windows arrays, project_id in rooms.
     * Returns an error text, or null.
     */
    @SuppressWarnings("unchecked")
    private static String normalizeProject(Map<String, Object> project, long id, Map<String, Object> previous) {
        for (String key : new String[]{"discount_type", "tax_type"}) {
            Object type = project.get(key);
            if (type == null) {
                project.put(key, "percent");
            } else if (!"percent".equals(type) && !"currency".equals(type)) {
                return key + " must be \"percent\" or \"currency\".";
            }
        }
        for (String key : new String[]{"scafolding", "discount_amount", "tax_amount"}) {
            if (!isNumberText(project.get(key), false)) {
                return key + " must be a number.";
            }
        }
        if (project.get("rooms") == null) {
            project.put("rooms", new ArrayList<>());
        }
        if (!(project.get("rooms") instanceof List)) {
            return "rooms must be an array.";
        }
        for (Object room : (List<Object>) project.get("rooms")) {
            if (!(room instanceof Map)) {
                return "Each room must be an object.";
            }
            Map<String, Object> roomMap = (Map<String, Object>) room;
            roomMap.put("project_id", id);
            if (roomMap.get("windows") == null) {
                roomMap.put("windows", new ArrayList<>());
            }
            if (!(roomMap.get("windows") instanceof List)) {
                return "windows must be an array.";
            }
            for (Object window : (List<Object>) roomMap.get("windows")) {
                if (!(window instanceof Map)) {
                    return "Each window must be an object.";
                }
                if (!isNumberText(((Map<String, Object>) window).get("quantity"), true)) {
                    return "quantity must be a number.";
                }
            }
        }
        long now = System.currentTimeMillis() / 1000;
        project.put("id", id);
        project.put("is_deleted", false);
        project.put("created_at", previous != null ? previous.get("created_at") : now);
        project.put("updated_at", now);
        return null;
    }

    // The app reads these text fields with Float.parseFloat (quantity also allows "").
    private static boolean isNumberText(Object value, boolean emptyAllowed) {
        if (value == null || value instanceof Number) {
            return true;
        }
        String text = value.toString();
        if (text.isEmpty()) {
            return emptyAllowed;
        }
        try {
            Float.parseFloat(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- settings

    private Response settings(Request r) {
        User user = authorizedUser(r);
        if (user == null) {
            return Response.json(401, message(INVALID_AUTH_TOKEN));
        }
        String kind = r.path.substring("/api/v1/setting/".length());
        boolean get = r.method.equals("GET");
        boolean post = r.method.equals("POST");
        if (kind.equals("base")) {
            if (get) {
                // Nothing stored yet: 204, so the app keeps its local values.
                return user.baseSetting == null ? Response.empty(204) : Response.json(200, user.baseSetting);
            }
            return post ? postBaseSetting(r, user) : notAllowed();
        } else if (kind.equals("dealer")) {
            if (get) {
                return Response.json(200, dealerSetting(user, r));
            }
            return post ? postDealerSetting(r, user) : notAllowed();
        } else if (kind.equals("pricing")) {
            if (get) {
                return Response.json(200, user.pricing);
            }
            return post ? postPricing(r, user) : notAllowed();
        }
        return Response.json(404, message("Not found: " + r.path));
    }

    private Response postBaseSetting(Request r, User user) {
        Object parsed = parseBody(r);
        if (!(parsed instanceof Map)) {
            return Response.json(422, message("A JSON object is expected."));
        }
        Map<String, Object> setting = new LinkedHashMap<>();
        for (String key : BASE_KEYS) {
            Object value = ((Map<?, ?>) parsed).get(key);
            if (value != null && !(value instanceof Number)) {
                return Response.json(422, message(key + " must be a number."));
            }
            setting.put(key, value == null ? 0L : value);
        }
        user.baseSetting = setting;
        return Response.json(200, setting);
    }

    /**
     * A dealer post replaces the whole dealer setting: without an "image" part the logo is removed.
     */
    private Response postDealerSetting(Request r, User user) {
        String contentType = r.header("Content-Type");
        String boundary = contentType == null ? null : parameter(contentType, "boundary");
        if (boundary == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            return Response.json(422, message("multipart/form-data is expected."));
        }
        Map<String, Part> parts = multipart(r.body, boundary);
        Map<String, Object> setting = new LinkedHashMap<>();
        for (String key : DEALER_TEXT_KEYS) {
            setting.put(key, parts.containsKey(key) ? parts.get(key).text() : "");
        }
        String countryId = parts.containsKey("country_id") ? parts.get("country_id").text().trim() : "";
        try {
            setting.put("country_id", countryId.isEmpty() ? 1 : Integer.parseInt(countryId));
        } catch (NumberFormatException e) {
            return Response.json(422, message("country_id must be a number."));
        }
        Part image = parts.get("image");
        if (image != null && image.data.length > 0) {
            user.logo = image.data;
            user.logoType = image.contentType == null || image.contentType.contains("*") ? "image/jpeg" : image.contentType;
        } else {
            user.logo = null;
        }
        user.dealerSetting = setting;
        return Response.json(200, dealerSetting(user, r));
    }

    /**
     * Until the dealer screen is posted, the dealer setting comes from the registration data
     * (company, zip code, e-mail) with country 1. "image" is the logo's absolute URL or "".
     */
    private Map<String, Object> dealerSetting(User user, Request r) {
        Map<String, Object> setting = new LinkedHashMap<>();
        setting.put("user_id", user.id);
        if (user.dealerSetting != null) {
            setting.putAll(user.dealerSetting);
        } else {
            for (String key : DEALER_TEXT_KEYS) {
                setting.put(key, "");
            }
            setting.put("company_name", user.company);
            setting.put("zip", user.zipCode);
            setting.put("email", user.email);
            setting.put("country_id", 1);
        }
        String host = r.header("Host") != null ? r.header("Host") : "localhost:" + port;
        setting.put("image", user.logo == null ? "" : "http://" + host + "/logos/" + user.id + ".jpg");
        return setting;
    }

    private Response postPricing(Request r, User user) {
        Object parsed = parseBody(r);
        if (!(parsed instanceof List)) {
            return Response.json(422, message("A JSON array is expected."));
        }
        List<Object> pricing = new ArrayList<>();
        for (Object item : (List<?>) parsed) {
            if (!(item instanceof Map) || !(((Map<?, ?>) item).get("film_id") instanceof Number)
                    || !(((Map<?, ?>) item).get("price") instanceof Number)) {
                return Response.json(422, message("Each entry needs a numeric film_id and price."));
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("film_id", ((Number) ((Map<?, ?>) item).get("film_id")).longValue());
            entry.put("price", ((Map<?, ?>) item).get("price"));
            pricing.add(entry);
        }
        user.pricing = pricing;
        return Response.json(200, pricing);
    }

    // ---------------------------------------------------------------- web pages

    /**
     * The page sets a new password for the account with the given e-mail (no mail is sent).
     */
    private Response forgotPasswordPage() {
        return Response.html(200, page("Forgot password",
                "<p>Enter the e-mail address of your account and a new password.</p>" + forgotPasswordForm()));
    }

    private Response forgotPassword(Request r) {
        Map<String, String> params = params(r);
        String email = params.getOrDefault("email", "").trim();
        String password = params.getOrDefault("new_password", "");
        if (email.isEmpty() || password.isEmpty()) {
            return Response.html(400, page("Forgot password",
                    "<p>Please enter your e-mail address and a new password.</p>" + forgotPasswordForm()));
        }
        User user = findUser(email);
        if (user == null) {
            return Response.html(404, page("Forgot password",
                    "<p>No account is registered for " + escape(email) + ".</p>" + forgotPasswordForm()));
        }
        user.password = password;
        return Response.html(200, page("Password changed",
                "<p>The password for " + escape(email) + " has been changed. You can sign in with it now.</p>"));
    }

    private static String forgotPasswordForm() {
        return "<form method=\"post\" action=\"/forgot-password\">"
                + "<p><label>E-mail<br><input type=\"email\" name=\"email\"></label></p>"
                + "<p><label>New password<br><input type=\"password\" name=\"new_password\"></label></p>"
                + "<p><button type=\"submit\">Change password</button></p></form>";
    }

    /**
     * Opened by the app as /e-warranty?user_id=..&token=.. (the token of a fresh sign-in); the form
     * posts back with the same two values and registers a warranty for that user.
     */
    private Response eWarranty(Request r, boolean post) {
        Map<String, String> params = params(r);
        String userId = params.getOrDefault("user_id", "");
        String token = params.getOrDefault("token", "");
        User user = userForToken(userId, token);
        if (user == null) {
            return Response.html(401, page("E-Warranty",
                    "<p>Your session has expired. Please sign in again in the app.</p>"));
        }
        String notice = "";
        int status = 200;
        if (post) {
            String customer = params.getOrDefault("customer_name", "").trim();
            String film = params.getOrDefault("film", "").trim();
            if (customer.isEmpty() || film.isEmpty()) {
                status = 400;
                notice = "<p><b>Please enter the customer name and the film.</b></p>";
            } else {
                Map<String, String> warranty = new LinkedHashMap<>();
                warranty.put("number", String.format("EW-%05d", nextWarrantyNumber++));
                warranty.put("customer_name", customer);
                warranty.put("address", params.getOrDefault("address", "").trim());
                warranty.put("film", film);
                warranty.put("installation_date", params.getOrDefault("installation_date", "").trim());
                user.warranties.add(warranty);
                notice = "<p><b>Warranty " + warranty.get("number") + " has been registered.</b></p>";
            }
        }
        StringBuilder body = new StringBuilder(notice);
        body.append("<p>Dealer account: ").append(escape(user.email)).append("</p>");
        body.append("<h2>Registered warranties</h2>");
        if (user.warranties.isEmpty()) {
            body.append("<p>None yet.</p>");
        } else {
            body.append("<table border=\"1\"><tr><th>Number</th><th>Customer</th><th>Address</th><th>Film</th>"
                    + "<th>Installed</th></tr>");
            for (Map<String, String> warranty : user.warranties) {
                body.append("<tr>");
                for (String value : warranty.values()) {
                    body.append("<td>").append(escape(value)).append("</td>");
                }
                body.append("</tr>");
            }
            body.append("</table>");
        }
        body.append("<h2>Register a warranty</h2><form method=\"post\" action=\"/e-warranty\">")
                .append("<input type=\"hidden\" name=\"user_id\" value=\"").append(escape(userId)).append("\">")
                .append("<input type=\"hidden\" name=\"token\" value=\"").append(escape(token)).append("\">")
                .append("<p><label>Customer name<br><input name=\"customer_name\"></label></p>")
                .append("<p><label>Installation address<br><input name=\"address\"></label></p>")
                .append("<p><label>Film<br><input name=\"film\"></label></p>")
                .append("<p><label>Installation date<br><input type=\"date\" name=\"installation_date\"></label></p>")
                .append("<p><button type=\"submit\">Register</button></p></form>");
        return Response.html(status, page("E-Warranty", body.toString()));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>"
                + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> message(String text) {
        return map("message", text);
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put(key, value);
        return result;
    }

    private static Response notAllowed() {
        return Response.json(405, message("Method not allowed."));
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private static Object parseBody(Request r) {
        try {
            return Json.parse(r.bodyText());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Parameters from the query string, a form-encoded body, or a flat JSON object body.
     */
    private static Map<String, String> params(Request r) {
        Map<String, String> params = new HashMap<>();
        addFormParams(r.query, params);
        String contentType = r.header("Content-Type") == null ? "" : r.header("Content-Type").toLowerCase();
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            addFormParams(r.bodyText(), params);
        } else if (contentType.startsWith("application/json") && parseBody(r) instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) parseBody(r)).entrySet()) {
                params.put(String.valueOf(entry.getKey()), text(entry.getValue()));
            }
        }
        return params;
    }

    private static void addFormParams(String encoded, Map<String, String> params) {
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals >= 0 ? pair.substring(0, equals) : pair;
            String value = equals >= 0 ? pair.substring(equals + 1) : "";
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String parameter(String headerValue, String name) {
        for (String piece : headerValue.split(";")) {
            String trimmed = piece.trim();
            if (trimmed.toLowerCase().startsWith(name + "=")) {
                String value = trimmed.substring(name.length() + 1);
                return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1
                        ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static class Part {
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static Map<String, Part> multipart(byte[] body, String boundary) {
        Map<String, Part> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String name = null;
            Part part = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String header = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (header.equalsIgnoreCase("Content-Disposition")) {
                    name = parameter(value, "name");
                } else if (header.equalsIgnoreCase("Content-Type")) {
                    part.contentType = value;
                }
            }
            part.data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            if (name != null) {
                parts.put(name, part);
            }
            position = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
