package gold.kds517.canadatv.fragment;

import android.util.Log;

import gold.kds517.canadatv.adapter.VodGridAdapter;
import gold.kds517.canadatv.models.VodVo;

import java.util.ArrayList;
import java.util.List;

public class VodGridFragment$4 implements VodGridAdapter.OnLoadMoreListener {
    public final VodGridFragment this$0;
    public final List<VodVo> val$vodVos;

    public VodGridFragment$4(VodGridFragment fragment, List<VodVo> vodVos) {
        this.this$0 = fragment;
        this.val$vodVos = vodVos;
    }

    /**
     * Appends the given page of val$vodVos, the list the grid was set up with, to the adapter.
     */
    public void onLoadMore(int page) {
        Log.e("VodGridFragment", "load more " + page);
        VodGridAdapter gridAdapter = this.this$0.adapter;
        List<VodVo> model = this.this$0.getSubList(this.val$vodVos, page);
        // curSize is read before appending, so the inserted range starts at the old end.
        // For example, 30 shown plus 30 new gives positions 30 to 59.
        gridAdapter.setLoaded();
        int curSize = gridAdapter.getItemCount();
        int addSize = model.size();
        List<VodVo> arr = new ArrayList<>(model);
        gridAdapter.list.addAll(arr);

        gridAdapter.notifyDataSetChanged();
        gridAdapter.notifyItemRangeInserted(curSize, addSize);
        this.this$0.adapter.setLoaded();
    }
}
