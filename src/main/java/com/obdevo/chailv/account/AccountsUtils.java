/*
 * Helpers for account screens: a city-tier lookup, readers that load a text asset into one string
 * and optionally parse it as a JSON list with Gson, and money totals. The readers concatenate
 * lines without line breaks and return null when reading fails.
 */
package com.obdevo.chailv.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Currency;
import com.obdevo.chailv.city.SortModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AccountsUtils {

    /**
     * Classifies a location by name prefix into one of three labels: 一般城市 by default, 北上广深 for the
     * first list, and 省会城市 for the second. The second loop runs last and would override the first,
     * though no name appears in both lists. For example, 北京市 gives 北上广深 and 杭州市 gives 省会城市. A null
     * location throws.
     */
    private static String judgeCity(String location) {
        String status = "一般城市";

        List<String> listBSGS = new ArrayList<String>();
        listBSGS.add("北京");
        listBSGS.add("上海");
        listBSGS.add("广州");
        listBSGS.add("深圳");

        List<String> listSH = new ArrayList<String>();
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
            if (location.startsWith(listBSGS.get(i))) {
                status = "北上广深";
                break;
            }
        }
        for (int i = 0; i < listSH.size(); i++) {
            if (location.startsWith(listSH.get(i))) {
                status = "省会城市";
                break;
            }
        }
        return status;
    }

    /**
     * Reads the named asset and parses it as a list of SortModel. Content of two characters or
     * fewer, such as an empty "[]", is not parsed and gives null. Any exception, including a JSON
     * parse error, is printed and also yields null.
     */
    public static List<SortModel> getCityFromAssets(Context context, String address) {
        List<SortModel> list = null;
        try {
            InputStream is = context.getAssets().open(address);

            BufferedReader bis = new BufferedReader(new InputStreamReader(is));

            String temp = "";
            String line;

            while ((line = bis.readLine()) != null) {
                // Lines are joined with no separator, which still parses as JSON but drops the
                // asset's line breaks.
                temp += line;
            }
            bis.close();

            if (temp.length() > 2) {
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(temp.trim())) {
                    Type type = new TypeToken<List<SortModel>>() {
                    }.getType();
                    list = gson.fromJson(temp.trim(), type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the asset's whole text with line breaks removed, or null if it cannot be opened or
     * read.
     */
    public static String getStringFromAssets(Context context, String fileName) {
        String tag = null;
        try {
            InputStream is = context.getAssets().open(fileName);

            BufferedReader bis = new BufferedReader(new InputStreamReader(is));

            String temp = "";
            String line;

            while ((line = bis.readLine()) != null) {
                temp += line;
            }
            bis.close();
            tag = temp;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tag;
    }

    /**
     * Parses currency.json the same way getCityFromAssets parses its asset, but only IOException
     * is caught, so malformed JSON is thrown to the caller.
     */
    public static ArrayList<Currency> getCurrency(Context context) {
        ArrayList<Currency> currency = null;

        try {
            InputStream is = context.getAssets().open("currency.json");

            BufferedReader bis = new BufferedReader(new InputStreamReader(is));

            String temp = "";
            String line;

            while ((line = bis.readLine()) != null) {
                temp += line;
            }
            bis.close();

            if (temp.length() > 2) {
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(temp.trim())) {
                    Type type = new TypeToken<List<Currency>>() {
                    }.getType();
                    currency = gson.fromJson(temp.trim(), type);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return currency;
    }

    public static String sumMoneyStr(ArrayList<Account> list) {
        double sum = sumMoney(list);

        // Groups thousands and keeps two decimals: 1234.5 formats as 1,234.50 and 0 as 0.00.
        DecimalFormat decimalFormat = new DecimalFormat(",##0.00");
        return decimalFormat.format(sum);
    }

    public static double sumMoney(ArrayList<Account> list) {
        double sum = 0;
        // A null or empty list sums to 0.
        if (list != null && list.size() > 0) {
            for (Account account : list) {
                sum += account.getAccountsSumMoney();
            }
        }
        return sum;
    }
}
