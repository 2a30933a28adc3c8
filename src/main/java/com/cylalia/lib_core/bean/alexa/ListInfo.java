/*
 * Holds one row of a list as a left and a right text string; AlexaPayload keeps these rows in its
 * listItems list.
 */
package com.cylalia.lib_core.bean.alexa;

/**
 * File descripition: 列表的每项信息
 */
public class ListInfo {

    /**
     * Both fields stay null until set, and toString then prints them as 'null'.
     */
    private String leftTextField;
    private String rightTextField;

    public String getLeftTextField() {
        return leftTextField;
    }

    public String getRightTextField() {
        return rightTextField;
    }

    public void setLeftTextField(String leftTextField) {
        this.leftTextField = leftTextField;
    }

    public void setRightTextField(String rightTextField) {
        this.rightTextField = rightTextField;
    }

    @Override
    public String toString() {
        return "ListInfo{" +
                "leftTextField='" + leftTextField + '\'' +
                ", rightTextField='" + rightTextField + '\'' +
                '}';
    }
}
