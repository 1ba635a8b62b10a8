/*
 * Binds a list of EvaluationPojo reviews to list rows that show the author name, the first ten
 * characters of the update time, the review text, a five-star score and an image grid. Rows are
 * recycled through an AdviseHolder stored in the row's tag, so child lookups happen once per
 * inflated view. Taps on the image grid are not handled here: the grid carries its row position as
 * its tag, and the click goes to the AdviseClickListener given at construction.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.Bean.EvaluationPojo;
import com.lorvavik.R;
import com.lorvavik.view.Image;
import com.lorvavik.view.NineGridlayout;

import java.util.ArrayList;
import java.util.List;

public class AdviseAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    /**
     * Reassigned on every getView call, so after a bind it refers only to the row bound last; it
     * holds no per-row state.
     */
    private AdviseHolder holder = null;
    private  List<EvaluationPojo> lists;
    /**
     * Rebuilt as a new list for every row bound, so each grid gets its own list rather than one
     * list shared and changed across rows.
     */
    private ArrayList<Image> images;
    /**
     * Receives every grid click; it must be non-null because onClick calls it without a check.
     */
    AdviseClickListener adviseClickListener;

    public AdviseAdapter(List<EvaluationPojo> lists, Context context,AdviseAdapter.AdviseClickListener adviseClickListener) {
        this.lists = lists;
        this.context = context;
        this.adviseClickListener = adviseClickListener;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row is inflated only when no recycled view is passed in, and its looked-up children
        // are kept in the holder so later binds skip findViewById.
        if (view == null) {
            holder = new AdviseHolder();
            view = LayoutInflater.from(context).inflate(R.layout.advise_item,null);
            holder.tv_advise_name=  (TextView) view.findViewById(R.id.tv_advise_name);
            holder.tv_advise_time=(TextView) view.findViewById(R.id.tv_advise_time);
            holder.work_img1=(ImageView) view.findViewById(R.id.work_img1);
            holder.work_img2=(ImageView) view.findViewById(R.id.work_img2);
            holder.work_img3=(ImageView) view.findViewById(R.id.work_img3);
            holder.work_img4=(ImageView) view.findViewById(R.id.work_img4);
            holder.work_img5=(ImageView) view.findViewById(R.id.work_img5);
            holder.ivMore =  (NineGridlayout) view.findViewById(R.id.iv_ngrid_layout);
            holder.tv_advise_content=(TextView) view.findViewById(R.id.tv_advise_content);
            view.setTag(holder);
        }
        holder = (AdviseHolder) view.getTag();
        images = new ArrayList<>();
        EvaluationPojo advisePojo = lists.get(i);
        // A null user name shows a fixed placeholder label, so a recycled row never keeps the
        // previous item's name.
        if (advisePojo.getContent().getUserName()!=null){
            holder.tv_advise_name.setText(advisePojo.getContent().getUserName());
        }else{
            holder.tv_advise_name.setText("匿名用户");
        }

        holder.tv_advise_content.setText(advisePojo.getContent().getContent());
        // Keeps the first ten characters of the update time, so getUpdatedAt() must return at
        // least ten characters or substring throws.
        holder.tv_advise_time.setText(advisePojo.getUpdatedAt().substring(0,10));
        // getImages() must be non-null. An empty array hides the grid without touching its data,
        // while one or more names show the grid and replace its data with one Image per name, each
        // prefixed with a fixed base address and sized 250 by 250.
        if(1 > advisePojo.getContent().getImages().length){
            holder.ivMore.setVisibility(View.GONE);
        }else{
            holder.ivMore.setVisibility(View.VISIBLE);
            String[] str = advisePojo.getContent().getImages();
            for (String string:str) {
                images.add(new Image("http://images.example/"+string,250,250));
            }
            holder.ivMore.setImagesData(images);
        }




        // The position is stored as the grid's tag so the listener can tell which row was tapped
        // from the view it receives.
        holder.ivMore.setOnClickListener(this);
        holder.ivMore.setTag(i);

        int score = advisePojo.getContent().getScore();

        // The score fills that many leading stars with pre_star and sets the rest to unpre_star; a
        // score of 3 fills work_img1 to work_img3 and leaves work_img4 and work_img5 empty. Every
        // branch sets all five stars, so a recycled row never keeps stars from its previous item.
        if (score == 1)  {
            holder.work_img1.setImageResource(R.mipmap.pre_star);
            holder.work_img2.setImageResource(R.mipmap.unpre_star);
            holder.work_img3.setImageResource(R.mipmap.unpre_star);
            holder.work_img4.setImageResource(R.mipmap.unpre_star);
            holder.work_img5.setImageResource(R.mipmap.unpre_star);
        } else  if (score == 2){
            holder.work_img1.setImageResource(R.mipmap.pre_star);
            holder.work_img2.setImageResource(R.mipmap.pre_star);
            holder.work_img3.setImageResource(R.mipmap.unpre_star);
            holder.work_img4.setImageResource(R.mipmap.unpre_star);
            holder.work_img5.setImageResource(R.mipmap.unpre_star);
        }else  if (score == 3){
            holder.work_img1.setImageResource(R.mipmap.pre_star);
            holder.work_img2.setImageResource(R.mipmap.pre_star);
            holder.work_img3.setImageResource(R.mipmap.pre_star);
            holder.work_img4.setImageResource(R.mipmap.unpre_star);
            holder.work_img5.setImageResource(R.mipmap.unpre_star);
        }else  if (score == 4){
            holder.work_img1.setImageResource(R.mipmap.pre_star);
            holder.work_img2.setImageResource(R.mipmap.pre_star);
            holder.work_img3.setImageResource(R.mipmap.pre_star);
            holder.work_img4.setImageResource(R.mipmap.pre_star);
            holder.work_img5.setImageResource(R.mipmap.unpre_star);
        }else  if (score == 5){
            holder.work_img1.setImageResource(R.mipmap.pre_star);
            holder.work_img2.setImageResource(R.mipmap.pre_star);
            holder.work_img3.setImageResource(R.mipmap.pre_star);
            holder.work_img4.setImageResource(R.mipmap.pre_star);
            holder.work_img5.setImageResource(R.mipmap.pre_star);
        } else  {
            holder.work_img1.setImageResource(R.mipmap.unpre_star);
            holder.work_img2.setImageResource(R.mipmap.unpre_star);
            holder.work_img3.setImageResource(R.mipmap.unpre_star);
            holder.work_img4.setImageResource(R.mipmap.unpre_star);
            holder.work_img5.setImageResource(R.mipmap.unpre_star);
        }

        return view;
    }
    @Override
    public void onClick(View view) {
        adviseClickListener.adviseClick(view);
    }


    /**
     * Callback for grid taps, supplied by the code that builds the adapter.
     */
    public interface AdviseClickListener{
        public void adviseClick(View view);
    }


    /**
     * Per-row cache of child views, attached to the row through setTag.
     */
    class AdviseHolder{
        TextView tv_advise_name,tv_advise_time,tv_advise_content;
        ImageView work_img1,work_img2,work_img3,work_img4,work_img5;
        com.lorvavik.view.NineGridlayout ivMore;

    }
}
