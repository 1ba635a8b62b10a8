/*
 * Lists employees in rows from the emp_item layout, showing avatar, name, mobile number, a
 * selection background and a preferred-status icon. The avatar is loaded with Universal Image
 * Loader from a CDN address built from the employee's avatar key. When the key is null or empty, a
 * bundled placeholder image is shown instead. The two boolean flags on each employee choose the
 * background and the preferred icon. Each flag sets a value in both of its branches, so recycled
 * rows never carry over another employee's state.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.EmpPojo;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;

import java.util.List;

public class EmpAdapter extends BaseAdapter {

	private Context context;
	private List<EmpPojo> lists;

	private ImageLoader imageLoader;
	private ImageLoaderConfiguration configuration;
	
	public EmpAdapter(Context context,List<EmpPojo> lists) {
		super();
		this.context = context;
		this.lists = lists;

		// The loader is the library-wide singleton, while the configuration is built from this
		// adapter's context. The configuration is applied in getView before each display call.
		imageLoader = ImageLoader.getInstance();
		configuration = ImageLoaderUtil.getImageConfig(context);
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
		EmpHolder holder = null;
		if (convertView == null) {
			holder = new EmpHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.emp_item, null);
			holder.emp_head_img = (ImageView) convertView.findViewById(R.id.emp_head_img);
			holder.im_isprefer = (ImageView) convertView.findViewById(R.id.im_isprefer);
			holder.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
			holder.emp_name_tv = (TextView) convertView.findViewById(R.id.emp_name_tv);

			holder.base_line = (RelativeLayout) convertView.findViewById(R.id.base_line);

			convertView.setTag(holder);
		}
		holder = (EmpHolder) convertView.getTag();
		//获取当前员工
		EmpPojo pojo = lists.get(position);

		//头像
		imageLoader.init(configuration);
		// The ImageViewAware wrapper lets the loader tie the request to this ImageView. When the
		// view is recycled, a newer request for it replaces the older one.
		ImageViewAware imageAware = new ImageViewAware(holder.emp_head_img);
		String key = pojo.getAvatar();
		// The URL is the key placed between a fixed host prefix and a style query. For example,
		// the key "abc" gives the prefix, then "abc", then "?x-oss-process=style/avatar".
		String url = "http://cdn.example/" + key + "?x-oss-process=style/avatar";
		// TextUtils.isEmpty already returns true for null, so both null and "" keys show the
		// placeholder and never reach the loader.
		if (key == null || TextUtils.isEmpty(key)) {
			holder.emp_head_img.setImageResource(R.drawable.mine_photo_nor);
		} else {
			imageLoader.displayImage(url, imageAware,ImageLoaderUtil.getOptions());
		}

		// The name and mobile number are written straight from the employee. A null value leaves
		// the TextView empty.
		holder.emp_name_tv.setText(pojo.getName());
		holder.num_tv.setText(pojo.getMobile());

		//更新当前背景
		if(pojo.isClick()){
			holder.base_line.setBackgroundResource(R.drawable.emp_base_click_line);
		}else{
			holder.base_line.setBackgroundResource(R.drawable.re_per_item);
		}

		//优选状态
		if(pojo.isPrefer()){
			holder.im_isprefer.setImageResource(R.drawable.prefer);
		}else{
			holder.im_isprefer.setImageResource(R.drawable.unprefer);
		}

		return convertView;
	}
	class  EmpHolder{
		ImageView emp_head_img;
		TextView num_tv;
		TextView emp_name_tv;
		ImageView im_isprefer;

		RelativeLayout base_line;

	}
}
