// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.scoreboard;

public class Objective {
    private final String criteria;
    private String displayName;
    private DisplaySlot displaySlot;

    public Objective(String criteria, String displayName) {
        this.criteria = criteria;
        this.displayName = displayName;
    }

    public String getCriteria() {
        return criteria;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    /**
     * Unlike Bukkit, another objective already in this slot keeps it too.
     */
    public void setDisplaySlot(DisplaySlot slot) {
        displaySlot = slot;
    }
}
