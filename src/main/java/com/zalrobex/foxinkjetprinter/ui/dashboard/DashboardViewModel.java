/*
 * Holds one text value for a dashboard screen. The constructor sets it once, and the UI observes
 * it through LiveData.
 */
package com.zalrobex.foxinkjetprinter.ui.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DashboardViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public DashboardViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is dashboard fragment");
    }

    /**
     * Returns the value typed as read-only LiveData, so observers can watch it but cannot call
     * setValue on it.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
