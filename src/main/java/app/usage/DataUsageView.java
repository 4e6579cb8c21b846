/*
 * Callback receiving the usage list, with the summary row first and the usage entries after it.
 */
package app.usage;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.DataUsageModel;

import java.util.ArrayList;

public interface DataUsageView extends BaseView {
    void showUsage(ArrayList<DataUsageModel> dataUsageModels);

}
