/*
 * Shows one row per scan category, pairing each position with a fixed name and icon and with the
 * value at the same index in the supplied list. The RecyclerView callbacks only forward to
 * inflateViewHolder and bindResult.
 */
package app.search.sogou.sgappsearch.module.clean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;

import java.util.List;

public class ScanResultAdapter extends RecyclerView.Adapter {
    /**
     * Parallel arrays indexed by adapter position. The list must hold no more than three entries,
     * or bindResult reads past their end.
     */
    private String[] categoryNames = {"日常垃圾", "软件缓存", "其他垃圾"};
    private int[] categoryIcons = {R.drawable.icon1, R.drawable.icon2, R.drawable.icon3};
    private int[] statusIcons = {R.drawable.wait, R.drawable.scan_progress_rotate, R.drawable.ok};

    private Context context;
    /**
     * One size per category, in the order of categoryNames. Each is shown through
     * formatDecimalFileSize with a "B" suffix.
     */
    private List<Long> list;

    public ScanResultAdapter(Context context, List<Long> list) {
        this.context = context;
        this.list = list;
    }

    public ResultViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's, and ignores viewType, so
        // every row uses the same layout.
        return new ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.rubbish_result_item, null));
    }

    public void bindResult(ResultViewHolder holder, int position) {
        holder.categoryTitle.setText(categoryNames[position]);
        holder.rubbishCount.setText(FormatUtils.formatDecimalFileSize(list.get(position))+"B");

        holder.resultIcon.setImageResource(categoryIcons[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindResult((ResultViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {
        private ImageView resultIcon;
        private TextView categoryTitle, rubbishCount;

        public ResultViewHolder(View itemView) {
            super(itemView);

            resultIcon = (ImageView) itemView.findViewById(R.id.result_icon);
            categoryTitle = (TextView) itemView.findViewById(R.id.category_title);
            rubbishCount = (TextView) itemView.findViewById(R.id.rubbish_num);
        }
    }

}
