package videoitems;

import com.cylalia.lib_core.tool.AppUtils;

/**
 * One effect in the trim screen's row: its name resource and whether it is the chosen one.
 */
public class EffectItem {

    private int imageRes;
    private boolean selected;

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    /** The text of the resource set by setImageRes. */
    public String getName() {
        return imageRes == 0 ? "" : AppUtils.getString2(imageRes);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
