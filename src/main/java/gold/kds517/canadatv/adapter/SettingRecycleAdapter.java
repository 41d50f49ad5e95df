/*
 * Lists the settings menu, where rows 0 and 1 are on/off toggles kept in the app preferences under
 * "auto" and "volume". Clicking either toggle flips its value, saves it and rebinds that row.
 * Clicking any other row passes its SideMenu and position to the caller's callback. The row at
 * selected_pos asks for focus on bind and gets the green background on its inner layout.
 */
package gold.kds517.canadatv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.models.SideMenu;

import java.util.List;

import kotlin.jvm.functions.Function3;

public class SettingRecycleAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<SideMenu> list;
    public Function3<SideMenu, Integer, Boolean, Object> clickeListenerFunction;
    /**
     * Shared by every row and overwritten on each bind, so they hold the stored values as of the
     * last bind of any row.
     */
    public boolean is_auto = false;
    public boolean is_volume = false;
    /**
     * Stays 0 unless a caller changes it, so the first row takes focus when it is bound.
     */
    public int selected_pos = 0;

    public SettingRecycleAdapter(List<SideMenu> list, Context context, Function3<SideMenu, Integer, Boolean, Object> clickListener) {
        super();

        this.list = list;
        this.context = context;
        this.clickeListenerFunction = clickListener;

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {
        final HomeListViewHolder homeHolder = (HomeListViewHolder) viewHolder;

        // Read on every bind so a rebind shows the stored value; both keys hold Booleans, none
        // saved being true, the default the login screen saves.
        is_auto = MyApp.instance.getPreference().values.get("auto") == null ? true : (boolean) MyApp.instance.getPreference().values.get("auto");
        is_volume = MyApp.instance.getPreference().values.get("volume") == null ? true : (boolean) MyApp.instance.getPreference().values.get("volume");

        // Position decides which preference a toggle shows: 0 is "auto", 1 is "volume"; other rows
        // hide the toggle below.
        if(i == 0){
            homeHolder.toggleButton.setChecked(is_auto);
        }else if(i == 1){
            homeHolder.toggleButton.setChecked(is_volume);
        }
        
        // At bind time the holder's adapter position equals i, so this reads the same item as
        // list.get(i).
        homeHolder.title.setText(list.get(homeHolder.getAdapterPosition()).name);

        // Focus swaps the whole row between the green and black backgrounds and between full and
        // 0.95 scale.
        homeHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    homeHolder.itemView.setBackgroundResource(R.drawable.green_bg);
                    homeHolder.itemView.setScaleY(1.0f);
                    homeHolder.itemView.setScaleX(1.0f);
                }else{
                    homeHolder.itemView.setScaleY(0.95f);
                    homeHolder.itemView.setScaleX(0.95f);
                    homeHolder.itemView.setBackgroundResource(R.drawable.black_bg);
                }
            }
        });

        homeHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with "auto" stored as true, a click on row 0 sets is_auto to false,
                // saves false, and notifyItemChanged(0) rebinds the row. The rebind rereads false
                // from the preferences and unchecks the toggle. Because every bind rereads both
                // fields, each flip starts from the stored value.
                if(i == 0 || i == 1){
                    if(i == 0){
                        is_auto = !is_auto;
                        MyApp.instance.getPreference().put("auto", is_auto);
                        Log.e("auto", "" + is_auto);
                    }else if(i == 1){
                        is_volume = !is_volume;
                        MyApp.instance.getPreference().put("volume", is_volume);
                        Log.e("volume", "" + is_volume);
                    }
                    // Only the changed row is rebound; the toggle is not updated directly here.
                    notifyItemChanged(i);
                }else{
                    // Rows past the two toggles are handled entirely by the caller; the Boolean
                    // passed is always true.
                    clickeListenerFunction.invoke(list.get(i),i, true);
                }
            }
        });

        // Visibility is set on every bind because holders are recycled between toggle rows and
        // plain rows.
        if(i == 0 || i == 1){
            homeHolder.toggleButton.setVisibility(View.VISIBLE);
        }else{
            homeHolder.toggleButton.setVisibility(View.GONE);
        }

        if(selected_pos == i){
            // Focus is requested each time this row binds, for example after a toggle click
            // rebinds it.
            homeHolder.itemView.requestFocus();
            homeHolder.main_lay.setBackgroundResource(R.drawable.green_bg);
        }else{
            homeHolder.main_lay.setBackgroundResource(R.drawable.black_bg);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (Utils.isTablet(context)){
            return new HomeListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.setting_list_item, viewGroup, false));
        }else{
            return new HomeListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.setting_list_item_p, viewGroup, false));
        }

    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class HomeListViewHolder extends RecyclerView.ViewHolder{

        public TextView title;
        public ToggleButton toggleButton;
        public RelativeLayout main_lay;

        public HomeListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.main_lay);
            title = itemView.findViewById(R.id.txt_view);
            toggleButton = itemView.findViewById(R.id.toggle_preselect);
        }
    }

}
