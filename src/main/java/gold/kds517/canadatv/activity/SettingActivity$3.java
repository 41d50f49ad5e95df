package gold.kds517.canadatv.activity;

import android.app.Dialog;

import gold.kds517.canadatv.apps.CategoryType;
import gold.kds517.canadatv.apps.HideCategoryDlg;

public class SettingActivity$3 implements HideCategoryDlg.DialogSearchListener {
    public final SettingActivity this$0;
    public final CategoryType val$categoryType;

    /**
     * HideCategoryDlg reads the activity's category arrays through this$0 and saves the hidden
     * names under the key of val$categoryType.
     */
    public SettingActivity$3(SettingActivity activity, CategoryType categoryType) {
        this.this$0 = activity;
        this.val$categoryType = categoryType;
    }

    public void OnCancelClick(Dialog dialog) {
    }
}
