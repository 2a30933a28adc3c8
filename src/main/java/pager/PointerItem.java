package pager;

/**
 * One watch hand style in the hand picker: the picture shown for it.
 */
public class PointerItem {

    private final String image;

    public PointerItem(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
