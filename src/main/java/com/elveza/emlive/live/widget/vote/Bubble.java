/*
 * Holds one bubble of the vote animation, made through Builder and then moved and faded by its
 * caller through the setters for place and alpha.
 */
package com.elveza.emlive.live.widget.vote;

/**
 * One bubble of the vote animation: its place, radius, alpha and start delay.
 */
public class Bubble {

    private float x;
    private float y;
    /**
     * Radius and delay are fixed at build time; only place and alpha change afterwards.
     */
    private final float radius;
    private final int delay;
    /**
     * Starts fully opaque, at 255, the top of the 0 to 255 alpha range; Builder does not set it.
     */
    private int alphaValue = 255;

    private Bubble(Builder builder) {
        this.x = builder.x;
        this.y = builder.y;
        this.radius = builder.radius;
        this.delay = builder.delay;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Returns the value given to Builder.delays.
     */
    public int getDelays() {
        return delay;
    }

    public int getAlphaValue() {
        return alphaValue;
    }

    public void setAlphaValue(int alphaValue) {
        this.alphaValue = alphaValue;
    }

    /** Builds a bubble. */
    public static class Builder {
        private float x;
        private float y;
        private float radius;
        /**
         * Any value that is not set stays 0, so a bubble built with no calls sits at 0,0 with
         * radius 0 and no delay.
         */
        private int delay;

        public Builder radius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder delays(int delay) {
            this.delay = delay;
            return this;
        }

        public Builder x(float x) {
            this.x = x;
            return this;
        }

        public Builder y(float y) {
            this.y = y;
            return this;
        }

        public Bubble build() {
            return new Bubble(this);
        }
    }
}
