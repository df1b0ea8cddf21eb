package me.peltatec;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats for this plugin, with isEnabled(): the server owner's switch "enabled" in plugins/bStats/config.yml,
 * which bStats writes and obeys.
 */
public class Metrics extends org.bstats.bukkit.Metrics {
	private final File config;

	public Metrics(JavaPlugin plugin, int serviceId) {
		super(plugin, serviceId);
		config = new File(plugin.getDataFolder().getParentFile(), "bStats/config.yml");
	}

	public boolean isEnabled() {
		return YamlConfiguration.loadConfiguration(config).getBoolean("enabled", true);
	}
}
