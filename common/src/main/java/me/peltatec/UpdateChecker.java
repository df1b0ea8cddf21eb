package me.peltatec;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads the latest version of a resource from the Spigot update API, which answers it as plain text. The system
 * property cmh.updateUrl replaces the address up to "resource=".
 */
public class UpdateChecker {
	private final JavaPlugin plugin;
	private final int resourceId;

	public UpdateChecker(JavaPlugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	/** Hands the version to the consumer on an async thread; when the read fails it logs why and calls nothing. */
	public void getVersion(final Consumer<String> consumer) {
		Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
			String api = System.getProperty("cmh.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=");
			try (InputStream in = new URL(api + resourceId).openStream(); Scanner scanner = new Scanner(in)) {
				if (scanner.hasNext()) {
					consumer.accept(scanner.next());
				}
			} catch (IOException e) {
				plugin.getLogger().info("Cannot look for updates: " + e);
			}
		});
	}
}
