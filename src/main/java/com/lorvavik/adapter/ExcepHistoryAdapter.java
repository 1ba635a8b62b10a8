/*
 * Shows complaint history rows from the excep_his_item layout. The month and description come from
 * the record's nested content object. The remark label and the remark value are shown together
 * only when the remark is neither null nor empty. The status code picks one of four icons, and a
 * null or empty status clears the icon. Each branch sets every view it controls so recycled rows
 * are fully reset.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.Bean.ComplaintHistoryPojo;
import com.lorvavik.R;

import java.util.List;

public class ExcepHistoryAdapter extends BaseAdapter {

	//定义上下文
	private Context context;
	//定义数据源
	private List<ComplaintHistoryPojo> lists ;
	private String date;

	public ExcepHistoryAdapter(Context context,
			List<ComplaintHistoryPojo> lists) {
		super();
		this.context = context;
		this.lists = lists;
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
		ExcepHistoryHolder holder = null;
		//UI优化
		if(convertView == null){
			holder = new ExcepHistoryHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.excep_his_item, null);
			holder.iv_excep_state = (ImageView) convertView.findViewById(R.id.iv_excep_state);
			holder.tv_excep_month = (TextView) convertView.findViewById(R.id.tv_excep_month);
			holder.tv_excep_content = (TextView) convertView.findViewById(R.id.tv_excep_content);
			holder.tv_excep_remark = (TextView) convertView.findViewById(R.id.tv_excep_remark);
			holder.tv_man_remark = (TextView) convertView.findViewById(R.id.tv_man_remark);
			convertView.setTag(holder);
		}
		holder = (ExcepHistoryHolder) convertView.getTag();

		ComplaintHistoryPojo pojo = lists.get(position);
		// getComplaintHistoryContent() must be non-null, because both the month and the
		// description are read from it.
		holder.tv_excep_month.setText(pojo.getComplaintHistoryContent().getMonth());
		holder.tv_excep_content.setText(pojo.getComplaintHistoryContent().getDescription());
		// The label view and the value view are hidden or shown as a pair. Both branches set their
		// visibility, because a recycled row may still show the remark from an earlier record.
		if(pojo.getRemark() == null||pojo.getRemark().isEmpty()){
			holder.tv_man_remark.setVisibility(View.GONE);
			holder.tv_excep_remark.setVisibility(View.GONE);
		}else{
			holder.tv_man_remark.setVisibility(View.VISIBLE);
			holder.tv_excep_remark.setVisibility(View.VISIBLE);
			holder.tv_excep_remark.setText(pojo.getRemark());
		}
		String status = pojo.getStatus();
		//设置状态图片
		if(status !=null &&!status.isEmpty()){
			if(status.equals("0")){
				holder.iv_excep_state.setImageResource(R.mipmap.deserting);
			}
			else if(status.equals("1")){
				holder.iv_excep_state.setImageResource(R.mipmap.deserted);
			}
			else if(status.equals("2")){
				holder.iv_excep_state.setImageResource(R.mipmap.undesert);
			}
			else{
				holder.iv_excep_state.setImageResource(R.mipmap.undone);
			}
		}else{
			// Setting a null drawable clears the icon left by an earlier record when the status is
			// missing.
			holder.iv_excep_state.setImageDrawable(null);
		}
		return convertView;
	}
	class ExcepHistoryHolder{
		ImageView iv_excep_state;
		TextView tv_excep_month;
		TextView tv_excep_content;
		TextView tv_excep_remark;
		TextView tv_man_remark;
	}
}
