/*
 * Each row stores four kind flags and four text slots as given, and the accessors return them
 * unchanged.
 */
package com.renviza.shorelineioticast.DataClass;

/** A row of the plan terms / add-on table: a header, a divider line, a row of three columns or a note. */
public class TermsAddonModel {
    private boolean isHeader;
    private boolean isLineView;
    private boolean isNormalRowWithColumn;
    private boolean isNormalRow;
    private String textOne;
    private String textTwo;
    private String textThree;
    private String textNormal;

    /**
     * Nothing checks that exactly one flag is true, so code that tests the flags in a fixed order
     * decides which kind wins when several are set; for example, (true, false, false, false, "A",
     * "B", "C", null) builds a header row whose texts are A, B and C.
     */
    public TermsAddonModel(boolean isHeader, boolean isLineView, boolean isNormalRowWithColumn, boolean isNormalRow,
                           String textOne, String textTwo, String textThree, String textNormal) {
        this.isHeader = isHeader;
        this.isLineView = isLineView;
        this.isNormalRowWithColumn = isNormalRowWithColumn;
        this.isNormalRow = isNormalRow;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textNormal = textNormal;
    }

    public boolean isHeader() { return isHeader; }
    public boolean isLineView() { return isLineView; }
    public boolean isNormalRowWithColumn() { return isNormalRowWithColumn; }
    public boolean isNormalRow() { return isNormalRow; }
    public String getTextOne() { return textOne; }
    public String getTextTwo() { return textTwo; }
    public String getTextThree() { return textThree; }
    public String getTextNormal() { return textNormal; }
}
