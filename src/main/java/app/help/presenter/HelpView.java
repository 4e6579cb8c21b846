/*
 * View contract that receives the filtered help items with the request identifier.
 */
package app.help.presenter;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.DynamicHelpModel;

import java.util.ArrayList;

public interface HelpView extends BaseView {
    void showHelpList(ArrayList<DynamicHelpModel> helpList, String identifierUrl);
}
