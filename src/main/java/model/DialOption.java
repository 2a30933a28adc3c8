package model;

/**
 * One way to make a custom watch face in the list: its title, icon and hint.
 */
public class DialOption {

    private final String title;
    private final Integer icon;
    private final String hint;

    public DialOption(String title, Integer icon, String hint) {
        this.title = title;
        this.icon = icon;
        this.hint = hint;
    }

    public String getTitle() {
        return title;
    }

    public Integer getIcon() {
        return icon;
    }

    public String getHint() {
        return hint;
    }
}
