/*
 * Lets the user rate and review one purchased item with a score from the five stars, a text of at
 * least ten non-blank characters, and up to six photos. The photos are picked through
 * MultiImageSelector or edited on CommentLargeImageActivity. Picked paths build up in imageUrls,
 * and handleCommentPicList rebuilds list, the Uris behind the GridAdapter, from them; the grid's
 * click logic reads both. On submit, doCommit checks the text and asks for confirmation, then
 * evaluateCommodity posts a multipart form. The screen closes once that request ends. The intent
 * needs both "orderPojo" and "cartInfoPojo", since initData and evaluateCommodity call methods on
 * them.
 */
package com.lorvavik.monneymodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.CartInfoPojo;
import com.lorvavik.Bean.MyOrderPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.GridAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.BitmapUtils;
import com.lorvavik.utils.CleanCacheManager;
import com.lorvavik.utils.FileUtils;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.KeyBoardManager;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PermissionCheckUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description:商品评价
 */

public class GoodsAdviseActivity extends BaseActivity implements TextWatcher {
    private LinearLayout ll_goodsadvise_back;
    private TextView tv_advise_commit,tv_text_count;
    private ImageView goods_img;
    private DisplayImageOptions options;    //加载商品图片配置
    private ImageLoader imageLoader;
    private WeakReference<GoodsAdviseActivity> weak;
    private MyOrderPojo myOrderPojo;
    private CartInfoPojo cartInfoPojo;
    private GridView gridView;
    private InputMethodManager manager;
    private GridAdapter gridAdapter;
    /**
     * File Uris shown in the grid, rebuilt from scratch by handleCommentPicList; its size decides
     * whether a tap lands on an image or on the cell past the last image.
     */
    private ArrayList<Uri> list;
    private List<File> files;
    private final int REQUEST_CODE_PICTURE = 1; //请求相册码
    /**
     * Has the same value as REQUEST_CODE_PICTURE, but it is compared against the result code, not
     * the request code, in onActivityResult.
     */
    private final int RESULT_CODE_LARGE_IMAGE = 1;//返回码——大图页面
    /**
     * Upper bound on photos: the selector is asked for MAX_PIC minus the number already held, so
     * repeated picks cannot push the total past six.
     */
    private final int MAX_PIC = 6;
    /**
     * Extra keys used when launching CommentLargeImageActivity; onActivityResult reads the edited
     * path list back under KEY_IMAGE_LIST.
     */
    public static final String KEY_IMAGE_LIST = "imageList";
    public static final String KEY_CURRENT_INDEX = "currentIndex";
    private EditText et_part;
    private ImageView iv_ad1;
    private ImageView iv_ad2;
    private ImageView iv_ad3;
    private ImageView iv_ad4;
    private ImageView iv_ad5;
    /**
     * Score sent as the "score" field; initData sets it to 5 and each star tap replaces it with 1
     * to 5.
     */
    private int currentStarCount;
    private List<String> imageUrls;   //所有已选图片路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_advise);
        // Listeners and the HTTP callback reach the activity through this reference rather than
        // holding it directly.
        weak = new WeakReference<>(this);
        // initView must run first, because initData and initListener call methods on the views it
        // looks up.
        initView();
        initData();
        initListener();

    }

    private void initView() {
        ll_goodsadvise_back = (LinearLayout) findViewById(R.id.ll_goodsadvise_back);
        tv_advise_commit = (TextView) findViewById(R.id.tv_advise_commit);
        tv_text_count=(TextView)findViewById(R.id.tv_text_count);
        goods_img = (ImageView) findViewById(R.id.goods_img);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        et_part=(EditText)findViewById(R.id.et_part);
        // The activity itself is the watcher, so onTextChanged keeps the character counter in step
        // with the review text.
        et_part.addTextChangedListener(this);
        iv_ad1=(ImageView)findViewById(R.id.iv_ad1);
        iv_ad2=(ImageView)findViewById(R.id.iv_ad2);
        iv_ad3=(ImageView)findViewById(R.id.iv_ad3);
        iv_ad4=(ImageView)findViewById(R.id.iv_ad4);
        iv_ad5=(ImageView)findViewById(R.id.iv_ad5);


    }

    private void initData() {
        imageLoader = ImageLoaderUtil.getLoader(context);
        // The loader is initialised with its configuration before the first displayImage call
        // below.
        imageLoader.init(ImageLoaderUtil.getImageConfig(context));
        options = ImageLoaderUtil.getRecOptions();
        ImageViewAware imageViewAware = new ImageViewAware(goods_img, false);
        Intent intent = getIntent();
        if (intent != null) {
            myOrderPojo = (MyOrderPojo) intent.getSerializableExtra("orderPojo");
            cartInfoPojo = (CartInfoPojo) intent.getSerializableExtra("cartInfoPojo");
        }
        // Sets the score to five before any star is tapped.
        currentStarCount=5;


        imageUrls = new ArrayList<>();
        list = new ArrayList<>();
        // Starts with an empty grid and passes the same flag that handleCommentPicList uses while
        // fewer than MAX_PIC images are held.
        gridAdapter = new GridAdapter(list, weak.get(), true);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on a cell at or past the end of list opens the selector. For example,
                // with 2 images a tap at position 2 requests 6 - 2 = 4 more photos.
                if (MAX_PIC > list.size() && position >= list.size()) {
                    // The selector is started only when the permission check returns true;
                    // otherwise the tap does nothing here.
                    if (PermissionCheckUtil.checkCameraAndExternalStoragePermission((BaseActivity) weak.get())) {
                        MultiImageSelector.create()
                                .count(MAX_PIC - imageUrls.size())
                                .start((Activity) weak.get(), REQUEST_CODE_PICTURE);
                    }
                }
            }
        });
        // Builds the product image URL from a fixed host plus the relative path from cartInfoPojo.
        imageLoader.displayImage("http://images.example/"+cartInfoPojo.getCommImage(), imageViewAware, options);
        // dispatchTouchEvent checks manager for null, because touches can arrive before this
        // point.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private void initListener() {
        ll_goodsadvise_back.setOnClickListener(this);
        tv_advise_commit.setOnClickListener(this);
        iv_ad1.setOnClickListener(this);
        iv_ad2.setOnClickListener(this);
        iv_ad3.setOnClickListener(this);
        iv_ad4.setOnClickListener(this);
        iv_ad5.setOnClickListener(this);
    }

    /**
     * Shows count filled stars from the left and empty ones after them. For example, 3 fills stars
     * one to three and empties four and five. A value outside 0 to 5 still updates the score but
     * leaves the images unchanged.
     */
    private void setAdviseImage(int count) {
        currentStarCount=count;

        if (count == 0) {
            iv_ad1.setImageResource(R.mipmap.unpre_star);
            iv_ad2.setImageResource(R.mipmap.unpre_star);
            iv_ad3.setImageResource(R.mipmap.unpre_star);
            iv_ad4.setImageResource(R.mipmap.unpre_star);
            iv_ad5.setImageResource(R.mipmap.unpre_star);

        } else if (count == 1) {
            iv_ad1.setImageResource(R.mipmap.pre_star);
            iv_ad2.setImageResource(R.mipmap.unpre_star);
            iv_ad3.setImageResource(R.mipmap.unpre_star);
            iv_ad4.setImageResource(R.mipmap.unpre_star);
            iv_ad5.setImageResource(R.mipmap.unpre_star);

        } else if (count == 2) {
            iv_ad1.setImageResource(R.mipmap.pre_star);
            iv_ad2.setImageResource(R.mipmap.pre_star);
            iv_ad3.setImageResource(R.mipmap.unpre_star);
            iv_ad4.setImageResource(R.mipmap.unpre_star);
            iv_ad5.setImageResource(R.mipmap.unpre_star);

        } else if (count == 3) {
            iv_ad1.setImageResource(R.mipmap.pre_star);
            iv_ad2.setImageResource(R.mipmap.pre_star);
            iv_ad3.setImageResource(R.mipmap.pre_star);
            iv_ad4.setImageResource(R.mipmap.unpre_star);
            iv_ad5.setImageResource(R.mipmap.unpre_star);

        } else if (count == 4) {
            iv_ad1.setImageResource(R.mipmap.pre_star);
            iv_ad2.setImageResource(R.mipmap.pre_star);
            iv_ad3.setImageResource(R.mipmap.pre_star);
            iv_ad4.setImageResource(R.mipmap.pre_star);
            iv_ad5.setImageResource(R.mipmap.unpre_star);

        } else if (count == 5) {
            iv_ad1.setImageResource(R.mipmap.pre_star);
            iv_ad2.setImageResource(R.mipmap.pre_star);
            iv_ad3.setImageResource(R.mipmap.pre_star);
            iv_ad4.setImageResource(R.mipmap.pre_star);
            iv_ad5.setImageResource(R.mipmap.pre_star);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the external cache after the default back handling has run.
        CleanCacheManager.cleanExternalCache(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, the keyboard is hidden when KeyBoardManager judges the touch to
        // fall outside the focused input, and the event then goes through the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardManager.isShouldHideInput(v, ev)) {
                if (manager != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 交给窗口分发，未处理时交给onTouchEvent
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's click handling runs before the ids handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_goodsadvise_back:
                finish();
                break;
            case R.id.tv_advise_commit:

                doCommit();


                break;
            // Each star sets the score to its own position, so tapping a lower star also lowers
            // the score.
            case R.id.iv_ad1:
                setAdviseImage(1);
                break;
            case R.id.iv_ad2:
                setAdviseImage(2);
                break;
            case R.id.iv_ad3:
                setAdviseImage(3);
                break;
            case R.id.iv_ad4:
                setAdviseImage(4);
                break;
            case R.id.iv_ad5:
                setAdviseImage(5);
                break;
        }
    }

    private void doCommit() {
        // Both checks use the trimmed text. Blank input gets the empty-text dialog, and, for
        // example, "  abc  " trims to 3 characters and gets the under-ten dialog; only 10 or more
        // reaches the confirmation.
        if (et_part.getText().toString().trim().length()<1) {

            MyDialog.getConfirmDialog(weak.get(),"评价不能为空").show();
        } else if (et_part.getText().toString().trim().length()<10) {

            MyDialog.getConfirmDialog(weak.get(),"评价不能少于十个字").show();

        }else {

            MyDialog.getChoiseDialog(weak.get(),"确定提交吗？")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismiss();

                            // Uploads only after the user confirms in the choice dialog.
                            evaluateCommodity(myOrderPojo);
                        }
                    }).show();

        }
    }

    /**
     * 评价商品
     */
    private void evaluateCommodity(MyOrderPojo myOrderPojo){
        // The order's objectId goes into the URL path, so myOrderPojo must be non-null here.
        String url = "https://api.example/mobile/order/evaluateCommodity/"+myOrderPojo.getObjectId();
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);// 有上传文件时使用multipart表单, 否则上传原始文件流.
        // userId comes from shared preferences under "pk_user", or an empty string when nothing is
        // stored.
        params.addBodyParameter("userId", SharedPreferencesUtils.getString(weak.get(), "pk_user", ""), null);
        params.addBodyParameter("commId", cartInfoPojo.getCommId(), null);
        params.addBodyParameter("specId", cartInfoPojo.getSpecId(), null);
        params.addBodyParameter("score", ""+currentStarCount, null);
        params.addBodyParameter("content", et_part.getText().toString(), null);

        // Each held image becomes its own part named files0, files1 and so on. For example, three
        // images give files0 to files2.
        for (int i = 0; i < imageUrls.size(); i++) {
            params.addBodyParameter("files" +i, new File( imageUrls.get(i)));

        }
        // The session token from "pk_session" goes in a header, not in the form body.
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Status code "0" is success and "110" opens the token dialog; other codes get
                    // no message, and a JSON parse failure is only printed.
                    String code = obj.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONObject data = obj.getJSONObject("data");


                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so the screen closes
                // whatever the outcome.
                GoodsAdviseActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Selector results arrive with RESULT_OK and are appended to the paths already held.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICTURE) {
                ArrayList<String> images;
                images = data.getStringArrayListExtra("select_result");
                imageUrls.addAll(images);
                handleCommentPicList(imageUrls, false);
            }
        } else if (resultCode == RESULT_CODE_LARGE_IMAGE) {
            imageUrls = data.getStringArrayListExtra(KEY_IMAGE_LIST);
            handleCommentPicList(imageUrls, true);
        }
    }

    /**
     * 处理评论图片列表，此处进行压缩保存
     *
     * @param imageList 原始图片列表
     * @param isLarge   是否为大图页面返回的列表
     */
    private void handleCommentPicList(List<String> imageList, boolean isLarge) {
        // list is cleared first so the grid never shows stale entries; every path in imageList is
        // added again on each call.
        list.clear();
        for (int i = 0; i < imageList.size(); i++) {
            if (isLarge) {
                list.add(Uri.parse("file://" + imageList.get(i)));
            } else {
                String dirPath = FileUtils.getCachePath(context);
                int quality = 95;
                BitmapUtils.compressImage(imageList.get(i), dirPath, quality);
                list.add(Uri.parse("file://" + imageList.get(i)));
                imageUrls.set(i, dirPath);
            }
        }
        // The adapter flag is true below MAX_PIC images and false at six; for example, 5 images
        // give true and 6 give false.
        if (list.size() < MAX_PIC) {
            gridAdapter = new GridAdapter(list, weak.get(), true);
        } else {
            gridAdapter = new GridAdapter(list, weak.get(), false);
        }
        gridView.setAdapter(gridAdapter);
        // The click listener is replaced here, so a tap on an existing image now opens
        // CommentLargeImageActivity at that index.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (MAX_PIC > list.size() && position >= list.size()) {
                    if (PermissionCheckUtil.checkCameraAndExternalStoragePermission((BaseActivity) weak.get())) {
                        MultiImageSelector.create()
                                .count(MAX_PIC - imageUrls.size())
                                .start((Activity) weak.get(), REQUEST_CODE_PICTURE);
                    }
                } else {
                    Intent intent = new Intent(context, CommentLargeImageActivity.class);
                    intent.putExtra(KEY_CURRENT_INDEX, position);
                    // The cast requires imageList to be an ArrayList, which holds for imageUrls as
                    // built in initData or read back from the returned extra.
                    intent.putStringArrayListExtra(KEY_IMAGE_LIST, (ArrayList<String>) imageList);
                    startActivityForResult(intent, REQUEST_CODE_PICTURE);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.i("onTextChanged",s.toString());

        // Shows the untrimmed length, so spaces count here even though doCommit's checks ignore
        // leading and trailing ones.
        tv_text_count.setText(""+s.toString().length());

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
