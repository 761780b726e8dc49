/*
 * Feeds room images to a ViewPager, one ImageView per page, loading each image's big picture URL
 * through Glide. It cycles through the list, so page n shows image n modulo the list size. Pages
 * are added to the container when created and removed when destroyed, and each ImageView serves as
 * its own page key.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obdevo.chailv.booking.entity.DetailImagesBean;

import java.util.List;

public class DetailRoomsLoadImageAdapter extends PagerAdapter {
    private Context context;
    private List<DetailImagesBean> bannerList;

    public DetailRoomsLoadImageAdapter(List<DetailImagesBean> bannerList, Context context) {
        this.bannerList = bannerList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null or empty list gives no pages; any other list reports Integer.MAX_VALUE pages, so
        // the modulo in instantiateItem never divides by zero.
        return bannerList == null || bannerList.isEmpty() ? 0 :  Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so a page matches only its own view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The remainder wraps the page number onto the list, so with 3 images page 5 shows image
        // 2.
        String dataUrl=bannerList.get(position%bannerList.size()).getBigPicUrl();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(dataUrl).into(imageView);
        container.addView(imageView);
        return imageView;
    }

}
