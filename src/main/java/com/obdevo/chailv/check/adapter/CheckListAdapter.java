/*
 * Each setter stores its flag and calls notifyDataSetChanged. Because getItemPosition always
 * answers POSITION_NONE, both pages are then destroyed and built again through getItem with the
 * current three flags. instantiateItem keeps the latest page of each type, so getCheckForm reads
 * the checked forms from the live page.
 */
package com.obdevo.chailv.check.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.obdevo.chailv.applyFor.entity.CheckForm;
import com.obdevo.chailv.check.CheckApplyFragment;
import com.obdevo.chailv.check.CheckExpenseFragment;

import java.util.ArrayList;

/**
 * 审批页的两个标签：0 出差申请，1 报销单。待审批/历史审批与批量模式改变后重建两页，
 * 各页按新的参数重新加载列表。
 */
public class CheckListAdapter extends FragmentStatePagerAdapter {

    /**
     * true 为待审批列表，false 为历史审批
     */
    private boolean checked;
    /**
     * Like checked, read only when getItem creates a page.
     */
    private boolean historyChecked;
    private boolean checkedBatch;
    /**
     * Set in instantiateItem, and null until that page has been created.
     */
    private CheckApplyFragment applyFragment;
    private CheckExpenseFragment expenseFragment;

    public CheckListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return CheckApplyFragment.newInstance(checked, historyChecked, checkedBatch);
        }
        // With getCount at 2, every position other than 0 is the expense tab.
        return CheckExpenseFragment.newInstance(checked, historyChecked, checkedBatch);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a restored page or a new one from getItem; either way the
        // stored reference is updated.
        Object item = super.instantiateItem(container, position);
        if (item instanceof CheckApplyFragment) {
            applyFragment = (CheckApplyFragment) item;
        } else if (item instanceof CheckExpenseFragment) {
            expenseFragment = (CheckExpenseFragment) item;
        }
        return item;
    }

    /**
     * 每次刷新都重建页面，让新的筛选条件生效
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "出差申请" : "报销单";
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * 当前标签页已勾选的单据
     */
    public ArrayList<CheckForm> getCheckForm(int position) {
        // Empty rather than null when the page is not yet created, the page returns null, or the
        // position is neither 0 nor 1.
        ArrayList<CheckForm> forms = null;
        if (position == 0 && applyFragment != null) {
            forms = applyFragment.getCheckForm();
        } else if (position == 1 && expenseFragment != null) {
            forms = expenseFragment.getCheckForm();
        }
        return forms == null ? new ArrayList<CheckForm>() : forms;
    }

    /**
     * Each setter rebuilds both pages, even when the value is unchanged.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        notifyDataSetChanged();
    }

    public void setHistoryChecked(boolean historyChecked) {
        this.historyChecked = historyChecked;
        notifyDataSetChanged();
    }

    public void setCheckedBatch(boolean checkedBatch) {
        this.checkedBatch = checkedBatch;
        notifyDataSetChanged();
    }
}
