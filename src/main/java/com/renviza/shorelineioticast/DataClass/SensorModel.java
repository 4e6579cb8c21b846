/*
 * Holds a sensor's id, name, description and unit as strings; with no constructor arguments, every
 * field is null until its setter runs, and description can be written but not read here.
 */
package com.renviza.shorelineioticast.DataClass;

/** A sensor of a device. */
public class SensorModel {
    private String id;
    private String name;
    private String description;
    private String unit;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setDescription(String description) { this.description = description; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
}
