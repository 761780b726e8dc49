/*
 * Binds traveller rows for an order detail screen: each row shows the traveller's name, a type
 * label, a certificate label with its number, and a delete control. Delete visibility follows the
 * canDelete flag, and taps go to an onItemDeleteListener with the row position. The certificate
 * label comes from the passport type when the ID type is 1 and a matching entry exists in the
 * traveller's certificate list, and from CommonUtils otherwise.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 机票订单详情-旅行人-列表
 */
public class TicketOrderTravellerAdapter extends BaseArrayAdapter<Traveller, TicketOrderTravellerAdapter.ViewHolder> {

    public TicketOrderTravellerAdapter(Context context, ArrayList<Traveller> travellers) {
        super(context, travellers, true, false);
    }

    /**
     * 是否可以删除
     */
    private boolean canDelete = true;

    private onItemDeleteListener onItemDeleteListener;

    public com.obdevo.chailv.booking.adapter.TicketOrderTravellerAdapter.onItemDeleteListener getOnItemDeleteListener() {
        return onItemDeleteListener;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    /**
     * Calls notifyDataSetChanged so every visible row rebinds and shows or hides its delete
     * control at once.
     */
    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
        notifyDataSetChanged();
    }

    public void setOnItemDeleteListener(com.obdevo.chailv.booking.adapter.TicketOrderTravellerAdapter.onItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    /**
     * Receives the position captured when the row was bound.
     */
    public interface onItemDeleteListener {
        void onItemDeleteClick(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plane_ticket_traveller, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, final int position, Traveller traveller) {
        // A row's delete control is set to GONE when canDelete is false and made visible
        // again when it is true, so recycled rows follow the current setting.
        if (!canDelete) {
            holder.viewDelete.setVisibility(View.GONE);
        } else {
            holder.viewDelete.setVisibility(View.VISIBLE);
            // A click listener is attached only if one is registered at bind time; a listener set
            // later takes effect on the next rebind.
            if (onItemDeleteListener != null) {
                holder.viewDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemDeleteListener.onItemDeleteClick(position);
                    }
                });
            }
        }

        // Every slash in the name becomes a space, e.g. ZHANG/SAN shows as ZHANG SAN.
        holder.tvTravellerName.setText(traveller.getName().replaceAll("/", " "));
        holder.tvTravellerCompany.setText(CommonUtils.INSTANCE.getTravellerType(traveller.getSource()));

        String passportTypeName = "";
        if (traveller.getIdList() != null) {
            // Only for ID type 1 is the certificate list searched for an entry whose number equals
            // the traveller's ID number; getIdNumber must not be null here.
            if (traveller.getIdType() == 1) {
                for (TravellerCertificates_V1 passport : traveller.getIdList()) {
                    if (traveller.getIdNumber().equals(passport.getIdNumber())) {
                        String passportType = passport.getPassportType();
                        if (!TextUtils.isEmpty(passportType)) {
                            // Known passport types map to the public-affairs or private passport
                            // label, and any other value leaves the label unchanged. If several
                            // entries match, the last one with a known type decides.
                            if (passportType.equals("PASSPORT_FOR_PUBLIC_AFFAIRS")) {
                                passportTypeName = "因公护照";
                            } else if (passportType.equals("PASSPORT")) {
                                passportTypeName = "因私护照";
                            }
                        }
                    }
                }
            }
        }

        // Without a passport label the generic ID-type name from CommonUtils is shown instead;
        // either way the label and number are joined by a single space.
        if (TextUtils.isEmpty(passportTypeName)) {
            holder.tvCertificateType.setText(CommonUtils.INSTANCE.getTravellerIdType(traveller.getIdType()) + " " + traveller.getIdNumber());
        } else {
            holder.tvCertificateType.setText(passportTypeName + " " + traveller.getIdNumber());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View viewDelete;
        public ImageView ivTravellDel;
        public TextView tvTravellerName;
        public TextView tvTravellerCompany;
        public TextView tvCertificateType;

        public ViewHolder(View itemView) {
            super(itemView);
            viewDelete = itemView.findViewById(R.id.ll_traveller_delete);
            ivTravellDel = (ImageView) itemView.findViewById(R.id.iv_traveller_delete);
            tvTravellerName = (TextView) itemView.findViewById(R.id.tv_traveller_name);
            tvTravellerCompany = (TextView) itemView.findViewById(R.id.tv_traveller_company);
            tvCertificateType = (TextView) itemView.findViewById(R.id.tv_traveller_certificate_type);
        }
    }
}
