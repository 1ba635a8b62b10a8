/*
 * Shows work-experience entries in resume_job_item with the same texts and connector lines as
 * ResumJobAdapter, but display-only. The shade, the right-hand panel and the title section are
 * hidden on every row, and no click listener is attached. Because these views are set to GONE on
 * each bind, a reused row view never shows them.
 */
package com.lorvavik.minemodule;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.adapter.BaseHolder;
import com.lorvavik.adapter.BaseListViewAdapter;
import com.lorvavik.domain.JobResultItem;

import java.util.ArrayList;
import java.util.List;

public class ResumJobsAdapter extends BaseListViewAdapter<JobResultItem> {
    /**
     * Holds the same list given to super, so lists.size() matches the rows shown and decides which
     * connector lines appear.
     */
    private List<JobResultItem>lists=new ArrayList<>();
    private Context context;
    public ResumJobsAdapter(Context context, List<JobResultItem> lists) {
        super(context, lists, R.layout.resume_job_item);
        this.lists=lists;
        this.context=context;
    }

    @Override
    protected void getView(Context context, BaseHolder holder, int i) {

        // Dates are expected as "yyyy-MM" text, shown as "yyyy年MM月" with start and end joined by
        // "-". A null date throws on replace.
        final JobResultItem item=getItem(i);
        ((TextView)holder.getView(R.id.item_tv_jobname)).setText(item.getCompname());
        if(item.getJobdep()!=null&&!item.getJobdep().equals("")){
            ((TextView)holder.getView(R.id.item_tv_jobwork)).setText(item.getJobdep());
        }else{
            ((TextView)holder.getView(R.id.item_tv_jobwork)).setText(item.getJobdep());
        }
        ((TextView)holder.getView(R.id.item_tv_jobsdate)).setText(item.getJobindate().replace("-","年")+"月"
                +"-"+item.getJoboutdate().replace("-","年")+"月");
        ((TextView)holder.getView(R.id.item_tv_jobcontent)).setText(item.getContext());
        ((ImageView)holder.getView(R.id.iv_shade)).setVisibility(View.GONE);
        ((LinearLayout)holder.getView(R.id.job_item_right)).setVisibility(View.GONE);
        ((LinearLayout)holder.getView(R.id.ll_title)).setVisibility(View.GONE);//标题部分隐藏
        // One row hides both lines. Otherwise the first row hides only the upper line and the last
        // row hides only the lower line. With 2 rows, row 0 shows just the lower line and row 1
        // just the upper line.
        if(1==lists.size()){
            holder.getView(R.id.line_above).setVisibility(View.INVISIBLE);
            holder.getView(R.id.line_below).setVisibility(View.INVISIBLE);
        }else if(i==0&&lists.size()>1){
            holder.getView(R.id.line_above).setVisibility(View.INVISIBLE);
            holder.getView(R.id.line_below).setVisibility(View.VISIBLE);
        }else if(lists.size()-1==i){
            holder.getView(R.id.line_above).setVisibility(View.VISIBLE);
            holder.getView(R.id.line_below).setVisibility(View.INVISIBLE);
        }else{
            holder.getView(R.id.line_above).setVisibility(View.VISIBLE);
            holder.getView(R.id.line_below).setVisibility(View.VISIBLE);
        }

    }
}
