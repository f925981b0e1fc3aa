package com.zalrobex.foxinkjetprinter;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.common.BaseActivity;

/**
 * Shows the job file named by the "JOB_FILE" extra as it would print. It draws with its own
 * PrintContent, so the label being edited is left alone.
 */
public class PreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        PrintContent printContent = new PrintContent();
        printContent.setContext(this);
        printContent.readFromFile(getIntent().getStringExtra("JOB_FILE"));
        // getBitmap cannot cut an empty job
        if (!printContent.isEmpty()) {
            printContent.draw(null, 0, 0, 0, 4800, 150);
            ImageView imageView = findViewById(R.id.imageViewPreview);
            imageView.setImageBitmap(printContent.getBitmap());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
