/*
 * One help entry held as four string fields, each null until its setter runs.
 */
package com.renviza.shorelineioticast.DataClass;

/** One entry of the help section. */
public class DynamicHelpModel {
    private String name;
    private String route;
    private String link;
    private String title;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setRoute(String route) { this.route = route; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
