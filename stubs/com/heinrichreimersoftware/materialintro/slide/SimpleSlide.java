// Stand-in for the material-intro library (not served by a registry here): one intro slide with
// title, text, image and colours, all resource ids.
package com.heinrichreimersoftware.materialintro.slide;

/**
 * build() copies the builder's resource ids into final fields, and setters that are never called
 * leave 0.
 */
public class SimpleSlide {
    public final int title;
    public final int description;
    public final int image;
    public final int background;
    public final int backgroundDark;

    private SimpleSlide(Builder builder) {
        title = builder.title;
        description = builder.description;
        image = builder.image;
        background = builder.background;
        backgroundDark = builder.backgroundDark;
    }

    public static class Builder {
        private int title;
        private int description;
        private int image;
        private int background;
        private int backgroundDark;

        public Builder title(int title) {
            this.title = title;
            return this;
        }

        public Builder description(int description) {
            this.description = description;
            return this;
        }

        public Builder image(int image) {
            this.image = image;
            return this;
        }

        public Builder background(int background) {
            this.background = background;
            return this;
        }

        public Builder backgroundDark(int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        /**
         * The flag is dropped in this stub, while material-intro uses it to let the slide's
         * content scroll.
         */
        public Builder scrollable(boolean scrollable) {
            return this;
        }

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}
