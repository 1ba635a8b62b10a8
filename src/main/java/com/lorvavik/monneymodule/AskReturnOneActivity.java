/*
 * Lets the user apply for after-sale service on one order item: it shows the item from the
 * launching intent, takes a return quantity and a written reason, and collects up to MAX_PIC
 * photos. Photos picked with MultiImageSelector come back in onActivityResult, go through
 * handleCommentPicList to be compressed and shown in the grid, and can be opened in
 * CommentLargeImageActivity, whose returned list replaces imageUrls. The save button checks the
 * reason and asks for confirmation. applySaleService then posts a multipart request with the ids,
 * count, reason and the files in imageUrls.
 */
package com.lorvavik.monneymodule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.lorvavik.view.AmountView;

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
 * 申请退货退款
 */
public class AskReturnOneActivity extends BaseActivity {
    private static final String TAG = "AskReturnOneActivity";
    /**
     * Set in onCreate before initView and initData run, so weak.get() is non-null for the dialogs,
     * adapters, picker and network callbacks that receive it.
     */
    private WeakReference<AskReturnOneActivity> weak;
    private LinearLayout ll_invoice_back;
    private TextView tv_invoice_save;
    private ImageView front_image;
    private TextView tv_merch_name;
    private TextView tv_merch_specname;
    private TextView tv_lorvavik_merch;
    private TextView tv_price_merch;
    private AmountView amount_view;
    private EditText et_part;
    private InputMethodManager manager;
    private CartInfoPojo cartInfo;
    private List<File> files;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private SweetAlertDialog loadDialog;
    //选择的图片list
    private List<String> imageUrls;
    //选择的图片
    private ArrayList<Uri> list;
    //展示的gridview
    private GridView gridView;
    private GridAdapter gridAdapter;
    /**
     * Request code given to MultiImageSelector; onActivityResult matches it against the request
     * code to add newly picked paths.
     */
    private final int REQUEST_CODE_PICTURE=1;

    /**
     * Used as the request code when opening CommentLargeImageActivity, while onActivityResult
     * compares this same value with the result code, so a non-OK result code of 1 is read as the
     * viewer's updated image list.
     */
    private final int RESULT_CODE_LARGE_IMAGE=1;

