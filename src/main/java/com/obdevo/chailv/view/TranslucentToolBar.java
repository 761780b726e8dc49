/*
 * A horizontal bar that inflates a layout holding a status-bar spacer, a root with a background, a
 * title text and a left icon. init wires clicks on the icon and the title to the listener stored
 * by setListener, which is read at click time. setData can bind its own listener to those two
 * views instead, replacing the handlers from init. setStatusBarHeight sizes the spacer, and
 * setNeedTranslucent can clear the root's background and hide the title.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;

/**
 * 透明statusBar
 */
public class TranslucentToolBar extends LinearLayout {
    /**
     * Spacer whose height is set by setStatusBarHeight.
     */
    private View vStatusBar;
    private LinearLayout layRoot;
    public TextView tvTitle;
    public ImageView iconLeft;//标题左图标


    /**
     * Read when a click happens by the handlers set in init; while null, those clicks do nothing.
     */
    private TranslucentToolBarClickListener listener;


    public TranslucentToolBar(Context context) {
        this(context, null);
    }

    public TranslucentToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TranslucentToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * An empty or null title hides the title view, but a non-empty one does not make it visible
     * again; iconLeft 0 hides the icon. titleRight, iconRight and rightString are not read. A
     * non-null listener replaces the init handlers, so a later setListener no longer reaches these
     * two views; a null listener keeps the init handlers.
     */
    public void setData(String title, int iconLeft, String titleRight, int iconRight, String rightString,
                        final TranslucentToolBarClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(GONE);
        }
        if (iconLeft == 0) {
            this.iconLeft.setVisibility(GONE);//标题左图标
        } else {
            this.iconLeft.setBackgroundResource(iconLeft);
            this.iconLeft.setVisibility(VISIBLE);//标题左图标
        }
        if (listener != null) {
            this.iconLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIconLeftClick();
                }
            });
            tvTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTitleRightClick();
                }
            });
        }
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // With this bar as root, inflate attaches the layout's children to the bar and returns the
        // bar, so the lookups below search those new children.
        View view = inflate(getContext(), R.layout.layout_toolbar_translucent, this);
        vStatusBar = view.findViewById(R.id.statusbar);
        layRoot = (LinearLayout) view.findViewById(R.id.lay_transroot);
        tvTitle = (TextView) view.findViewById(R.id.tv_actionbar_title);

        iconLeft = (ImageView) view.findViewById(R.id.iv_actionbar);
        iconLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconLeftClick();
                }
            }
        });
        // A title click is reported as onTitleRightClick.
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleRightClick();
                }
            }
        });

    }

    public void setListener(TranslucentToolBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the root background and hides the title.
     */
    public void setNeedTranslucent() {
        setNeedTranslucent(true, false);
    }

    /**
     * Changes the height on the spacer's existing layout params; setLayoutParams applies the new
     * height on the next layout pass.
     */
    public void setStatusBarHeight(int height) {
        ViewGroup.LayoutParams lp = vStatusBar.getLayoutParams();
        lp.height = height;
        vStatusBar.setLayoutParams(lp);
    }

    /**
     * Empty or null hides the title, and a title hidden this way stays hidden after a later
     * non-empty call, because nothing here sets it visible.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(GONE);
        }
    }

    /**
     * The arguments (false, true) change nothing.
     */
    public void setNeedTranslucent(boolean isTranslucent, boolean keepTitle) {
        if (isTranslucent) {
            layRoot.setBackgroundDrawable(null);
        }
        if (!keepTitle) {
            tvTitle.setVisibility(GONE);
        }
    }

    public interface TranslucentToolBarClickListener {
        void onIconLeftClick();

        void onTitleRightClick();
    }

}
