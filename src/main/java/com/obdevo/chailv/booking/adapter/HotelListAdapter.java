/*
 * Binds a list of hotels to RecyclerView rows. Each row shows a Glide-loaded picture with rounded
 * corners, a name with a styled star label, rating text, area and lowest price. A row click passes
 * the row's current adapter position and data to HotelListOnClickItem. The adapter holds the
 * caller's list: setData appends and notifies only the inserted range, while clear empties it and
 * refreshes everything. Static helpers turn star codes and integer scores into Chinese labels.
 */
package com.obdevo.chailv.booking.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.entity.HotelListData;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.CYTextView;
import com.obdevo.chailv.view.GlideRoundTransform;

import java.util.ArrayList;

/**
 * 酒店列表适配器
 */

public class HotelListAdapter extends RecyclerView.Adapter<HotelListAdapter.HotelItemViewHolder> {

    /**
     * The list passed to the constructor is kept as is and changed in place by clear and setData,
     * so the caller sees those changes.
     */
    private ArrayList<HotelListData> mHotelList;

    private Context mContext;
    /**
     * May be null, and then row clicks are ignored.
     */
    public HotelListOnClickItem listOnClickItem;

    public HotelListAdapter(Context mContext, ArrayList<HotelListData> mHotelList) {
        this.mContext = mContext;
        this.mHotelList = mHotelList;
    }

