// Stand-in for the support library's ActionBar (com.android.support:appcompat-v7, not served next to AndroidX), as uCrop 2.2.0's getSupportActionBar() returns it: it hands on to the AndroidX ActionBar.
package android.support.v7.app;

public class ActionBar {

    private final androidx.appcompat.app.ActionBar actionBar;

    ActionBar(androidx.appcompat.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }
}
