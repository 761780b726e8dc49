/*
 * Shows the current company's travellers in a list with pull-to-refresh and paging turned off, and
 * reloads them from the server on every resume. Tapping a row opens the detail screen in one of
 * two modes, chosen from the row's ID certificates. A row's delete button asks for confirmation,
 * then sends a delete request and removes the row. A menu event from EventBus opens the add
 * screen, and results from the detail and add screens change the adapter through onActivityResult.
 * The EventBus registration lasts from onAttach to onDetach, so menu events reach only an attached
 * fragment.
 */
package com.obdevo.chailv.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.setting.adapter.SettingTravellerListAdapter;
import com.obdevo.chailv.setting.event.MenuEvent;
import com.obdevo.chailv.traveller.activity.TravellerDetailActivityReplace;
import com.obdevo.chailv.traveller.activity.UseTravellerActivityReplace;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TravellerListFragment extends BaseFragment {
    private SettingTravellerListAdapter adapter;
    private LoadMoreRecyclerView rv;

    /**
     * Runs from the confirmation dialog's delete button; the dialog and which arguments are
     * ignored.
     */
    private void confirmDelete(int pos,DialogInterface dialog, int which){
        deleteTraveller(pos);
    }

    /**
     * Called from the dialog's show listener because the dialog's buttons can be fetched only once
     * it is shown; this colours the negative (delete) button.
     */
    private void tintDeleteButton(AlertDialog d,DialogInterface dialog){
        d.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ResourcesCompat.getColor(getResources(),R.color.btn_delete,null));

    }

    /**
     * Uses the position captured when the dialog opened, both to look up the traveller id and to
     * remove the row after the server confirms.
     */
    private void deleteTraveller(int pos) {
        Traveller entity = adapter.getItem(pos);
        subscriptions.add(NetUtils.getInstance(getActivity()).deleteTraveller(entity.getTravellerId(), new NetHandleSubscriber(actionHandler,getActivity()) {

            @Override
            protected String getRequestString() {
                return getString(R.string.message_deleting);
            }

            @Override
            protected void onSuccess(JsonElement response) {
                adapter.remove(pos);
                // Asks the list to rebind rows from pos onward, because the rows after the removed
                // one have moved up by one place.
                adapter.notifyItemRangeChanged(pos,adapter.getItemCount());
                if(adapter.getData().size()==0)
                {
                    // Deleting the last row leaves the list showing its empty-state text.
                    rv.setEmpty("暂无出行人信息 ");
                }
            }

        }));

    }

    /**
     * Cancel sits on the positive button and delete on the negative one, so the show listener
     * recolours the negative button.
     */
    private void showDeleteConfirm(int pos) {
        AlertDialog deleteConfirmation = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_confirmation)
                .setMessage(R.string.comfirm_delete_can_not_redo)
                .setPositiveButton(R.string.cancel,null)
                .setNegativeButton(R.string.delete,(dialog, which) -> {confirmDelete(pos,dialog,which);}).create();

        deleteConfirmation.setOnShowListener((d)->{tintDeleteButton(deleteConfirmation,d);});
        deleteConfirmation.show();
    }

    /**
     * Taps that come too soon after the previous one are dropped. A traveller with no certificate
     * list gets start_type 9 and request 230. Otherwise start_type 2 and request 215 are used only
     * when the loop below reaches the end of the list. For example, an empty list or a single
     * ID_CARD with no expiry date gives 2/215, while any PASSPORT gives 9/230. Only request 215
     * results are handled in onActivityResult.
     */
    private void openTraveller(int pos) {
        Boolean hasOneCertificateAlready = true;
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }

        Traveller entity = adapter.getItem(pos);
        if (entity.getIdList() != null) {//只检测身份证列表的有效期
            Intent intent = new Intent(getActivity(), TravellerDetailActivityReplace.class);
            List<TravellerCertificates_V1> tTravellerCertificatesIdList = entity.getIdList();
            TravellerCertificates_V1 tTravellerCertificates;
            // The loop stops at the first certificate that expires before today, or at the first
            // passport or dated ID card, and the flag keeps its initial true. Running off the end
            // of the list is the only path that sets it false.
            for (Iterator<TravellerCertificates_V1> iterator = tTravellerCertificatesIdList.iterator(); ; ) {
                if (!iterator.hasNext()) {
                    //列表遍历完仍未命中
                    hasOneCertificateAlready = false;
                    break;
                }
                tTravellerCertificates = iterator.next();
                if (!TextUtils.isEmpty(tTravellerCertificates.getExpiredAt())) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    try {
                        // Formatting and reparsing the current time cuts it to the start of the
                        // day, so a certificate that expires today is not before today.
                        Date today = dateFormat.parse(dateFormat.format(new Date()));
                        Date certificateData = dateFormat.parse(tTravellerCertificates.getExpiredAt());
                        if (certificateData.before(today)) {
                            hasOneCertificateAlready=true;
                            break;
                        }
                    } catch (Exception e) {
                        System.out.println("时间传递有误" + e.getMessage());
                    }
                }
                // getIdType is dereferenced without a check, so every certificate reaching this
                // test needs a non-null type.
                if((tTravellerCertificates.getIdType().equals("ID_CARD")&&!TextUtils.isEmpty(tTravellerCertificates.getExpiredAt()))
                        ||tTravellerCertificates.getIdType().equals("PASSPORT")){
                    break;
                }

            }
            if(hasOneCertificateAlready){
                intent.putExtra("start_type", 9);
                intent.putExtra("delivery_entity",entity);
                this.startActivityForResult(intent,230);
            }else {
                intent.putExtra("start_type", 2);
                intent.putExtra("delivery_entity", adapter.getItem(pos));
                this.startActivityForResult(intent, 215);
            }
        } else {
            Intent intent = new Intent(getActivity(), TravellerDetailActivityReplace.class);
            intent.putExtra("start_type", 9);
            intent.putExtra("delivery_entity",entity);
            this.startActivityForResult(intent,230);
        }
    }

    /**
     * Reads the company id from preferences, asks the server for that company's travellers and
     * replaces the adapter's data with the response.
     */
    private void queryTraveller() {
        String companyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompany().getCompanyId();
        subscriptions.add(NetUtils.getInstance(getActivity()).getTravellers(companyId, new NetHandleSubscriber(actionHandler,getActivity()) {
            @Override
            protected void onLogicError(int code,String message,JsonElement data) {
                super.onLogicError(code,message, data);
                // The base error handling runs first; code 2007 also sets the list's empty-state
                // text.
                if(code==2007)
                {
                    rv.setEmpty("暂无出行人信息 ");
                }
            }

            @Override
            protected void onSuccess(JsonElement data) {
                ArrayList<Traveller> result = gson.fromJson(data, new TypeToken<ArrayList<Traveller>>() {
                }.getType());
                // An empty result clears the adapter's rows.
                if (result.size() > 0) {
                    ArrayList<Traveller> filtered=new ArrayList<Traveller>();
                    Company nowCompany = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
                    // Travellers with source 1 are kept only when their companyId matches the
                    // current company's id; a source-1 traveller with an empty companyId is
                    // dropped. Travellers of any other source are always kept.
                    for(Traveller t:result){
                        if(t.getSource()== 1){
                            //只筛选出当前公司的出行人
                            if(!TextUtils.isEmpty(t.getCompanyId())&&nowCompany.getCompanyId().equals(t.getCompanyId())){
                                filtered.add(t);
                            }
                        }else {
                            filtered.add(t);
                        }
                    }
                    adapter.setData(filtered);

                    if(adapter.getData()==null&&result.size()==0){
                        showTip(getResources().getString(R.string.tips),nowCompany.getCompanyName()+"下暂无出行人数据，如有需要请去创建","我知道了",null,false,null,null);
                    }

                } else {
                    adapter.setData(result);
                }
            }
        }));
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With both pull-to-refresh and load-more off, the rows change only through
        // queryTraveller, deletes and activity results.
        rootView =  inflater.inflate(R.layout.layout_refresh_common,container,false);
        rv=rootView.findViewById(R.id.rv);
        //禁用下拉刷新
        SwipeRefreshLayout swipeRefreshCommon = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshCommon.setEnabled(false);
        rv.setEnableLoad(false);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with null data until the first response. The delete callback and the
        // row click both receive the row position.
        adapter = new SettingTravellerListAdapter(getActivity(), null, pos->showDeleteConfirm(pos));
        adapter.setOnItemClickListener(pos->openTraveller(pos));
        rv.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 215:
                Traveller traveller = (Traveller) data.getSerializableExtra("delivery_entity");
                int type = data.getIntExtra("start_type", 4);
                if (type == 4) {
                    adapter.remove(traveller);
                } else {
                    AlertDialog save = new AlertDialog.Builder(getActivity()).setTitle(R.string.important_hint)
                            .setMessage(R.string.traveller_added_in_will_not_change_with_save).setPositiveButton(R.string.i_see, null).show();
                    adapter.set(traveller);
                }
                break;

            case 217:
                Traveller specials = (Traveller) data.getSerializableExtra("delivery_entity");
                adapter.addFirst(specials);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MenuEvent event) {
        // Only the add-traveller menu item is handled, and quick repeats are dropped; the add
        // screen opens with start_type 0 under request 217.
        if (event.getId() == R.id.setting_traveller_add_replace) {
            if (RepeatedlyClickUtils.isNotFastClick()) {
                Intent intent = new Intent(getActivity(), UseTravellerActivityReplace.class);
                intent.putExtra("start_type", 0);
                this.startActivityForResult(intent,217);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the detail or add screen, so the list
        // always ends up matching the server.
        queryTraveller();
    }
}
