// Stand-in for WheelView (cn.qqtheme.framework.widget), which no registry serves: only its divider
// settings are used, by the OptionPicker stand-in, which draws the options as a list.
package cn.qqtheme.framework.widget;

public class WheelView {

    public static class DividerConfig {
        private int color;
        private float thick;
        private int alpha;

        public void setColor(int color) {
            this.color = color;
        }

        public void setThick(float thick) {
            this.thick = thick;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        /** The color with the alpha applied. */
        public int getColor() {
            return (color & 0x00FFFFFF) | (alpha << 24);
        }

        /** Thickness in dp. */
        public float getThick() {
            return thick;
        }
    }
}
