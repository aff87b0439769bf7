package com.valletec.modasa;

/**
 * Target size, in pixels, that a photo is rescaled to before it is saved.
 */
public class ImageSize {
    private final float width;
    private final float height;

    public ImageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
