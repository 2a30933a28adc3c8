// Stand-in for the support library's AppCompatActivity (com.android.support:appcompat-v7, not served next to AndroidX): the served uCrop 2.2.0 is built on it; it hands on to an AndroidX AppCompatDelegate.
// Its base is AndroidX's FragmentActivity, as the AndroidX AppCompatActivity's is: that one declares
// getSupportActionBar() returning AndroidX's ActionBar, and uCrop calls the one returning the support ActionBar.
package android.support.v7.app;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    private AppCompatDelegate delegate;

    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        androidx.appcompat.app.ActionBar actionBar = getDelegate().getSupportActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }

    public void supportInvalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }
}
