/*
 * Backs an expandable list of hotel room types: each group row shows a room's name, area, lowest
 * price and first thumbnail, and each child row shows one bookable product of that room with bed,
 * breakfast, cancellation, window, rate plan, average price and supplier name. setData must run
 * before any rows appear, because it is the only method that assigns the room list; it then
 * refreshes the list. Tapping a child's room area opens a popup through PopMenuUtil with a paging
 * image banner and dot indicators, whose views are kept in the banner and tips fields. Tapping the
 * price area or the reservation button passes the product and its room to the
 * OnBookingOrderItemClick listener, if one is set.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.booking.entity.DetailImagesBean;
import com.obdevo.chailv.booking.entity.DetailRoomsBean;
import com.obdevo.chailv.booking.entity.DetailSupplierData;
import com.obdevo.chailv.booking.entity.HotelDetailData;
import com.obdevo.chailv.booking.entity.HotelRoomsProductsBean;
import com.obdevo.chailv.utils.PopMenuUtil;

import java.util.List;

public class CollocationListAdapter extends BaseExpandableListAdapter {
    /**
     * Drawables for the dot of the current banner page and for every other dot in the room popup.
     */
    private int mIndicatorSelectedResId = R.drawable.radiu_blue;
    private int mIndicatorUnselectedResId = R.drawable.radiu_gray;
    /**
     * banner and tips are replaced on each popRooms call, so setImageBackground always works on
     * the dots of the most recently built popup.
     */
    private ViewPager banner;
    private ImageView[] tips;
    private LayoutInflater inflater;
    private Context context;
    private HotelDetailData hoteldetaildata;
    private List<DetailRoomsBean> dataRooms;
    private ExpandableListView elv_collocation;
    private long startData;
    private long endData;
    /**
     * When this is null, taps on a product's price area or reservation button do nothing.
     */
    public OnBookingOrderItemClick bookingOrderItemClick;
    private String images;
    /**
     * Holds the name of the most recently bound group whose name is non-empty; getGroupView reads
     * it to build the sold-out message for an expanded group.
     */
    private String roomName;
    private DetailSupplierData supplierData;
    private Apply apply;
    private int type;

    public CollocationListAdapter(Context context, ExpandableListView elv_collocation) {
        this.context = context;
        this.elv_collocation = elv_collocation;
        // This inflater creates the group and child row layouts in getGroupView and getChildView.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //弹出房型图
    private void popRooms(final HotelRoomsProductsBean housesHotelOutBean, ChildViewHolder childViewHolder, final DetailRoomsBean dataRooms) {
        // Inflated with a null parent because the view is not attached to the list; it becomes the
        // popup content shown at the end of this method.
        final View popMenuView = LayoutInflater.from(context).inflate(R.layout.rooms_detail_layout, null, false);
        //房间名称
        TextView roomname = (TextView) popMenuView.findViewById(R.id.title_rooms);
        //房间床型
        TextView rooms_bed = (TextView) popMenuView.findViewById(R.id.rooms_bed);
        //住客数
        TextView rooms_person = (TextView) popMenuView.findViewById(R.id.rooms_person);
        //网络
        TextView rooms_wifi = (TextView) popMenuView.findViewById(R.id.rooms_wifi);
        //早餐
        TextView rooms_breakfast = (TextView) popMenuView.findViewById(R.id.rooms_breakfast);
        //面积
        TextView rooms_area = (TextView) popMenuView.findViewById(R.id.rooms_area);
        //窗户
        TextView rooms_window = (TextView) popMenuView.findViewById(R.id.rooms_window);
        //楼层
        TextView rooms_floor = (TextView) popMenuView.findViewById(R.id.rooms_floor);
        //取消规则
        TextView cancel_rule = (TextView) popMenuView.findViewById(R.id.cancel_rule);
        //点
        LinearLayout ll_main_dot = (LinearLayout) popMenuView.findViewById(R.id.ll_main_dot);
        //加载图片布局
        banner = (ViewPager) popMenuView.findViewById(R.id.im_rooms);
        // LayoutParams sizes are raw pixels: each dot is 15 by 15 with a 20 pixel gap on its
        // right, and one params object is shared by every dot in this popup.
        LinearLayout.LayoutParams params_dot =
                new LinearLayout.LayoutParams(15, 15);
        params_dot.rightMargin = 20;
        //加载图片
        if (dataRooms.getImages() != null && dataRooms.getImages().size() > 0) {
            // One dot per image, with only the first marked selected to match page 0; for three
            // images the dots start as selected, unselected, unselected.
            tips = new ImageView[dataRooms.getImages().size()];
            for (int i = 0; i < dataRooms.getImages().size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(params_dot);
                if (i == 0) {
                    imageView.setImageResource(mIndicatorSelectedResId);
                } else {
                    imageView.setImageResource(mIndicatorUnselectedResId);
                }
                tips[i] = imageView;
                ll_main_dot.addView(imageView);
            }
            DetailRoomsLoadImageAdapter detailImageAdapter = new DetailRoomsLoadImageAdapter(dataRooms.getImages(), context);
            banner.setAdapter(detailImageAdapter);
            // The pager adapter reports Integer.MAX_VALUE pages for a non-empty list, so starting
            // at page 0 lets the user keep swiping forward through repeating images but not
            // backward past the first.
            banner.setCurrentItem(0);
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page numbers keep growing as the images repeat, so the remainder gives the
                    // dot index; page 7 with 3 images lights dot 1.
                    position = position % dataRooms.getImages().size();
                    setImageBackground(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        //关闭对话框
        View close_rooms = popMenuView.findViewById(R.id.close_rooms);
        close_rooms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenuUtil.dismissPopMenu();
            }
        });
        // Only the part before the first "(" is used as the title, so "Standard Room(Queen)" shows
        // "Standard Room"; an empty or null name leaves the title as the layout defines it.
        if (!TextUtils.isEmpty(dataRooms.getRoomName())) {
            if (dataRooms.getRoomName().contains("(")) {
                roomname.setText(dataRooms.getRoomName().substring(0, dataRooms.getRoomName().indexOf("(")));
            } else {
                roomname.setText(dataRooms.getRoomName());
            }
        }
        //填充数据
        cancel_rule.setText(housesHotelOutBean.getCancelRule());
        rooms_bed.setText(housesHotelOutBean.getBedType());
        // An empty capacity is shown as 2 guests through the same format string.
        if (!TextUtils.isEmpty(dataRooms.getCapacity())) {
            rooms_person.setText(String.format(context.getString(R.string.tv_rooms_person_largest_check_sum), dataRooms.getCapacity()));
        } else {
            rooms_person.setText(String.format(context.getString(R.string.tv_rooms_person_largest_check_sum), "2"));
        }
        rooms_window.setText(housesHotelOutBean.getWindowType());
        rooms_breakfast.setText(housesHotelOutBean.getBreakfastDesc());
        // The popup is anchored to the child row's room-type area, with bottom gravity.
        PopMenuUtil.showPopMenu(popMenuView, childViewHolder.layoutRoom, null, Gravity.BOTTOM);
    }

    //点颜色发生改变
    private void setImageBackground(int position) {
        // Exactly one dot is selected when position is between 0 and tips.length - 1; any other
        // value leaves every dot unselected.
        for (int i = 0; i < tips.length; i++) {
            if (i == position) {
                tips[i].setImageResource(mIndicatorSelectedResId);
            } else {
                tips[i].setImageResource(mIndicatorUnselectedResId);
            }
        }
    }

    //设置入住及离开时间
    public void checkDate(long startData, long endData) {
        // Both values are only stored here.
        this.startData = startData;
        this.endData = endData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (dataRooms == null) {
            return null;
        } else {
            // Positions are not range-checked, so they must name an existing group and product.
            return dataRooms.get(groupPosition).getProducts().get(childPosition);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just the child's position, so they repeat across groups; hasStableIds
        // reports false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // A recycled row already carries its holder as a tag, which skips the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.detail_room_item, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        //填充数据
        if (dataRooms != null && dataRooms.get(groupPosition).getProducts().size() > 0) {
            HotelRoomsProductsBean housesHotelOutBean = dataRooms.get(groupPosition).getProducts().get(childPosition);
            // This local shadows the field with the room of this group; it and the holder are
            // copied into finals so the click listeners can use them.
            DetailRoomsBean dataRooms = this.dataRooms.get(groupPosition);
            final ChildViewHolder finalChildViewHolder = childViewHolder;
            final DetailRoomsBean finalDataRooms = dataRooms;
            // The bed type line is hidden, not left blank, when the product gives no bed type.
            if (!TextUtils.isEmpty(housesHotelOutBean.getBedType())) {
                childViewHolder.hotel_bed.setVisibility(View.VISIBLE);
                childViewHolder.hotel_bed.setText(housesHotelOutBean.getBedType());
            } else {
                childViewHolder.hotel_bed.setVisibility(View.GONE);
            }
            childViewHolder.hotel_breakfast.setText(housesHotelOutBean.getBreakfastDesc());
            childViewHolder.hotel_canceltype.setText(housesHotelOutBean.getCancelType());
            childViewHolder.hotel_products_window.setText(housesHotelOutBean.getWindowType());
            childViewHolder.hotel_rates_type.setText(housesHotelOutBean.getRatePlanName());
            // The price is shown as the yuan sign followed by the average price, so 399 shows
            // "￥399".
            childViewHolder.hotel_pic.setText("￥" + housesHotelOutBean.getAvgPrice());
            // Each product must carry a supplier, since its name is read without a null check.
            childViewHolder.tv_supplier_hotel_detail.setText((housesHotelOutBean.getSupplier()).getName());
            final HotelRoomsProductsBean finalHouseHotelOutBean = housesHotelOutBean;
            //查看房型图
            childViewHolder.layoutRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popRooms(finalHouseHotelOutBean, finalChildViewHolder, finalDataRooms);
                }
            });
            //订购
            childViewHolder.layoutPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookingOrderItemClick != null) {
                        // A null product entry shows a short toast saying the information is
                        // incomplete and asks the user to try another hotel, instead of calling
                        // the listener.
                        if (finalHouseHotelOutBean != null) {
                            bookingOrderItemClick.bookingOrderClick(finalHouseHotelOutBean, finalDataRooms);
                        } else {
                            Toast.makeText(context, "信息不全，请尝试查询其他酒店", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            childViewHolder.hotel_online_reservation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookingOrderItemClick != null) {
                        if (finalHouseHotelOutBean != null) {
                            bookingOrderItemClick.bookingOrderClick(finalHouseHotelOutBean, finalDataRooms);
                        } else {
                            Toast.makeText(context, "信息不全，请尝试查询其他酒店", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group counts as having no children when no room list has been set or its product list
        // is null.
        int count = 0;
        if (dataRooms == null) {
            return dataRooms != null ? dataRooms.size() : count;
        } else {
            return dataRooms.get(groupPosition).getProducts() != null ? dataRooms.get(groupPosition).getProducts().size() : count;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (dataRooms == null) {
            return null;
        }
        // Like getChild, this does no range check on the position.
        return dataRooms.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // No room list yet means an empty list, not an error.
        return dataRooms == null ? 0 : dataRooms.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final ParentViewHolder parentViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.detail_lis_item, parent, false);
            parentViewHolder = new ParentViewHolder(convertView);
            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }

        // The arrow shows icon_top when expanded, and the nested recycler is hidden when expanded
        // and shown when collapsed; the touch listener below repeats these three steps.
        parentViewHolder.hotel_down.setImageResource(isExpanded ? R.drawable.icon_top : R.drawable.icon_bottom);
        parentViewHolder.hotel_item_recycler.setFocusable(false);
        parentViewHolder.hotel_item_recycler.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        if (dataRooms != null) {
            DetailRoomsBean dataRooms = this.dataRooms.get(groupPosition);
            //填充数据
            if (!TextUtils.isEmpty(dataRooms.getArea())) {
                // An area of "0" is hidden as unknown; any other value gets the square-metre sign,
                // so "25" shows "25㎡".
                parentViewHolder.hotel_products_area.setVisibility(dataRooms.getArea().equals("0") ? View.GONE : View.VISIBLE);
                parentViewHolder.hotel_products_area.setText(dataRooms.getArea() + "㎡");
            } else {
                parentViewHolder.hotel_products_area.setVisibility(View.GONE);
            }

            parentViewHolder.hotel_price.setText("￥" + dataRooms.getLowestPrice());
            if (!TextUtils.isEmpty(dataRooms.getRoomName())) {
                // Only non-empty names update the shared roomName field.
                this.roomName = dataRooms.getRoomName();
                parentViewHolder.hotel_room_name.setText(dataRooms.getRoomName());
            } else {
                parentViewHolder.hotel_room_name.setText("");
            }
            //图片
            if (dataRooms.getImages() != null && dataRooms.getImages().size() > 0) {
                // The first image's small picture URL is loaded with Glide, with standard_room
                // shown if loading fails; a room with no images gets the placeholder drawable
                // instead.
                RequestBuilder load = Glide.with(context).load((dataRooms.getImages().get(0)).getSmallPicUrl());
                load.error(R.drawable.standard_room);
                load.into(parentViewHolder.images_pic);
            } else {
                parentViewHolder.images_pic.setImageResource(R.drawable.btn_shape_expense_attachment_upload);
            }
            // On a press, a collapsed group with no products shows a toast with the room name (or
            // nothing before it) and a sold-out suffix; returning false leaves the event
            // unconsumed so the list can still expand or collapse the group.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // isExpanded is the state captured when this row was last bound, not the
                        // state at the moment of the touch.
                        if (!isExpanded && CollocationListAdapter.this.dataRooms.get(groupPosition).getProducts().size() == 0) {
                            String name = CollocationListAdapter.this.dataRooms.get(groupPosition).getRoomName();
                            Toast.makeText(context, (TextUtils.isEmpty(name) ? "" : name) + "已售空", Toast.LENGTH_SHORT).show();
                        }
                        parentViewHolder.hotel_down.setImageResource(isExpanded ? R.drawable.icon_top : R.drawable.icon_bottom);
                        parentViewHolder.hotel_item_recycler.setFocusable(false);
                        parentViewHolder.hotel_item_recycler.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
                    }
                    return false;
                }
            });
            // A group drawn expanded with no products builds a sold-out message from roomName, or
            // uses the sold-out text alone when roomName is empty.
            if (isExpanded) {
                if (CollocationListAdapter.this.dataRooms.get(groupPosition).getProducts().size() == 0) {
                    if (TextUtils.isEmpty(roomName)) {
                        com.coder.zzq.smartshow.a.c_2.i("已售空");
                    } else {
                        com.coder.zzq.smartshow.a.c_2.i(roomName + "已售空");
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is reported as selectable.
        return true;
    }

    public void setBookingOrderItemClick(OnBookingOrderItemClick bookingOrderItemClick) {
        this.bookingOrderItemClick = bookingOrderItemClick;
    }

    /**
     * The listener receives the chosen product together with the room it belongs to.
     */
    public interface OnBookingOrderItemClick {
        void bookingOrderClick(HotelRoomsProductsBean houseHotelOutBean, DetailRoomsBean detailRoomsBean);
    }

    /**
     * hoteldetaildata must not be null; a null or empty room list keeps the previous rooms, so on
     * a first call the list stays empty, and the list is refreshed in either case.
     */
    public void setData(HotelDetailData hoteldetaildata) {
        this.hoteldetaildata = hoteldetaildata;
        if (hoteldetaildata.getRooms() != null && hoteldetaildata.getRooms().size() > 0) {
            this.dataRooms = hoteldetaildata.getRooms();
        }
        notifyDataSetChanged();
    }

    /**
     * Both values are only stored here.
     */
    public void setDataApply(Apply apply, int type) {
        this.apply = apply;
        this.type = type;
    }

    /**
     * Holds the views looked up from the child row layout, so recycled rows skip findViewById.
     */
    private class ChildViewHolder {
        TextView hotel_bed;/*床型*/
        TextView hotel_breakfast;/*早餐*/
        TextView hotel_canceltype;/*取消条件*/
        TextView hotel_products_window;/*有窗还是无窗*/
        TextView hotel_rates_type;/*套餐类型*/
        TextView tv_supplier_hotel_detail;
        TextView hotel_pic;/*价格*/
        TextView hotel_online_reservation;/*预订*/
        LinearLayout layoutRoom;/*房型图*/
        LinearLayout layoutPic;/*预付*/

        public ChildViewHolder(View view) {
            hotel_bed = (TextView) view.findViewById(R.id.hotel_bed);
            hotel_breakfast = (TextView) view.findViewById(R.id.hotel_breakfast);
            hotel_canceltype = (TextView) view.findViewById(R.id.hotel_canceltype);
            hotel_products_window = (TextView) view.findViewById(R.id.hotel_products_window);
            hotel_rates_type = (TextView) view.findViewById(R.id.hotel_rates_type);
            tv_supplier_hotel_detail = (TextView) view.findViewById(R.id.tv_supplier_hotel_detail);
            hotel_pic = (TextView) view.findViewById(R.id.hotel_pic);
            hotel_online_reservation = (TextView) view.findViewById(R.id.hotel_online_reservation);
            layoutRoom = (LinearLayout) view.findViewById(R.id.layout_room);
            layoutPic = (LinearLayout) view.findViewById(R.id.layout_pic);
        }
    }


    /**
     * Holds the views looked up from the group row layout, so recycled group rows skip
     * findViewById.
     */
    class ParentViewHolder {
        TextView hotel_price;/*酒店房间价格*/
        TextView hotel_room_name;
        TextView hotel_products_window;/*是否有窗*/
        TextView hotel_products_bed;/*床型*/
        TextView hotel_products_breakfast;/*早餐*/
        TextView hotel_products_area;  /*房间面积*/
        TextView images_pic_num;/*图片数量*/
        ImageView hotel_down;/*隐藏与显示子产品的向上与向下的标识*/
        RecyclerView hotel_item_recycler;/*酒店详情里面的子cell*/
        ImageView images_pic;/*房间图片*/
        RelativeLayout rl_up;
        RelativeLayout rl_detail;
        LinearLayout list_ll;/*整个cell*/


        public ParentViewHolder(View view) {
            rl_up = (RelativeLayout) view.findViewById(R.id.rl_up);
            rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);
            images_pic = (ImageView) view.findViewById(R.id.hotel_images_pic);
            hotel_price = (TextView) view.findViewById(R.id.hotel_price);
            images_pic_num = (TextView) view.findViewById(R.id.hotel_images_pic_num);
            hotel_room_name = (TextView) view.findViewById(R.id.hotel_room_name);
            hotel_products_area = (TextView) view.findViewById(R.id.hotel_products_area);
            hotel_down = (ImageView) view.findViewById(R.id.hotel_down);
            hotel_item_recycler = (RecyclerView) view.findViewById(R.id.hotel_detail_recycler);
        }
    }
}
