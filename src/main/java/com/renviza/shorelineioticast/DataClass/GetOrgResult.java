package com.renviza.shorelineioticast.DataClass;

import java.util.ArrayList;

/** One page of the organization list. */
public class GetOrgResult {
    /**
     * Link to the following page of organizations; results holds only this page.
     */
    private String next;
    private ArrayList<OrgModel> results;

    public String getNext() { return next; }
    public ArrayList<OrgModel> getResults() { return results; }
}
