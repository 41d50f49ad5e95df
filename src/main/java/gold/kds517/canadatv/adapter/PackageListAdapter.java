/*
 * Shows a list of strings in a ListView, one TextView row each, from a tablet or phone layout
 * picked by Utils.isTablet, reusing recycled views.
 */
package gold.kds517.canadatv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.Utils;

import java.util.List;

public class PackageListAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Kept by reference, so the caller's changes show once the adapter is notified.
     */
    public List<String> datas;

    public PackageListAdapter(Context context, List<String> list){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.datas = list;

    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; both layouts must hold the
        // pack_list_item id.
        if(view == null){
            if (Utils.isTablet(context))
                view = inflater.inflate(R.layout.item_pack_list, parent, false);
            else
                view = inflater.inflate(R.layout.item_pack_list_p, parent, false);
        }

        TextView textView = view.findViewById(R.id.pack_list_item);
        textView.setText(datas.get(position));

        return view;
    }
}
