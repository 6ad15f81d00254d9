/*
 * The Builder collects the values in any order, and build() copies them into final package-private
 * fields, so only code in this package reads them. Values never set keep Java's defaults of 0 or
 * null.
 */
package com.lornevel.stulibrary.widgets.tabbar;

/**
 * One tab of TabLayout: its title and the icon and text colour for the normal and the selected
 * state. Built with TabItem.Builder.
 */
public class TabItem {
    /**
     * Drawable resource ids; 0 when the builder never set them.
     */
    final int iconRes;
    final int selectedIconRes;
    final String title;
    /**
     * Colour ints; 0 when unset, which as an ARGB value is fully transparent.
     */
    final int normalColor;
    final int selectedColor;

    /**
     * The private constructor makes Builder the only way to create an item, and builder changes
     * made after build() do not affect it.
     */
    private TabItem(Builder builder) {
        iconRes = builder.iconRes;
        selectedIconRes = builder.selectedIconRes;
        title = builder.title;
        normalColor = builder.normalColor;
        selectedColor = builder.selectedColor;
    }

    public static class Builder {
        private int iconRes;
        private int selectedIconRes;
        private String title;
        private int normalColor;
        private int selectedColor;

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setSelectedIconRes(int selectedIconRes) {
            this.selectedIconRes = selectedIconRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNormalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        public Builder setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public TabItem build() {
            return new TabItem(this);
        }
    }
}
