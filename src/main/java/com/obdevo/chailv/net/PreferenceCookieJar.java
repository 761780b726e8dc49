/*
 * Persists OkHttp cookies in the private SharedPreferences file Cookies as one JSON array of
 * encoded cookie strings under a single key. saveFromResponse merges incoming cookies by name into
 * what is stored. loadForRequest re-reads storage, prunes expired entries, writes the result back
 * and returns those matching the URL. A separate in-memory list, read once in the constructor or
 * replaced through setCookies, backs getCookies, isExpired and isNearlyExpired, and saving does
 * not refresh it.
 */
package com.obdevo.chailv.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PreferenceCookieJar implements CookieJar {
    private static final String COOKIE_PREFERENCE = "Cookies";
    private static final String KEY_COOKIES = "cookieKey";
    /**
     * Static, so every instance and clear() share the file of the most recently constructed jar,
     * and clear() needs one to have been constructed first.
     */
    private static SharedPreferences preferences;
    private Gson gson;
    private List<Cookie> cookies;

    public PreferenceCookieJar(Context context) {
        preferences = context.getSharedPreferences(COOKIE_PREFERENCE, Context.MODE_PRIVATE);
        gson = new Gson();
        cookies = getSerialCookie();
    }

    public static void clear() {
        preferences.edit().clear().apply();
    }

    /**
     * New cookies win by name alone, whatever their domain or path. Stored [a, b] plus new [b2]
     * with b's name drops b and saves [b2, a], new entries first. A null or empty list leaves
     * storage untouched.
     */
    private synchronized void saveCookies(List<Cookie> newCookies) {
        if (newCookies != null && newCookies.size() > 0) {
            List<Cookie> cookies = new ArrayList<>();
            List<Cookie> serialCookies = getSerialCookie();
            if (serialCookies != null && serialCookies.size() > 0) {
                Iterator<Cookie> serialCookieIterator = serialCookies.iterator();
                if (serialCookies.size() > 0) {
                    while (serialCookieIterator.hasNext()) {
                        Cookie cookie = serialCookieIterator.next();
                        for (Cookie newCookie : newCookies) {
                            if (newCookie.name().equals(cookie.name())) {
                                serialCookieIterator.remove();
                                break;
                            }
                        }
                    }
                }

                if (newCookies.size() > 0) {
                    for (Cookie cookie : newCookies) {
                        cookies.add(cookie);
                    }
                }

                if (serialCookies.size() > 0) {
                    for (Cookie cookie : serialCookies) {
                        cookies.add(cookie);
                    }
                }
            } else {
                cookies.addAll(newCookies);
            }

            saveCookieSerial(cookies);
        }
    }

    public List<Cookie> getCookies() {
        return cookies;
    }

    /**
     * Only the first cookie with the given name decides. An empty name, no stored list or no
     * matching cookie all count as expired.
     */
    public boolean isExpired(String name) {
        if (cookies != null && cookies.size() > 0) {
            for (Cookie cookie : cookies) {
                if (!TextUtils.isEmpty(name) && name.equals(cookie.name())) {
                    if (cookie.expiresAt() > System.currentTimeMillis()) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * True when the named cookie's expiry lies within the past 24 hours (86400000 ms) up to now,
     * for example one that expired two hours ago. False for one still valid or one that expired
     * two days ago. A missing cookie, an empty name or no list also yields true.
     */
    public boolean isNearlyExpired(String name) {
        if (cookies != null && cookies.size() > 0) {
            long now = System.currentTimeMillis();
            long dindle = now - 86400000L;
            for (Cookie cookie : cookies) {
                if (!TextUtils.isEmpty(name) && name.equals(cookie.name())) {
                    if (cookie.expiresAt() >= dindle && cookie.expiresAt() <= now) {
                        return true;
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads storage rather than the in-memory list, so it sees cookies saved since construction.
     * With nothing stored it returns an empty list and writes nothing.
     */
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = getSerialCookie();
        if (cookies == null) {
            return Collections.emptyList();
        }

        Iterator<Cookie> iterator = cookies.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().expiresAt() <= System.currentTimeMillis()) {
                iterator.remove();
            }
        }

        // Stores the pruned list, so expired entries are removed from the preferences.
        saveCookieSerial(cookies);

        List<Cookie> matchingCookies = new ArrayList<>();
        if (cookies.size() > 0) {
            Iterator<Cookie> cookieIterator = cookies.iterator();
            while (cookieIterator.hasNext()) {
                Cookie cookie = cookieIterator.next();
                if (cookie.matches(url)) {
                    matchingCookies.add(cookie);
                }
            }
        }
        return matchingCookies;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        saveCookies(cookies);
    }

    /**
     * Each element is the string SerializableHttpCookie.encode returns, and the whole array
     * replaces any previous value under KEY_COOKIES.
     */
    private void saveCookieSerial(List<Cookie> cookie) {
        JsonArray cookieJsonArray = new JsonArray();

        for (Cookie c : cookie) {
            SerializableHttpCookie serializableHttpCookie = new SerializableHttpCookie();
            String tempCookie = serializableHttpCookie.encode(c);
            cookieJsonArray.add(tempCookie);
        }

        String json = gson.toJson(cookieJsonArray);

        preferences.edit()
                .putString(KEY_COOKIES, json)
                .apply();
    }

    /**
     * Returns null, not an empty list, when nothing has been stored; otherwise it decodes the
     * elements in stored order.
     */
    private ArrayList<Cookie> getSerialCookie() {
        String json = preferences.getString(KEY_COOKIES, "");
        ArrayList<Cookie> cookie = null;

        if (!TextUtils.isEmpty(json)) {
            cookie = new ArrayList<>();
            JsonArray jsonArray = gson.fromJson(json, JsonArray.class);

            for (int i = 0; i < jsonArray.size(); i++) {
                String cookieString = jsonArray.get(i).getAsString();
                SerializableHttpCookie serializableHttpCookie = new SerializableHttpCookie();
                Cookie tempCookie = serializableHttpCookie.decode(cookieString);
                cookie.add(tempCookie);
            }
        }
        return cookie;
    }

    /**
     * Replaces only the in-memory list used by the expiry checks, and storage is not written.
     */
    public void setCookies(List<Cookie> cookies) {
        this.cookies = cookies;
    }
}
