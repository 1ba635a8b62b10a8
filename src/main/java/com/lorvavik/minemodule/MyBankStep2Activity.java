/*
 * Lets a staff member add photos of the front and back of a bank card, taken with the camera or
 * picked from the gallery, and uploads each one for the staffId passed in the intent. onCreate
 * wires the views and fetches the existing account, and getBankInfo shows any stored images.
 * Tapping a card area records the side in strFlag and opens a camera/gallery chooser.
 * onActivityResult then decodes, rotates, previews, saves and uploads the image. After each upload
 * the account is fetched again, and that fetch ends in doSave. doSave enables saving only when
 * both SharedPreferences flags, isSetBankFront and isSetBankBack, are true.
 */
package com.lorvavik.minemodule;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.Bean.BankPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.photo.FileTools;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.BitmapUtil;
import com.lorvavik.utils.DeviceUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 传递过来一个staffId
 */
public class MyBankStep2Activity extends BaseActivity implements View.OnClickListener {


	private LinearLayout bank_back_line;
	private TextView tv_bank_save;
	private LinearLayout bank_add_line;
	private LinearLayout bank_add_back;
	/**
	 * Weak handle to this activity. View lookups, dialogs, toasts and preference calls all go
	 * through weak.get().
	 */
	private WeakReference<Activity> weak;


