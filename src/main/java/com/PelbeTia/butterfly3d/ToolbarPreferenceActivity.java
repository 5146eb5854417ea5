package com.PelbeTia.butterfly3d;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

/**
 * Gives a framework PreferenceActivity AppCompat toolbar support by routing content-view, menu,
 * title and lifecycle calls to one lazily created AppCompatDelegate. Subclasses set their content,
 * then pass a Toolbar to setSupportActionBar and use getSupportActionBar. The delegate must get
 * its view factory and onCreate before the superclass onCreate, while post-create, resume, stop,
 * destroy and configuration calls reach it after super.
 */
public abstract class ToolbarPreferenceActivity extends PreferenceActivity {

    /**
     * Created on first use and then reused, so every forwarded call reaches the same delegate for
     * the life of the activity.
     */
    private AppCompatDelegate delegate;

    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // The null callback means no AppCompatCallback receives the delegate's action mode
            // events.
            delegate = AppCompatDelegate.create(this, null);
        }

        return delegate;
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The factory must be installed before super.onCreate and before any inflation, so that
        // later inflated views go through AppCompat's inflater.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after super so the delegate finishes setup once the content view is in place.
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Mirrors title changes to the delegate so the support action bar shows them.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Content goes through the delegate so its own decor wraps the layout and can host the
        // support toolbar; none of the three overloads call super.
        getDelegate().setContentView(view, params);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        // Goes only to the delegate, which rebuilds the options menu for the support action bar.
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }
}
