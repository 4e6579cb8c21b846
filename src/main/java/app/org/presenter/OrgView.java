/*
 * View contract for organizations: a parsed GetOrgResult, a count and a page number.
 */
package app.org.presenter;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.GetOrgResult;

public interface OrgView extends BaseView {
    void showOrganization(GetOrgResult orgResult);
    void showOrgCount(int count);
    void showOrgPage(int page);
}
