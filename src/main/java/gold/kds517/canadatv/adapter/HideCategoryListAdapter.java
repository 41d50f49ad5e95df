/*
 * Fills a ListView with one checkable row per category name, for picking which categories to hide.
 * checks holds each row's checked state by index and must be at least as long as datas; this
 * adapter only reads it. The first live row always shows checked and disabled, and recycled views
 * are reused rather than inflated again.
 */
package gold.kds517.canadatv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.CategoryType;
import gold.kds517.canadatv.apps.Utils;

public class HideCategoryListAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public String[] datas;
    public boolean[] checks;
    /**
     * Decides whether the first row is locked; each case of the switch sets the same text.
     */
    public CategoryType categoryType;

    public interface OnClick { }

    public HideCategoryListAdapter(Context context, String[] list, boolean[] chks, CategoryType type, OnClick Listener){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.datas = list;
        this.checks = chks;
        this.categoryType = type;

    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A new row is inflated only when the ListView has no recycled view to hand over.
        if(view == null){
            if (Utils.isTablet(context))
                view = inflater.inflate(R.layout.item_hide_category, parent, false);
            else
                view = inflater.inflate(R.layout.item_hide_category_p, parent, false);
        }

        CheckedTextView tv = view.findViewById(R.id.checked_textview);

        // Any value not listed here would leave the text of the recycled view, and a null type
        // throws before any text is set.
        switch (categoryType){
            case live:
                tv.setText(datas[position] );
                break;
            case vod:
                tv.setText(datas[position] );
                break;
            case series:
                tv.setText(datas[position] );
                break;
        }

        // The first live category always stays visible
        if (categoryType == CategoryType.live && position == 0) {
            // Disabling keeps the user from unchecking this row.
            tv.setChecked(true);
            tv.setEnabled(false);
        } else {
            // Every row other than the first live one takes its checked state from checks and is
            // enabled, also when its view was the first live row's.
            tv.setChecked(checks[position]);
            tv.setEnabled(true);
        }


        return view;
    }

}
