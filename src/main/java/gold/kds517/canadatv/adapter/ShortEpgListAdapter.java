/*
 * Fills a ListView with short programme-guide entries. Row 0 is styled as the current programme:
 * it shows its name, its start–end times and a progress bar for how much has elapsed. Later rows
 * show only the start time in yellow, followed by the programme name. The rows are not enabled, so
 * the list is for display and takes no selection.
 */
package gold.kds517.canadatv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.models.EpgModel;

import java.util.Date;
import java.util.List;

public class ShortEpgListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * These fields are reassigned on every getView, so after any call they point at the views of
     * the last row built.
     */
    public SeekBar seekBar;
    public TextView title;
    public TextView time;
    public Context context;
    public List<EpgModel> datas;

    public ShortEpgListAdapter(Context context, List<EpgModel> datas) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        // Recycled rows keep their earlier settings, so both branches below set visibility and
        // text size again.
        if (view == null) {
            v = inflater.inflate(R.layout.item_event, parent, false);
        }
        title = v.findViewById(R.id.txt_info);
        time  = v.findViewById(R.id.txt_time);
        seekBar = v.findViewById(R.id.seekBar);
        if (position == 0){
            seekBar.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            time.setTextColor(context.getResources().getColor(R.color.yellow));
            title.setText(datas.get(position).name);
            title.setTextSize(22);
            try{
                // Both times are parsed by Constants.Offset_date; any exception in parsing or in
                // the arithmetic below replaces the title with "No information".
                Date start = Constants.Offset_date(false, datas.get(position).t_time);
                Date end = Constants.Offset_date(false, datas.get(position).t_time_to);
                Date now = new Date();
                long totalduration = end.getTime() - start.getTime();
                long currenttime = now.getTime() - start.getTime();
                // Progress is the percentage elapsed. Example: for a one-hour programme (3,600,000
                // ms) that started 15 minutes ago (900,000 ms), 900,000 × 100 / 3,600,000 = 25.
                long progress = currenttime * 100 / totalduration;
                seekBar.setProgress((int) progress);
                time.setText(Constants.Offset(true, datas.get(position).t_time) + " - " +Constants.Offset(true, datas.get(position).t_time_to));
            }catch (Exception e){
                title.setText("No information");
            }
        }else{
            seekBar.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            title.setTextSize(20);
            try{
                String text = Constants.Offset(true, datas.get(position).t_time);
                String sub_text = text + "  "  + datas.get(position).name;
                Spannable spannable = new SpannableString(sub_text);
                // Only the time prefix is coloured. For a five-character time string the span
                // covers characters 0–4, and the two spaces and the name keep the default colour.
                spannable.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setText(spannable, TextView.BufferType.SPANNABLE);
            }catch (Exception e){
                title.setText("No information");
            }
        }

        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes each row non-clickable and non-selectable.
        return false;
    }
}
