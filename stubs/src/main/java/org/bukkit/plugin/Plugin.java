// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    PluginDescriptionFile getDescription();

    Logger getLogger();

    FileConfiguration getConfig();
}
