/*
 * Binds a list of companies to rows of company_list_item, showing each company's name, description
 * and icon. getView reuses recycled rows through a ViewHolders tag. The icon comes from one of
 * three sources: a bundled drawable for two keyword values, an image loaded through the server's
 * image proxy, or a default drawable. The BitmapUtils loader is created once in the constructor
 * and shared by every row.
 */
package com.obdevo.chailv.company.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.utils.FileUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.List;

/**
 * Company list adapter.
 */
public class CompanyListAdapter extends CLBaseAdapter<Company> {

    /**
     * Stays null when FileUtils.getCacheFile() returns null, and getView then shows the default
     * icon instead of loading from the network.
     */
    private BitmapUtils bitmapUtils;

    public CompanyListAdapter(List<Company> list, Context context) {
        super(list, context);
        File file = FileUtils.getCacheFile();
        if (file != null) {
            bitmapUtils = new BitmapUtils(context, file.getAbsolutePath());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolders viewHolders;
        // A recycled row already carries its ViewHolders in the tag, so the view lookups only
        // happen when a row is first inflated.
        if (null != convertView) {
            viewHolders = (ViewHolders) convertView.getTag();
        } else {
            viewHolders = new ViewHolders();
            convertView = inflater.inflate(R.layout.company_list_item, parent, false);
            viewHolders.tv_name = (TextView) convertView.findViewById(R.id.company_list_item_name);
            viewHolders.tv_description = (TextView) convertView.findViewById(R.id.company_list_item_description);
            viewHolders.iv = (ImageView) convertView.findViewById(R.id.company_list_item_image);
            convertView.setTag(viewHolders);
        }
        // Reads the backing list directly by position, so position must be within the list's
        // bounds.
        Company c = list.get(position);
        //公司名称
        viewHolders.tv_name.setText(c.getCompanyName());
        //公司描述
        String description = c.getCompanyDescription();
        // An empty description clears whatever text a recycled row already held, so the previous
        // company's description cannot show.
        if (!TextUtils.isEmpty(description))
            viewHolders.tv_description.setText(description);
        else
            viewHolders.tv_description.setText("");

        //公司图标
        if (!TextUtils.isEmpty(c.getCompanyIcon())) {
            // The keywords "personal" and "expense_plan" map to bundled logos. Any other non-empty
            // value is appended to the image proxy URL; for example "abc.png" becomes
            // ...webImage.do?img=abc.png.
            switch (c.getCompanyIcon()) {
                case "personal":
                    viewHolders.iv.setImageResource(R.drawable.logo_personal);
                    break;
                case "expense_plan":
                    viewHolders.iv.setImageResource(R.drawable.logo_personal_plan);
                    break;
                default:
                    if (bitmapUtils != null) {
                        // The loading and failure placeholders are set on the shared loader before
                        // every display call, so each row shows the default image until its own
                        // icon arrives.
                        bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.compay_list_image_default));
                        bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.compay_list_image_default));
                        bitmapUtils.display(viewHolders.iv, "https://api.tripledger.example/imageAgent/webImage.do?img=" + c.getCompanyIcon());
                    } else {
                        viewHolders.iv.setImageResource(R.drawable.compay_list_image_default);
                    }
                    break;
            }
        } else {
            viewHolders.iv.setImageResource(R.drawable.compay_list_image_default);
        }
        return convertView;
    }

    class ViewHolders {
        TextView tv_name, tv_description;
        ImageView iv;
    }

}
