/*
 * Wraps one private SharedPreferences file behind typed getters and setters, reached through a
 * singleton tied to the application context. Flags and strings are written one key at a time with
 * apply, so reads see a change at once while the disk write runs in the background. Objects and
 * lists go through one Gson: putJson removes the key for null, and fromJson turns a missing or
 * empty text back into null. Per-company caches append the company id to a key prefix, picker
 * histories are JSON arrays of tagged entries capped at five, and the read-modify-write methods
 * are synchronized on the instance so two of them cannot interleave.
 */
package com.obdevo.chailv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.account.entity.AccountsType;
import com.obdevo.chailv.account.entity.PayAccount;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.booking.entity.AirPort;
import com.obdevo.chailv.booking.entity.TrainStation;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.entity.ExceedReason;
import com.obdevo.chailv.company.entity.ExchangeRate;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.toolkit.invoice.entity.Invoice;
import com.obdevo.chailv.user.User;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's preferences: flags, the login token and user, the cached companies and the other
 * per-company caches. Everything lives in one private file, objects and lists as Gson JSON.
 */
public class PreferenceUtils {

    /**
     * Renaming the file starts every user from empty settings, as the old file would no longer be
     * read.
     */
    private static final String FILE_NAME = "chailv";

    /**
     * Flag keys; clear keeps FIRST_USE and FIRST_PRIVACY_POLICY and drops the rest.
     */
    private static final String FIRST_USE = "first_use";
    private static final String FIRST_PRIVACY_POLICY = "first_privacy_policy";
    private static final String FIRST_LOGIN = "first_login";
    private static final String UPDATE_SHOWED = "update_showed";
    private static final String MAIN_GUIDE_SHOWED = "main_guide_showed";
    private static final String BOOKING_GUIDE_SHOWED = "booking_guide_showed";
    private static final String ORDER_GUIDE_SHOWED = "order_guide_showed";
    private static final String EXPENSE_CREATE_GUIDE_SHOWED = "expense_create_guide_showed";
    private static final String EXPENSE_DETAIL_GUIDE_SHOWED = "expense_detail_guide_showed";
    private static final String PUSH_ENABLE = "push_enable";
    private static final String MESSAGE_ENABLE = "message_enable";
    private static final String MESSAGE_NOTIFY = "message_notify";
    private static final String CHECK_FILTER = "check_filter";
    private static final String HISTORY_CHECK = "history_check";
    private static final String ORDER_FILTER = "order_filter";
    private static final String ORDER_FILTER_SOURCE = "order_filter_source";
    private static final String ACCOUNT_MODE = "account_mode";
    private static final String ACCOUNT_START = "account_start";
    private static final String ACCOUNT_END = "account_end";
    private static final String CAMERA_PHOTO_STATUS = "camera_photo_status";
    private static final String SAVE_PHOTO_ICON = "save_photo_icon";
    private static final String PIN_SENT = "pin_sent";

    /**
     * Session keys; clear drops all of them except USERNAME_CACHE.
     */
    private static final String TOKEN = "token";
    private static final String EXPIRED_TIME = "expired_time";
    private static final String USERINFO = "userinfo";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String USERNAME_CACHE = "username_cache";
    private static final String RF_COOKIE = "rf_cookie";

    private static final String COMPANIES = "companies";
    private static final String CURRENT_COMPANY_ID = "current_company_id";
    private static final String COMPANY_EXCHANGE_RATE = "company_exchange_rate";
    /**
     * Keys ending in an underscore are prefixes: the company id, or an id plus a type, is
     * appended, as in "pay_account_" + "c1".
     */
    private static final String PAY_ACCOUNT = "pay_account_";
    private static final String COMPANY_STAFFS = "company_staffs_";
    private static final String APPLY_CACHED = "apply_cached_";
    private static final String CACHED_PROJECTS = "cached_projects_";
    private static final String ACCOUNTS_TYPE = "accounts_type";
    private static final String KEY_VALUES = "key_values";
    private static final String LOADING_PROCESS = "loading_process";
    private static final String CHECK_UPDATE_DESCRIPTION = "check_update_description";

    private static final String CITY_PIN = "city_pin";
    private static final String CITY_FIXED = "city_fixed";
    private static final String CITY_MUNICIPAL_FIXED = "city_municipal_fixed";
    private static final String HOTEL_CITY_STATUS = "hotel_city_status";
    /**
     * The picker type number is appended, so each picker type has its own history.
     */
    private static final String CITY_HISTORY = "city_history_";
    private static final String BOOK_PLANE_HISTORY = "book_plane_history";
    private static final String BOOK_TRAIN_HISTORY = "book_train_history";
    private static final String BOOK_HOTEL_HISTORY = "book_hotel_history";
    private static final String HISTORY_TRAIN = "history_train";
    private static final String EXPENSE_PLAN_HISTORY_TRAIN = "expense_plan_history_train";
    private static final String EXPENSE_PLAN_HISTORY_PLAN = "expense_plan_history_plan";
    private static final String EXPENSE_PLAN_HISTORY_HOTEL = "expense_plan_history_hotel";
    private static final String EXPENSE_PLAN_HISTORY_HOTEL_FOREIGN = "expense_plan_history_hotel_foreign";
    private static final String EXPENSE_PLAN_HISTORY_PLANE_FOREIGN = "expense_plan_history_plane_foreign";

