package com.obdevo.chailv.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.toolkit.activity.ToolkitActivity;
import com.obdevo.chailv.toolkit.checkin.CheckInActivityReplace;
import com.obdevo.chailv.toolkit.companycar.RegisterCompanyCar;
import com.obdevo.chailv.toolkit.companycheckin.CheckInOverviewActivity;
import com.obdevo.chailv.toolkit.ticketinfo.TicketInfoActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolkitActivityTest {

    @Test
    public void eachTileOpensItsTool() throws Exception {
        ToolkitLogin.login("SIGN", true);
        ToolkitActivity activity = Robolectric.buildActivity(ToolkitActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_toolkit);
        assertEquals(4, rv.getAdapter().getItemCount());
        Class<?>[] tools = {TicketInfoActivity.class, CheckInActivityReplace.class, CheckInOverviewActivity.class, RegisterCompanyCar.class};
        for (int i = 0; i < tools.length; i++) {
            ToolkitLogin.clickRow(rv, i);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(tools[i].getName(), next.getComponent().getClassName());
        }
        TextView second = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_toolkit_name);
        assertEquals("签到", second.getText().toString());
    }

    @Test
    public void reportModeAndNoBossShowFillInWithoutCompanyHistory() throws Exception {
        ToolkitLogin.login("COVID", false);
        ToolkitActivity activity = Robolectric.buildActivity(ToolkitActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_toolkit);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("填报", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_toolkit_name)).getText().toString());
    }

    @Test
    public void ticketInfoListsTheCompanyBillingInfoAndSharesIt() throws Exception {
        ToolkitLogin.login("SIGN", false);
        TicketInfoActivity activity = Robolectric.buildActivity(TicketInfoActivity.class).setup().get();
        ListView lv = activity.findViewById(R.id.lv_ticket_info);
        assertEquals(1, lv.getAdapter().getCount());
        String text = (String) lv.getAdapter().getItem(0);
        assertTrue(text, text.contains("抬头：示例公司") && text.contains("税号：91110000000000000X"));
        shadowOf(activity).clickMenuItem(R.id.ticket_info_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("开户行：示例银行"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
