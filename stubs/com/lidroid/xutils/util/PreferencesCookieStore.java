/*
 * Stand-in for xUtils 2's cookie store (not served): the cookies of the session, kept in the
 * app's SharedPreferences so every HttpUtils on this context sends the same ones.
 */
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Each cookie is kept only as a JSON string in SharedPreferences, keyed by name, domain and path,
 * so each getCookies call parses every stored entry and returns only name, value, domain, path and
 * expiry; xUtils also holds them in an in-memory map and keeps fields such as the secure flag.
 */
public class PreferencesCookieStore implements CookieStore {
    private static final String PREFS = "CookiePrefsFile";

    private final SharedPreferences prefs;

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(Cookie cookie) {
        return cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        if (cookie == null) return;
        if (cookie.isExpired(new Date())) {
            prefs.edit().remove(key(cookie)).apply();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            if (cookie.getExpiryDate() != null) json.put("expiry", cookie.getExpiryDate().getTime());
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(key(cookie), json.toString()).apply();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value", null));
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                if (json.has("expiry")) cookie.setExpiryDate(new Date(json.getLong("expiry")));
                cookies.add(cookie);
            } catch (JSONException ignored) {
            }
        }
        return cookies;
    }

    /** removes the cookies past their expiry; true if any was removed */
    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean removed = false;
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : getCookies()) {
            if (cookie.isExpired(date)) {
                editor.remove(key(cookie));
                removed = true;
            }
        }
        editor.apply();
        return removed;
    }

    @Override
    public synchronized void clear() {
        prefs.edit().clear().apply();
    }
}