    private static final String TRAIN_USERNAME_CACHE = "train_username_cache";
    private static final String TRAIN_PASSWORD_CACHE = "train_password_cache";
    private static final String TOOLKIT_COMPANY_CAR_HISTORY = "toolkit_company_car_history";
    private static final String INVOICE_LIST = "invoice_list";
    private static final String INVOICE_UPDATE = "invoice_update";

    /**
     * Size of a picker history, the same five slots as the older comma-separated histories.
     */
    private static final int HISTORY_SIZE = 5;

    /**
     * Shared by all callers; getInstance replaces it when asked with a different application
     * context.
     */
    private static PreferenceUtils instance;

    /**
     * Kept only so getInstance can tell whether the instance belongs to the current application.
     */
    private final Context context;
    private final SharedPreferences preferences;
    /**
     * One Gson for all reads and writes; a Gson instance can be shared between threads.
     */
    private final Gson gson = new Gson();

    /**
     * Private: instances come from getInstance, which passes the application context.
     */
    private PreferenceUtils(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context; a new application (as in each Robolectric test)
     * gets a fresh one.
     */
    public static synchronized PreferenceUtils getInstance(Context context) {
        // getApplicationContext can return null for some contexts; the given context is used then.
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // Reference comparison: a new application object, even of the same app, gets a new
        // instance and a new handle on the file.
        if (instance == null || instance.context != app) {
            instance = new PreferenceUtils(app);
        }
        return instance;
    }

    /**
     * Logs out: drops the session and every cache. The guide and privacy consent, and the user
     * name that prefills the login form, stay.
     */
    public synchronized void clear() {
        // The three kept values are read before the editor is built, because the editor's clear
        // wipes them.
        boolean firstUse = isFirstUse();
        boolean privacy = isFirstPrivacyPolicy();
        String usernameCache = getUsernameCache();
        // An editor always runs clear before its puts, whatever the call order, so the values put
        // back here survive the clear in the same apply.
        preferences.edit().clear()
                .putBoolean(FIRST_USE, firstUse)
                .putBoolean(FIRST_PRIVACY_POLICY, privacy)
                .putString(USERNAME_CACHE, usernameCache)
                .apply();
    }

    // ---- flags

    /**
     * True until the guide has been finished.
     */
    public boolean isFirstUse() {
        return preferences.getBoolean(FIRST_USE, true);
    }

    public void setFirstUse(boolean firstUse) {
        putBoolean(FIRST_USE, firstUse);
    }

    /**
     * The privacy consent: false until the user has agreed.
     */
    public boolean isFirstPrivacyPolicy() {
        return preferences.getBoolean(FIRST_PRIVACY_POLICY, false);
    }

    public void setFirstPrivacyPolicy(boolean agreed) {
        putBoolean(FIRST_PRIVACY_POLICY, agreed);
    }

    /**
     * True until the first data loading after a login has run.
     */
    public boolean isFirstLogin() {
        return preferences.getBoolean(FIRST_LOGIN, true);
    }

    public void setFirstLogin(boolean firstLogin) {
        putBoolean(FIRST_LOGIN, firstLogin);
    }

    public boolean isUpdateShowed() {
        return preferences.getBoolean(UPDATE_SHOWED, false);
    }

    public void setUpdateShowed(boolean showed) {
        putBoolean(UPDATE_SHOWED, showed);
    }

    public boolean isMainGuideShowed() {
        return preferences.getBoolean(MAIN_GUIDE_SHOWED, false);
    }

    /**
     * These guide setters only write true; clear removes the flags again, as it keeps FIRST_USE
     * but not the per-screen guide flags.
     */
    public void setMainGuideShowed() {
        putBoolean(MAIN_GUIDE_SHOWED, true);
    }

    public boolean isBookingGuideShowed() {
        return preferences.getBoolean(BOOKING_GUIDE_SHOWED, false);
    }

    public void setBookingGuideShowed() {
        putBoolean(BOOKING_GUIDE_SHOWED, true);
    }

    public boolean isOrderGuideShowed() {
        return preferences.getBoolean(ORDER_GUIDE_SHOWED, false);
    }

    public void setOrderGuideShowed() {
        putBoolean(ORDER_GUIDE_SHOWED, true);
    }

    public boolean isExpenseCreateGuideShowed() {
        return preferences.getBoolean(EXPENSE_CREATE_GUIDE_SHOWED, false);
    }

    public void setExpenseCreateGuideShowed() {
        putBoolean(EXPENSE_CREATE_GUIDE_SHOWED, true);
    }

    public boolean isExpenseDetailGuideShowed() {
        return preferences.getBoolean(EXPENSE_DETAIL_GUIDE_SHOWED, false);
    }

    public void setExpenseDetailGuideShowed() {
        putBoolean(EXPENSE_DETAIL_GUIDE_SHOWED, true);
    }

    /**
     * Push is on until the user turns it off in the settings.
     */
    public boolean pushEnable() {
        return preferences.getBoolean(PUSH_ENABLE, true);
    }

    public void setPushEnable(boolean enable) {
        putBoolean(PUSH_ENABLE, enable);
    }

    /**
     * The push sound, on until turned off.
     */
    public boolean messageEnable() {
        return preferences.getBoolean(MESSAGE_ENABLE, true);
    }

    public void setMessageEnable(boolean enable) {
        putBoolean(MESSAGE_ENABLE, enable);
    }

    /**
     * Set when new messages arrived, cleared when the message center is opened.
     */
    public boolean isMessageNotify() {
        return preferences.getBoolean(MESSAGE_NOTIFY, false);
    }

    public void setMessageNotify(boolean notify) {
        putBoolean(MESSAGE_NOTIFY, notify);
    }

    /**
     * Custom keys share the file with the named ones, so a custom key equal to a constant here
     * reads and writes that setting; reading a key stored with another type throws
     * ClassCastException.
     */
    public boolean getCustomBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setCustomKey(String key, boolean value) {
        putBoolean(key, value);
    }

    public String getCustomString(String key) {
        // Reads, among others, the "oauth_" + name copies that setToken writes; null when absent.
        return preferences.getString(key, null);
    }

    /**
     * The approval list mode: true for the pending list, false for the history.
     */
    public boolean isCheckFilter() {
        return preferences.getBoolean(CHECK_FILTER, true);
    }

    public void setCheckFilter(boolean filter) {
        putBoolean(CHECK_FILTER, filter);
    }

    public boolean isHistoryChecked() {
        return preferences.getBoolean(HISTORY_CHECK, false);
    }

    public void setHistoryCheck(boolean historyChecked) {
        putBoolean(HISTORY_CHECK, historyChecked);
    }

    public boolean isOrderFilter() {
        return preferences.getBoolean(ORDER_FILTER, false);
    }

    public boolean isOrderFilerSource() {
        return preferences.getBoolean(ORDER_FILTER_SOURCE, false);
    }

    public int getAccountMode() {
        return preferences.getInt(ACCOUNT_MODE, 0);
    }

    public long getAccountStart() {
        return preferences.getLong(ACCOUNT_START, 0);
    }

    public long getAccountEnd() {
        return preferences.getLong(ACCOUNT_END, 0);
    }

    public boolean getCameraPhotoStatus() {
        return preferences.getBoolean(CAMERA_PHOTO_STATUS, false);
    }

    public void setCameraPhotoStatus(boolean asked) {
        putBoolean(CAMERA_PHOTO_STATUS, asked);
    }

    /**
     * The last photo taken for the head icon, Base64 encoded.
     */
    public void setSavePhotoIconStatus(String photo) {
        // A null photo removes the key, as putString does with null.
        putString(SAVE_PHOTO_ICON, photo);
    }

    public void setPinSent(boolean sent) {
        putBoolean(PIN_SENT, sent);
    }

    // ---- login

    /**
     * Keeps the OAuth reply: each of its values also as a custom string "oauth_" + name (so
     * "oauth_refresh_token"), and the time it expires from its expires_in seconds.
     */
    public void setToken(JsonObject token) {
        SharedPreferences.Editor editor = preferences.edit();
        // The whole reply is kept as JSON text for getToken, next to the flat copies below.
        editor.putString(TOKEN, token.toString());
        for (Map.Entry<String, JsonElement> entry : token.entrySet()) {
            // Only primitives are copied; nested objects, arrays and JSON null are left out, and
            // numbers and booleans are stored as their text.
            if (entry.getValue().isJsonPrimitive()) {
                editor.putString("oauth_" + entry.getKey(), entry.getValue().getAsString());
            }
        }
        // getAsLong reads a number or a numeric string; without expires_in the end time is now, so
        // the token counts as expired at once.
        long expiresIn = token.has("expires_in") ? token.get("expires_in").getAsLong() : 0;
        // Example: expires_in 7200 gives now + 7,200,000 ms, two hours ahead.
        editor.putLong(EXPIRED_TIME, System.currentTimeMillis() + expiresIn * 1000);
        // One apply writes the token, its copies and the end time together.
        editor.apply();
    }

    public JsonObject getToken() {
        // Null when no token is stored, for instance after clear.
        return fromJson(preferences.getString(TOKEN, null), JsonObject.class);
    }

    /**
     * Time in milliseconds until which the stored token is valid; 0 without a token.
     */
    public long getExpiredTime() {
        return preferences.getLong(EXPIRED_TIME, 0);
    }

    /**
     * The logged-in user, or null.
     */
    public User getUserinfo() {
        return fromJson(preferences.getString(USERINFO, null), User.class);
    }

    public void setUserinfo(User user) {
        // A null user removes the stored one, as putJson does for null.
        putJson(USERINFO, user);
    }

    public String getUsername() {
        return preferences.getString(USERNAME, null);
    }

    public void setUsername(String username) {
        putString(USERNAME, username);
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, null);
    }

