/*
 * Static helpers behind the account screens. They read accounts, their images and expense forms
 * through DBManager, and they bind or unbind images inside SQLite transactions on a database the
 * caller passes in. Several methods switch on an integer tag or account type to pick a title, a
 * picker screen launched for result, or a seat list shown in a bottom popup. judgeOver reads the
 * reimbursement policy cached in shared preferences under the company id and returns a colour that
 * is boss_color by default and account_save_normal when the account exceeds the policy. The rest
 * build a JSON request body, parse an account whose roadContent arrives as a string, and load JSON
 * lists from assets.
 */
package com.obdevo.chailv.account.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.allowance.Allowance;
import com.obdevo.chailv.account.allowance.ReimbursementPolicy;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Currency;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.account.entity.RoadContent;
import com.obdevo.chailv.account.view.SelectAccountInvoicePopWindow;
import com.obdevo.chailv.account.view.city.CityList;
import com.obdevo.chailv.city.SortModel;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.SPManager;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Holds only static methods and no fields, so each call builds its own DBManager, Gson or
 * SPManager and no state is shared between calls.
 */
public class AccountsUtils {

    /**
     * @return 账目所属报销单的单号
     */
    public static String getOddNum(Context context, Account accounts) {
        // The label starts with the expense_belongs string; the trailing text is replaced with the
        // reimburse number when the account leads to a stored expense.
        String result = context.getString(R.string.expense_belongs) + "无";
        // An account without a reimburse id belongs to no expense, and the text ends in "无".
        if (accounts != null && !TextUtils.isEmpty(accounts.getReimburseId())) {
            String expenseId = accounts.getReimburseId();
            DBManager manager = new DBManager(context);
            // Expenses are matched on cl_id equal to the account's reimburse id; if several rows
            // match, only the first is used, and an empty result keeps the default label.
            List<Expense> list = manager.getAllDataFromDB(
                    "cl_id = ?", new String[]{expenseId}, null, Expense.class);
            if (list != null && list.size() > 0) {
                result = context.getString(R.string.expense_belongs) + list.get(0).getReimburseNum();
            }
        }
        return result;
    }

    /**
     * 获取报销单关联的账目
     */
    public static ArrayList<Account> getAccountFromExpense(Context context, String expenseId) {
        DBManager manager = new DBManager(context);
        // AND binds tighter than OR, so the where clause reads as two groups joined by OR, each
        // requiring a_state other than 3; the comparisons are on text because substr returns a
        // string.
        List<Account> list = manager.getAllDataFromDB(
                "substr(cl_id,1,2) < ? and a_state != ? or substr(cl_id,1,2) = ? and a_state != ?",
                new String[]{"19", "3", "9_", "3"}, null, Account.class);
        ArrayList<Account> listFilter = new ArrayList<>();
        // Filtering by expense happens in memory after the query, so every row that passes the SQL
        // filter is loaded; expenseId must not be null because equals is called on it, while an
        // account with a null reimburse id simply fails the test.
        for (Account account : list) {
            if (expenseId.equals(account.getReimburseId())) {
                listFilter.add(account);
            }
        }
        return listFilter;
    }

    /**
     * 获取账目绑定的图片
     */
    public static ArrayList<ImageAccount> getImgFromAccount(Context context, String accountId) {
        DBManager manager = new DBManager(context);
        // Reads image rows whose cl_id starts with 19 and whose a_state is not 3, then keeps only
        // those whose accountsId equals accountId, so accountId must not be null.
        List<ImageAccount> list = manager.getAllDataFromDB(
                "substr(cl_id,1,2) = ? and a_state != ? ", new String[]{String.valueOf(19),
                        "3"}, null, ImageAccount.class);
        ArrayList<ImageAccount> listFilter = new ArrayList<>();
        for (ImageAccount accounts : list) {
            if (accountId.equals(accounts.getAccountsId())) {
                listFilter.add(accounts);
            }
        }
        return listFilter;
    }


