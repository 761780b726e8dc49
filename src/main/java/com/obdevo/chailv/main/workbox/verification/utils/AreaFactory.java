/*
 * Picks the region-specific InvoiceQuery for an invoice code by reading its digits after the first
 * one. createIQ takes the two characters at index 1–2 as a region number and switches on it. For
 * two regions it also checks the four characters at index 1–4 to pick a city. Every branch passes
 * the same five arguments straight to the chosen constructor, and an unmatched code yields null,
 * so callers must check the result before calling query.
 */
package com.obdevo.chailv.main.workbox.verification.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.obdevo.chailv.main.workbox.verification.area.BeiJingInvoice;
import com.obdevo.chailv.main.workbox.verification.area.FuJiangInvoice;
import com.obdevo.chailv.main.workbox.verification.area.GuangDongInvoice;
import com.obdevo.chailv.main.workbox.verification.area.GuangXiInvoice;
import com.obdevo.chailv.main.workbox.verification.area.GuiZhouInvoice;
import com.obdevo.chailv.main.workbox.verification.area.HaiNanInvoice;
import com.obdevo.chailv.main.workbox.verification.area.HeNanInvoice;
import com.obdevo.chailv.main.workbox.verification.area.HeiLongJiangInvoice;
import com.obdevo.chailv.main.workbox.verification.area.HuBeiInvoice;
import com.obdevo.chailv.main.workbox.verification.area.HuNanInvoice;
import com.obdevo.chailv.main.workbox.verification.area.JiLinInvoice;
import com.obdevo.chailv.main.workbox.verification.area.JiangSuInvoice;
import com.obdevo.chailv.main.workbox.verification.area.JiangXiInvoice;
import com.obdevo.chailv.main.workbox.verification.area.LiaoNingInvoice;
import com.obdevo.chailv.main.workbox.verification.area.NeiMengGuInvoice;
import com.obdevo.chailv.main.workbox.verification.area.QingDaoInvoice;
import com.obdevo.chailv.main.workbox.verification.area.ShangHaiInvoice;
import com.obdevo.chailv.main.workbox.verification.area.ShenZhenInvoice;
import com.obdevo.chailv.main.workbox.verification.area.XinJiangInvoice;
import com.obdevo.chailv.main.workbox.verification.area.YunNanInvoice;
import com.obdevo.chailv.main.workbox.verification.area.ZheJiangInvoice;

/**
 * 按地区代码匹配相应地区发票
 *
 */
public class AreaFactory {

    /**
     * cod must be at least five characters long, since both substrings are taken before the
     * switch; a null cod throws NullPointerException and a shorter one throws
     * StringIndexOutOfBoundsException. The other arguments are not read here, only handed on.
     */
    public static InvoiceQuery createIQ(String cod, String num, View findView, View showView, Activity context) {
        InvoiceQuery invoiceQuery = null;
        // Skips the first character: for cod "144031900111" this gives "44".
        String s = cod.substring(1, 3);
        if (TextUtils.isEmpty(s)) {
            return invoiceQuery = null;
        }
        // City-level prefix used only by cases 37 and 44; for "144031900111" it is "4403".
        String codes = cod.substring(1, 5);
        // Throws NumberFormatException when either character is not a digit, e.g. "1a4...";
        // leading zeros parse fine, so "05" becomes 5 and matches no case.
        int code = Integer.parseInt(s);
        // Codes with no case here, such as 50 or 61, fall out of the switch and leave invoiceQuery
        // null.
        switch (code) {
            //北京
            case 11: {
                invoiceQuery = new BeiJingInvoice(cod, num, findView, showView, context);
                break;
            }
            //内蒙古
            case 15: {
                invoiceQuery = new NeiMengGuInvoice(cod, num, findView, showView, context);
                break;
            }
            //辽宁
            case 21: {
                invoiceQuery = new LiaoNingInvoice(cod, num, findView, showView, context);
                break;
            }
            //吉林
            case 22: {
                invoiceQuery = new JiLinInvoice(cod, num, findView, showView, context);
                break;
            }
            //黑龙江
            case 23: {
                invoiceQuery = new HeiLongJiangInvoice(cod, num, findView, showView, context);
                break;
            }
            //上海
            case 31: {
                invoiceQuery = new ShangHaiInvoice(cod, num, findView, showView, context);
                break;
            }
            //江苏
            case 32: {
                invoiceQuery = new JiangSuInvoice(cod, num, findView, showView, context);
                break;
            }
            //浙江
            case 33: {
                invoiceQuery = new ZheJiangInvoice(cod, num, findView, showView, context);
                break;
            }
            //福建
            case 35: {
                invoiceQuery = new FuJiangInvoice(cod, num, findView, showView, context);
                break;
            }
            //江西
            case 36: {
                invoiceQuery = new JiangXiInvoice(cod, num, findView, showView, context);
                break;
            }
            //山东
            case 37: {
                // Only the 3702 prefix gets a query in this region; any other 37xx code breaks out
                // with null.
                if ("3702".equals(codes)) {
                    invoiceQuery = new QingDaoInvoice(cod, num, findView, showView, context);
                }
                break;
            }
            //河南
            case 41: {
                invoiceQuery = new HeNanInvoice(cod, num, findView, showView, context);
                break;
            }
            //湖北
            case 42: {
                invoiceQuery = new HuBeiInvoice(cod, num, findView, showView, context);
                break;
            }
            //湖南
            case 43: {
                invoiceQuery = new HuNanInvoice(cod, num, findView, showView, context);
                break;
            }
            //广东
            case 44: {
                // 4403 goes to the Shenzhen query, every other 44xx code to the province-wide
                // Guangdong one.
                if ("4403".equals(codes)) {
                    invoiceQuery = new ShenZhenInvoice(cod, num, findView, showView, context);
                } else {
                    invoiceQuery = new GuangDongInvoice(cod, num, findView, showView, context);
                }
                break;
            }
            //广西
            case 45: {
                invoiceQuery = new GuangXiInvoice(cod, num, findView, showView, context);
                break;
            }
            //海南
            case 46: {
                invoiceQuery = new HaiNanInvoice(cod, num, findView, showView, context);
                break;
            }
            //贵州
            case 52: {
                invoiceQuery = new GuiZhouInvoice(cod, num, findView, showView, context);
                break;
            }
            //云南
            case 53: {
                invoiceQuery = new YunNanInvoice(cod, num, findView, showView, context);
                break;
            }
            //新疆
            case 65: {
                invoiceQuery = new XinJiangInvoice(cod, num, findView, showView, context);
                break;
            }
        }
        // Null here means the region, or for code 37 the city, has no handler.
        return invoiceQuery;
    }
}
