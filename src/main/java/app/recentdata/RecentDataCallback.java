/*
 * View callback that receives parsed recent sensor readings with the tag of their request.
 */
package app.recentdata;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.device_info.RecentData;

import java.util.ArrayList;

public interface RecentDataCallback  extends BaseView {
    void onRecentDataLoaded(ArrayList<RecentData> recentData , String tag);
}
