/*
 * Pairs a view that displays a list of Company entries with a presenter that fetches company info,
 * built on the shared base types.
 */
package com.obdevo.chailv.main;

import com.obdevo.chailv.base.BasePresenter;
import com.obdevo.chailv.base.BaseView;
import com.obdevo.chailv.data.company.Company;

import java.util.ArrayList;

public interface MainBaseContract {

    interface View extends BaseView<Presenter> {

        void showCompanyInfo(ArrayList<Company> companyList);

    }

    interface Presenter extends BasePresenter {

        void getCompanyInfo();

    }
}