    //最大照片数
    private final int MAX_PIC=4;
    private String orderId;
    /**
     * Quantity sent in the request; it starts at the purchased count and follows every change made
     * in amount_view.
     */
    private int count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_one);
        weak = new WeakReference<>(this);
        initView();
        initData();
        initListener();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only the system back key clears the external cache; the on-screen back button in onClick
        // calls finish() without it.
        CleanCacheManager.cleanExternalCache(AskReturnOneActivity.this);
    }

    private void initView () {
        ll_invoice_back = (LinearLayout)findViewById(R.id.ll_invoice_back);
        tv_invoice_save = (TextView)findViewById(R.id.tv_invoice_save);
        front_image = (ImageView)findViewById(R.id.front_image);
        tv_merch_name = (TextView)findViewById(R.id.tv_merch_name);
        tv_merch_specname = (TextView)findViewById(R.id.tv_merch_specname);
        tv_lorvavik_merch = (TextView)findViewById(R.id.tv_lorvavik_merch);
        tv_price_merch = (TextView)findViewById(R.id.tv_price_merch);
        amount_view = (AmountView)findViewById(R.id.amount_view);
        et_part = (EditText)findViewById(R.id.et_part);
        gridView= (GridView) findViewById(R.id.gridView);
        // A transparent selector hides the default highlight when a grid cell is tapped.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData () {
        imageLoader = ImageLoaderUtil.getLoader(context);
        // The loader is initialised here, before displayImage uses it below.
        imageLoader.init(ImageLoaderUtil.getImageConfig(context));
        options = ImageLoaderUtil.getRecOptions();
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imageUrls = new ArrayList<>();
        Intent intent = getIntent();
        // When an intent exists, its extras must hold a CartInfoPojo under "cartInfo", since
        // cartInfo is used right away here and later by applySaleService.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            orderId = intent.getStringExtra("orderId");
            cartInfo = (CartInfoPojo)extras.get("cartInfo");
            ImageViewAware imageViewAware = new ImageViewAware(front_image, false);
            imageLoader.displayImage("http://media.example/" + cartInfo.getCommImage(), imageViewAware, options);
            tv_merch_name.setText(cartInfo.getCommName());
            tv_merch_specname.setText(cartInfo.getSpecName());
            tv_lorvavik_merch.setText(cartInfo.getTimeCoin() + "");
            // Price is shown with two decimals, e.g. 12.5 becomes "12.50" in the default locale.
            tv_price_merch.setText(String.format("%.2f", cartInfo.getPrice()));
            count = cartInfo.getCount();
            amount_view.setEditable(true);
            // The purchased count is passed as the stock limit, and the amount starts at that same
            // count.
            amount_view.setGoods_storage(cartInfo.getCount());
            amount_view.setAmount(cartInfo.getCount());
            amount_view.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    count = amount;
                }
            });
        }

        //相册
        list=new ArrayList<Uri>();
        // The third argument is true while fewer than MAX_PIC photos are chosen;
        // handleCommentPicList passes false once the limit is reached.
        gridAdapter=new GridAdapter(list, weak.get(), true);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The picker opens only for a tap at or past the last photo's position while below
                // MAX_PIC. It is asked for the remaining slots: with 1 photo chosen, 4 - 1 = 3.
                if (MAX_PIC > list.size() && position >= list.size()) {
                    // If the permission check returns false, this tap does nothing.
                    if (PermissionCheckUtil.checkCameraAndExternalStoragePermission((BaseActivity)weak.get())) {
                        MultiImageSelector.create().count(MAX_PIC-imageUrls.size()).
                                start(weak.get(),REQUEST_CODE_PICTURE);
                    }
                }
            }
        });
    }

    private void initListener () {
        // Both views route their clicks to onClick below.
        tv_invoice_save.setOnClickListener(this);
        ll_invoice_back.setOnClickListener(this);
    }

    private void applySaleService () {
        // The loading dialog is shown only if not already showing; onFinished dismisses it.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://shop.example/mobile/order/applySaleService/" + orderId;
        RequestParams params = new RequestParams(url);
        // Multipart encoding is needed for the file parts added in the loop below.
        params.setMultipart(true);
        params.addBodyParameter("commId", cartInfo.getCommId(), null);
        params.addBodyParameter("specId", cartInfo.getSpecId(), null);
        params.addBodyParameter("count", count, null);
        params.addBodyParameter("reason", et_part.getText().toString(), null);
        // Each image becomes its own part named by index, e.g. two images give files0 and files1.
        // After handleCommentPicList these paths are the compressed copies.
        for (int i = 0; i < imageUrls.size(); i++) {
            params.addBodyParameter("files" + i, new File(imageUrls.get(i)));
        }
        // The session token is read from shared preferences under "pk_session", falling back to an
        // empty string.
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONObject jsonStatus = jsonObj.getJSONObject("status");
                    String code = jsonStatus.optString("code");
                    String message = jsonStatus.optString("message");
                    // Status code "0" closes the screen, "110" shows the token dialog, and any
                    // other code shows a failure dialog. A JSON parse error is only printed, and
                    // onFinished still closes the loading dialog.
                    if (code.equals("0")) {
                        System.out.println("AskReturnOneActivity");
                        weak.get().finish();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        final SweetAlertDialog errDialog = MyDialog.getConfirmDialog(weak.get(), "申请售后失败");
                        errDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                errDialog.dismiss();
                            }
                        });
                        errDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only shows a toast; the form stays as it was, so the user can
                // submit again.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancellation, so the loading dialog is
                // closed on every path.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first, before this screen's own cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_invoice_back:
                finish();
                break;
            case R.id.tv_invoice_save:
                // The reason is trimmed before both checks. Whitespace only fails the empty check,
                // while "abc" (3 chars) passes it and fails the ten-character check.
                if (et_part.getText().toString().trim().length() < 1) {
                    MyDialog.getConfirmDialog(weak.get(), "退货原因不能为空").show();
                    return;
                }
                if (et_part.getText().toString().trim().length() < 10) {
                    MyDialog.getConfirmDialog(weak.get(), "退货原因不能少于十个字").show();
                    return;
                }
                // The request is sent only if the user confirms this dialog.
                SweetAlertDialog choiseDialog = MyDialog.getChoiseDialog(weak.get(), "确定提交吗？");
                choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        applySaleService();
                    }
                });
                choiseDialog.show();
                break;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, the soft keyboard is hidden when KeyBoardManager.isShouldHideInput
        // approves the focused view and touch, and the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardManager.isShouldHideInput(v, ev)) {
                if (manager != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // For other actions the event goes straight to the window's views, and onTouchEvent is the
        // fallback when none of them consumes it.
        return onTouchEvent(ev);
    }

    /**
     * Extra keys shared with CommentLargeImageActivity for the tapped index and the path list.
     */
    public static final String KEY_CURRENT_INDEX = "currentIndex";
    public static final String KEY_IMAGE_LIST = "imageList";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode)
        {
            if(REQUEST_CODE_PICTURE==requestCode)
            {
                ArrayList<String> selected = data.getStringArrayListExtra("select_result");
                // New picks are appended so earlier ones are kept. handleCommentPicList then
                // compresses every entry.
                imageUrls.addAll(selected);
                handleCommentPicList(imageUrls, false);
            }
        }

        else if (RESULT_CODE_LARGE_IMAGE == resultCode) {
            // The viewer's list replaces imageUrls wholesale. It is handled as already compressed,
            // so nothing is compressed again.
            imageUrls=data.getStringArrayListExtra(KEY_IMAGE_LIST);
            handleCommentPicList(imageUrls, true);
        }
    }


    private void handleCommentPicList(List<String> list, boolean isHasCompressed) {
        // The Uri list shown by the grid is rebuilt from scratch from the string paths on each
        // call.
        this.list.clear();
        for (int i = 0; i < list.size(); i++) {
            if (isHasCompressed) {
                this.list.add(Uri.parse("file://" + list.get(i)));
            }else{
                // Every entry takes this branch, including ones from earlier picks. Each is
                // compressed at quality 95 into the cache path, and that path then replaces the
                // entry in imageUrls, while the grid still shows the uncompressed file.
                String commentCompressPicPath = FileUtils.getCachePath(context);
                BitmapUtils.compressImage(list.get(i), commentCompressPicPath, 95);
                this.list.add(Uri.parse("file://" + list.get(i)));
                this.imageUrls.set(i, commentCompressPicPath);
            }
        }
        // Below MAX_PIC the adapter gets true; at the limit it gets false, matching the picker
        // condition in the click listener.
        if(this.list.size()<MAX_PIC){
            gridAdapter=new GridAdapter(this.list, weak.get(), true);
        }else{
            gridAdapter=new GridAdapter(this.list, weak.get(), false);
        }
        gridView.setAdapter(gridAdapter);
        // Replaces the listener set in initData, adding a branch that opens the large-image viewer
        // for taps on an existing photo.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (MAX_PIC > AskReturnOneActivity.this.list.size() && position >= AskReturnOneActivity.this.list.size()) {
                    if (PermissionCheckUtil.checkCameraAndExternalStoragePermission((BaseActivity) weak.get())) {
                        MultiImageSelector.create().count(MAX_PIC - imageUrls.size()).
                                start(weak.get(), REQUEST_CODE_PICTURE);

                    }
                } else {
                    Intent intent =new Intent(context, CommentLargeImageActivity.class);
                    intent.putExtra(KEY_CURRENT_INDEX, position);
                    // The viewer receives the string path list given to this method, which is
                    // imageUrls in both callers.
                    intent.putStringArrayListExtra(KEY_IMAGE_LIST, (ArrayList<String>) list);

                    // The viewer's result comes back in onActivityResult, where its list replaces
                    // imageUrls.
                    startActivityForResult(intent,RESULT_CODE_LARGE_IMAGE);
                }
            }
        });
    }

}
