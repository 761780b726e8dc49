/*
 * Shows each AccountPolicy as a name and value row. The value is the policy's seat list, one entry
 * per line, or, when that list is empty, the policy's getValue turned into a string.
 */
package com.obdevo.chailv.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfilePolicyAdapter extends RecyclerView.Adapter<ProfilePolicyAdapter.ViewHolder> {
    private Context context;
    private List<AccountPolicy> policyList;

    public ProfilePolicyAdapter(Context context, List<AccountPolicy> policyList) {
        this.policyList = policyList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Gives the same result as size(); an empty list shows no rows.
        return policyList.size() > 0 ? policyList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ProfilePolicyAdapter.ViewHolder holder, int position) {
        AccountPolicy policy = policyList.get(position);
        holder.prolicyName.setText(policy.getDisplayName());
        ArrayList<String> stringList = policy.getSeatList();
        String policyValue;
        // Seat list entries each end in a newline, so ["A","B"] shows as "A\nB\n", with a trailing
        // line break.
        if (!CommonUtils.INSTANCE.isListEmpty(stringList)) {
            // The list size only sets the builder's starting capacity; the builder grows as
            // entries are appended.
            StringBuilder stringBuilder = new StringBuilder(stringList.size());
            for (String value : stringList) {
                stringBuilder.append(value);
                stringBuilder.append("\n");
            }
            policyValue = stringBuilder.toString();
        } else {
            // Used when the seat list is empty by CommonUtils' check.
            policyValue = String.valueOf(policy.getValue()) ;
        }
        holder.prolicyValue.setText(policyValue);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_profile_policy, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView prolicyName;
        public TextView prolicyValue;

        public ViewHolder(View itemView) {
            super(itemView);
            prolicyName = (TextView) itemView.findViewById(R.id.tv_profile_prolicy_key);
            prolicyValue = (TextView) itemView.findViewById(R.id.tv_profile_prolicy_value);
        }
    }
}