	private WeakReference<Bitmap> mBitmap;
	private WeakReference<Bitmap> mBitmap1;
	private ImageView bank_image;
	private ImageView bank_image_back;
	/**
	 * Records which side the next image belongs to, "bank_front" or "bank_back". With any other
	 * value, onActivityResult neither previews nor uploads the image.
	 */
	private String strFlag = "";
	/**
	 * Holds the last account parsed by getBankInfo. A response with a nonzero code leaves the
	 * earlier value in place.
	 */
	private BankPojo pojo;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private SweetAlertDialog choiseCameraDialog;
	/**
	 * Codes 0 and 1 are startActivityForResult codes. Codes 2 to 4 are permission codes and must
	 * match the cases in the permission proxy.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;// 相机请求码
	private static final int IMAGE_REQUEST_CODE = 0;// 相册请求码
	private static final int REQUEST_CODE_SDCARD = 2;// 写内存卡权限请求码
	private static final int REQUEST_CODE_CAMERA = 3; //相机权限请求码
	private static final int REQUEST_CODE_WRITE_SETTINGS = 4; //写权限请求码
	private File mPhotoFile; //本地文件
	private String mPhotoPath;  //路径
	private SweetAlertDialog loadDialog;	//加载框
	/**
	 * Appended to both the fetch URL and the upload URL. It stays null if the intent has no
	 * "staffId" extra.
	 */
	private String staffId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bank_step2);
		ActivityUtil.activityList.add(this);
		// Must be set before the load dialog is built, because that call and every later step use
		// weak.get().
		weak= new WeakReference<>(this);
		/*加载*/
		loadDialog= MyDialog.getLoadDialog(weak.get(),"正在加载");
		/**
		 * 获取intent
		 */
		Intent intent = getIntent();
		if (intent != null) {
			staffId = intent.getStringExtra("staffId");
		}
		// mPhotoPath and strFlag come back from onSaveInstanceState. This lets a camera result
		// that arrives after the activity was recreated still find its file and its side.
		if (savedInstanceState != null) {
			mPhotoPath = savedInstanceState.getString("mPhotoPath");
			strFlag = savedInstanceState.getString("strFlag", "");
		}


		// initView must run before initData, because the callbacks of getBankInfo write into
		// bank_image, bank_image_back and tv_bank_save.
		if (weak.get() != null) {
			initView(weak);
			initData();
			initListener();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mPhotoPath", mPhotoPath);
		outState.putString("strFlag", strFlag);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		imageLoader= ImageLoader.getInstance();
		// The image loader is initialised with the app config before getBankInfo can call
		// displayImage.
		imageLoader.init(ImageLoaderUtil.getImageConfig(weak.get()));
		options = ImageLoaderUtil.getOptions();
		// Both flags are reset on every open. Saving is enabled only after this session's fetch or
		// upload sets them again.
		SharedPreferencesUtils.saveBoolean(weak.get(),"isSetBankFront",false);
		SharedPreferencesUtils.saveBoolean(weak.get(),"isSetBankBack",false);
		/*请求数据*/
		getBankInfo();

	}

	/**
	 * 改变保存按钮样式
	 */
	private void doSave(){
		// Replaces the save button's listener on each call. With both sides present the text turns
		// white and a tap finishes through finishActivity(null, 1). Otherwise the text turns gray
		// and a tap shows an "incomplete" toast.
		if(SharedPreferencesUtils.getBoolean(weak.get(),"isSetBankFront",false)&&SharedPreferencesUtils.getBoolean(weak.get(),"isSetBankBack",false)){
			tv_bank_save.setTextColor(Color.WHITE);
			tv_bank_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishActivity(null, 1);
				}
			});
		}else {
			tv_bank_save.setTextColor(Color.GRAY);
			tv_bank_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showToastShort("信息不完整请完善");
				}
			});
		}
	}

	/**
	 * meyhod: initListener
	 * description: init listener
	 */
	private void initListener() {
		// tv_bank_save is left out here because doSave gives it a listener once the data has
		// loaded.
		bank_back_line.setOnClickListener(this);
		bank_add_line.setOnClickListener(this);
		bank_add_back.setOnClickListener(this);
	}

	/**
	 * meyhod: initView
	 * description: init view
	 */
	private void initView(WeakReference<Activity> weak) {
		bank_back_line = (LinearLayout) weak.get().findViewById(R.id.bank_back_line);
		tv_bank_save = (TextView) weak.get().findViewById(R.id.tv_bank_save);
		bank_add_line = (LinearLayout) weak.get().findViewById(R.id.bank_add_line);
		bank_add_back = (LinearLayout) weak.get().findViewById(R.id.bank_add_back);
		bank_image = (ImageView) weak.get().findViewById(R.id.bank_image);
		bank_image_back = (ImageView) weak.get().findViewById(R.id.bank_image_back);
	}


	/**
	 * on click listener
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.bank_back_line: {
				finish();
				setResult(RESULT_CANCELED);
				break;
			}

			case R.id.bank_add_line: {
				// strFlag is set before the chooser opens, so the later result knows which image
				// view and upload type to use.
				strFlag = "bank_front";
				/*增加权限*/
				dealPermission();



				/*拍照或者相册*/
				showCustomMessageOK();
				break;
			}
			case R.id.bank_add_back: {
				strFlag = "bank_back";
				/*增加权限*/
				dealPermission();


				/*拍照或者相册*/
				showCustomMessageOK();
				break;
			}

			default:
				break;
		}
	}

	/*处理permission*/
	private void dealPermission(){
		/*相机的权限*/
		MPermissions.requestPermissions(weak.get(), REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
		// Requests are sent one after another, and the chooser opens right after without waiting
		// for any answer.
		MPermissions.requestPermissions(weak.get(), REQUEST_CODE_WRITE_SETTINGS, Manifest.permission.WRITE_SETTINGS);
		/*sdcard权限*/
		if (!MPermissions.shouldShowRequestPermissionRationale(weak.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_SDCARD)) {
			MPermissions.requestPermissions(weak.get(), REQUEST_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			MPermissions.requestPermissions(weak.get(), REQUEST_CODE_SDCARD, Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		// 判断是否具备扩展卡
		if (!FileTools.hasSdcard()) {
			Toast.makeText(weak.get(), "没有找到SD卡，请检查SD卡是否存在", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	// 显示自定义提醒框
	private void showCustomMessageOK() {
		// A fresh dialog is built for each tap. The confirm button opens the gallery and the
		// cancel button opens the camera.
		choiseCameraDialog= MyDialog.getChoiseCameraDialog(weak.get());
		/*相册*/
		choiseCameraDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				/*打开系统相册*/
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// The picked image comes back in onActivityResult under IMAGE_REQUEST_CODE.
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
				if (null != choiseCameraDialog && choiseCameraDialog.isShowing()) {
					choiseCameraDialog.dismiss();
				}
			}
		});

		/*拍照*/
		choiseCameraDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				// Without camera permission this asks again and closes the dialog. The user must
				// tap once more after granting.
				if (ContextCompat.checkSelfPermission(weak.get(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					MPermissions.requestPermissions(weak.get(), REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
					if (null != choiseCameraDialog && choiseCameraDialog.isShowing()) {
						choiseCameraDialog.dismiss();
					}
					return;
				}
				/*打开系统相机*/
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断是否具备扩展卡
				if (FileTools.hasSdcard()) {
					// The path is kept in a field because the camera result carries no path. It is
					// built from the SD-card path and a timestamped name from getPhotoFileName.
					mPhotoPath = DeviceUtil.doGetSDCardPath() + "/" + getPhotoFileName();
					mPhotoFile = new File(mPhotoPath);
					// An empty file is created first so FileProvider has an existing target to
					// share.
					if (!mPhotoFile.exists()) {
						try {
							mPhotoFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// The camera app writes the full image to mPhotoFile through a content URI.
					// The authority must match the app's declared FileProvider.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.lorvavik.fileProvider", mPhotoFile));

				}
				// With no SD card the intent starts without EXTRA_OUTPUT, and the camera branch of
				// onActivityResult then shows a toast instead.
				startActivityForResult(intent, CAMERA_REQUEST_CODE);

				if (null != choiseCameraDialog && choiseCameraDialog.isShowing()) {
					choiseCameraDialog.dismiss();
				}
			}
		});
		choiseCameraDialog.show();
	}

	/**
	 * 获取URI
	 *
	 * @return
	 */
	public Uri getUri(Intent data) {
		Uri uri = data.getData();
		String type = data.getType();
		String scheme = data.getScheme();

		if (scheme.equals(ContentResolver.SCHEME_FILE)) {
			if (type == null || type.contains("image/")) {
				String data1 = uri.getEncodedPath();
				if (data1 != null) {

					String imagePath = Uri.decode(data1);
					ContentResolver cR = getContentResolver();
					StringBuffer buff = new StringBuffer();
					buff.append("(")
							.append(MediaStore.Images.ImageColumns.DATA)
							.append("=")
							.append("?")
							.append(")");
					Cursor cursor = cR.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.ImageColumns._ID},
							buff.toString(), new String[]{imagePath}, null);
					int index = 0;

					// If several rows match, the last _ID wins. An index of 0 means no match, and
					// the original URI is kept.
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
							.moveToNext()) {
						index = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
					}
					cursor.close();
					if(index!=0){
						// Appends the found id to the external images URI, so id 42 ends in
						// "/media/42".
						Uri uri_temp = Uri
								.parse("content://media/external/images/media/"
										+ index);

						if (uri_temp != null) {
							uri = uri_temp;
						}
					}
				}


			}


		}
		return uri;
	}


	/**
	 * 拍照命名
	 *
	 * @return
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, so names take the form IMG_yyyyMMdd_HHmmss.jpg, to the
		// second.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return simpleDateFormat.format(date) + ".jpg";
	}

	/**
	 * 上传银行卡照片
	 * @param path
	 */
	private void upLoadBankCard(final String path,final String flag) {
		// Sends the saved JPEG as a multipart POST. flag ("front" or "back") goes as the "type"
		// query parameter and decides which preference flag a success sets.
		File file = new File(path);
		String url = "https://www.backend-host.example/mobile/staff/uploadAccountImage/" + staffId;
		RequestParams params = new RequestParams(url);
		params.setMultipart(true);
		/*参数*/
		params.addQueryStringParameter("type",flag);
		params.addBodyParameter("cardImage", file, "image/*", "bankimage.png");
		params.addHeader("anem", "bankimage.png");
		// The session token is read from preferences. It is sent empty if none is stored.
		params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				/*根据flag  确定请求是否成功，如果成功保存标志*/
				try {
					JSONObject jsonObject=new JSONObject(s);
					JSONObject obj=jsonObject.getJSONObject("status");
					String code=obj.optString("code");
					String message=obj.optString("message");
					// Code "0" means success, "110" opens the token dialog, and any other code
					// shows the server message. If flag is not "front", a success marks the back
					// side.
					if(code.equals("0")){
						if("front".equals(flag)){
							SharedPreferencesUtils.saveBoolean(weak.get(),"isSetBankFront",true);
						}else{
							/*背面*/
							SharedPreferencesUtils.saveBoolean(weak.get(),"isSetBankBack",true);
						}
					}else if(code.equals("110")){
						MyDialog.getTokenDialog(weak.get());
					}else {
						/*展示错误信息*/
						showToastShort(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

				// onFinished runs after success, error or cancel. Each upload therefore ends with
				// a fresh fetch, which redraws the images and calls doSave.
				getBankInfo();

			}
		});
	}

	/**
	 * method description: 请求数据
	 */
	private void getBankInfo() {
		/*加载*/
		if(loadDialog!=null&&!loadDialog.isShowing()){
			loadDialog.show();
		}
		String url = "https://www.backend-host.example/mobile/staff/getAccount/" + staffId;
		RequestParams params = new RequestParams(url);
		params.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				try {
					JSONObject jsonObject=new JSONObject(s);
					/*obj code*/
					JSONObject obj=jsonObject.getJSONObject("status");
					String code=obj.optString("code");
					// pojo is replaced only when the code is "0". Other codes keep the previous
					// account.
					if("0".equals(code)){
						/*obj data*/
						obj=jsonObject.getJSONObject("data");
						System.out.println("bankinfo"+obj);
						JSONObject obj1=obj.getJSONObject("account");
							/*转换*/
							pojo= (BankPojo) JsonUtil.fromJson(obj1.toString(), new TypeToken<BankPojo>(){}.getType());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {
				/*取消加载*/
				if(loadDialog!=null&&loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				/*回填数据*/
				if(pojo!=null){
					/*正面*/
					if(pojo.getCardFrontImage()!=null&&!pojo.getCardFrontImage().isEmpty()&&pojo.getCardFrontImage().trim().length()>0){
						/*保存标志*/
						SharedPreferencesUtils.saveBoolean(weak.get(),"isSetBankFront",true);
						imageLoader.displayImage("https://images.backend-host.example/"+pojo.getCardFrontImage()+ "?x-oss-process=style/profile",bank_image,options);
					}
					/*反面*/
					if(pojo.getCardBackImage()!=null&&!pojo.getCardBackImage().isEmpty()&&pojo.getCardBackImage().trim().length()>0){
						/*保存标志*/
						SharedPreferencesUtils.saveBoolean(weak.get(),"isSetBankBack",true);
						imageLoader.displayImage("https://images.backend-host.example/"+pojo.getCardBackImage()+"?x-oss-process=style/profile",bank_image_back,options);
					}
				}
				// Runs after both flags are updated so the save button reflects the latest state.
				doSave();
			}
		});
	}


	/**
	 * 转存到应用私有目录
	 *
	 * @param bitmap
	 * @return
	 */
	private String saveCroppedImage(Bitmap bitmap, String fileName) {
		// Writes into the app's private files directory under "myFolder".
		File dirs = new File(getFilesDir(), "myFolder");
		if (!dirs.exists())
			dirs.mkdir();

		File file2Sdcard = new File(dirs, (fileName + ".jpg").trim());
		String sysName = file2Sdcard.getName();
		// Inserts "_cropped" before the extension, so "bank_front" becomes
		// "bank_front_cropped.jpg". Each side reuses one file and overwrites it.
		sysName = sysName.substring(0, sysName.lastIndexOf(".")) + "_cropped" + sysName.substring(sysName.lastIndexOf("."));
		file2Sdcard = new File(dirs, sysName);
		sysName = file2Sdcard.getAbsolutePath();
		try {
			file2Sdcard.createNewFile();
			FileOutputStream out = new FileOutputStream(file2Sdcard);
			try {
				// JPEG at quality 50.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An empty return tells the callers in onActivityResult to skip the upload.
			return "";
		}

		return sysName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 根据不同的requestCode进行操作。
		 */
		if (resultCode != 0) {
			switch (requestCode) {
				case IMAGE_REQUEST_CODE:
					String[] proj1 = {MediaStore.Images.Media.DATA};
					// Resolves the picked URI to a file path through the DATA column, so the image
					// can be rotated and scaled from disk.
					Cursor cursor1 = managedQuery(getUri(data), proj1, null, null, null);
					int column_index1 = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor1.moveToFirst();
					String imagePath=cursor1.getString(column_index1);
					int degress1=BitmapUtil.readPictureDegree(imagePath);
					Bitmap bim1 = null;
					// A nonzero EXIF degree is applied by rotating the downscaled bitmap, so the
					// preview and upload stand upright.
					if (degress1 == 0) {
						bim1 = BitmapUtil.getSmallBitmap(imagePath);
					} else {
						bim1 = BitmapUtil.rotaingImageView(degress1, BitmapUtil.getSmallBitmap(imagePath));
					}
					// bim1 stays strongly referenced in this method while mBitmap.get() is used,
					// so the bitmap is not cleared mid-save.
					mBitmap = new WeakReference(bim1);
					String fullPath1="";
					if ("bank_front".equals(strFlag)) {
						BitmapDrawable bd1=new BitmapDrawable(bim1);
						bank_image.setImageDrawable(bd1);
						fullPath1=saveCroppedImage(mBitmap.get(),"bank_front");
						if(fullPath1!=null&&!fullPath1.equals("")){
							upLoadBankCard(fullPath1,"front");
						}
					} else if("bank_back".equals(strFlag)){
						BitmapDrawable bd1=new BitmapDrawable(bim1);
						bank_image_back.setImageDrawable(bd1);
						fullPath1=saveCroppedImage(mBitmap.get(),"bank_back");
						if(fullPath1!=null&&!fullPath1.equals("")){
							upLoadBankCard(fullPath1,"back");
						}
					}
					break;
				case CAMERA_REQUEST_CODE:

					if (FileTools.hasSdcard()) {
						// Reads mPhotoPath, which was set before the camera launched or restored
						// in onCreate.
						degress1=BitmapUtil.readPictureDegree(mPhotoPath);
						Bitmap bim = null;
						if (degress1 == 0) {
							bim = BitmapUtil.getSmallBitmap(mPhotoPath);
						} else {
							bim = BitmapUtil.rotaingImageView(degress1, BitmapUtil.getSmallBitmap(mPhotoPath));
						}
						String fullPath="";
						mBitmap1 = new WeakReference(bim);
						if ("bank_front".equals(strFlag)) {
							BitmapDrawable bd1=new BitmapDrawable(bim);
							bank_image.setImageDrawable(bd1);
							fullPath=saveCroppedImage(mBitmap1.get(),"bank_front");
							if(fullPath!=null&&!fullPath.equals("")){
								upLoadBankCard(fullPath,"front");
							}
						} else if("bank_back".equals(strFlag)){
							BitmapDrawable bd1=new BitmapDrawable(bim);
							bank_image_back.setImageDrawable(bd1);
							fullPath=saveCroppedImage(mBitmap1.get(),"bank_back");
							if(fullPath!=null&&!fullPath.equals("")){
								upLoadBankCard(fullPath,"back");
							}
						}
					} else {
						Toast.makeText(weak.get(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
					}

					break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*permission*/
	@ShowRequestPermissionRationale(REQUEST_CODE_SDCARD)
	public void whyNeedSdCard() {
		// Rationale target for code 2. It asks again for storage write permission straight away.
		MPermissions.requestPermissions(weak.get(), REQUEST_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands the result to MPermissions, which sends it through the proxy to the annotated
		// grant, denied or rationale methods.
		MPermissions.onRequestPermissionsResult(weak.get(), requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * All six grant and denied handlers are empty, so a result has no effect beyond the request
	 * itself.
	 */
	@PermissionGrant(REQUEST_CODE_SDCARD)
	public void requestSdcardSuccess() {
	}

	@PermissionDenied(REQUEST_CODE_SDCARD)
	public void requestSdcardFailed() {
	}

	@PermissionGrant(REQUEST_CODE_CAMERA)
	public void requestCameraSuccess() {
	}

	@PermissionDenied(REQUEST_CODE_CAMERA)
	public void requestCameraFailed() {
	}
	//write permission
	@PermissionGrant(REQUEST_CODE_WRITE_SETTINGS)
	public void requestWriteSettingSuccess() {
	}

	@PermissionDenied(REQUEST_CODE_WRITE_SETTINGS)
	public void requestWriteSettingFailed() {
	}
}
