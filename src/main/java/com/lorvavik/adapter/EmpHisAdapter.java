/*
 * Shows a history of replacement requests that were declined, in rows from the rem_work_his_item
 * layout. Each row's text is the target person's name followed by a fixed message. The row's image
 * is loaded from the CDN using the target's avatar key. When the key is empty, the loader is still
 * called, but with a null URI.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.MeRepWorkPojo;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;

import java.util.List;

public class EmpHisAdapter extends BaseAdapter {

	private Context context;
	private List<MeRepWorkPojo> lists;

	private ImageLoader imageLoader;
	private ImageLoaderConfiguration configuration;
	
	/**
	 * As in the employee list, the shared ImageLoader singleton is paired with a configuration
	 * built from this context. That configuration is applied during each bind.
	 */
	public EmpHisAdapter(Context context, List<MeRepWorkPojo> lists) {
		super();
		this.context = context;
		this.lists = lists;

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
		HisHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rem_work_his_item, null);
			holder = new HisHolder();
			holder.emp_content_tv = (TextView) convertView.findViewById(R.id.emp_content_tv);
			holder.emp_his_img = (ImageView) convertView.findViewById(R.id.emp_his_img);
			convertView.setTag(holder);
		}
		holder = (HisHolder) convertView.getTag();

		// getTarget() must not be null, since both the text and the avatar key are read from it.
		MeRepWorkPojo pojo = lists.get(position);

		//加载
		holder.emp_content_tv.setText(pojo.getTarget().getName()+"拒绝了您的替班请求");
		imageLoader.init(configuration);
		ImageViewAware imageAware = new ImageViewAware(holder.emp_his_img);

		String key = pojo.getTarget().getAvatar();
		String url = "http://cdn.example/" + key + "?x-oss-process=style/avatar";
		// TextUtils.isEmpty treats null and "" the same way, so both go to the null-URI branch.
		if (!TextUtils.isEmpty(key)) {
			imageLoader.displayImage(url, imageAware,ImageLoaderUtil.getOptions());

		} else {
			// The loader is still called with a null URI rather than skipped. Universal Image
			// Loader then cancels any pending load for this view and shows the options' empty-URI
			// image, or no image at all. This keeps a recycled row from showing the previous
			// person's avatar.
			imageLoader.displayImage(null, imageAware, ImageLoaderUtil.getOptions());
		}

		return convertView;
	}
	class HisHolder{
		ImageView emp_his_img;
		TextView emp_content_tv;
	}
}
