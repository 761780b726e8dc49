/*
 * Persists app settings and cached objects in one private SharedPreferences file, which is opened
 * again on each getPreferences call and written through a fresh editor; most setters return that
 * editor's synchronous commit result. Flags, the account name and the save time are stored
 * directly. Objects and lists are turned into JSON with one shared Gson instance and parsed back
 * on read, so missing or empty entries usually give null. Travel histories are kept as
 * comma-joined strings and read back into five-slot arrays. Online key-value entries are JSON
 * records replaced only by newer ones, and staff records are looked up and replaced by company id.
 */
package com.obdevo.chailv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.account.entity.PayAccount;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.main.center.TicketInfo;
import com.obdevo.chailv.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SPManager {
    /**
     * Key for the first-load flag, not a log tag; changing it makes every install read the default
     * false again.
     */
    private static final String TAG = "2.0.5_First";

    private static final String STAFFS = "staffs";
    private static final String PAY_ACCOUNTS = "pay_accounts";
    private static final String TICKET_INFO = "ticket_info";
    private static final String INVOICE_SAVE_TIME = "invoice_save_time";
    private static final String HISTORY_TRAIN = "history_train";
    private static final String EXPENSE_PLAN_HISTORY_TRAIN = "expense_plan_history_train";
    private static final String EXPENSE_PLAN_HISTORY_PLAN = "expense_plan_history_plan";
    private static final String EXPENSE_PLAN_HISTORY_HOTEL = "expense_plan_history_hotel";
    private static final String EXPENSE_PLAN_HISTORY_HOTEL_FOREIGN = "expense_plan_history_hotel_foreign";
    private static final String EXPENSE_PLAN_HISTORY_PLANE_FOREIGN = "expense_plan_history_plane_foreign";
    private static final String USERINFO = "userinfo";
    private static final String DOT_CHECK = "dot_check";
    private static final String DOT_DINGDING = "dot_dingding";
    private static final String DOT_APPLY = "dot_apply";
    private static final String USER_ACCOUNT = "userAccount";

    //online kv key
    public static final String ONLINE_KEY_NAME = "keyName";
    public static final String ONLINE_KEY_ENABLE = "enable";
    public static final String ONLINE_KEY_CREATE_DATE = "createDate";
    public static final String ONLINE_KEY_UPDATE_DATE = "updateDate";
    /**
     * Field read by getOnlineKeyValue; setOnlineKeyValue reads the literal "updateDate" rather
     * than ONLINE_KEY_UPDATE_DATE, so renaming that constant alone changes nothing there.
     */
    public static final String ONLINE_KEY_VALUE = "value";

    private Context context;
    /**
     * One Gson instance reused by every JSON read and write in this class.
     */
    private Gson gson;

    public SPManager(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * Every read and write in the class goes through this file name, so changing it leaves all
     * stored values behind in the old file.
     */
    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("configure_2.0", Context.MODE_PRIVATE);
    }

    /**
     * Each call creates a new editor, so each setter's put and commit form one separate write.
     */
    public SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * Fills five slots from the comma-separated history and pads the rest with empty strings; e.g.
     * "A,B" gives [A, B, "", "", ""]. split drops trailing empty parts, so "A,," yields one entry.
     * More than five parts makes arraycopy throw ArrayIndexOutOfBoundsException, so writers must
     * store at most five.
     */
    public String[] getHistoryData() {
        String[] data = {"", "", "", "", "",};
        String history_train = getPreferences().getString(HISTORY_TRAIN, null);
        if (!TextUtils.isEmpty(history_train)) {
            String[] strs = history_train.split(",");
            System.arraycopy(strs, 0, data, 0, strs.length);
        }
        return data;
    }

    /**
     * Stores the caller's string as is; getHistoryData expects it comma-joined with at most five
     * parts.
     */
    public void setHistoryData(String historyData) {
        getEditor().putString(HISTORY_TRAIN, historyData).commit();
    }

    /**
     * Same five-slot parsing as getHistoryData, applied to its own key.
     */
    public String[] getExpensePlanHistoryTrainData() {
        String[] data = {"", "", "", "", "",};
        String history_train = getPreferences().getString(EXPENSE_PLAN_HISTORY_TRAIN, null);
        if (!TextUtils.isEmpty(history_train)) {
            String[] strs = history_train.split(",");
            System.arraycopy(strs, 0, data, 0, strs.length);
        }
        return data;
    }

    public void setExpensePlanHistoryTrainData(String historyData) {
        getEditor().putString(EXPENSE_PLAN_HISTORY_TRAIN, historyData).commit();
    }
    /**
     * Same five-slot parsing, applied to the plan history key.
     */
    public String[] getExpensePlanHistoryPlanData() {
        String[] data = {"", "", "", "", "",};
        String history_train = getPreferences().getString(EXPENSE_PLAN_HISTORY_PLAN, null);
        if (!TextUtils.isEmpty(history_train)) {
            String[] strs = history_train.split(",");
            System.arraycopy(strs, 0, data, 0, strs.length);
        }
        return data;
    }

    public void setExpensePlanHistoryPlanData(String historyData) {
        getEditor().putString(EXPENSE_PLAN_HISTORY_PLAN, historyData).commit();
    }
    /**
     * Same five-slot parsing, applied to the domestic hotel key.
     */
    public String[] getExpensePlanHistoryHotelData() {
        String[] data = {"", "", "", "", "",};
        String history_hotel = getPreferences().getString(EXPENSE_PLAN_HISTORY_HOTEL, null);
        if (!TextUtils.isEmpty(history_hotel)) {
            String[] strs = history_hotel.split(",");
            System.arraycopy(strs, 0, data, 0, strs.length);
        }
        return data;
    }
    /**
     * Same five-slot parsing, applied to the foreign hotel key.
     */
    public String[] getExpensePlanHistoryForeignHotelData() {
        String[] data = {"", "", "", "", "",};
        String history_hotel = getPreferences().getString(EXPENSE_PLAN_HISTORY_HOTEL_FOREIGN, null);
        if (!TextUtils.isEmpty(history_hotel)) {
            String[] strs = history_hotel.split(",");
            System.arraycopy(strs, 0, data, 0, strs.length);
        }
        return data;
    }
    /**
     * Same five-slot parsing, applied to the foreign plane key.
     */
    public String[] getExpensePlanHistoryForeignPlaneData() {
        String[] data = {"", "", "", "", "",};
        String history_hotel = getPreferences().getString(EXPENSE_PLAN_HISTORY_PLANE_FOREIGN, null);
        if (!TextUtils.isEmpty(history_hotel)) {
            String[] strs = history_hotel.split(",");
            System.arraycopy(strs, 0, data, 0, strs.length);
        }
        return data;
    }

    public void setExpensePlanHistoryHotelData(String historyData) {
        getEditor().putString(EXPENSE_PLAN_HISTORY_HOTEL, historyData).commit();
    }

    /**
     * Each history setter writes the raw string under its own key, and the matching getter splits
     * it on commas into five slots.
     */
    public void setExpensePlanHistoryForeignPlaneData(String historyData) {
        getEditor().putString(EXPENSE_PLAN_HISTORY_PLANE_FOREIGN, historyData).commit();
    }
    public void setExpensePlanHistoryForeignHotelData(String historyData) {
        getEditor().putString(EXPENSE_PLAN_HISTORY_HOTEL_FOREIGN, historyData).commit();
    }


    /**
     * Returns null when the key is missing or holds an empty string, which is what
     * setUserInfo(null) writes.
     */
    public User getUserInfo() {
        User user = null;
        String json = getPreferences().getString(USERINFO, "");
        if (!TextUtils.isEmpty(json)) {
            user = gson.fromJson(json, User.class);
        }
        return user;
    }

    /**
     * A null user is saved as an empty string, which clears the entry for getUserInfo.
     */
    public boolean setUserInfo(User user) {
        String json = "";
        if (user != null) {
            json = gson.toJson(user);
        }
        return getEditor().putString(USERINFO, json).commit();
    }

    /**
     * Same pattern as getUserInfo: empty stored text gives null, otherwise Gson builds the
     * TicketInfo.
     */
    public TicketInfo getTicketInfo() {
        TicketInfo ticketInfo = null;
        String json = getPreferences().getString(TICKET_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            ticketInfo = gson.fromJson(json, TicketInfo.class);
        }
        return ticketInfo;
    }

    /**
     * Null clears the entry by storing an empty string.
     */
    public boolean setTicketInfo(TicketInfo ticketInfo) {
        String json = "";
        if (ticketInfo != null) {
            json = gson.toJson(ticketInfo);
        }
        return getEditor().putString(TICKET_INFO, json).commit();
    }

    /**
     * Defaults to false when the key has never been written.
     */
    public boolean isFirstLoad() {
        return getPreferences().getBoolean(TAG, false);
    }

    public boolean setFirstLoad(boolean isFirstLoad) {
        return getEditor().putBoolean(TAG, isFirstLoad).commit();
    }

    /**
     * Defaults to false; the check and apply flags below have setters but no getter in this class.
     */
    public boolean isDotDingDing() {
        return getPreferences().getBoolean(DOT_DINGDING, false);
    }

    public boolean setDotDingDing(boolean isFirstLoad) {
        return getEditor().putBoolean(DOT_DINGDING, isFirstLoad).commit();
    }

    public boolean setDotCheck(boolean isFirstLoad) {
        return getEditor().putBoolean(DOT_CHECK, isFirstLoad).commit();
    }

    public boolean setDotApply(boolean isFirstLoad) {
        return getEditor().putBoolean(DOT_APPLY, isFirstLoad).commit();
    }

    public String getUserAccount() {
        String account = getPreferences().getString(USER_ACCOUNT, "");
        return account;
    }

    public boolean setUserAccount(String account) {
        return getEditor().putString(USER_ACCOUNT, account).commit();
    }

    /**
     * Takes text that is already JSON, unlike setUserStaffs, which serializes for itself;
     * getPayAccounts parses it as a list of PayAccount.
     */
    public boolean setPayAccounts(String payAccounts) {
        return getEditor().putString(PAY_ACCOUNTS, payAccounts).commit();
    }

    /**
     * With nothing stored, the empty string makes Gson return null, so callers get null rather
     * than an empty list.
     */
    public List<PayAccount> getPayAccounts() {
        String json = getPreferences().getString(PAY_ACCOUNTS, "");
        List<PayAccount> list = gson.fromJson(json, new TypeToken<List<PayAccount>>() {
        }.getType());
        return list;
    }

    /**
     * Keeps only the newer record. With no stored value it saves directly. Otherwise both records'
     * updateDate fields are parsed with format, and only a strictly later new date is saved. An
     * equal or earlier date leaves the stored record and still returns true. If either record is
     * not valid JSON or a date fails to parse, the exception is printed and the new value
     * overwrites the old one.
     */
    public boolean setOnlineKeyValue(String keyName, String value, SimpleDateFormat format) {
        String oldValue = getPreferences().getString(keyName, null);
        if (!TextUtils.isEmpty(oldValue)) {
            //旧的value存在，则比较时间
            try {
                Date newUpdateDate = format.parse(new JSONObject(value).getString("updateDate"));
                Date oldUpdateDate = format.parse(new JSONObject(oldValue).getString("updateDate"));
                // Only a later new date compares above zero; equal dates give 0 and keep the old
                // record.
                if (newUpdateDate.compareTo(oldUpdateDate) == 1) {
                    //新的时间比旧的时间晚,则保存新值
                    if (getEditor().putString(keyName, value).commit()) {
                        return true;
                    }
                    return false;
                }
                //新值不比旧值新时保留旧值
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return getEditor().putString(keyName, value).commit();
    }

    /**
     * Returns the value field of the stored record. It returns null when nothing is stored, when
     * the JSON is invalid, or when the field is missing, because getString throws and the
     * exception is caught.
     */
    public String getOnlineKeyValue(String keyName) {
        String value = getPreferences().getString(keyName, null);
        String onlineValue = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                onlineValue = new JSONObject(value).getString(ONLINE_KEY_VALUE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return onlineValue;
    }

    /**
     * Raw stored text under the per-sid key, or an empty string when absent.
     */
    public String getCpIds(String sid) {
        return getPreferences().getString("cpIds_" + sid, "");
    }

    /**
     * Missing, empty and "[]" text all give null here, so callers must check for null rather than
     * for an empty set.
     */
    public HashSet<String> getCpIdSet(String sid) {
        String cpids = getPreferences().getString("cpIds_" + sid, "");
        if (TextUtils.isEmpty(cpids) || "[]".equals(cpids)) {
            return null;
        }
        HashSet<String> cpIdSet = gson.fromJson(getCpIds(sid), new TypeToken<HashSet<String>>() {
        }.getType());
        return cpIdSet;
    }

    /**
     * Stores the set's toString text, such as [a, b], rather than Gson output; getCpIdSet and
     * addCpId parse that text with Gson.
     */
    public boolean setCpIds(String sid, HashSet<String> cpIds) {
        return getEditor().putString("cpIds_" + sid, cpIds.toString()).commit();
    }

    /**
     * Read-modify-write: it loads the set, adds cpId and writes the set back, and a duplicate cpId
     * leaves the set unchanged. An empty stored string parses to null, so the first add starts a
     * new set.
     */
    public boolean addCpId(String sid, String cpId) {
        HashSet<String> cpIds = gson.fromJson(getCpIds(sid), new TypeToken<HashSet<String>>() {
        }.getType());
        if (cpIds == null) {
            cpIds = new HashSet<>();
        }
        cpIds.add(cpId);
        return setCpIds(sid, cpIds);
    }

    /**
     * -1 means no time has been saved.
     */
    public long getInvoiceSaveTime() {
        return getPreferences().getLong(INVOICE_SAVE_TIME, -1);
    }

    public boolean setInvoiceSaveTime(long milliSecond) {
        return getEditor().putLong(INVOICE_SAVE_TIME, milliSecond).commit();
    }

    /**
     * Replaces the whole staff list with its JSON form.
     */
    public boolean setUserStaffs(ArrayList<Staff> staffs) {
        return getEditor().putString(STAFFS, gson.toJson(staffs)).commit();
    }

    /**
     * Returns null when nothing is stored, since Gson returns null for null input.
     */
    public ArrayList<Staff> getUserStaffs() {
        String str = getPreferences().getString(STAFFS, null);
        return gson.fromJson(str, new TypeToken<ArrayList<Staff>>() {
        }.getType());
    }

    /**
     * Linear search that compares sid with each staff's company id and returns the first match. It
     * returns null for an empty sid, a missing or empty list, or no match.
     */
    public Staff getUserStaff(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return null;
        }
        ArrayList<Staff> staffs = getUserStaffs();
        if (staffs == null || staffs.size() == 0) {
            return null;
        }
        for (Staff s : staffs) {
            if (sid.equals(s.getCompanyId())) {
                return s;
            }
        }
        return null;
    }

    /**
     * Upserts by company id: it replaces the first staff whose company id equals new_sid,
     * otherwise appends, then rewrites the whole list. The given staff's own company id is not
     * compared with new_sid.
     */
    public boolean setUserStaff(String new_sid, Staff staff) {
        ArrayList<Staff> staffs = getUserStaffs();
        int index = -1;
        if (staffs == null || staffs.size() == 0) {
            staffs = new ArrayList<>();
        } else {
            for (int i = 0; i < staffs.size(); i++) {
                if (new_sid.equals(staffs.get(i).getCompanyId())) {
                    index = i;
                    break;
                }
            }
        }
        if (index == -1) {
            staffs.add(staff);
        } else {
            staffs.set(index, staff);
        }
        return setUserStaffs(staffs);
    }
}
