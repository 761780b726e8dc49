/*
 * Shows a spinner while one of two network steps runs, chosen by the int argument "simple_data": 0
 * migrates personal data into the Company and Project passed as serializable arguments, and any
 * other value loads the company list. setState swaps the status texts and icon between loading,
 * success and failure. Each outcome waits 3000 ms on actionHandler so the result stays visible,
 * then moves on. A successful migration swaps in a new instance of this fragment in
 * company-loading mode, a loaded company list opens MainActivity, and failures return to
 * LoginActivity.
 */
package com.obdevo.chailv.guide.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.entity.Project;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.data.company.Company;
import com.obdevo.chailv.guide.GuideHomeActivity;
import com.obdevo.chailv.main.MainActivity;
import com.obdevo.chailv.net.NetHandleSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.user.activity.LoginActivity;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Locale;

public class DataLoadingFragment extends BaseFragment {

    private static final String TAG = "DataLoadingFragment";

    private TextView tvState;
    private TextView tvStateShow;
    private ImageView iv;
    /**
     * Read once from the arguments and later read by setState to pick between migration and
     * company-loading texts, so it must be set before the first setState call.
     */
    private int type;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_loading, container, false);
        tvState = (TextView) rootView.findViewById(R.id.tv_state);
        tvStateShow = (TextView) rootView.findViewById(R.id.tv_state_show);
        iv = (ImageView) rootView.findViewById(R.id.iv_state);

        // getArguments() must be non-null here. A Bundle without this key yields 0, which selects
        // migration mode.
        type = getArguments().getInt("simple_data");
        // Shows the loading text and starts the spin animation before any request is sent.
        setState(0, 0);

        if (type == 0) {

            getActivity().setTitle("数据迁移");

            Company company = (Company) getArguments().getSerializable("delivery_entity");
            Project project = (Project) getArguments().getSerializable("delivery_entity_sub");
            // If either entity is missing, no request is sent and the spinner keeps turning, yet
            // the first-login flag below is still cleared.
            if (company != null && project != null) {
                // 发起请求将数据转入
                subscriptions.add(NetUtils.getInstance(getActivity()).migrateData(company.getCompanyId(), project.getCpId(), new NetHandleSubscriber(actionHandler, getActivity()) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        // The response object's "count" field becomes the number shown; for
                        // example, count 12 produces the success text saying 12 rows were
                        // migrated.
                        setState(1, data.getAsJsonObject().get("count").getAsInt());
                        actionHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Chains into company loading by placing a fresh instance with
                                // simple_data = 1 into layout_replace, so migration and company
                                // loading run as one flow.
                                DataLoadingFragment fragment = new DataLoadingFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("simple_data", 1);
                                fragment.setArguments(bundle);
                                replace(fragment, R.id.layout_replace);
                            }
                        }, 3000);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super runs NetHandleSubscriber's own error handling first; then the
                        // failure state shows, and after 3 s the login screen opens and this
                        // activity closes.
                        super.onError(e);
                        setState(2, 0);
                        actionHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }, 3000);
                    }
                }));
            }

            // 不管成不成功都要标记不是第一次登录了
            PreferenceUtils.getInstance(getActivity()).setFirstLogin(false);
        } else {

            getActivity().setTitle("加载公司信息");

            subscriptions.add(NetUtils.getInstance(getActivity()).getCompanies(new NetHandleSubscriber(actionHandler, getActivity()) {
                @Override
                protected void onSuccess(JsonElement data) {
                    setState(1, 0);
                    // The list is parsed before scheduling so the delayed runnable captures a
                    // final, already built ArrayList<Company> to hand to MainActivity.
                    final ArrayList<Company> companies = gson.fromJson(data, new TypeToken<ArrayList<Company>>() {
                    }.getType());
                    actionHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            // Company is read through getSerializable elsewhere in this class, and
                            // ArrayList is Serializable, so the whole list can travel as one
                            // Intent extra.
                            intent.putExtra("delivery_entity", companies);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }, 3000);
                }

                @Override
                protected void onNetworkError(Throwable e) {
                    super.onNetworkError(e);
                    setState(2, 0);
                    actionHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // task, so pressing back from login cannot return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }, 3000);
                }

                @Override
                protected void onLogicError(int rc, String msg) {
                    super.onLogicError(rc, msg);
                    // Only code 2007 during a first login goes to the guide screen, immediately
                    // and without the 3 s delay. Any other logic error, or 2007 after the first
                    // login, takes the same failure-then-login path as a network error.
                    if (rc == 2007 && PreferenceUtils.getInstance(getActivity()).isFirstLogin()) {
                        startActivity(new Intent(getActivity(), GuideHomeActivity.class));
                        getActivity().finish();
                    } else {
                        setState(2, 0);
                        actionHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().finish();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }, 3000);
                    }
                }
            }));
        }
    }

    /**
     * 设置界面变化的状态
     */
    private void setState(int state, int num) {
        // State 1 is success and 2 is failure, and both stop the spin. Any other value, including
        // the 0 used at start, shows the loading text and starts the animation. num is only used
        // for success in migration mode.
        switch (state) {
            case 1:
                tvStateShow.setText("完成");
                if (type == 0) {
                    // Formats num with the device locale; for example, num 5 yields the message
                    // for 5 migrated rows.
                    tvState.setText(String.format(Locale.getDefault(), "成功迁移了%d条数据", num));
                } else {
                    tvState.setText("获取公司信息成功");
                }
                iv.setImageResource(R.drawable.check_green);
                // Stops the rotation started by the loading state so the result icon stays still.
                iv.clearAnimation();
                break;
            case 2:
                tvStateShow.setText("完成");
                if (type == 0) {
                    tvState.setText("无法完成迁移操作");
                } else {
                    tvState.setText("获取公司信息失败");
                }
                iv.setImageResource(R.drawable.cross_red);
                iv.clearAnimation();
                break;
            default:
                tvStateShow.setText("请稍候");
                tvState.setText(type == 0 ? "正在迁移个人数据" : "正在获取公司信息");
                iv.setImageResource(R.drawable.autorenew_blue);
                iv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.data_migrate_loading));
                break;
        }
    }

}
