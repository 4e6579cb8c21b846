/*
 * Callback through which data log lists reach the screen, tagged with the request identifier.
 */
package app.datalog;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.DataLogModel;

import java.util.List;

public interface DataLogView extends BaseView {
    void showDataLogs(List<DataLogModel> dataLogs, String identifierUrl);
}
