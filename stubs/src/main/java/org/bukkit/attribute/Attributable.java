// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.attribute;

public interface Attributable {
    AttributeInstance getAttribute(Attribute attribute);
}
