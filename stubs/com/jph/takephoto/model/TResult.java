/* Stand-in for a TakePhoto result (photo-picking library, not served): the pictures taken or picked. */
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private final ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }

    /** the first picture, or null */
    public TImage getImage() {
        return images == null || images.isEmpty() ? null : images.get(0);
    }
}
