/*
 * Shows a paged, pull-to-refresh list of expense forms for approval, filtered by the checked flag
 * sent to the server, and opens the reimbursement detail screen for a tapped form. loadData
 * fetches one page of 20 through NetUtils and gives the parsed content to the adapter; page 0
 * replaces the list and later pages append. The page field is reset by a refresh or by an OK
 * result from the detail screen, advanced by load-more and rolled back when a later page fails.
 * Batch-mode ticks from the adapter are copied into checkForms, which getCheckForm returns.
 */
package com.obdevo.chailv.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.CheckForm;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.check.adapter.ExpenseCheckAdapter;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import java.util.ArrayList;

public class CheckExpenseFragment extends BaseFragment {

    private static final String TAG = CheckExpenseFragment.class.getSimpleName();
    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;
    private ExpenseCheckAdapter adapter;
    private boolean checked;
    /**
     * Static, so all instances share it and whichever initView ran last set it.
     */
    private static boolean checkedBatch;
    private static boolean historyChecked;
    /**
     * Set by refresh and load-more, and cleared only on the 2007 path, where it picks the
     * not-found message over message 1002.
     */
    private boolean manual = false;
    /**
     * Refilled each time the adapter reports its ticked expense forms; getCheckForm returns this
     * same list object.
     */
    private ArrayList checkForms = new ArrayList<>();
    private int page;

    /**
     * A single request with no follow-up lookup; the subscription is added to subscriptions. The
     * final page parameter is what the callbacks below compare, not the field.
     */
    private void loadData(final int page) {
        subscriptions.add(NetUtils.getInstance(getActivity()).getExpenseCheckList(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId(), checked, 20, page, new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            protected void onLogicError(int errorcode, String message, JsonElement data) {
                // Code 1001 means no permission and 2007 is handled as an empty result. Other
                // logic error codes go to the base handler.
                if (errorcode == 1001) {
                    actionHandler.sendEmptyMessage(1001);
                    c_2.i(getActivity().getString(R.string.no_permission_get_check_list));
                } else if (errorcode == 2007) {
                    // Only an empty first page clears the list; an empty later page keeps the rows
                    // already shown.
                    if (page == 0) {
                        adapter.setData(null);
                    }
                    if (manual) {
                        manual = false;
                        super.onLogicError(errorcode, getString(R.string.related_expense_not_found), data);
                    } else {
                        actionHandler.sendEmptyMessage(1002);
                    }
                } else {
                    super.onLogicError(errorcode, message, data);
                }
            }

            @Override
            protected void onSuccess(JsonElement data) {
                // The forms are read from the "content" member of the response object, and the
                // adapter update is posted through actionHandler.
                final ArrayList<CheckForm> reimburses = gson.fromJson(data.getAsJsonObject().get("content"), new TypeToken<ArrayList<CheckForm>>() {
                }.getType());
                actionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (page == 0) {
                            adapter.setData(reimburses);
                        } else {
                            adapter.addDataAfter(reimburses);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Example: if the request for page 3 fails, the field goes back to 2, so the next
                // load-more asks for page 3 again; page 0 is never decremented.
                if (page > 0) CheckExpenseFragment.this.page--;
            }
        }));
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getArguments() != null) {
            // These keys must match the ones newInstance writes; with no arguments every flag is
            // false.
            checked = getArguments().getBoolean("simple_data", false);
            checkedBatch = getArguments().getBoolean("delivery_entity_check_batch", false);
            historyChecked = getArguments().getBoolean("delivery_entity_check_history", false);
        } else {
            checked = false;
            checkedBatch = false;
            historyChecked = false;
        }

        rootView = inflater.inflate(R.layout.layout_refresh_common, container,
                false);
        sr = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);

        rv = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv);
        rv.addItemDecoration(new DividerDecoration(getActivity(), 1));
        rv.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));

        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                manual = true;
                page = 0;
                loadData(0);
            }
        });

        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                manual = true;
                // Advances only if a page is set or rows exist, so a load-more on an empty list
                // fetches page 0 again.
                if (page != 0 || adapter.getItemCount() != 0) page++;
                loadData(page);
            }
        });

        adapter = new ExpenseCheckAdapter(getActivity(), null);
        adapter.setCheckBatch(checkedBatch);
        adapter.setOnCheckedExpenseListClickListener(new ExpenseCheckAdapter.OnCheckedExpenseListClickListener() {
            @Override
            public void onChecked(ArrayList<CheckForm> checkedForms) {
                checkForms.clear();
                checkForms.addAll(checkedForms);
            }
        });
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    CheckForm item = adapter.getItem(position);
                    String currentCompanyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                    // The tap is refused only when both company ids are non-empty and differ.
                    if (!TextUtils.isEmpty(item.getCompanyId()) && !TextUtils.isEmpty(currentCompanyId) && !item.getCompanyId().equals(currentCompanyId)) {
                        c_2.i(getActivity().getString(R.string.apply_not_belongs_to_current_company));
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ReimburseDetailActivityReplace.class);
                    intent.putExtra("delivery_entity_check_agree", true);
                    intent.putExtra("delivery_entity_check_history", historyChecked);
                    intent.putExtra("delivery_entity_check", item);
                    intent.putExtra("simple_data", checked);
                    intent.putExtra("start_type", 5);
                    // onActivityResult checks this request code 224 before it reloads.
                    startActivityForResult(intent, 224);
                }
            }
        });
        rv.setAdapter(adapter);

        loadData(0);

    }

    /**
     * The parameter order isSimple, isHistory, isCheckBatchExpense differs from the order in which
     * the keys are written, but each key gets its matching flag.
     */
    public static CheckExpenseFragment newInstance(boolean isSimple, boolean isHistory, boolean isCheckBatchExpense) {
        CheckExpenseFragment fragment = new CheckExpenseFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("simple_data", isSimple);
        bundle.putBoolean("delivery_entity_check_history", isHistory);
        bundle.putBoolean("delivery_entity_check_batch", isCheckBatchExpense);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both branches return the same live list, so callers always receive checkForms.
     */
    public ArrayList<CheckForm> getCheckForm() {
        if (checkedBatch && adapter != null) {
            return checkForms;
        }
        return checkForms;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 224 resets page and fetches page 0 again.
        if (resultCode == Activity.RESULT_OK && requestCode == 224) {
            page = 0;
            loadData(0);
        }
    }

    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing())
            sr.setRefreshing(false);

        rv.loadSuccess();
    }

    @Override
    protected void onNoMore() {
        // Marks the recycler view as having no more pages and stops the spinner if it is showing.
        rv.loadNomore();
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }

    @Override
    protected void onStartRequest(String showMsg) {
        sr.setRefreshing(true);
    }

}