    @Override
    public HotelItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hotel_list_item, parent, false);
        return new HotelItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mHotelList == null ? 0 : mHotelList.size();
    }

    public class HotelItemViewHolder extends RecyclerView.ViewHolder {

        TextView hotel_estimate;
        RelativeLayout ll_hotel_item;
        CYTextView hotel_name;
        TextView lowest_price;
        TextView hotel_category;
        TextView hotel_score;
        ImageView picture_im;
        TextView area_name;
        TextView hotel_distance;


        public HotelItemViewHolder(View itemView) {
            super(itemView);
            ll_hotel_item = (RelativeLayout) itemView.findViewById(R.id.ll_hotel_item);
            hotel_name = (CYTextView) itemView.findViewById(R.id.hotel_name);
            lowest_price = (TextView) itemView.findViewById(R.id.lowest_price);
            hotel_category = (TextView) itemView.findViewById(R.id.hotel_category);
            hotel_score = (TextView) itemView.findViewById(R.id.hotel_score);
            picture_im = (ImageView) itemView.findViewById(R.id.picture_im);
            // The distance field is bound to the hotel_district_zone view.
            hotel_distance = (TextView) itemView.findViewById(R.id.hotel_district_zone);
            area_name = (TextView) itemView.findViewById(R.id.area_name);

        }
    }


    /**
     * star转文字
     *
     * @param star
     * @return
     */
    public static String starsToType(String star) {
        // Codes "0" to "5" map to a label with two leading spaces, any other code gives an empty
        // string, and a null star throws NullPointerException in the String switch.
        String starType = "";
        switch (star) {
            case "1":
                return "  一星级";
            case "2":
                return "  二星级";
            case "3":
                return "  三星级";
            case "4":
                return "  四星级";
            case "5":
                return "  五星级";
            case "0":
                return "  经济型";
        }
        return starType;
    }

    /**
     * category 转评级
     *
     * @param s
     * @return
     */
    public static String categoryToType(String s) {
        String starType = "";

        // Non-integer text throws NumberFormatException. Because star is an int, the middle
        // branches match only exactly 4 or 5; 3 or less gives 一般, and above 5 gives an empty
        // string.
        int star = Integer.parseInt(s);
        if (star <= 3) {
            return "一般";
        } else if (star <= 4 && star > 3) {
            return "好";
        } else if (star <= 5 && star > 4) {
            return "非常好";
        }
        return starType;
    }

    public static String getGrade(String grage) {
        // A score of 0 is treated as 1 for bucketing but the original text is kept, so "0" gives
        // "0分 一般" and "5" gives "5分 非常好"; above 5 gives an empty string, and decimal text such as
        // "4.5" throws.
        int mScore = Integer.parseInt(grage);
        if (mScore == 0) {
            mScore = 1;
        }
        String score = "";
        if (mScore <= 3) {
            score = grage + "分 一般";
        } else if (mScore <= 4 && mScore > 3) {
            score = grage + "分 好";
        } else if (mScore <= 5 && mScore > 4) {
            score = grage + "分 非常好";
        }
        return score;
    }


    @Override
    public void onBindViewHolder(final HotelItemViewHolder holder, final int position) {

        if (mHotelList != null) {
            final HotelListData mHotelListDataBean = mHotelList.get(position);

            // The corner radius is 10dp converted to pixels with dip2px.
            GlideRoundTransform glideRoundTransform = new GlideRoundTransform(mContext, dip2px(mContext, 10));
            glideRoundTransform.setExceptCorner(false, false, false, false);
            RequestBuilder<Bitmap> title = Glide.with(mContext)
                    .asBitmap()

                    .load(mHotelListDataBean.getBigPicture());
            title.skipMemoryCache(true);

            title.transform(glideRoundTransform).into(holder.picture_im);

            SpannableString builder;
            String star;
            if (!TextUtils.isEmpty(mHotelListDataBean.getStars())) {
                // A stars value of "0" falls back to the category code, which also goes through
                // starsToType, so only "0" to "5" give a label.
                if (mHotelListDataBean.getStars().equals("0")) {
                    star = mHotelListDataBean.getCategory();
                } else {
                    star = mHotelListDataBean.getStars();

                }
                // For name "A" and stars "4" the text is "A" + "  " + "  四星级"; a null star leaves
                // only the two spaces.
                String s = star == null ? "" : starsToType(star);

                //创建一个 SpannableString对象
                builder = new SpannableString(mHotelListDataBean.getHotelName() + "  " + s);
            } else {
                builder = new SpannableString(mHotelListDataBean.getHotelName() + "  ");
            }

            // Every span splits at the name's length: the name becomes bold, 1.1 times larger and
            // black, and the rest (spaces and star label) gets the Material appearance, 0.8 times
            // size and gray.
            StyleSpan normal = new StyleSpan(Typeface.BOLD);
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(mContext, android.R.style.TextAppearance_Material);
            //设置加粗和文字样式
            builder.setSpan(normal, 0, mHotelListDataBean.getHotelName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(textAppearanceSpan, mHotelListDataBean.getHotelName().length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //改变字体大小：酒店名放大，星级缩小
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.1f);
            RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(0.8f);
            builder.setSpan(sizeSpan, 0, mHotelListDataBean.getHotelName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(sizeSpan2, mHotelListDataBean.getHotelName().length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            builder.setSpan(span, 0, mHotelListDataBean.getHotelName().length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan span2 = new ForegroundColorSpan(0xFF000000);
            builder.setSpan(span2, 0, mHotelListDataBean.getHotelName().length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span3 = new ForegroundColorSpan(Color.GRAY);
            builder.setSpan(span3, mHotelListDataBean.getHotelName().length(), builder.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


            holder.hotel_name.setText(builder);

            // A score of "0.00%" is shown the same as a missing score; any other score gets the 好评
            // suffix.
            if (mHotelListDataBean.getScore() == null || mHotelListDataBean.getScore().equals("0.00%")) {
                holder.hotel_category.setText("暂无评价");
            } else {
                holder.hotel_category.setText(mHotelListDataBean.getScore() + "好评");
            }
            // Set back to visible first, because a recycled row may have been hidden by an earlier
            // bind.
            holder.area_name.setVisibility(View.VISIBLE);
            // Shows "district / business" when both are present, either name alone when only one
            // is, and hides the view when neither is.
            if (mHotelListDataBean.getDistrictZoneName() != null && mHotelListDataBean.getBusinessZoneName() != null) {
                holder.area_name.setText(mHotelListDataBean.getDistrictZoneName() + " / " + mHotelListDataBean.getBusinessZoneName());
            } else if (mHotelListDataBean.getDistrictZoneName() != null) {
                holder.area_name.setText(mHotelListDataBean.getDistrictZoneName());
            } else if (mHotelListDataBean.getBusinessZoneName() != null) {
                holder.area_name.setText(mHotelListDataBean.getBusinessZoneName());
            } else {
                holder.area_name.setVisibility(View.GONE);
            }

            holder.lowest_price.setText("￥" + mHotelListDataBean.getLowestPrice() + " ");
            holder.lowest_price.getPaint().setFakeBoldText(true);
            holder.ll_hotel_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    //防止快速点击
                    if (RepeatedlyClickUtils.isNotFastClick()) {
                        // Uses the holder's current adapter position, skipping clicks while it is unknown.
                        int pos = holder.getAdapterPosition();
                        // The size check also skips a position left past the end after the list
                        // shrinks.
                        if (pos == RecyclerView.NO_POSITION || pos >= mHotelList.size()) {
                            return;
                        }
                        HotelListData listData = mHotelList.get(pos);
                        if (listOnClickItem != null) {
                            listOnClickItem.setClickListItem(listData, pos);
                        }
                    }
                }
            });
        }
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which casts to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public interface HotelListOnClickItem {

        void setClickListItem(HotelListData listData, int position);
    }

    public void setListOnClickItem(HotelListOnClickItem listOnClickItem) {
        this.listOnClickItem = listOnClickItem;
    }

    @SuppressLint("LongLogTag")
    public void clear() {
        if (mHotelList != null) {
            mHotelList.clear();
        }
        notifyDataSetChanged();
    }


    /**
     * Returns the live list, not a copy, so changes made through it bypass the notify calls.
     */
    public ArrayList<HotelListData> getData() {
        return mHotelList;
    }

    @SuppressLint("LongLogTag")
    public void setData(ArrayList<HotelListData> hotelListDataBeans) {
        if (mHotelList == null) {
            mHotelList = new ArrayList<>();
        }

        int start = mHotelList.size();
        mHotelList.addAll(hotelListDataBeans);

        notifyItemRangeInserted(start, hotelListDataBeans.size());
    }
}
