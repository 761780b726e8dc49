/*
 * Mutable holder of two flags, show and cancel. They are set in the constructor, which takes show
 * first and then cancel, or later through setters.
 */
package com.obdevo.chailv.view.event;

public class ScrollEvent {

    private boolean cancel;
    private boolean show;

    public ScrollEvent(boolean show, boolean cancel) {
        this.show = show;
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }

    public boolean isShow() {
        return show;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
