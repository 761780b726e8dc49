/*
 * Shows a PDF file passed in the "file" intent extra inside a PDFView, with a back image that acts
 * like the system back button.
 */
package com.obdevo.chailv.applyFor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.joanzapata.pdfview.PDFView;

import java.io.File;

public class PdfActivity extends BaseActivity {
    private PDFView pdfView;
    private String name;
    private ImageView ivBack;

    /**
     * The display settings are applied to the object returned by pdfView.u(file), and b() is
     * called after them.
     */
    private void displayFromFile(File file) {
        PDFView.c_2 pdfViewConfigurator = pdfView.u(file);
        pdfViewConfigurator.c(false);
        pdfViewConfigurator.d(false);
        pdfViewConfigurator.a(true);
        pdfViewConfigurator.b();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_pdf_file);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        ivBack = (ImageView) findViewById(R.id.iv_choose_back);
        // getSerializableExtra returns null when the "file" extra is missing, and that null is
        // passed on to displayFromFile.
        File file = (File) getIntent().getSerializableExtra("file");
        displayFromFile(file);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the back image follows the same path as the system back button.
                onBackPressed();
            }
        });
    }
}
