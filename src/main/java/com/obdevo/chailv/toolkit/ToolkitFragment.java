/*
 * Builds the toolbox screen: a four-column grid of tool tiles that open other screens. initView
 * inflates the layout and decides whether the fragment's own app bar or the host activity's
 * toolbar stays visible. It then lists the tiles, adding some only when a current company is
 * stored in preferences, one more only for a staff member with the boss flag. Each tile's icon
 * drawable id serves as the key in the click handler's switch, so the icon alone decides which
 * activity a tile opens, and only tiles added to the list can be clicked.
 */
package com.obdevo.chailv.toolkit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.entity.LocalReportMode;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.toolkit.checkin.CheckInActivityReplace;
import com.obdevo.chailv.toolkit.companycar.RegisterCompanyCar;
import com.obdevo.chailv.toolkit.companycheckin.CheckInOverviewActivity;
import com.obdevo.chailv.toolkit.invoice.InvoiceInputActivityReplace;
import com.obdevo.chailv.toolkit.ocr.OcrInvoiceUploadActivity;
import com.obdevo.chailv.toolkit.ticketinfo.TicketInfoActivity;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.decoration.GridDividerDecoration;
import com.obdevo.chailv.view.layoutmanager.FullyGridLayoutManager;
import com.obdevo.chailv.zxing.activity.CaptureActivity;

import java.util.ArrayList;

/**
 * Fragment-工具箱页面
 */
public class ToolkitFragment extends BaseFragment {

    /**
     * Set in initView and then given its decoration, layout manager and adapter there.
     */
    private RecyclerView recyclerView;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigns the inherited rootView field, and every view lookup below searches inside it.
        rootView = inflater.inflate(R.layout.fragment_toolkit, container, false);

        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.layout_toolbar_main);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // Inside MainReplaceActivity, the host's toolbar is hidden and its title cleared so the
        // fragment's own app bar serves as the header. Any other host keeps its toolbar, and the
        // fragment's app bar is hidden instead. The cast succeeds only when MainReplaceActivity is
        // a BaseActivity.
        if (getActivity() instanceof MainReplaceActivity) {
            ((BaseActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).toolbar.setTitle("");
        } else {
            appBarLayout.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_toolkit);
        recyclerView.addItemDecoration(new GridDividerDecoration(getActivity()));
        // Uses four columns laid out vertically and not reversed, so tiles fill left to right and
        // then wrap to the next row.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(getActivity(), 4, android.support.v7.widget.GridLayoutManager.VERTICAL, false, true));

        // Tiles appear in the order they are added: ticket info first, then the optional company
        // tiles, and company car registration last. For example, a SIGN-mode company whose staff
        // has the boss flag gets info, 签到, 公司签到记录 and 派车登记, which fills one row of four. With no
        // current company there are only two tiles.
        ArrayList<ToolkitBean> arrayList = new ArrayList<>();
        arrayList.add(new ToolkitBean(R.drawable.info, getString(R.string.label_ticket_info)));
        //获取当前公司
        Company company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
        // Without a stored company, both company tiles are skipped. Inside this branch the
        // company's basic config and its staff must be non-null, or the calls below throw.
        if (PreferenceUtils.getInstance(getActivity()).getCurrentCompany() != null) {
            // Only SIGN mode gets the 签到 label, and every other mode gets 填报. Both use the same
            // icon, so either one opens CheckInActivityReplace.
            if (company.getCompanyBasicConfig().getLocalReportMode() == LocalReportMode.SIGN) {
                arrayList.add(new ToolkitBean(R.drawable.icon_check_in, "签到"));
            } else {
                arrayList.add(new ToolkitBean(R.drawable.icon_check_in, "填报"));
            }
            // The check-in history tile is added only when the current company's staff has the
            // boss permission.
            if (PreferenceUtils.getInstance(getActivity()).getCurrentCompany().getStaff().isAuthBoss()) {
                arrayList.add(new ToolkitBean(R.drawable.icon_sign_history, "公司签到记录"));
            }
        }
        arrayList.add(new ToolkitBean(R.drawable.order_company_car, "派车登记"));
        final ToolkitAdapter adapter = new ToolkitAdapter(getActivity(), arrayList);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The adapter item at the clicked position is cast to ToolkitBean, and its icon id
                // picks the target screen.
                ToolkitBean bean = (ToolkitBean) adapter.getItem(position);
                switch (bean.getIcon()) {
                    case R.drawable.info:
                        startActivity(new Intent(getActivity(), TicketInfoActivity.class));
                        break;
                    case R.drawable.icon_check_in:
                        startActivity(new Intent(getActivity(), CheckInActivityReplace.class));
                        break;
                    case R.drawable.icon_sign_history:
                        startActivity(new Intent(getActivity(), CheckInOverviewActivity.class));
                        break;
                    case R.drawable.check_info:
                        startActivity(new Intent(getActivity(), InvoiceInputActivityReplace.class));
                        break;
                    case R.drawable.ic_invoice_ocr:
                        startActivity(new Intent(getActivity(), OcrInvoiceUploadActivity.class));
                        break;
                    case R.drawable.order_company_car:
                        startActivity(new Intent(getActivity(), RegisterCompanyCar.class));
                        break;
                    case R.drawable.qrcode_scan://扫一扫
                        // The scanner is started with start_type 3 and request code 219, so its
                        // result returns to this fragment's onActivityResult under 219.
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        intent.putExtra("start_type", 3);
                        startActivityForResult(intent, 219);
                        break;
                }
            }
        });
        // The click listener is set on the adapter before the adapter is attached to the list.
        recyclerView.setAdapter(adapter);

    }




}
