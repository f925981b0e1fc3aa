/*
 * Shows the database edit screen, where an image button hides or shows an input panel and three
 * buttons each open a list screen for text, QR-code or bar-code entries. The activity adds itself
 * to CacheActivity when created and passes itself to CacheActivity.finishSingleActivity on the
 * toolbar Up arrow or on back.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.common.CacheActivity;

public class DatabaseEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Registering here lets the finishSingleActivity calls in onOptionsItemSelected and
        // onBackPressed find this activity.
        CacheActivity.addActivity(this);

        final LinearLayout layoutDatabaseEdit1 = findViewById(R.id.layoutDatabaseEdit1);
        final LinearLayout layoutDatabaseEdit = findViewById(R.id.layoutDatabaseEdit);
        final ImageButton buttonInputCtrl = findViewById(R.id.imageButtonInputCtrl);
        //根据情况及时显示/隐藏输入窗口 (选中显示)
        if (buttonInputCtrl != null) {
            // Each click swaps the panel between hidden and shown, and resizes the edit area to
            // match.
            buttonInputCtrl.setOnClickListener(new View.OnClickListener() {
                // The toggle state lives in the listener, so it is false each time the activity is
                // created, and the first click always hides the panel.
                private boolean isShow = false;

                @Override
                public void onClick(View view) {
                    if (!isShow) {
                        layoutDatabaseEdit1.setVisibility(View.GONE);
                        // The icon is swapped on each click, so it always matches the current
                        // panel state.
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon20);
                        // The weight of 10 lets the edit area take the space freed by the hidden
                        // panel. The weight of 3 below gives it back.
                        layoutDatabaseEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 10));
                    } else {
                        layoutDatabaseEdit1.setVisibility(View.VISIBLE);
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon21);
                        layoutDatabaseEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 3));
                    }
                    // The flag flips only after the layout has changed, so the next click takes
                    // the other branch.
                    isShow = !isShow;
                }
            });
        }
        // The three buttons below are used without a null check, unlike buttonInputCtrl, so the
        // layout must define all of them.
        Button alterableTextButton = findViewById(R.id.alterableTextButton);
        alterableTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button only starts its list screen, and this activity stays underneath it.
                Intent intent = new Intent(DatabaseEditActivity.this, TextDbListActivity.class);
                startActivity(intent);
            }
        });
        Button alterableQrcodeButton = findViewById(R.id.alterableQrcodeButton);
        alterableQrcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DatabaseEditActivity.this, QRCodeBdListActivity.class);
                startActivity(intent);
            }
        });
        Button alterableBarcodeButton = findViewById(R.id.alterableBarcodeButton);
        alterableBarcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DatabaseEditActivity.this, BarCodeBdListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow ends this screen through CacheActivity.
        if (item.getItemId() == android.R.id.home) {
            CacheActivity.finishSingleActivity(this);
        }
        // Returns true for every item, so none reaches the default handling.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the toolbar shows no menu items here.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then the activity is passed to CacheActivity.
        super.onBackPressed();

        CacheActivity.finishSingleActivity(this);
    }
}
