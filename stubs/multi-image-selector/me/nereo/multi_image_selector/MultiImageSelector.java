// Stand-in for the multi-image-selector library (me.nereo.multi_image_selector), which is not served by Maven Central.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

/**
 * 多图选择的入口：MultiImageSelector.create().count(n).start(activity, requestCode)，
 * 选好的图片路径以 ArrayList&lt;String&gt; 放在结果的 "select_result" 里，结果码 RESULT_OK
 */
public class MultiImageSelector {

    private int mMaxCount = 9;
    /**
     * 这个替身没有拍照格，是否显示拍照只记下不用
     */
    private boolean mShowCamera = true;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        mShowCamera = show;
        return this;
    }

    /**
     * 最多选几张
     */
    public MultiImageSelector count(int count) {
        mMaxCount = count;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, mMaxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
