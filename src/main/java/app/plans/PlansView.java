/*
 * Plans screen view: receives parsed plans or an empty-result error, each with the request
 * identifier.
 */
package app.plans;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.PlansModel;

import java.util.ArrayList;

public interface PlansView extends BaseView {

    void showPlans(ArrayList<PlansModel> planList ,String identifierUrl);

    void showError(String identifierUrl);
}
