/*
 * Binds one work-experience entry (JobResultItem) to each resume_job_item row: company name,
 * department, a start-to-end month range and description, plus connector lines above and below
 * chosen from the row's position. Tapping a row's right-hand panel opens Activity_resume_jobed for
 * that row's entry.
 */
package com.lorvavik.minemodule;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.adapter.BaseHolder;
import com.lorvavik.adapter.BaseListViewAdapter;
import com.lorvavik.domain.JobResultItem;

import java.util.ArrayList;
import java.util.List;

public class ResumJobAdapter extends BaseListViewAdapter<JobResultItem> {
    private Context context;
    /**
     * Holds the same list passed to super, so its size matches the rows being shown and drives the
     * connector-line choice.
     */
    private List<JobResultItem>lists=new ArrayList<>();
    public ResumJobAdapter(Context context, List<JobResultItem> lists) {
        super(context, lists, R.layout.resume_job_item);
        this.lists=lists;
        this.context=context;
    }

    @Override
    protected void getView(Context context, BaseHolder holder, int i) {

        // Dates are expected as "yyyy-MM" text. Each becomes "yyyy年MM月", and the start and end are
        // joined by "-". A null date throws when replace is called.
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
        // A single row hides both lines. Otherwise the first row hides the upper line, the last
        // row hides the lower line, and middle rows show both. With 3 rows, row 0 shows only the
        // lower line, row 1 shows both, and row 2 shows only the upper line.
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
        ((LinearLayout)holder.getView(R.id.job_item_right)).setOnClickListener(new View.OnClickListener() {
            // The listener is set on every bind, so a reused row view opens the item currently
            // bound to it. context here is getView's parameter, which shadows the field.
            @Override
            public void onClick(View v) {
                //跳转到复显界面
                Activity_resume_jobed.actionStart(context,item);
            }
        });
    }
}