    /**
     * The password is not kept: a login goes on with its tokens and nothing reads it back.
     */
    public void setPassword(String password) {
        preferences.edit().remove(PASSWORD).apply();
    }

    /**
     * The last login name, kept over a logout to prefill the login form.
     */
    public String getUsernameCache() {
        return preferences.getString(USERNAME_CACHE, null);
    }

    public void setUsernameCache(String username) {
        // Kept through clear, unlike USERNAME.
        putString(USERNAME_CACHE, username);
    }

    public List<String> getRFCookie() {
        // Null when no cookies are cached.
        return fromJson(preferences.getString(RF_COOKIE, null), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Replaces the cached cookies of the partner host.
     */
    public void cacheRFCookie(List<String> cookies) {
        // A null list removes the cached cookies.
        putJson(RF_COOKIE, cookies);
    }

    // ---- companies

    public ArrayList<Company> getCompanies() {
        // Null when no companies are stored, as after clear.
        return fromJson(preferences.getString(COMPANIES, null), new TypeToken<ArrayList<Company>>() {
        }.getType());
    }

    /**
     * Stores the user's companies. The current company stays if it is still among them;
     * otherwise the first one becomes current, and none without companies.
     */
    public synchronized void setCompanies(ArrayList<Company> companies) {
        // Read before anything changes; it is "" in personal mode or when no id was stored.
        String currentId = getCurrentCompanyId();
        boolean found = false;
        if (companies != null) {
            for (Company company : companies) {
                if (currentId.equals(company.getCompanyId())) {
                    found = true;
                }
            }
        }
        if (!found) {
            // Example: current "c2" with companies [c1, c2] stays "c2"; with [c1, c3] it becomes
            // "c1"; with an empty or null list it becomes "", personal mode.
            currentId = companies == null || companies.isEmpty() ? "" : companies.get(0).getCompanyId();
        }
        // The id is written before the list, each with its own apply; a null list removes the
        // stored companies.
        putString(CURRENT_COMPANY_ID, currentId);
        putJson(COMPANIES, companies);
    }

    /**
     * Replaces the stored company with the same id.
     */
    public synchronized void setCompany(Company company) {
        ArrayList<Company> companies = getCompanies();
        // Without a stored list the company is not added; with one, an unknown id leaves the list
        // unchanged but rewritten.
        if (companies == null) {
            return;
        }
        for (int i = 0; i < companies.size(); i++) {
            if (TextUtils.equals(companies.get(i).getCompanyId(), company.getCompanyId())) {
                companies.set(i, company);
            }
        }
        putJson(COMPANIES, companies);
    }

    /**
     * The stored company with this id, or null.
     */
    public Company getCompany(String companyId) {
        ArrayList<Company> companies = getCompanies();
        // An empty id, as in personal mode, returns null, so getCurrentCompany is null there too.
        if (companies == null || TextUtils.isEmpty(companyId)) {
            return null;
        }
        for (Company company : companies) {
            if (companyId.equals(company.getCompanyId())) {
                return company;
            }
        }
        return null;
    }

    /**
     * The id of the company the user works in now; empty in personal mode.
     */
    public String getCurrentCompanyId() {
        return preferences.getString(CURRENT_COMPANY_ID, "");
    }

    public void setCurrentCompanyId(String companyId) {
        // The id is not checked against the stored companies; getCurrentCompany returns null for
        // an id that is not among them.
        putString(CURRENT_COMPANY_ID, companyId);
    }

    public Company getCurrentCompany() {
        // Reads and parses the whole company list on each call.
        return getCompany(getCurrentCompanyId());
    }

    /**
     * Stores the exchange rates of all companies as the server sent them.
     */
    public void setCompanyExchangeRate(JsonElement data) {
        // Kept as raw text and parsed only when read, so data has to be a JSON array of rates;
        // null removes the key.
        putString(COMPANY_EXCHANGE_RATE, data == null ? null : data.toString());
    }

    public ArrayList<ExchangeRate> getCompanyExchangeRate() {
        // Null before any rates are stored.
        return fromJson(preferences.getString(COMPANY_EXCHANGE_RATE, null), new TypeToken<ArrayList<ExchangeRate>>() {
        }.getType());
    }

    /**
     * The company's rate for this currency, or null.
     */
    public ExchangeRate getCompanyExchangeRate(String currency, String companyId) {
        ArrayList<ExchangeRate> rates = getCompanyExchangeRate();
        if (rates != null) {
            for (ExchangeRate rate : rates) {
                // The first rate matching both wins; TextUtils.equals counts two nulls as equal.
                if (TextUtils.equals(companyId, rate.getCompanyId()) && TextUtils.equals(currency, rate.getCurrency())) {
                    return rate;
                }
            }
        }
        return null;
    }

    /**
     * The rate marked as the company's own currency, or null.
     */
    public ExchangeRate getDefaultCompanyExchangeRate(String companyId) {
        ArrayList<ExchangeRate> rates = getCompanyExchangeRate();
        if (rates != null) {
            for (ExchangeRate rate : rates) {
                if (TextUtils.equals(companyId, rate.getCompanyId()) && rate.isDefaultCurrency()) {
                    return rate;
                }
            }
        }
        return null;
    }

    /**
     * The text of the company's exceed reason with this id, or null when it is gone.
     */
    public String getCompanyExceedReason(String companyId, String exceedReasonId) {
        Company company = getCompany(companyId);
        if (company == null || company.getExceedReasonList() == null) {
            return null;
        }
        // Disabled reasons match here too, unlike in isExceedReasonSet, so a reason chosen earlier
        // still yields its text.
        for (ExceedReason reason : company.getExceedReasonList()) {
            if (TextUtils.equals(exceedReasonId, reason.getExceedReasonId())) {
                return reason.getContent();
            }
        }
        return null;
    }

    /**
     * Whether the company offers enabled exceed reasons for this account type, so that one has
     * to be chosen.
     */
    public boolean isExceedReasonSet(String companyId, int accountsType) {
        Company company = getCompany(companyId);
        if (company == null || company.getExceedReasonList() == null) {
            return false;
        }
        for (ExceedReason reason : company.getExceedReasonList()) {
            // One enabled reason of the type is enough.
            if (reason.isEnable() && reason.getAccountsType() == accountsType) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<PayAccount> getPayAccount(String companyId) {
        // Key example: company "c1" reads "pay_account_c1"; null when that company has none
        // stored.
        return fromJson(preferences.getString(PAY_ACCOUNT + companyId, null), new TypeToken<ArrayList<PayAccount>>() {
        }.getType());
    }

    public void setPayAccount(String companyId, ArrayList<PayAccount> payAccounts) {
        // A null list removes that company's accounts.
        putJson(PAY_ACCOUNT + companyId, payAccounts);
    }

    public ArrayList<Staff> getCompanyStaffs(String companyId) {
        return fromJson(preferences.getString(COMPANY_STAFFS + companyId, null), new TypeToken<ArrayList<Staff>>() {
        }.getType());
    }

    /**
     * The staff picked before in the staff list opened with this type.
     */
    public ArrayList<Staff> getCompanyStaffs(String companyId, int type) {
        // Example: company "c1" with type 2 uses the key "company_staffs_c1_2", a list apart from
        // the plain company list.
        return getCompanyStaffs(companyId + "_" + type);
    }

    /**
     * Remembers a staff of the company, first in the list; an older entry of the same staff
     * goes.
     */
    public synchronized void addCompanyStaff(String companyId, Staff staff) {
        ArrayList<Staff> staffs = getCompanyStaffs(companyId);
        if (staffs == null) {
            staffs = new ArrayList<>();
        }
        Iterator<Staff> iterator = staffs.iterator();
        while (iterator.hasNext()) {
            // Every older entry with the same staff id goes, duplicates included; the list has no
            // size limit.
            if (TextUtils.equals(iterator.next().getStaffId(), staff.getStaffId())) {
                iterator.remove();
            }
        }
        // Example: [s1, s2, s3] plus s2 becomes [s2, s1, s3].
        staffs.add(0, staff);
        putJson(COMPANY_STAFFS + companyId, staffs);
    }

    public void addCompanyStaff(String companyId, Staff staff, int type) {
        // The type joins the company id, so the synchronized method above writes "company_staffs_"
        // + companyId + "_" + type.
        addCompanyStaff(companyId + "_" + type, staff);
    }

    /**
     * The application last chosen for booking in the company, or null.
     */
    public Apply getApplyCached(String companyId) {
        // Null when none is cached for the company.
        return fromJson(preferences.getString(APPLY_CACHED + companyId, null), Apply.class);
    }

    /**
     * A null apply removes the cached one.
     */
    public void setApplyCached(String companyId, Apply apply) {
        putJson(APPLY_CACHED + companyId, apply);
    }

    public ArrayList<Project> getCachedProjects(String companyId) {
        return fromJson(preferences.getString(CACHED_PROJECTS + companyId, null), new TypeToken<ArrayList<Project>>() {
        }.getType());
    }

    /**
     * Puts the projects first in the company's cache, replacing older copies with the same id.
     */
    public synchronized void addCachedProjects(String companyId, ArrayList<Project> projects) {
        ArrayList<Project> cached = getCachedProjects(companyId);
        if (cached == null) {
            cached = new ArrayList<>();
        }
        Iterator<Project> iterator = cached.iterator();
        while (iterator.hasNext()) {
            Project old = iterator.next();
            for (Project project : projects) {
                // An old project goes when any new one shares its id; break leaves the inner loop
                // after the remove, as a second remove for the same element would throw
                // IllegalStateException.
                if (TextUtils.equals(old.getCpId(), project.getCpId())) {
                    iterator.remove();
                    break;
                }
            }
        }
        // The new projects go first in their given order: cached [p1, p2, p3] plus [p3, p4] gives
        // [p3, p4, p1, p2].
        cached.addAll(0, projects);
        putJson(CACHED_PROJECTS + companyId, cached);
    }

    /**
     * The account types with their tax rates; empty until they have been loaded.
     */
    public ArrayList<AccountsType> getAccountsType() {
        ArrayList<AccountsType> types = fromJson(preferences.getString(ACCOUNTS_TYPE, null), new TypeToken<ArrayList<AccountsType>>() {
        }.getType());
        // A missing list gives a new empty list that is not stored, so adding to it changes
        // nothing saved.
        return types == null ? new ArrayList<AccountsType>() : types;
    }

    public void setAccountsType(ArrayList<AccountsType> accountsTypes) {
        putJson(ACCOUNTS_TYPE, accountsTypes);
    }

    // ---- online key values

    /**
     * The stored key value whose key name is this key, or null.
     */
    public KeyValue getKeyValue(String key) {
        ArrayList<KeyValue> keyValues = getKeyValues();
        if (keyValues != null) {
            for (KeyValue keyValue : keyValues) {
                // The first entry with the key name wins; setKeyValues, the only writer of this
                // key, keeps at most one per name.
                if (TextUtils.equals(key, keyValue.getKeyName())) {
                    return keyValue;
                }
            }
        }
        return null;
    }

    /**
     * Stores the key values; each replaces a stored one with the same key name, the others
     * stay.
     */
    public synchronized void setKeyValues(ArrayList<KeyValue> values) {
        // A null list leaves the stored values as they are; an empty one rewrites them unchanged.
        if (values == null) {
            return;
        }
        ArrayList<KeyValue> keyValues = getKeyValues();
        if (keyValues == null) {
            keyValues = new ArrayList<>();
        }
        for (KeyValue value : values) {
            Iterator<KeyValue> iterator = keyValues.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().getKeyName(), value.getKeyName())) {
                    iterator.remove();
                }
            }
            // Replaced and new values go to the end: [a=1, b=2] with [b=3, c=4] gives [a=1, b=3,
            // c=4]; a later value in the same call with a repeated name replaces the earlier one.
            keyValues.add(value);
        }
        putJson(KEY_VALUES, keyValues);
    }

    public void setKeyValue(KeyValue keyValue) {
        ArrayList<KeyValue> values = new ArrayList<>();
        values.add(keyValue);
        // Goes through setKeyValues, so it follows the same replace-by-name rule.
        setKeyValues(values);
    }

    private ArrayList<KeyValue> getKeyValues() {
        // Private: outside code reads single values through getKeyValue.
        return fromJson(preferences.getString(KEY_VALUES, null), new TypeToken<ArrayList<KeyValue>>() {
        }.getType());
    }

    /**
     * The stage the data loading screen reached, for its retry; empty before any.
     */
    public String getLoadingProcess() {
        // Returns "" when nothing is stored, which is also the case after clear.
        return preferences.getString(LOADING_PROCESS, "");
    }

    public void setLoadingProcess(String process) {
        putString(LOADING_PROCESS, process);
    }

    public String getCheckUpdateDescription() {
        return preferences.getString(CHECK_UPDATE_DESCRIPTION, null);
    }

    public void setCheckUpdateDescription(String description) {
        putString(CHECK_UPDATE_DESCRIPTION, description);
    }

    // ---- city data and histories

    /**
     * The sha256 of the city data last loaded.
     */
    public String getCityPin() {
        return preferences.getString(CITY_PIN, null);
    }

    public void setCityPin(String pin) {
        putString(CITY_PIN, pin);
    }

    public boolean getCityFixed() {
        return preferences.getBoolean(CITY_FIXED, false);
    }

    public void setCityFixed(boolean fixed) {
        putBoolean(CITY_FIXED, fixed);
    }

    public boolean getCityMunicipal_Fixed() {
        return preferences.getBoolean(CITY_MUNICIPAL_FIXED, false);
    }

    public void setCityMunicipal_Fixed(boolean fixed) {
        putBoolean(CITY_MUNICIPAL_FIXED, fixed);
    }

    public String getHotelCityStatus() {
        return preferences.getString(HOTEL_CITY_STATUS, null);
    }

    public void setHotelCityStatus(String status) {
        putString(HOTEL_CITY_STATUS, status);
    }

    /**
     * The cities picked for this picker type, latest first, or null when none were.
     */
    public ArrayList<StateZone> getCityHistory(int type) {
        // The raw cast relies on the classes stored with each entry; entries added through
        // addCityHistory are StateZone.
        return (ArrayList) getHistory(CITY_HISTORY + type);
    }

    public void addCityHistory(int type, StateZone city) {
        // The city name is the id, so two picks with the same name share one slot.
        addHistory(CITY_HISTORY + type, city, city.getName());
    }

    public void addCityHistory2(int type, StateZone city) {
        addCityHistory(type, city);
    }

    public ArrayList<AirPort> getBookAirPlaneHistory() {
        return (ArrayList) getHistory(BOOK_PLANE_HISTORY);
    }

    public void addBookAirPlaneHistory(AirPort airPort) {
        // Airports are matched on getAirport, train stations below on getId.
        addHistory(BOOK_PLANE_HISTORY, airPort, airPort.getAirport());
    }

    public void ClearBookPlaneHistory() {
        // Removes only this history; the other pickers keep theirs.
        preferences.edit().remove(BOOK_PLANE_HISTORY).apply();
    }

    public ArrayList<TrainStation> getBookTrainStationHistory() {
        return (ArrayList) getHistory(BOOK_TRAIN_HISTORY);
    }

    public void addBookTrainStationHistory(TrainStation station) {
        addHistory(BOOK_TRAIN_HISTORY, station, station.getId());
    }

    public void ClearBookTrainHistory() {
        preferences.edit().remove(BOOK_TRAIN_HISTORY).apply();
    }

    /**
     * The hotel cities picked, of whichever city class the picker used.
     */
    public ArrayList<Serializable> getBookHotelCityHistory() {
        // Not cast, as the entries may be of different classes.
        return getHistory(BOOK_HOTEL_HISTORY);
    }

    public void addBookHotelCityHistory(Serializable city) {
        JsonElement tree = gson.toJsonTree(city);
        // The id is the object's "id" field when its JSON has one; otherwise the whole JSON text
        // serves as id, so only identical objects replace each other.
        JsonElement id = tree.isJsonObject() ? tree.getAsJsonObject().get("id") : null;
        addHistory(BOOK_HOTEL_HISTORY, city, id == null || id.isJsonNull() ? tree.toString() : id.getAsString());
    }

    public void ClearBookHotelHistory() {
        preferences.edit().remove(BOOK_HOTEL_HISTORY).apply();
    }

    /**
     * Each entry keeps its id, its class and its JSON, so that one list can hold any class.
     */
    private synchronized void addHistory(String key, Serializable item, String id) {
        // String.valueOf turns a null id into the text "null", so every null-id item takes the
        // same slot.
        String entryId = String.valueOf(id);
        JsonArray history = fromJson(preferences.getString(key, null), JsonArray.class);
        JsonArray updated = new JsonArray();
        // Each entry has the form {"id": ..., "class": ..., "value": ...}; getHistory uses class
        // to rebuild value.
        JsonObject entry = new JsonObject();
        entry.addProperty("id", entryId);
        entry.addProperty("class", item.getClass().getName());
        entry.add("value", gson.toJsonTree(item));
        // The new entry goes first, then the old ones minus any with its id, until five are held.
        updated.add(entry);
        if (history != null) {
            for (JsonElement old : history) {
                // Example with five stored [A, B, C, D, E]: adding C gives [C, A, B, D, E]; adding
                // F gives [F, A, B, C, D] and E drops out.
                if (updated.size() < HISTORY_SIZE && !entryId.equals(old.getAsJsonObject().get("id").getAsString())) {
                    updated.add(old);
                }
            }
        }
        putString(key, updated.toString());
    }

    private ArrayList<Serializable> getHistory(String key) {
        JsonArray history = fromJson(preferences.getString(key, null), JsonArray.class);
        // Null, not empty, when nothing is stored, which the typed getters pass on.
        if (history == null) {
            return null;
        }
        ArrayList<Serializable> items = new ArrayList<>();
        for (JsonElement element : history) {
            JsonObject entry = element.getAsJsonObject();
            try {
                // Class.forName loads the stored class name; an entry whose class cannot be found
                // is skipped, so the list can be shorter than what is stored.
                Class<?> clazz = Class.forName(entry.get("class").getAsString());
                items.add((Serializable) gson.fromJson(entry.get("value"), clazz));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * The older histories: names in one comma-separated text, read as at least five slots
     * padded with empty strings; null when nothing or an empty text is stored.
     */
    private String[] getNames(String key) {
        String names = preferences.getString(key, null);
        if (TextUtils.isEmpty(names)) {
            return null;
        }
        // split drops trailing empty parts: "a,b,," gives [a, b].
        String[] split = names.split(",");
        String[] data = new String[Math.max(HISTORY_SIZE, split.length)];
        for (int i = 0; i < data.length; i++) {
            // Example: "a,b" gives [a, b, "", "", ""]; seven names give all seven.
            data[i] = i < split.length ? split[i] : "";
        }
        return data;
    }

    public String[] getHistoryData() {
        return getNames(HISTORY_TRAIN);
    }

    public void setHistoryData(String historyData) {
        // The caller passes the whole comma-separated text; it is stored as given.
        putString(HISTORY_TRAIN, historyData);
    }

    public String[] getExpensePlanHistoryTrainData() {
        return getNames(EXPENSE_PLAN_HISTORY_TRAIN);
    }

    public void setExpensePlanHistoryTrainData(String historyData) {
        putString(EXPENSE_PLAN_HISTORY_TRAIN, historyData);
    }

    public String[] getExpensePlanHistoryPlanData() {
        return getNames(EXPENSE_PLAN_HISTORY_PLAN);
    }

    public void setExpensePlanHistoryPlanData(String historyData) {
        putString(EXPENSE_PLAN_HISTORY_PLAN, historyData);
    }

    public String[] getExpensePlanHistoryHotelData() {
        return getNames(EXPENSE_PLAN_HISTORY_HOTEL);
    }

    public void setExpensePlanHistoryHotelData(String historyData) {
        putString(EXPENSE_PLAN_HISTORY_HOTEL, historyData);
    }

    public String[] getExpensePlanHistoryForeignHotelData() {
        return getNames(EXPENSE_PLAN_HISTORY_HOTEL_FOREIGN);
    }

    public void setExpensePlanHistoryForeignHotelData(String historyData) {
        putString(EXPENSE_PLAN_HISTORY_HOTEL_FOREIGN, historyData);
    }

    public String[] getExpensePlanHistoryForeignPlaneData() {
        return getNames(EXPENSE_PLAN_HISTORY_PLANE_FOREIGN);
    }

    public void setExpensePlanHistoryForeignPlaneData(String historyData) {
        putString(EXPENSE_PLAN_HISTORY_PLANE_FOREIGN, historyData);
    }

    // ---- toolkit

    /**
     * The 12306 account remembered for train bookings.
     */
    public String getTrainUsernameCache() {
        // Like every key other than FIRST_USE, FIRST_PRIVACY_POLICY and USERNAME_CACHE, these are
        // removed by clear.
        return preferences.getString(TRAIN_USERNAME_CACHE, null);
    }

    public void setTrainUsernameCache(String username) {
        putString(TRAIN_USERNAME_CACHE, username);
    }

    public String getTrainPasswordCache() {
        return preferences.getString(TRAIN_PASSWORD_CACHE, null);
    }

    public void setTrainPasswordCache(String password) {
        putString(TRAIN_PASSWORD_CACHE, password);
    }

    /**
     * The last company car registration, or null.
     */
    public JsonObject getToolkitCompanyCarHistory() {
        // Null when none is stored; a null history passed to the setter removes it.
        return fromJson(preferences.getString(TOOLKIT_COMPANY_CAR_HISTORY, null), JsonObject.class);
    }

    public void setToolkitCompanyCarHistory(JsonObject history) {
        putJson(TOOLKIT_COMPANY_CAR_HISTORY, history);
    }

    /**
     * Null before a list is stored.
     */
    public ArrayList<Invoice> getInvoiceList() {
        return fromJson(preferences.getString(INVOICE_LIST, null), new TypeToken<ArrayList<Invoice>>() {
        }.getType());
    }

    public void setInvoiceList(ArrayList<Invoice> invoices) {
        putJson(INVOICE_LIST, invoices);
    }

    /**
     * Time in milliseconds until which the invoice list is fresh.
     */
    public long getInvoiceUpdate() {
        // Returns 0 before any update, a time that any current time is already past.
        return preferences.getLong(INVOICE_UPDATE, 0);
    }

    public void setInvoiceUpdate(long time) {
        preferences.edit().putLong(INVOICE_UPDATE, time).apply();
    }

    private void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    private void putString(String key, String value) {
        // A null value removes the key, so the getter returns its default again.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * A null object removes the key.
     */
    private void putJson(String key, Object object) {
        if (object == null) {
            preferences.edit().remove(key).apply();
        } else {
            // Serialized with the shared Gson and read back with the matching fromJson, which
            // needs a TypeToken for generic lists.
            putString(key, gson.toJson(object));
        }
    }

    private <T> T fromJson(String json, Class<T> clazz) {
        // Missing and empty text both give null; text Gson cannot parse throws
        // JsonSyntaxException.
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, clazz);
    }

    private <T> T fromJson(String json, Type type) {
        // The Type variant carries element types from a TypeToken, such as ArrayList<Company>,
        // which a Class cannot; the result type comes from the call site.
        return TextUtils.isEmpty(json) ? null : gson.<T>fromJson(json, type);
    }
}
