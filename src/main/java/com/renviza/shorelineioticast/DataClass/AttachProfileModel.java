package com.renviza.shorelineioticast.DataClass;

import java.util.ArrayList;

/** Request body that attaches a profile to devices; Gson writes the field name as the key. */
public class AttachProfileModel {
    private ArrayList<String> devices;

    public AttachProfileModel(ArrayList<String> devices) {
        // The list is kept as passed, not copied, so later changes to it show up in the body.
        this.devices = devices;
    }
}
