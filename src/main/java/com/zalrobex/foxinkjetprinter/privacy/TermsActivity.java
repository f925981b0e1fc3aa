/*
 * Shows one text resource under a toolbar whose home arrow closes the screen. onCreate fills the
 * document view with whatever documentText returns, so a subclass only overrides that hook to show
 * a different text in the same layout.
 */
package com.zalrobex.foxinkjetprinter.privacy;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;

/**
 * Terms of use: the text of R.string.Terms_text under a toolbar.
 */
public class TermsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((TextView) findViewById(R.id.textViewDocument)).setText(documentText());
    }

    /** The string resource shown; PrivacyPolicyActivity shows its own. */
    protected int documentText() {
        return R.string.Terms_text;
    }

    /**
     * Every menu item is reported as handled by returning true, but only the home arrow acts: it
     * finishes this screen, which returns to whichever screen started it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
