/*
 * Adds the user's company list to the approval list adapter. It is used only by getCompanyName,
 * which turns a company id into a name by linear search.
 */
package com.obdevo.chailv.expense.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.obdevo.chailv.check.CheckListAdapter;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.expense.entity.Expense;

import java.util.List;
import java.util.Map;

/**
 * ExpensesList 的报销单列表：按日期分组的报销单（行与审批列表相同），另记着用户所在的公司，以便由公司ID得到公司名。
 * 与分页用的 ExpenseListAdapter 不是同一个类。
 */
public class ExpensesListAdapter extends CheckListAdapter {

    private List<Company> companyList;

    public ExpensesListAdapter(Map<String, List<Expense>> map, List<String> list, List<Company> companyList, Activity context) {
        super(map, list, context);
        this.companyList = companyList;
    }

    public void setCompanyList(List<Company> companyList) {
        // Only swaps the reference. Nothing here asks the list to redraw.
        this.companyList = companyList;
    }

    /** 公司ID对应的公司名，找不到时为空串 */
    public String getCompanyName(String companyId) {
        // A null list or no match gives the empty string, never null. TextUtils.equals lets a null
        // companyId match a company whose id is also null.
        if (companyList != null) {
            for (Company company : companyList) {
                if (TextUtils.equals(company.getCompanyId(), companyId)) {
                    return company.getCompanyName();
                }
            }
        }
        return "";
    }
}
