/*
 * Stand-in for the jiecao standard player (fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard),
 * replaced because the served library lacks JCUtils.isNetConnected. Adds a title line over the
 * plain player in JCVideoPlayer; built in code.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    private final TextView titleView;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(14);
        titleView.setSingleLine(true);
        int pad = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setVisibility(GONE);
        content.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        String title = (objects != null && objects.length > 0 && objects[0] != null) ? objects[0].toString() : "";
        titleView.setText(title);
        titleView.setVisibility(title.isEmpty() ? GONE : VISIBLE);
    }
}
