package com.lorvavik.mainmodule;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvavik.AppTestBase;
import com.lorvavik.Bean.CommentPojo;
import com.lorvavik.Bean.JobCity;
import com.lorvavik.Bean.NewsPojo;
import com.lorvavik.Bean.RecruitRePojo;
import com.lorvavik.Bean.RequirePojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and clicks the rows of the app's lists by what they show (a posting's name, a city, a message title).
 */
public abstract class HomeTestBase extends AppTestBase {
    /** Users of stubs/server/data/home.json: a job seeker with a full profile, a staff member of two stores, a new user. */
    protected static final String SEEKER_PHONE = "13800001201";
    protected static final String TWO_STORES_PHONE = "13800001202";
    protected static final String NEW_USER_PHONE = "13800001203";

    protected String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** The labels of the rows a list or grid holds (header and footer rows left out). */
    protected List<String> rows(String idName) {
        AdapterView<?> list = view(idName);
        Adapter adapter = list.getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                labels.add(label(adapter.getItem(i)));
            }
        }
        return labels;
    }

    protected boolean waitRows(String idName, List<String> expected) {
        return device.waitFor(() -> rows(idName).equals(expected), WAIT);
    }

    /** Scrolls the list to its last row (its footer), as a person swipes up. */
    protected void scrollToEnd(String idName) {
        AdapterView<?> list = view(idName);
        list.setSelection(list.getAdapter().getCount() - 1);
        device.settle(100);
    }

    /** Taps the row showing this label, as a person taps it. */
    protected void clickRow(String idName, String label) {
        AdapterView<?> list = view(idName);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && label.equals(label(adapter.getItem(i)))) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                device.pump();
                return;
            }
        }
        throw new AssertionError("no row " + label + " in " + rows(idName));
    }

    /** The view of the row showing this label, as the list's adapter draws it. */
    protected View rowView(String idName, String label) {
        AdapterView<?> list = view(idName);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && label.equals(label(adapter.getItem(i)))) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + label + " in " + rows(idName));
    }

    private static String label(Object item) {
        if (item instanceof RequirePojo) {
            return ((RequirePojo) item).getRecruit().getDemand().getPositionName();
        }
        if (item instanceof RecruitRePojo) {
            return ((RecruitRePojo) item).getDemand().getPositionName();
        }
        if (item instanceof JobCity) {
            return ((JobCity) item).getAreaName();
        }
        if (item instanceof CommentPojo) {
            return ((CommentPojo) item).getContent();
        }
        if (item instanceof NewsPojo) {
            return ((NewsPojo) item).getTitle();
        }
        if (item instanceof Map) {
            return String.valueOf(((Map<?, ?>) item).get("text"));
        }
        return String.valueOf(item);
    }
}
