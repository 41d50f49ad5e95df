/*
 * Shows a list of titles in a borderless dialog and reports which row was tapped. The constructor
 * picks a tablet or phone layout, fills the ListView through PackageListAdapter from the given
 * titles, and registers the dialog itself as the item click listener. Each tap then goes through
 * onItemClick to the caller's DialogPackageListener along with the row position. Back or Menu
 * closes the dialog.
 */
package gold.kds517.canadatv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.adapter.PackageListAdapter;
import gold.kds517.canadatv.apps.Utils;

import java.util.List;

public class PackageDlg extends Dialog implements AdapterView.OnItemClickListener {

    public interface DialogPackageListener {
        public void OnItemClick(Dialog dlg, int index);
    }

    /**
     * Receives every row tap; the dialog does not dismiss itself after a choice, so closing it is
     * up to this listener.
     */
    public DialogPackageListener listener;

    public PackageDlg(@NonNull Context context, List<String> titles, DialogPackageListener listener) {
        super(context);
        this.listener = listener;
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        if (Utils.isTablet(context))
            setContentView(R.layout.dlg_package);
        else
            setContentView(R.layout.dlg_package_p);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView package_list = findViewById(R.id.package_list);
        PackageListAdapter packageListAdapter = new PackageListAdapter(context, titles);
        package_list.setAdapter(packageListAdapter);

        package_list.setOnItemClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Back or Menu on key down dismisses the dialog, and the event still goes on to the base
        // Dialog afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the ListView row index of the tapped item.
        listener.OnItemClick(PackageDlg.this, position);
    }
}
