package com.valletec.modasa;

/**
 * Target size, in pixels, that a photo is rescaled to before it is saved.
 */
public class ImageSize {
    private final float width;
    private final float heigth;

    public ImageSize(float width, float heigth) {
        this.width = width;
        this.heigth = heigth;
    }

    public float getWidth() {
        return width;
    }

    public float getHeigth() {
        return heigth;
    }
}
