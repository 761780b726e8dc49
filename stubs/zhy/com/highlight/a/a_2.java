/*
 * Stand-in for the HighLight guide-overlay library's callback interfaces (not served by any
 * registry), under the names the app uses: a_3 a click on the mask, b_2 the layout being ready
 * for highlights, d_2 the guide being removed.
 */
package zhy.com.highlight.a;

public interface a_2 {
    interface a_3 {
        void onClick();
    }

    interface b_2 {
        void onLayoutFinished();
    }

    interface d_2 {
        void onRemove();
    }
}
