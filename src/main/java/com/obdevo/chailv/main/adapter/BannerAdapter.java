/*
 * Feeds a ViewPager with company notices as an endlessly scrolling banner. The pager is told it
 * has Integer.MAX_VALUE pages, and each requested position is wrapped onto the real list by
 * modulo. Every page shows text, a red order line or an image, chosen by the notice type. A tap on
 * a page hands its notice to the listener registered through setOnItemClickListener.
 */
package com.obdevo.chailv.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdevo.chailv.R;
import com.obdevo.chailv.companyNotice.CompanyNotice;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<CompanyNotice> companyNotices;
    private OnItemClickListener onItemClickListener;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The near-unbounded count lets the user keep swiping in either direction; instantiateItem
        // maps positions back onto the real data.
        return Integer.MAX_VALUE;
    }

    /**
     * Precondition: data must be set and non-empty before any page is built, because the position
     * is reduced modulo getRealCount(). Example: with 3 notices, position 7 becomes 7 % 3 = 1, the
     * second notice.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // Using position get the relevant data.
        position %= getRealCount();
        final CompanyNotice bannerNotice = companyNotices.get(position);

        // Load the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_fragment_main, container, false);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_banner_fragment_main);
        ivImage.setVisibility(View.GONE);
        TextView tvText = (TextView) view.findViewById(R.id.tv_banner_fragment_main);
        // Both views start hidden, so only the branch matching the type shows one of them; an
        // unknown type gives a blank page that still responds to taps.
        tvText.setVisibility(View.GONE);

        // Set the click listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after the page was
                // built still receives the click.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(bannerNotice);
                }
            }
        });

        String type = bannerNotice.getType();
        if ("text".equals(type)) {
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(bannerNotice.getContent());
        } else if ("image".equals(type)) {
            ivImage.setVisibility(View.VISIBLE);
            // The bundled banner drawable is used only when both image and url are empty;
            // otherwise the image value is passed to Glide.
            if (TextUtils.isEmpty(bannerNotice.getImage()) && TextUtils.isEmpty(bannerNotice.getUrl())) {
                Glide.with(context)
                        .load(R.drawable.ic_fragment_main_banner)
                        .into(ivImage);
            } else {
                Glide.with(context)
                        .load(bannerNotice.getImage())
                        .into(ivImage);
            }
        } else if ("order".equals(type)) {
            tvText.setVisibility(View.VISIBLE);
            // Order notices reuse the text view but turn it red.
            tvText.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
            tvText.setText(bannerNotice.getContent());
        }

        // The inflated view is both added to the container and returned as the page key, which
        // isViewFromObject checks by identity.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }

    /**
     * Setting the new data.
     *
     * @param companyNotices The new data.
     */
    public void setData(ArrayList<CompanyNotice> companyNotices) {
        // Calling notifyDataSetChanged makes the pager rebuild its pages from the new list.
        this.companyNotices = companyNotices;
        notifyDataSetChanged();
    }

    /**
     * Get the data which adapter had.
     *
     * @return The result.
     */
    public ArrayList<CompanyNotice> getData() {
        return companyNotices;
    }

    /**
     * Get the data size.
     *
     * @return The result.
     */
    public int getRealCount() {
        // Null data counts as 0.
        return companyNotices == null ? 0 : companyNotices.size();
    }

    public interface OnItemClickListener {

        /**
         * Receives the notice that was shown on the tapped page.
         */
        void onItemClick(CompanyNotice banner);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
