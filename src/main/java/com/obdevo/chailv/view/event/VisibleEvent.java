package com.obdevo.chailv.view.event;

/**
 * Reports that a show/hide animation has finished and whether the view is now visible.
 */
public class VisibleEvent {

    private boolean visible;

    public VisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