    /**
     * 解除原有图片列表的绑定，再把新的图片列表绑定到 accountId
     */
    public static void updateImgAccount(List<ImageAccount> listImgCopy, List<ImageAccount> listImg,
                                        SQLiteDatabase database, Gson gson, String accountId) {
        // Unbinding runs in its own transaction before saveImgAccount opens a second one, so a
        // rolled-back unbind does not stop the new list from being bound.
        if (listImgCopy != null && listImgCopy.size() > 0) {
            try {
                database.beginTransaction();
                for (int i = 0; i < listImgCopy.size(); i++) {
                    // Each old image gets an empty accountsId and is deselected; an image state of
                    // 1 becomes 2, and any other state is left as it is.
                    ImageAccount Accounts = listImgCopy.get(i);
                    Accounts.setAccountsId("");
                    Accounts.setSelect(false);
                    switch (Accounts.getImageState()) {
                        case 1:
                            Accounts.setImageState(2);
                            break;
                    }
                    String imageId = Accounts.getImgId();
                    ContentValues contentValuesImg = new ContentValues();
                    // The whole object is stored as JSON in cl_values and its state is copied to
                    // a_state, which lets queries filter on state without parsing JSON; the row is
                    // matched by the image id.
                    contentValuesImg.put("cl_values", gson.toJson(Accounts));
                    contentValuesImg.put("a_state", Accounts.getImageState());
                    DBManager.updateSQLite(database, "accounts", contentValuesImg,
                            "cl_id = ?", new String[]{imageId});
                }
                // Reached only if no update threw; otherwise endTransaction in finally rolls back
                // every update in the loop, and the exception is only printed.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
        // Runs even when listImgCopy is null or empty, so a new image list can be bound without
        // any old one.
        saveImgAccount(listImg, database, gson, accountId);
    }

    /**
     * 解除图片列表与账目的绑定
     */
    public static void deleteImgAccount(List<ImageAccount> listImgCopy,
                                        SQLiteDatabase database, Gson gson, String accountId) {
        // Unbinds each image the same way as the first half of updateImgAccount, in one
        // transaction, and binds nothing afterwards.
        if (listImgCopy != null && listImgCopy.size() > 0) {
            try {
                database.beginTransaction();
                for (int i = 0; i < listImgCopy.size(); i++) {
                    ImageAccount Accounts = listImgCopy.get(i);
                    Accounts.setAccountsId("");
                    Accounts.setSelect(false);
                    switch (Accounts.getImageState()) {
                        case 1:
                            Accounts.setImageState(2);
                            break;
                    }
                    String imageId = Accounts.getImgId();
                    ContentValues contentValuesImg = new ContentValues();
                    contentValuesImg.put("cl_values", gson.toJson(Accounts));
                    contentValuesImg.put("a_state", Accounts.getImageState());
                    DBManager.updateSQLite(database, "accounts", contentValuesImg,
                            "cl_id = ?", new String[]{imageId});
                }
                // A failure in any update rolls back the whole batch, so either every image in the
                // list is unbound or none is.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 把图片列表绑定到 accountId
     */
    public static void saveImgAccount(List<ImageAccount> listImg, SQLiteDatabase database,
                                      Gson gson, String accountId) {
        // Both the insert and the update for every image are given the same database inside one
        // transaction, and an exception ends the loop with nothing committed by
        // setTransactionSuccessful.
        if (listImg != null && listImg.size() > 0) {
            try {
                database.beginTransaction();
                for (int i = 0; i < listImg.size(); i++) {
                    ImageAccount Accounts = listImg.get(i);
                    // The insert receives the object before its accountsId and state change; the
                    // update below then writes the changed JSON and state to the row with this
                    // image id.
                    DBManager.insertSQLite(database, Accounts, gson);
                    Accounts.setAccountsId(accountId);
                    Accounts.setSelect(false);
                    switch (Accounts.getImageState()) {
                        case 1:
                            Accounts.setImageState(2);
                            break;
                    }
                    String imageId = Accounts.getImgId();
                    ContentValues contentValuesImg = new ContentValues();
                    contentValuesImg.put("cl_values", gson.toJson(Accounts));
                    contentValuesImg.put("a_state", Accounts.getImageState());
                    DBManager.updateSQLite(database, "accounts", contentValuesImg,
                            "cl_id = ?", new String[]{imageId});
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * State 0 deletes the account row, while states 1 to 3 keep the row and rewrite it with state
     * 3 in both a_state and the JSON. After a successful write, its images are unbound, a toast is
     * shown and the Activity finishes with RESULT_OK. A failed write, another state or a null
     * account leaves the screen open.
     */
    public static void deleteAccount(Activity context, Account account,
                                     SQLiteDatabase database, Gson gson) {
        if (account != null) {
            DBManager dbManager = new DBManager(context);
            ContentValues contentValues = new ContentValues();
            switch (account.getAccountsState()) {
                case 0:
                    if (dbManager.deleteSQLite("accounts",
                            "cl_id = ?",
                            new String[]{account.getAccountsId()})) {
                        // The images are found by account id after the account row is gone, which
                        // works because getImgFromAccount searches image rows rather than the
                        // account.
                        List<ImageAccount> listImg = AccountsUtils.getImgFromAccount(context,
                                account.getAccountsId());
                        AccountsUtils.deleteImgAccount(listImg, database, gson, account.getAccountsId());
                        ToastUtils.showToast(context,
                                R.string.account_delete_success);
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    // The object is changed before the write, so the caller's Account already
                    // holds state 3 even if the update below fails.
                    account.setAccountsState(3);
                    contentValues.put("a_state", 3);
                    contentValues.put("cl_values", gson.toJson(account));
                    if (dbManager.updateSQLite(contentValues,
                            "cl_id = ?",
                            new String[]{account.getAccountsId()})) {
                        List<ImageAccount> listImg = AccountsUtils.getImgFromAccount(context,
                                account.getAccountsId());
                        AccountsUtils.deleteImgAccount(listImg, database, gson, account.getAccountsId());
                        ToastUtils.showToast(context,
                                R.string.account_delete_success);
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                    }
                    break;
            }
        }
    }

    /**
     * Tags 9, 10, 11, 13, 14, 15, 16 and 17 each set a title string; any other tag, such as 12 or
     * 18, leaves the TextView's text unchanged.
     */
    public static void setAccountTitle(int tag, TextView tv_title) {
        switch (tag) {
            case 9:
                tv_title.setText(R.string.account_ship);
                break;
            case 10:
                tv_title.setText(R.string.account_plan);
                break;
            case 11:
                tv_title.setText(R.string.account_train);
                break;
            case 13:
                tv_title.setText(R.string.account_citybus);
                break;
            case 14:
                tv_title.setText(R.string.account_bus);
                break;
            case 15:
                tv_title.setText(R.string.account_food);
                break;
            case 16:
                tv_title.setText(R.string.account_hotel);
                break;
            case 17:
                tv_title.setText(R.string.account_else);
                break;
        }
    }

    /**
     * Tags 9, 10, 11 and 14 open CityList and tag 13 opens CityBusSite, all with request code 3,
     * so the caller's onActivityResult must treat code 3 as the start place; any other tag does
     * nothing.
     */
    public static void selectStart(int tag, Activity context, TextView tv_start) {
        switch (tag) {
            case 9:
                Intent intentShip = new Intent(context, CityList.class);
                intentShip.putExtra("city_list_title",
                        context.getResources().getString(R.string.account_start_place));
                context.startActivityForResult(intentShip, 3);
                break;
            case 10:
                Intent intentPlan = new Intent(context, CityList.class);
                intentPlan.putExtra("city_list_title",
                        context.getResources().getString(R.string.account_start_place));
                context.startActivityForResult(intentPlan, 3);
                break;
            case 11:
                Intent intentTrain = new Intent(context, CityList.class);
                intentTrain.putExtra("city_list_title",
                        context.getResources().getString(R.string.account_start_place));
                context.startActivityForResult(intentTrain, 3);
                break;
            case 14:
                Intent intentBus = new Intent(context, CityList.class);
                intentBus.putExtra("city_list_title",
                        context.getResources().getString(R.string.account_start_place));
                context.startActivityForResult(intentBus, 3);
                break;

            case 13:
                Intent intent = new Intent(context, CityBusSite.class);
                intent.putExtra("city_list_title",
                        context.getResources().getString(R.string.account_start_place));
                // Only the city-bus picker receives the text currently shown, trimmed, under
                // sms_tag.
                intent.putExtra("sms_tag", tv_start.getText().toString().trim());
                context.startActivityForResult(intent, 3);
                break;
        }
    }

    /**
     * Follows selectStart but uses the end-place title and request code 4, which lets the caller
     * tell start and end results apart.
     */
    public static void selectEnd(int tag, Activity context, TextView tv_end) {
        switch (tag) {
            case 9:
                Intent intentShip = new Intent(context, CityList.class);
                intentShip.putExtra("city_list_title",
                        context.getResources().getString(R.string.account_end_place));
                context.startActivityForResult(intentShip, 4);
                break;
            case 10:
                Intent intentPlan = new Intent(context, CityList.class);
                intentPlan.putExtra("city_list_title",
                        context.getResources().getString(R.string.account_end_place));
                context.startActivityForResult(intentPlan, 4);
                break;
            case 11:
                Intent intentTrain = new Intent(context, CityList.class);
                intentTrain.putExtra("city_list_title",
                        context.getResources().getString(R.string.account_end_place));
                context.startActivityForResult(intentTrain, 4);
                break;
            case 14:
                Intent intentBus = new Intent(context, CityList.class);
                intentBus.putExtra("city_list_title",
                        context.getResources().getString(R.string.account_end_place));
                context.startActivityForResult(intentBus, 4);
                break;
            case 13:
                Intent intentCityBus = new Intent(context, CityBusSite.class);
                intentCityBus.putExtra("city_list_title",
                        context.getResources().getString(R.string.account_end_place));
                // As in selectStart, only the city-bus picker is given the current end text,
                // trimmed.
                intentCityBus.putExtra("sms_tag", tv_end.getText().toString().trim());
                context.startActivityForResult(intentCityBus, 4);
                break;
        }
    }

    public static void selectSeat(int tag, Activity context, TextView tv_seat) {
        // The options come from a string array chosen by tag; for any tag other than 9, 10, 11 or
        // 13 the list stays empty and the popup is still shown.
        List<String> list = new ArrayList<>();
        switch (tag) {
            case 9:
                String[] boat = context.getResources().getStringArray(R.array.ship);
                list = Arrays.asList(boat);
                break;
            case 10:
                String[] plan = context.getResources().getStringArray(R.array.plan);
                list = Arrays.asList(plan);
                break;
            case 11:
                String[] train = context.getResources().getStringArray(R.array.train);
                list = Arrays.asList(train);
                break;
            case 13:
                String[] city = context.getResources().getStringArray(R.array.citybus);
                list = Arrays.asList(city);
                break;
        }

        SelectAccountInvoicePopWindow invoicePopWindow = new
                SelectAccountInvoicePopWindow(context, tv_seat, list);
        // Anchored to the window's decor view, so the popup sits at the bottom centre of the whole
        // window; it receives tv_seat together with the options.
        invoicePopWindow.showAtLocation(context.getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 超标判断代码
     */
    public static int judgeOver(Account accounts, String companyId, Context context) {
        // The colour changes to account_save_normal only when a case below finds the account over
        // the policy; with no account, no cached policy, or a type without a case (such as 15 or
        // 17), the default colour is returned.
        int color = context.getResources().getColor(R.color.boss_color);
        if (accounts != null) {
            SPManager spManager = new SPManager(context);
            Gson gson = new Gson();
            String result = spManager.getPreferences().getString(companyId, "");
            // Only a cached value containing reimburseRuleId is parsed, so an empty or unrelated
            // preference skips every check.
            if (!TextUtils.isEmpty(result) && result.contains("reimburseRuleId")) {
                ReimbursementPolicy policy = gson.fromJson(result, ReimbursementPolicy.class);
                switch (accounts.getAccountsType()) {
                    case 9: //船
                        String ship = policy.getShip();
                        String accountShip = accounts.getAuditInfo();
                        if (!TextUtils.isEmpty(ship) && !TextUtils.isEmpty(accountShip)) {
                            // Both class names are turned into ranks through the ship map; an
                            // account class missing from the map is ignored, and a rank above the
                            // policy's counts as over, for example a policy rank of 2 against an
                            // account rank of 3.
                            int standardShip = AccountConstant.getShipMap().get(ship);
                            Integer selectShip = AccountConstant.getShipMap().get(accountShip);
                            if (selectShip != null && selectShip > standardShip) {
                                color = context.getResources().getColor(R.color.account_save_normal);
                            }
                        }
                        break;
                    case 10: //飞机
                        String plan = policy.getAirplane();
                        String accountPlan = accounts.getAuditInfo();
                        if (!TextUtils.isEmpty(plan) && !TextUtils.isEmpty(accountPlan)) {
                            // Applies the same ranking rule as ships, using the plane map.
                            int standard = AccountConstant.getPlanMap().get(plan);
                            Integer select = AccountConstant.getPlanMap().get(accountPlan);
                            if (select != null && select > standard) {
                                color = context.getResources().getColor(R.color.account_save_normal);
                            }
                        }
                        break;
                    case 11: //火车
                        String accountTrain = accounts.getAuditInfo();
                        if (!TextUtils.isEmpty(accountTrain)) {
                            Integer selectTrain = AccountConstant.getTrainMap().get(accountTrain);
                            if (selectTrain != null) {
                                // The standard is looked up under a key made of the train kind
                                // named in the account text, an underscore and the policy level
                                // for that kind. If the text names none of the three kinds, the
                                // standard stays 0, so any rank above 0 counts as over. A key
                                // missing from the map skips the check.
                                Integer standardTrain = 0;
                                if (accountTrain.contains("火车")) {
                                    standardTrain = AccountConstant.getTrainMap().
                                            get("火车_" + policy.getTrain());
                                } else if (accountTrain.contains("动车")) {
                                    standardTrain = AccountConstant.getTrainMap().
                                            get("动车_" + policy.getBulletTrain());
                                } else if (accountTrain.contains("高铁")) {
                                    standardTrain = AccountConstant.getTrainMap().
                                            get("高铁_" + policy.getHighSpeedTrain());
                                }
                                if (standardTrain != null && selectTrain > standardTrain)
                                    color = context.getResources().getColor(R.color.account_save_normal);
                            }
                        }
                        break;
                    case 12: //用车
                        String car = policy.getCar();
                        // For car, local transport and coach the policy holds a flag, and any
                        // value other than the exact text true, including null, marks the account
                        // as over.
                        if (!"true".equals(car)) {
                            color = context.getResources().getColor(R.color.account_save_normal);
                        }
                        break;
                    case 13: //市内交通
                        String localTrans = policy.getLocalTrans();
                        if (!"true".equals(localTrans)) {
                            color = context.getResources().getColor(R.color.account_save_normal);
                        }
                        break;
                    case 14: //长途汽车
                        String coach = policy.getCoach();
                        if (!"true".equals(coach)) {
                            color = context.getResources().getColor(R.color.account_save_normal);
                        }
                        break;
                    case 16: //酒店
                        // The nightly limit comes from the tier that judgeCity gives the city, and
                        // the total is compared with that limit times the number of nights; an
                        // empty city skips the check.
                        double moneyHotel = 0;
                        String hotelCity = accounts.getCity();
                        if (!TextUtils.isEmpty(hotelCity)) {
                            double accountsMoney = accounts.getAccountsSumMoney();//获取总的住宿金额

                            double hotelDays = 0;

                            if ("北上广深".equals(judgeCity(hotelCity))) {
                                moneyHotel = policy.getLodgingLv1();
                            } else if ("省会城市".equals(judgeCity(hotelCity))) {
                                moneyHotel = policy.getLodgingLv2();
                            } else if ("一般城市".equals(judgeCity(hotelCity))) {
                                moneyHotel = policy.getLodgingLv3();
                            }

                            String hotelStartTime = accounts.getAccountsStartData();
                            String hotelEndTime = accounts.getAccountsEndData();
                            // Missing dates end the check with the default colour; the dates are
                            // stored as millisecond text and parsed with Long.parseLong.
                            if (TextUtils.isEmpty(hotelStartTime) || TextUtils.isEmpty(hotelEndTime))
                                break;
                            long hotelStartMillion = Long.parseLong(hotelStartTime);
                            long hotelEndMillion = Long.parseLong(hotelEndTime);
                            String hotelStart = DateTimeUtils.returnFormatTime(hotelStartMillion);
                            String hotelEnd = DateTimeUtils.returnFormatTime(hotelEndMillion);
                            if (TextUtils.isEmpty(hotelStart) || TextUtils.isEmpty(hotelEnd))
                                break;
                            // The third slash-separated part of each formatted date is only tested
                            // for emptiness; the night count itself comes from the raw
                            // milliseconds.
                            String hotelStartDay = hotelStart.split("/")[2];
                            String hotelEndDay = hotelEnd.split("/")[2];
                            if (!TextUtils.isEmpty(hotelStartDay) && !TextUtils.isEmpty(hotelEndDay)) {
                                // Nights are the elapsed time rounded up to whole days: 36 hours
                                // gives ceil(1.5) = 2, and equal start and end times give 0, which
                                // is raised to 1 so the limit is not multiplied by zero.
                                hotelDays =
                                        Math.ceil(1.0 * (hotelEndMillion - hotelStartMillion) / (1000 * 60 * 60 * 24)); //相隔天数
                                if (hotelDays == 0)
                                    hotelDays = 1;
                            }
                            // Example: a tier limit of 400 over 2 nights allows 800, so a total of
                            // 850 is over and a total of exactly 800 is not.
                            if (accountsMoney > moneyHotel * hotelDays) {
                                color = context.getResources().getColor(R.color.account_save_normal);
                            }
                        }
                        break;
                    case 18: //补助
                        // The allowance rule is kept on the account as JSON in subruleInfo.
                        // Without it, without both dates, or with a currency other than CNY in any
                        // letter case, the check stops and the default colour is kept.
                        String allowanceString = accounts.getSubruleInfo();
                        if (TextUtils.isEmpty(allowanceString))
                            break;
                        Allowance allowance = gson.fromJson(allowanceString, Allowance.class);
                        String startTimeString = accounts.getAccountsStartData();
                        String endTimeString = accounts.getAccountsEndData();
                        if (TextUtils.isEmpty(startTimeString) || TextUtils.isEmpty(endTimeString))
                            break;
                        if (!"CNY".equalsIgnoreCase(allowance.getCurrency())) //非人民币的补助标准不进行超标判断
                            break;
                        long startMillion = Long.parseLong(startTimeString);
                        long endMillion = Long.parseLong(endTimeString);
                        String startTime = DateTimeUtils.returnFormatTime(startMillion);
                        String endTime = DateTimeUtils.returnFormatTime(endMillion);
                        int days = 0;
                        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))
                            break;
                        String startDay = startTime.split("/")[2];
                        String endDay = endTime.split("/")[2];
                        if (!TextUtils.isEmpty(startDay) && !TextUtils.isEmpty(endDay)) {
                            // Days are counted inclusively by calendar date, so the 3rd to the 5th
                            // gives 3, and a range that crosses a month end is counted in full.
                            days = (int) Math.round((DateUtils.getDayStart(endMillion) - DateUtils.getDayStart(startMillion))
                                    / (1000.0 * 60 * 60 * 24)) + 1;//补助的天数
                        }
                        // Example: a daily allowance of 100 from the 3rd to the 5th gives 3 days
                        // and a cap of 300, so a total of 320 is over; if the date parts were
                        // empty, days stays 0 and any positive total is over.
                        double moneyAllowance = allowance.getMoney() * days;
                        if (accounts.getAccountsSumMoney() > moneyAllowance)
                            color = context.getResources().getColor(R.color.account_save_normal);
                        break;
                }
            }
        }
        return color;
    }

    /**
     * Matches by prefix, so a name that starts with a listed city and has more text after it still
     * matches. The two lists share no entry, so at most one loop changes the result, and any other
     * city stays 一般城市. The caller passes a non-empty city.
     */
    private static String judgeCity(String city) {
        String result = "一般城市";
        // judgeOver compares the three returned texts with equals, so they must stay exactly as
        // written here; the lists are rebuilt on every call.
        List<String> listBSGS = new ArrayList<>();
        listBSGS.add("北京");
        listBSGS.add("上海");
        listBSGS.add("广州");
        listBSGS.add("深圳");


        List<String> listSH = new ArrayList<>();
        listSH.add("天津");
        listSH.add("重庆");
        listSH.add("哈尔滨");
        listSH.add("长春");
        listSH.add("沈阳");
        listSH.add("呼和浩特");
        listSH.add("石家庄");
        listSH.add("乌鲁木齐");
        listSH.add("兰州");
        listSH.add("西宁");
        listSH.add("西安");
        listSH.add("银川");
        listSH.add("郑州");
        listSH.add("济南");
        listSH.add("太原");
        listSH.add("合肥");
        listSH.add("武汉");
        listSH.add("长沙");
        listSH.add("南京");
        listSH.add("成都");
        listSH.add("贵阳");
        listSH.add("昆明");
        listSH.add("南宁");
        listSH.add("拉萨");
        listSH.add("杭州");
        listSH.add("南昌");
        listSH.add("福州");
        listSH.add("台北");
        listSH.add("海口");
        listSH.add("香港");
        listSH.add("澳门");

        for (int i = 0; i < listBSGS.size(); i++) {
            if (city.startsWith(listBSGS.get(i))) {
                result = "北上广深";
                break;
            }
        }
        for (int i = 0; i < listSH.size(); i++) {
            if (city.startsWith(listSH.get(i))) {
                result = "省会城市";
                break;
            }
        }
        return result;
    }

    public static RequestParams createParam(Account accounts, int tag) {
        // serializeNulls keeps every field in the body, roadContent included, so obj.get below
        // finds the key even when the field is null.
        Gson gson = new GsonBuilder().serializeNulls().create();
        RequestParams params = new RequestParams("utf-8");
        params.setContentType("application/json; charset=UTF-8");
        try {
            JsonObject obj = gson.toJsonTree(accounts).getAsJsonObject();
            // roadContent 以去掉引号和 null 的字符串形式提交
            String road = obj.get("roadContent").toString().replaceAll("\"", "");
            road = road.replaceAll("null", "");
            obj.addProperty("roadContent", road);
            // The body is the edited tree rather than the account itself, so only roadContent
            // differs from a plain serialization; if the entity cannot be built, the params are
            // returned with a content type but no body.
            params.setBodyEntity(new StringEntity(gson.toJson(obj), "UTF-8"));
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * 获取assets文件中的字符串
     *
     * @param fileName assets目录下面的相对路径，比如说assets/test.txt，那么fileName就是："test.txt"
     */
    public static List<SortModel> getStringFromAssets(Context context, String fileName) {
        // Reads the whole asset and joins its lines without separators, then parses it as a JSON
        // array of SortModel. Content of two characters or fewer, such as an empty array [], and
        // any read or parse error give null instead of a list.
        try {
            InputStream in = context.getAssets().open(fileName);  // 用IO流读取该文件
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            String data = "";
            while ((line = reader.readLine()) != null) {
                data += line;
            }
            reader.close();
            if (data.length() > 2) {
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(data.trim())) {
                    List<SortModel> list = gson.fromJson(data.trim(), new TypeToken<List<SortModel>>() {
                    }.getType());
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like getStringFromAssets, but on currency.json with a Currency list. Only IOException
     * is caught here, so a Gson parse error reaches the caller, and an empty array still returns
     * null.
     */
    public static ArrayList<Currency> getCurrency(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("currency.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            String result = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            reader.close();
            if (result.length() > 2) {
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(result.trim())) {
                    // The type token asks for List<Currency>, and assigning the result to
                    // ArrayList works because Gson builds an ArrayList for a List type.
                    ArrayList<Currency> list = gson.fromJson(result.trim(), new TypeToken<List<Currency>>() {
                    }.getType());
                    return list;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Account parseAccount(String data) {
        Gson gson = new Gson();
        // roadContent arrives as a JSON string that holds escaped JSON, so it is taken out of the
        // object, unwrapped and parsed on its own, then written back to the Account as compact
        // JSON.
        JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
        List<RoadContent> roadContents = null;
        if (jsonObject.has("roadContent")) {
            // toString gives the quoted, escaped form; dropping the first and last characters
            // removes the outer quotes, and removing every backslash unescapes the inner ones, so
            // a value printed as "[{\"k\":1}]" becomes [{"k":1}].
            String rc = jsonObject.remove("roadContent").toString();
            // A blank value skips parsing and leaves roadContents null.
            if (!(CheckUtil.isBlank(rc))) {
                roadContents = gson.fromJson(
                        rc.substring(1, rc.length() - 1).replace("\\", ""),
                        new TypeToken<List<RoadContent>>() {
                        }.getType());
            }
        }
        // The key was removed above, so Gson builds the account without roadContent, and the field
        // is set only from the reparsed list; a missing or blank value leaves it as Gson's
        // default.
        Account account = gson.fromJson(jsonObject, Account.class);
        if (roadContents != null) {
            account.setRoadContent(gson.toJson(roadContents));
        }
        return account;
    }
}
