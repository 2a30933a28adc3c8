/*
 * Carries the style settings for a notification view: six String fields for colours and an image,
 * and six int fields for sizes and positions. The class only stores these values. Parsing the
 * colours, loading the image and placing the button are done by whatever code reads it, so values
 * arrive exactly as they were set. Ints that are never set read as 0, and Strings read as null.
 */
package com.cylalia.lib_core.http.bean;

public class NotifyStyle {
    /**
     * Colour values are kept as Strings and not parsed here, so a malformed value is only noticed
     * by the code that reads it.
     */
    private String backgroundColor;
    private String titleColor;
    private String descColor;
    private String buttonTitleColor;
    private String buttonBackgroundColor;
    /**
     * Independent of buttonBackgroundColor; both can be set at once, and this class does not
     * choose between them.
     */
    private String buttonBackImage;
    /**
     * Overall size of the notification; this class does not fix a unit.
     */
    private int width;
    private int height;
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Button position, stored as any int, including negatives. Nothing checks that it stays inside
     * width and height; for example, buttonX 300 with width 200 is kept as it is.
     */
    private int buttonX;
    private int buttonY;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getButtonBackImage() {
        return buttonBackImage;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public int getButtonHeight() {
        return buttonHeight;
    }

    public String getButtonTitleColor() {
        return buttonTitleColor;
    }

    public int getButtonWidth() {
        return buttonWidth;
    }

    public int getButtonX() {
        return buttonX;
    }

    public int getButtonY() {
        return buttonY;
    }

    public String getDescColor() {
        return descColor;
    }

    public int getHeight() {
        return height;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public int getWidth() {
        return width;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setButtonBackImage(String buttonBackImage) {
        this.buttonBackImage = buttonBackImage;
    }

    public void setButtonBackgroundColor(String buttonBackgroundColor) {
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
    }

    public void setButtonTitleColor(String buttonTitleColor) {
        this.buttonTitleColor = buttonTitleColor;
    }

    public void setButtonWidth(int buttonWidth) {
        this.buttonWidth = buttonWidth;
    }

    public void setButtonX(int buttonX) {
        this.buttonX = buttonX;
    }

    public void setButtonY(int buttonY) {
        this.buttonY = buttonY;
    }

    public void setDescColor(String descColor) {
        this.descColor = descColor;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Lists all twelve fields in declaration order, with the colour and image Strings quoted
        // and the ints unquoted.
        return "NotifyStyle{" +
                "backgroundColor='" + backgroundColor + '\'' +
                ", titleColor='" + titleColor + '\'' +
                ", descColor='" + descColor + '\'' +
                ", buttonTitleColor='" + buttonTitleColor + '\'' +
                ", buttonBackgroundColor='" + buttonBackgroundColor + '\'' +
                ", buttonBackImage='" + buttonBackImage + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", buttonWidth=" + buttonWidth +
                ", buttonHeight=" + buttonHeight +
                ", buttonX=" + buttonX +
                ", buttonY=" + buttonY +
                '}';
    }
}
