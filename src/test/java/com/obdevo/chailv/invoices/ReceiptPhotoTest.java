/*
 * Checks that a receipt photo handed to Invoices is only saved once it has a title. The saved
 * photo must be stored as an image row with that title and the file name, and must then appear in
 * InvoicesList. The test writes a real JPEG, opens Invoices on its path, saves, reads the rows
 * back through DBManager, then opens the list.
 */
package com.obdevo.chailv.invoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.LocalDb;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiptPhotoTest {

    /** a taken photo gets a title and is kept as an image row; the receipt list then shows it */
    @Before
    public void start() throws Exception {
        LocalDb.reset();
    }

    @Test
    public void photoIsSavedWithItsTitleAndListed() throws Exception {
        // Writes an 8 by 8 bitmap as a JPEG at quality 80 into the app's files directory, giving
        // Invoices a readable file at the path passed in the sms_tag extra.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Invoices.class).putExtra("sms_tag", photo.getAbsolutePath());
        Invoices invoices = Robolectric.buildActivity(Invoices.class, intent).setup().get();
        invoices.findViewById(R.id.iv_save).performClick();
        assertFalse("a title is required", invoices.isFinishing());

        ((EditText) invoices.findViewById(R.id.et_invoice_title_name)).setText("出租车票");
        invoices.findViewById(R.id.iv_save).performClick();
        assertTrue(invoices.isFinishing());
        List<ImageAccount> rows = new DBManager(RuntimeEnvironment.getApplication())
                .getAllDataFromDB("substr(cl_id,1,2) = ?", new String[]{"19"}, null, ImageAccount.class);
        assertEquals(1, rows.size());
        assertEquals("出租车票", rows.get(0).getImgDescription());
        // Only the file name is kept, not the absolute path that was passed in.
        assertEquals("receipt.jpg", rows.get(0).getImgUrl());

        InvoicesList list = Robolectric.buildActivity(InvoicesList.class).setup().get();
        ExpandableListView lv = list.findViewById(R.id.el_invoices_list);
        // One group holding one child: the single saved receipt.
        assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
        assertEquals(1, lv.getExpandableListAdapter().getChildrenCount(0));
    }
}
