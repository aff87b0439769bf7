/*
 * Reads the server base URL from the app's private preferences and builds endpoint URLs on top of
 * it, with a fixed second base used for fallback requests. Every read and every write passes
 * through sanitizeBaseUrl. Callers therefore always get a base with a scheme, no trailing slash
 * and no "/webservicesapp" suffix. The endpoint builders then append that segment themselves.
 */
package com.valletec.modasa;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public final class ServerConfig {

    private static final String PREFS_NAME = "server_config";
    private static final String KEY_SERVER_BASE_URL = "server_base_url";

    private static final String DEFAULT_SERVER_BASE_URL = "https://servidor-app.example";
    private static final String LEGACY_SERVER_BASE_URL = "http://203.0.113.10:9041";

    private ServerConfig() {
    }

    public static String getServerBaseUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key yields the default base, which is then sanitized just like a stored value.
        String rawBase = preferences.getString(KEY_SERVER_BASE_URL, DEFAULT_SERVER_BASE_URL);
        return sanitizeBaseUrl(rawBase);
    }

    public static void saveServerBaseUrl(Context context, String baseUrl) {
        // Sanitizing before storing means a later read returns the same form that was written.
        String sanitized = sanitizeBaseUrl(baseUrl);
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_SERVER_BASE_URL, sanitized)
                .apply();
    }

    public static String getWebServiceUrl(Context context, String endpoint) {
        String safeEndpoint = endpoint == null ? "" : endpoint.trim();
        // Leading slashes are stripped so the join never produces a double slash. For example, "
        // /consulta.php" becomes "consulta.php" and the result ends in
        // "/webservicesapp/consulta.php". A null endpoint gives a URL ending in
        // "/webservicesapp/".
        while (safeEndpoint.startsWith("/")) {
            safeEndpoint = safeEndpoint.substring(1);
        }
        return getServerBaseUrl(context) + "/webservicesapp/" + safeEndpoint;
    }

    public static String getImageUploadUrl(Context context) {
        return getServerBaseUrl(context) + "/imagen_inspecciones/recibirimagen.php";
    }

    public static String getLegacyWebServiceUrl(String endpoint) {
        String safeEndpoint = endpoint == null ? "" : endpoint.trim();
        while (safeEndpoint.startsWith("/")) {
            safeEndpoint = safeEndpoint.substring(1);
        }
        return LEGACY_SERVER_BASE_URL + "/webservicesapp/" + safeEndpoint;
    }

    private static String sanitizeBaseUrl(String url) {
        String safeUrl = url == null ? "" : url.trim();
        if (safeUrl.isEmpty()) {
            safeUrl = DEFAULT_SERVER_BASE_URL;
        }

        if (!safeUrl.startsWith("http://") && !safeUrl.startsWith("https://")) {
            safeUrl = "https://" + safeUrl;
        }

        // Slashes must be trimmed before the suffix check, or "…/webservicesapp/" would keep its
        // segment.
        while (safeUrl.endsWith("/")) {
            safeUrl = safeUrl.substring(0, safeUrl.length() - 1);
        }

        if (safeUrl.toLowerCase(Locale.US).endsWith("/webservicesapp")) {
            safeUrl = safeUrl.substring(0, safeUrl.length() - "/webservicesapp".length());
        }

        return safeUrl;
    }
}
