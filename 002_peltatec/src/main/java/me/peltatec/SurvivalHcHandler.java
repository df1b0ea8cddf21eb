package me.peltatec;

import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Every handler reads survivalHC.yml through getCustomConfig() on each event, so a reload takes
 * effect without registering the handlers again.
 */
public class SurvivalHcHandler implements Listener {

	private Main plugin;

	public SurvivalHcHandler(Main main) {
		plugin = main;
	}
	@EventHandler
	public void playerMoveEvent(PlayerMoveEvent e) {
		if(plugin.getCustomConfig().getBoolean("CMH.SurvivalHC.enabled") && plugin.getCustomConfig().getBoolean("CMH.SurvivalHC.armorSlowdown.enabled")) {
			double leatherSlowdown = plugin.getCustomConfig().getDouble("CMH.SurvivalHC.armorSlowdown.LEATHER");
			double ironSlowdown = plugin.getCustomConfig().getDouble("CMH.SurvivalHC.armorSlowdown.IRON");
			double goldSlowdown = plugin.getCustomConfig().getDouble("CMH.SurvivalHC.armorSlowdown.GOLD");
			double diamondSlowdown = plugin.getCustomConfig().getDouble("CMH.SurvivalHC.armorSlowdown.DIAMOND");

			// setWalkSpeed accepts only -1 to 1 and throws outside that range, so the configured
			// values must stay within it.
			float leather = (float) leatherSlowdown;
			float iron = (float) ironSlowdown;
			float golden = (float) goldSlowdown;
			float diamond = (float) diamondSlowdown;

			ItemStack helmet = e.getPlayer().getInventory().getHelmet();
			ItemStack chest =  e.getPlayer().getInventory().getChestplate();
			ItemStack legs =  e.getPlayer().getInventory().getLeggings();
			ItemStack boots =  e.getPlayer().getInventory().getBoots();

			// 0.2 is the Bukkit default walk speed. It is restored only when all four slots are
			// empty; mixed or partial sets leave the current speed unchanged.
			if(helmet == null && chest == null && legs == null && boots == null) {
				e.getPlayer().setWalkSpeed(0.2F);
			}
			// Slowdown only applies when all four pieces are of the same material
			if ((helmet != null && helmet.getType().equals(Material.LEATHER_HELMET)) &&
					(chest != null && chest.getType().equals(Material.LEATHER_CHESTPLATE)) &&
					(legs != null && legs.getType().equals(Material.LEATHER_LEGGINGS)) &&
					(boots != null && boots.getType().equals(Material.LEATHER_BOOTS))) {
				e.getPlayer().setWalkSpeed(leather);
			}else if((helmet != null && helmet.getType().equals(Material.IRON_HELMET)) &&
					(chest != null && chest.getType().equals(Material.IRON_CHESTPLATE)) &&
					(legs != null && legs.getType().equals(Material.IRON_LEGGINGS)) &&
					(boots != null && boots.getType().equals(Material.IRON_BOOTS))) {
				e.getPlayer().setWalkSpeed(iron);
			}else if((helmet != null && helmet.getType().equals(Material.GOLDEN_HELMET)) &&
					(chest != null && chest.getType().equals(Material.GOLDEN_CHESTPLATE)) &&
					(legs != null && legs.getType().equals(Material.GOLDEN_LEGGINGS)) &&
					(boots != null && boots.getType().equals(Material.GOLDEN_BOOTS))) {
						e.getPlayer().setWalkSpeed(golden);
			}else if((helmet != null && helmet.getType().equals(Material.DIAMOND_HELMET)) &&
					(chest != null && chest.getType().equals(Material.DIAMOND_CHESTPLATE)) &&
					(legs != null && legs.getType().equals(Material.DIAMOND_LEGGINGS)) &&
					(boots != null && boots.getType().equals(Material.DIAMOND_BOOTS))) {
						e.getPlayer().setWalkSpeed(diamond);
			}		
		}
	}
	  @EventHandler
	    public void playerDeathEvent(PlayerDeathEvent e) {
	    	// PlayerDeathEvent extends EntityDeathEvent, so a player death also reaches
	    	// entityDeathEvent.
	    	if(plugin.getCustomConfig().getBoolean("CMH.SurvivalHC.enabled")){
				Random randomGenerator = new Random();
	    		Location loc = e.getEntity().getLocation();
	    		World w = e.getEntity().getWorld();
				// The list must not be empty, because nextInt(0) throws. Each entry must be an
				// exact EntityType constant name, since valueOf is case-sensitive.
				List<String> mobToSpawn = plugin.getCustomConfig().getStringList("CMH.SurvivalHC.spawnExtraMonstersOnMobDeath.Type");
				int index = randomGenerator.nextInt(mobToSpawn.size());
				spawnOnDeath(loc, w, EntityType.valueOf(mobToSpawn.get(index)));
	    	}
	    }
	    @EventHandler
	    public void entityDeathEvent(EntityDeathEvent e) {
      	if(plugin.getCustomConfig().getBoolean("CMH.SurvivalHC.enabled")){
				Random randomGenerator = new Random();
      		World world = e.getEntity().getWorld();
				// The roll falls in [0, 100). A spawnChance of 25 spawns on about 25% of deaths,
				// 100 or more always spawns, and 0 or less never does.
				double roll = (Math.random() * 100);
				double spawnChance = plugin.getCustomConfig().getDouble("CMH.SurvivalHC.spawnExtraMonstersOnMobDeath.spawnChance");
				List<String> mobToSpawn = plugin.getCustomConfig().getStringList("CMH.SurvivalHC.spawnExtraMonstersOnMobDeath.Type");
				if(roll < spawnChance){
					int index = randomGenerator.nextInt(mobToSpawn.size());
	      		spawnExtraMonster(e.getEntity().getLocation(), world, EntityType.valueOf(mobToSpawn.get(index)));
	      	}
	      }
	    }
	    private void spawnExtraMonster(Location loc, World w, EntityType en) {
	    	// A missing key reads as 0, and any value of 0 or less spawns nothing.
	    	int extraMonsters = plugin.getCustomConfig().getInt("CMH.SurvivalHC.spawnExtraMonstersOnMobDeath.amount");
	    	for(int i = 0; i < extraMonsters; i++) {
	    		w.spawnEntity(loc, en);
	    	}
	    }
	    private void spawnOnDeath(Location loc, World w, EntityType en) {
	    	// This count uses a separate key from the mob-death amount.
	    	int mobsToSpawn = plugin.getCustomConfig().getInt("CMH.SurvivalHC.spawnExtraMonstersOnPlayersDeath.amount");
	    	for(int i = 0; i < mobsToSpawn; i++) {
	    		w.spawnEntity(loc, en);
	    	}
	    }
	}
