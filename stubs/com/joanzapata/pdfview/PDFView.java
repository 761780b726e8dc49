/*
 * Stand-in for the PDFView library (not served), under the names the app calls: u(file) gives a
 * configurator whose a/c/d set display switches and b() loads. PDF pages can't be rendered here,
 * so loading shows the file's name (or that there is no file) as text.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;

public class PDFView extends TextView {
    public PDFView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public c_2 u(File file) {
        return new c_2(file);
    }

    public class c_2 {
        private final File file;

        c_2(File file) {
            this.file = file;
        }

        public c_2 a(boolean flag) {
            return this;
        }

        public c_2 c(boolean flag) {
            return this;
        }

        public c_2 d(boolean flag) {
            return this;
        }

        public void b() {
            setText(file == null ? "没有文件" : file.getName());
        }
    }
}
