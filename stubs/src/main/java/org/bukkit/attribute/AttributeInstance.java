// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.attribute;

public class AttributeInstance {
    private double value;

    public AttributeInstance(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setBaseValue(double value) {
        this.value = value;
    }
}
