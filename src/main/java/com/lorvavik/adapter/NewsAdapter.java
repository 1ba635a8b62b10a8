/*
 * Lists notification messages as news_item rows, each with a category icon, a time, a title and
 * detail text. The message type string selects one of eight icon pairs. The read flag picks
 * between a gray and a normal icon and between gray and dark text. A check link appears only when
 * the message has a non-empty go value. Its clicks go to this adapter, which hands the view to the
 * MyClickListener passed in, and the row position is stored as the link's tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvavik.Bean.NewsPojo;
import com.lorvavik.R;
import com.lorvavik.utils.DateUtil;

import java.util.List;

public class NewsAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<NewsPojo> lists;
    /**
     * Receives clicks from the check link. It is called without a null check, so it must be
     * non-null whenever a link is visible.
     */
    private MyClickListener mListener;

    public NewsAdapter(List<NewsPojo> lists, Context context,MyClickListener mListener){
        this.lists = lists;
        this.context = context;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsHolder newsHolder;
        // Views are looked up once per inflated row and kept in a holder on the view tag, so
        // recycled rows skip the lookups.
        if(convertView == null){
            newsHolder = new NewsHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.news_item,null);
            newsHolder.news_header = (ImageView) convertView.findViewById(R.id.news_header);
            newsHolder.tv_new_time = (TextView) convertView.findViewById(R.id.tv_new_time);
            newsHolder.news_info_title = (TextView) convertView.findViewById(R.id.news_info_title);
            newsHolder.news_info_detail = (TextView) convertView.findViewById(R.id.news_info_detail);
            newsHolder.tv_click_check = (TextView) convertView.findViewById(R.id.tv_click_check);
            newsHolder.line = (RelativeLayout) convertView.findViewById(R.id.line);
            newsHolder.detail_line = (RelativeLayout) convertView.findViewById(R.id.detail_line);
            convertView.setTag(newsHolder);
        }
        newsHolder = (NewsHolder) convertView.getTag();
        NewsPojo newsPojo = lists.get(position);
        // Each category accepts one Chinese label and several English type names, compared
        // case-sensitively with equals, so getType() must not be null. Within a category, isRead 0
        // gives the gray icon and any other value gives the normal one.
        if (newsPojo.getType().equals("系统") || newsPojo.getType().equals("System") || newsPojo.getType().equals("System_Setting") || newsPojo.getType().equals("Mass_To_Staff") ||newsPojo.getType().equals("Staff_Management")){
            if(newsPojo.getIsRead() == 0){
                newsHolder.news_header.setBackgroundResource(R.mipmap.systemgray);
            }else {
                newsHolder.news_header.setBackgroundResource(R.mipmap.system);
            }
        }else if (newsPojo.getType().equals("招聘") || newsPojo.getType().equals("Recruitment_Demand") || newsPojo.getType().equals("Recruitment_Resume") || newsPojo.getType().equals("Recruitment_Arrangement") ||newsPojo.getType().equals("Recruitment_Approve")){
            if(newsPojo.getIsRead() == 0){
                newsHolder.news_header.setBackgroundResource(R.mipmap.recuigray);
            }else {
                newsHolder.news_header.setBackgroundResource(R.mipmap.recui);
            }
        }else if (newsPojo.getType().equals("考勤") || newsPojo.getType().equals("Attendance_Work") || newsPojo.getType().equals("Attendance_Overtime") || newsPojo.getType().equals("Attendance_TimeOff")){
            if(newsPojo.getIsRead() == 0){
                newsHolder.news_header.setBackgroundResource(R.mipmap.attplangray);
            }else {
                newsHolder.news_header.setBackgroundResource(R.mipmap.attplan);
            }
        }else if (newsPojo.getType().equals("排班") || newsPojo.getType().equals("Schedule_Plan") || newsPojo.getType().equals("Schedule_Change")){
            if(newsPojo.getIsRead() == 0){
                newsHolder.news_header.setBackgroundResource(R.mipmap.attchangegray);
            }else {
                newsHolder.news_header.setBackgroundResource(R.mipmap.attchange);
            }
        }else if (newsPojo.getType().equals("薪资") || newsPojo.getType().equals("Salary") || newsPojo.getType().equals("Salary_Complaint")){
            if(newsPojo.getIsRead() == 0){
                newsHolder.news_header.setBackgroundResource(R.mipmap.salarygray);
            }else {
                newsHolder.news_header.setBackgroundResource(R.mipmap.salary);
            }
        }else if (newsPojo.getType().equals("离职") || newsPojo.getType().equals("Leave") || newsPojo.getType().equals("Leave_Evaluation")){
            if(newsPojo.getIsRead() == 0){
                newsHolder.news_header.setBackgroundResource(R.mipmap.leavegray);
            }else {
                newsHolder.news_header.setBackgroundResource(R.mipmap.leave);
            }
        }else if (newsPojo.getType().equals("时币") || newsPojo.getType().equals("Time_Coin") || newsPojo.getType().equals("Commodity_Management")|| newsPojo.getType().equals("Commodity_Approve")|| newsPojo.getType().equals("Order_Form_Management") || newsPojo.getType().equals("Order_New") || newsPojo.getType().equals("Order_Sale_Service") ){
            if(newsPojo.getIsRead() == 0){
                newsHolder.news_header.setBackgroundResource(R.mipmap.ciongray);
            }else {
                newsHolder.news_header.setBackgroundResource(R.mipmap.cion);
            }
        }else if (newsPojo.getType().equals("入职") ||newsPojo.getType().equals("Entry")){
            if(newsPojo.getIsRead() == 0){
                newsHolder.news_header.setBackgroundResource(R.mipmap.entrygray);
            }else {
                newsHolder.news_header.setBackgroundResource(R.mipmap.entry);
            }
        }else {
            // An unrecognised type sets background resource 0, which removes the background so a
            // recycled row does not keep the previous message's icon.
            newsHolder.news_header.setBackgroundResource(0);
        }
        // Takes the first sixteen characters of a time laid out as yyyy-MM-ddTHH:mm and swaps the
        // T for a space. DateUtil.getNewsHour then formats the result for display. A shorter
        // string throws StringIndexOutOfBoundsException.
        String str = DateUtil.getNewsHour(newsPojo.getTime().substring(0,16).replace("T"," "));
        newsHolder.tv_new_time.setText(str);
        newsHolder.news_info_title.setText(newsPojo.getTitle());
        newsHolder.news_info_detail.setText(newsPojo.getInfo());
        // Uses the same read flag as the icon choice: 0 draws title, detail and time in #999999,
        // and any other value draws them in #333333. All three colors are set on every bind, so a
        // recycled row is fully overwritten.
        if(newsPojo.getIsRead() == 0){
            newsHolder.news_info_title.setTextColor(Color.parseColor("#999999"));
            newsHolder.news_info_detail.setTextColor(Color.parseColor("#999999"));
            newsHolder.tv_new_time.setTextColor(Color.parseColor("#999999"));
        }else {
            newsHolder.news_info_title.setTextColor(Color.parseColor("#333333"));
            newsHolder.news_info_detail.setTextColor(Color.parseColor("#333333"));
            newsHolder.tv_new_time.setTextColor(Color.parseColor("#333333"));
        }

        // Calling equals on the literal means a null go does not throw. A null value fails the
        // test, so the link is shown.
        if("".equals(newsPojo.getGo())){
            newsHolder.tv_click_check.setVisibility(View.GONE);
        }else {
            newsHolder.tv_click_check.setVisibility(View.VISIBLE);
            // The listener is attached only when the link is visible. A hidden link may keep a
            // listener from an earlier bind, but it cannot be tapped while GONE.
            newsHolder.tv_click_check.setOnClickListener(NewsAdapter.this);
        }
        // Set on every bind, hidden or not, so the listener can read the current row index from
        // the clicked view's tag.
        newsHolder.tv_click_check.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Forwards the clicked link view unchanged.
        mListener.click(v);
    }

    class NewsHolder{
        ImageView news_header;
        TextView tv_new_time;
        TextView news_info_title;
        TextView news_info_detail;
        RelativeLayout line;
        RelativeLayout detail_line;
        TextView tv_click_check;
    }

    /**
     * Callback for check-link clicks. It is given the clicked view, whose tag holds the row
     * position.
     */
    public interface MyClickListener{
        void click(View v);
    }
}
