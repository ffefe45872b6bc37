/*
 * Holds one translation table in a static JSON object shared by every caller. load() picks a
 * bundled resource by language code, and get(), fmt() and getJsonString() read whatever was loaded
 * last.
 */
package com.quarelix.i18n;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarelix.ServerMonitorMod;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class LanguageManager {
    private static JsonObject currentLang;

    public static void load(String langCode) {
        if (langCode == null) langCode = "en";
        // Only "de" selects German; any other code, known or not, loads English.
        String fileName = langCode.equals("de") ? "de_de" : "en_us";
        String path = "/assets/servermonitor/lang/" + fileName + ".json";

        try (InputStream stream = LanguageManager.class.getResourceAsStream(path)) {
            if (stream == null) {
                if (!fileName.equals("en_us")) {
                    // The retry ends because the English branch returns without calling load
                    // again.
                    load("en"); // fallback to en_us
                }
                return;
            }
            currentLang = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            // A read or parse failure leaves the previously loaded table in place.
            ServerMonitorMod.LOGGER.error("Failed to load language file: " + path, e);
        }
    }

    public static String get(String key) {
        if (currentLang != null && currentLang.has(key)) {
            return currentLang.get(key).getAsString();
        }
        // A missing key, or nothing loaded yet, yields the key itself, so fmt then uses the key as
        // the format pattern.
        return key;
    }

    public static String fmt(String key, Object... args) {
        return String.format(get(key), args);
    }

    public static String getJsonString() {
        return currentLang != null ? currentLang.toString() : "{}";
    }
}
