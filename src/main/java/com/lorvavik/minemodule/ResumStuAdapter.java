/*
 * Binds one education entry (StuResultItem) to each resume_stu_item row: school, major, start and
 * end joined by "--", and department with a leading space. Connector lines above and below come
 * from the row's position in stuls. Tapping the right-hand panel opens Activity_resume_stued for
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
import com.lorvavik.domain.StuResultItem;

import java.util.ArrayList;
import java.util.List;

public class ResumStuAdapter extends BaseListViewAdapter<StuResultItem> {
    /**
     * Holds the list passed to super, so stuls.size() matches the rows shown.
     */
    private List<StuResultItem>stuls=new ArrayList<>();
    private Context context;
    public ResumStuAdapter(Context context, List<StuResultItem> lists) {
        super(context, lists, R.layout.resume_stu_item);
         this.context=context;
         this.stuls=lists;
    }

    @Override
    protected void getView(Context context, BaseHolder holder, int i) {

        final StuResultItem item=getItem(i);
        ((TextView)holder.getView(R.id.item_tv_scname)).setText(item.getScName());
        ((TextView)holder.getView(R.id.item_tv_scmajor)).setText(item.getScMaj());
        ((TextView)holder.getView(R.id.item_tv_scsdate)).setText(item.getsDate()+"--"+item.geteDate());
        ((TextView)holder.getView(R.id.item_tv_scde)).setText(" "+item.getScDep());
        // A single row hides both lines. The first of several hides the upper line, the last hides
        // the lower line, and middle rows show both. With 3 rows, row 1 is the only one showing
        // both.
        if(1==stuls.size()){
            holder.getView(R.id.line_above).setVisibility(View.INVISIBLE);
            holder.getView(R.id.line_below).setVisibility(View.INVISIBLE);
       }else if(i==0&&stuls.size()>1){
            holder.getView(R.id.line_above).setVisibility(View.INVISIBLE);
            holder.getView(R.id.line_below).setVisibility(View.VISIBLE);
        }else if(stuls.size()-1==i){
            holder.getView(R.id.line_above).setVisibility(View.VISIBLE);
            holder.getView(R.id.line_below).setVisibility(View.INVISIBLE);
        }else{
            holder.getView(R.id.line_above).setVisibility(View.VISIBLE);
            holder.getView(R.id.line_below).setVisibility(View.VISIBLE);
        }
        ((LinearLayout)holder.getView(R.id.stu_item_right)).setOnClickListener(new View.OnClickListener() {
            // Reassigned on every bind, so a reused row view opens the entry now bound to it,
            // using getView's context parameter rather than the field.
            @Override
            public void onClick(View v) {
                //在这里启动一个复显界面
                Activity_resume_stued.actionStart(context,item);
            }
        });

    }
}
