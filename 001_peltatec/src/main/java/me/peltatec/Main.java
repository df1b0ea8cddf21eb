package me.peltatec;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * 
 * Class description: 
 * Main class which extends JavaPlugin. Called
 * upon the onEnable method.
 *
 */
public class Main extends JavaPlugin implements Listener {

	@Override
	public void onEnable() {
		// Handlers read the config only when events fire, so registering them before
		// saveDefaultConfig is fine.
		Bukkit.getPluginManager().registerEvents(new EntityHandler(this), this);
		// Registering the playerClass events.
		Bukkit.getPluginManager().registerEvents(this, this);

		// Writes the bundled config.yml only when none exists. An existing file is kept.
		saveDefaultConfig();
		System.out.println("customMobHealth was fully loaded.");

		// bStat START

		if (getConfig().getBoolean("CMH.default.bStatsEnabled") == true) {

			int pluginId = 7340;
			Metrics metrics = new Metrics(this, pluginId);
			System.out.println("CMH is using bStats " + metrics.isEnabled());
		} else {
			System.out.println("CMH bStats are disabled!");
		}

		// bStats END

		if (getConfig().getBoolean("CMH.default.updateCheck")) {

			final Logger logger = this.getLogger();
			new UpdateChecker(this, 78039).getVersion(version -> {
				// Any version string that differs, older or newer, is reported as an update.
				if (this.getDescription().getVersion().equalsIgnoreCase(version)) {
					logger.info("There is no new update available for CMH at the moment.");
				} else {
					logger.info("There is a new update available for CMH!");
				}
			});
		}
	}

	/**
	 * Each call gives every online player one new shared scoreboard, replacing whatever scoreboard
	 * they had.
	 */
	public void playerScoreBoard() {
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		Scoreboard board = manager.getNewScoreboard();
		Objective objective = board.registerNewObjective("showhealth", "health", "dummy");
		objective.setDisplaySlot(DisplaySlot.BELOW_NAME);
		// The "/ 20" text is fixed and does not follow a player's real max health.
		objective.setDisplayName("/ 20 " + ChatColor.RED + "❤");

		for (Player online : Bukkit.getOnlinePlayers()) {
			online.setScoreboard(board);
			online.setHealth(online.getHealth());
		}
	}

	// Reload plugin command
	// with permission nodes.

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (cmd.getName().equalsIgnoreCase("CMHReload")) {

			// If the player is an operator and has the customMobHealth.reload permission node,
			// then it will be able to use the command.
			if (sender.isOp() && sender.hasPermission("customMobHealth.reload")) {
				// Reloading the configuration file.
				reloadConfig();

				// Send message to the player (config data).

				sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
						("&f[&6CMH&f] Config.yml file was fully reloaded!")));

				// Reloading does not change mobs already spawned, because attributes are only set
				// in the spawn handler.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
						("&f[&6CMH&f] New health settings will be active at the next night (respawn)!")));

				return true;

			} else {
				sender.sendMessage(
						ChatColor.translateAlternateColorCodes('&', (getConfig().getString("CMH.default.noPermission"))));
				return true;
			}
		}

		// Returning false for other commands lets Bukkit show their usage text.
		return false;
	}

	// listener for the PlayerJoinEvent, shows the health scoreboard and
	// tells joining operators about available updates.

	@EventHandler
	public void playerConnectEvent(PlayerJoinEvent e) {
		if (getConfig().getBoolean("CMH.default.playerHealthText")) {
			playerScoreBoard();
		}

		// looks if updateCheck is true, then it will send a message of the current
		// CMH-Version and the new Version if available.
		if (getConfig().getBoolean("CMH.default.updateCheck")) {
			// This resource number must match the id passed to UpdateChecker here and in onEnable.
			String url = "https://www.spigotmc.org/resources/custommobhealth.78039/";
			if (e.getPlayer().isOp() == true) {
				new UpdateChecker(this, 78039).getVersion(version -> {
					// waits 40 ticks before sending the message to the player.
					if (this.getDescription().getVersion().equalsIgnoreCase(version)) {
						// The message runs as a sync task, so it is sent on the main server
						// thread. 40 ticks is about two seconds at 20 ticks per second.
						this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
							@Override
							public void run() {
								e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',
										("&f[&6CMH&f] &2There is currently no update available for CMH!")
												+ (" Running version: (CMH v" + version + ")")));
							}
						}, 40L);
					} else {
						this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
							@Override
							public void run() {
								e.getPlayer()
										.sendMessage(ChatColor.translateAlternateColorCodes('&',
												("&f[&6CMH&f] &4You're running an outdated Version of CMH! ("
														+ version + ")")
														+ (" Please consider updating soon! " + url)));
							}
						}, 40L);

					}
				});
			}
		}

	}

}
