package com.zalrobex.foxinkjetprinter.privacy;

import com.zalrobex.foxinkjetprinter.R;

/**
 * Privacy policy: the text of R.string.Privacy_policy_text, shown as TermsActivity shows its own.
 */
public class PrivacyPolicyActivity extends TermsActivity {

    @Override
    protected int documentText() {
        return R.string.Privacy_policy_text;
    }
}
