/*
 * Shows a checklist of category names in a dialog and saves which categories are hidden. Tapping a
 * row flips the adapter's check flag. OK collects every name whose entry in the activity's
 * checkedItems is false into selectedIds, then stores that list under the current server's
 * invisible-category key for the listener's category type. Select All marks every entry checked
 * and empties selectedIds, then closes without storing; Cancel notifies the listener. The dialog
 * works on the SettingActivity that the listener carries, so category_names must be at least as
 * long as checkedItems.
 */
package gold.kds517.canadatv.apps;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.activity.SettingActivity;
import gold.kds517.canadatv.adapter.HideCategoryListAdapter;

import java.util.ArrayList;

public class HideCategoryDlg extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {
    public HideCategoryListAdapter adapter;
    public DialogSearchListener listener;
    public interface DialogSearchListener{
    }

    /**
     * The listener must be a SettingActivity.HideCategoryListener, because onClick casts it to that
     * type to reach the activity's state.
     */
    public HideCategoryDlg(@NonNull final Context context, String[] categories, boolean[] checked, CategoryType categoryType, DialogSearchListener listener) {
        super(context);
        this.listener = listener;

        // Has to come before setContentView, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(Utils.isTablet(context)) {
            setContentView(R.layout.dlg_hide_category);
        }else {
            setContentView(R.layout.dlg_hide_category_p);
        }

        // Makes the window background transparent so that only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView category_list = findViewById(R.id.category_list);
        // Starts with the list focused, so D-pad navigation begins in it.
        category_list.requestFocus();

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_select_all).setOnClickListener(this);

        adapter = new HideCategoryListAdapter(context, categories, checked, categoryType, new HideCategoryListAdapter.OnClick() {
        });
        category_list.setAdapter(adapter);

        category_list.setOnItemClickListener(this);

    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Moves focus from the list to Cancel on right and to OK on left. The event is still
        // passed on to super, for both key down and key up.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(getCurrentFocus().getId() == R.id.category_list) {
                    findViewById(R.id.btn_cancel).requestFocus();
                }

                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(getCurrentFocus().getId() == R.id.category_list) {
                    findViewById(R.id.btn_ok).requestFocus();
                }

                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            ((SettingActivity.HideCategoryListener) listener).OnCancelClick(this);
            dismiss();
        } else if (v.getId() == R.id.btn_ok) {
            SettingActivity.HideCategoryListener settingListener = (SettingActivity.HideCategoryListener) listener;
            SettingActivity settingActivity = settingListener.settingActivity;
            // Builds a fresh list on each press, so repeated OK presses don't accumulate names.
            settingActivity.selectedIds = new ArrayList<>();
            for (int i = 0; i < settingActivity.checkedItems.length; i++) {
                // An unchecked entry means hidden: names [A, B, C] with checkedItems [true, false,
                // true] give selectedIds [B].
                if (!settingActivity.checkedItems[i]) {
                    settingActivity.selectedIds.add(settingActivity.category_names[i]);
                }
            }
            // Picks the per-server preference key that matches the listener's category type.
            switch (settingListener.categoryType) {
                case live:
                    MyApp.instance.getPreference().put(Constants.getInvisibleLiveCategories(), settingActivity.selectedIds);
                    break;
                case vod:
                    Log.e("selected_id", settingActivity.selectedIds.toString());
                    MyApp.instance.getPreference().put(Constants.getInvisibleVodCategories(), settingActivity.selectedIds);
                    break;
                case series:
                    MyApp.instance.getPreference().put(Constants.getInvisibleSeriesCategories(), settingActivity.selectedIds);
                    break;
            }
            dismiss();
        } else if (v.getId() == R.id.btn_select_all) {
            // Shows every category again in the activity's state but writes nothing to
            // preferences.
            SettingActivity settingActivity = ((SettingActivity.HideCategoryListener) listener).settingActivity;
            for (int i = 0; i < settingActivity.checkedItems.length; i++) {
                settingActivity.checkedItems[i] = true;
                settingActivity.selectedIds.clear();
            }
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Toggles the row's flag in the adapter's checks array and redraws the list.
        adapter.checks[i] = !adapter.checks[i];
        adapter.notifyDataSetChanged();
        Log.e("selected_id", i + "");
    }
}
