package me.peltatec;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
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
 * Plugin entry point; it is also registered as its own listener so it can handle player joins.
 */
public class Main extends JavaPlugin implements Listener {
	
	private File survivalHcFile;
	private FileConfiguration svCfg;
	
	@Override
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(new EntityHandler(this), this);
		Bukkit.getPluginManager().registerEvents(new SurvivalHcHandler(this), this);
		Bukkit.getPluginManager().registerEvents(this, this);
		// Copies the bundled config.yml only when none exists, so existing settings are kept.
		saveDefaultConfig();
		createSvCfg();
		System.out.println("customMobHealth was fully loaded.");

		// A missing key reads as false, so bStats stays off unless the key is set to true.
		if(getConfig().getBoolean("CMH.default.bStatsEnabled")) {
			int pluginId = 7340;
			Metrics metrics = new Metrics(this, pluginId);
			System.out.println("CMH is using bStats " + metrics.isEnabled());
		} else {
			System.out.println("CMH bStats are disabled!");
		}
		UpdateChecker checker;

		if(getConfig().getBoolean("CMH.default.updateCheck")){
			Logger logger = getLogger();
			checker = new UpdateChecker(this, 78039);
			checker.getVersion(version -> {
				// A case-insensitive exact match counts as up to date; any other reply, including
				// an older version, reports an update.
				if (this.getDescription().getVersion().equalsIgnoreCase(version)) {
					logger.info("There is no new update available for CMH at the moment.");
				} else {
					logger.info("There is a new update available for CMH!");
				}
			});
		}
	}
	public FileConfiguration getCustomConfig() {
		return this.svCfg;
	}
	public void reloadSvHC() {
		// loadConfiguration logs errors and returns an empty configuration instead of throwing.
		svCfg = YamlConfiguration.loadConfiguration(survivalHcFile);
	}
	public void createSvCfg() {
		survivalHcFile = new File(getDataFolder(), "survivalHC.yml");
		if(!survivalHcFile.exists()) {
			survivalHcFile.getParentFile().mkdirs();
			// The false flag never overwrites; the bundled file is copied only when it is absent.
			saveResource("survivalHC.yml", false);
		}
		svCfg = new YamlConfiguration();
		// If reading or parsing fails, svCfg stays empty, so SurvivalHC lookups return false or 0.
		try {
			svCfg.load(survivalHcFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Each call builds a fresh scoreboard and gives it to every online player, replacing whatever
	 * scoreboard they had.
	 */
	public void playerScoreBoard() {
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		Scoreboard board = manager.getNewScoreboard();
		// The "health" criterion makes the server track each player's health as the score.
		Objective objective = board.registerNewObjective("showhealth", "health", "dummy");
		objective.setDisplaySlot(DisplaySlot.BELOW_NAME);
		objective.setDisplayName("/ 20 " + ChatColor.RED + "\u2764");

		for(Player online : Bukkit.getOnlinePlayers()) {
			online.setScoreboard(board);
			online.setHealth(online.getHealth());
		}
	}
	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	if(cmd.getName().equalsIgnoreCase("CMHReload")) {
    		// The player needs both op status and the permission.
    		if(sender.isOp() && sender.hasPermission("customMobHealth.reload")) {
				reloadConfig();
				reloadSvHC();		    		
	    		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&6CMH&f] Config.yml & survivalHC.yml file was fully reloaded!"));
	    		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&6CMH&f] New health settings will be active at the next night (respawn)!"));
	    		return true;
    		}
    		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("CMH.default.noPermission")));
    		return true;
    	}
    	return false;
    }
	@EventHandler
	public void playerConnectEvent(PlayerJoinEvent e) {
		if(this.getConfig().getBoolean("CMH.default.playerHealthText")) {
			// Runs on every join, so all online players receive a new board, not just the one
			// joining.
			playerScoreBoard();
		}
		if(this.getConfig().getBoolean("CMH.default.updateCheck") && e.getPlayer().isOp()){
			UpdateChecker checker;
			checker = new UpdateChecker(this, 78039);
			checker.getVersion(version -> {
				if (this.getDescription().getVersion().equalsIgnoreCase(version)) {
					// Sends through the scheduler on the main thread, 40 ticks later (about 2
					// seconds at 20 TPS).
					this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { public void run(){
						e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&6CMH&f] &2There is currently no update available for CMH! Running version: (CMH v" + version + ")"));
					}}, 40L);
				}else {
					this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { public void run(){
						e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&6CMH&f] &4You're running an outdated Version of CMH! (" + version + ")" + " Please consider updating soon! https://www.spigotmc.org/resources/custommobhealth.78039/"));
					}}, 40L);
				}
			});
		}
	}
}
