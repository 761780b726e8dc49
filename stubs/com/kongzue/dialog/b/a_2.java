/* Stand-in for the Kongzue dialog library's base dialog (not served), as the app names it: g() closes it. */
package com.kongzue.dialog.b;

public abstract class a_2 {
    public abstract void g();
}
