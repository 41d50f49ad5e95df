/*
 * Lets the user replace the four-character parental PIN kept under "pin_code" in the app
 * preferences. The old PIN is read once when the dialog is built. Typing in the confirm field is
 * checked live, and OK checks the old PIN before the new one is written through MyPreference.
 * Cancel and OK report to the caller through DialogUpdateListener with codes 0 and 1, and neither
 * closes the dialog; Back or Menu does.
 */
package gold.kds517.canadatv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.MyPreference;

import java.util.Map;

public class ParentContrlDlg extends Dialog {

    /**
     * Snapshot of the stored PIN taken in the constructor. It is null when the preference map is
     * null or has no "pin_code" entry, and then the OK comparison never matches, because
     * equalsIgnoreCase(null) returns false.
     */
    public String old_pass;
    /**
     * Refreshed from the new-PIN field on each confirm edit and again on OK.
     */
    public String new_pass;

    public interface DialogUpdateListener {
        public void OnUpdateNowClick(Dialog dlg, int code);
        public void OnUpdateSkipClick(Dialog dlg, int code);
    }

    public ParentContrlDlg(@NonNull Context context, final DialogUpdateListener listener) {
        super(context);
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_parent);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText txt_old = findViewById(R.id.txt_old_pass);
        final EditText txt_new = findViewById(R.id.txt_new_pass);
        final EditText txt_confirm = findViewById(R.id.txt_pass_confirm);
        Map<String, Object> settings = MyApp.instance.getPreference().values;
        // The cast expects the stored value to be a String; any other type throws
        // ClassCastException here.
        old_pass = (String) (settings == null ? null : settings.get("pin_code"));

        txt_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                new_pass = txt_new.getText().toString();
                // The compare ignores case, so new "12ab" with confirm "12AB" passes this live
                // check, while the OK check uses equals and would not write that PIN.
                if (!txt_confirm.getText().toString().equalsIgnoreCase(new_pass)) {
                    // A mismatch is flagged only once the confirm field reaches four characters,
                    // so partial typing is left alone; clearing the field fires this watcher again
                    // with length 0, which stops there.
                    if (txt_confirm.getText().toString().length() == 4) {
                        Toast.makeText(getContext(), "Please confirm again", Toast.LENGTH_SHORT).show();
                        txt_confirm.setText("");
                    }
                }
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0 marks cancel; the dialog stays open unless the listener dismisses it.
                listener.OnUpdateSkipClick(ParentContrlDlg.this, 0);
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old PIN is compared ignoring case; on a mismatch only the old field is
                // cleared and no listener is called.
                if (!txt_old.getText().toString().equalsIgnoreCase(old_pass)) {
                    Toast.makeText(getContext(), "Please confirm old password again", Toast.LENGTH_SHORT).show();
                    txt_old.setText("");
                } else {
                    // The PIN is written only when the new value has exactly four characters and
                    // the confirmation matches it; otherwise OnUpdateNowClick still fires with
                    // code 1 and the stored PIN stays.
                    new_pass = txt_new.getText().toString();
                    if (new_pass.length() == 4 && new_pass.equals(txt_confirm.getText().toString())) {
                        // drop the stored pin before writing the new one
                        MyPreference preference = MyApp.instance.getPreference();
                        Map<String, Object> values = preference.values;
                        if (values != null) {
                            values.remove("pin_code");
                            preference.save();
                        }
                        // The new PIN is written on a fresh getPreference() call whether or not
                        // the removal above ran.
                        MyApp.instance.getPreference().put("pin_code", new_pass);
                    }
                    listener.OnUpdateNowClick(ParentContrlDlg.this, 1);
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Back or Menu on key down dismisses, and the event still reaches the base Dialog.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }
}
