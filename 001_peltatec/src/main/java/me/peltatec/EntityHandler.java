package me.peltatec;

import java.util.List;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Stray;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Listener that reads per-type settings under "CMH.Monsters.<TYPE>", where TYPE is the EntityType
 * name such as ZOMBIE. Each handler acts only in worlds listed under "CMH.default.enabledWorlds",
 * matched case-insensitively.
 */
public class EntityHandler implements Listener {

	private Main plugin;

	public EntityHandler(Main plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	// monsterSpawnEvent
	// applies the damage, armor, name, health and speed set in config.yml
	// for the spawned mob type.

	public void monsterSpawnEvent(CreatureSpawnEvent e) {
		// These are null when the entity type has no such attribute. Damage and speed are
		// null-checked before use.
		AttributeInstance lifeAttribute = e.getEntity().getAttribute(Attribute.GENERIC_MAX_HEALTH);
		AttributeInstance speedAttribute = e.getEntity().getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
		AttributeInstance damageAttribute = e.getEntity().getAttribute(Attribute.GENERIC_ATTACK_DAMAGE);

		// with boolean "perWorld" you can enable / disable the choice and
		// influence the listed
		// worlds under "enabledWorlds".

		if (plugin.getConfig().getBoolean("CMH.default.perWorld") != true) {
			// With perWorld false, this handler changes nothing in any world.
			return;
		} else {

			// enabledWorlds will influence where the plugin will work and where
			// it won't work.

			if (plugin.getConfig().getBoolean("CMH.default.perWorld") != false) {
				// An empty or missing list means no mob gets custom settings. A world listed twice
				// applies the same values twice.
				List<String> worlds = plugin.getConfig().getStringList("CMH.default.enabledWorlds");
				for (String w : worlds) {
					if (e.getEntity().getLocation().getWorld().getName().equalsIgnoreCase(w)) {
						// per monster damage setting, this will change the
						// monster standard / vanilla damage.
						setDamage: if (plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".damage") > 0) {
							if (e.getEntity() instanceof LivingEntity && !(e.getEntity() instanceof Player)) {
								if (e.getEntity() instanceof Monster) {
									if (damageAttribute != null) {
										// Setting the creature damage,
										// depending on your settings in the
										// config.yml file.
										if (e.getEntity() != null) {
											damageAttribute.setBaseValue(plugin.getConfig()
													.getDouble("CMH.Monsters." + e.getEntity().getType() + ".damage"));
										}
									} else {
										// Each of these breaks skips only the damage: armor, name,
										// health and speed are still set for this mob.
										break setDamage;
									}
								} else {
									break setDamage;
								}
							} else {
								break setDamage;
							}
						}

						// per monster armor setting, here the plugin will
						// check if per Monster armor is enabled or not, and if
						// it's not then it will not set any custom armor to the
						// monster.

						if (plugin.getConfig().getBoolean("CMH.Monsters." + e.getEntity().getType() + ".Armor.enabled")) {
							if (e.getEntity().getEquipment().getHolder() != null) {
								// setting the custom mob helmet model; a piece that is not
								// configured leaves its slot empty.
								e.getEntity().getEquipment().setHelmet(new ItemStack(Objects.requireNonNullElse(plugin.getConfig().getItemStack(
										"CMH.Monsters." + e.getEntity().getType() + ".Armor.Helmet"), new ItemStack(Material.AIR))));
								// setting the custom armor drop chance

								if (plugin.getConfig().getDouble(
										"CMH.Monsters." + e.getEntity().getType() + ".Armor.HelmetDropchance") > 0) {
									// The config double is narrowed to float and used as is.
									float dropChance = (float) plugin.getConfig().getDouble(
											"CMH.Monsters." + e.getEntity().getType() + ".Armor.HelmetDropchance");
									// checking if the helmet might be null or
									// not.
									if (e.getEntity().getEquipment().getHelmet() != null) {
										e.getEntity().getEquipment().setHelmetDropChance(dropChance);
									}
								} else {
									// A zero or missing chance sets 0, so the equipped piece never
									// drops.
									e.getEntity().getEquipment().setHelmetDropChance(0.00f);
								}
								// here the mob's custom chestplate model is set

								e.getEntity().getEquipment().setChestplate(new ItemStack(Objects.requireNonNullElse(plugin.getConfig().getItemStack(
										"CMH.Monsters." + e.getEntity().getType() + ".Armor.Chestplate"), new ItemStack(Material.AIR))));
								if (plugin.getConfig().getDouble(
										"CMH.Monsters." + e.getEntity().getType() + ".Armor.ChestplateDropchance") > 0) {
									float dropChance = (float) plugin.getConfig().getDouble(
											"CMH.Monsters." + e.getEntity().getType() + ".Armor.ChestplateDropchance");
									if (e.getEntity().getEquipment().getChestplate() != null) {
										e.getEntity().getEquipment().setChestplateDropChance(dropChance);
									}
								} else {
									e.getEntity().getEquipment().setChestplateDropChance(0.00f);
								}
								// here the mob's custom leggings model is set

								e.getEntity().getEquipment().setLeggings(new ItemStack(Objects.requireNonNullElse(plugin.getConfig().getItemStack(
										"CMH.Monsters." + e.getEntity().getType() + ".Armor.Leggings"), new ItemStack(Material.AIR))));
								if (plugin.getConfig().getDouble(
										"CMH.Monsters." + e.getEntity().getType() + ".Armor.LeggingsDropchance") > 0) {
									float dropChance = (float) plugin.getConfig().getDouble(
											"CMH.Monsters." + e.getEntity().getType() + ".Armor.LeggingsDropchance");
									if (e.getEntity().getEquipment().getLeggings() != null) {
										e.getEntity().getEquipment().setLeggingsDropChance(dropChance);
									}
								} else {
									e.getEntity().getEquipment().setLeggingsDropChance(0.00f);
								}
								// here the mob's custom boots model is set

								e.getEntity().getEquipment().setBoots(new ItemStack(Objects.requireNonNullElse(plugin.getConfig()
										.getItemStack("CMH.Monsters." + e.getEntity().getType() + ".Armor.Boots"), new ItemStack(Material.AIR))));
								if (plugin.getConfig().getDouble(
										"CMH.Monsters." + e.getEntity().getType() + ".Armor.BootsDropchance") > 0) {
									float dropChance = (float) plugin.getConfig().getDouble(
											"CMH.Monsters." + e.getEntity().getType() + ".Armor.BootsDropchance");
									if (e.getEntity().getEquipment().getBoots() != null) {
										e.getEntity().getEquipment().setBootsDropChance(dropChance);
									}
								} else {
									e.getEntity().getEquipment().setBootsDropChance(0.00f);
								}
							}
						}
						// With no name key the vanilla name is kept.
						String mobName = plugin.getConfig()
								.getString("CMH.Monsters." + e.getEntity().getType() + ".name");
						if (mobName != null) {
							e.getEntity().setCustomName(mobName);
						}

						double mobHealth = plugin.getConfig()
								.getDouble("CMH.Monsters." + e.getEntity().getType() + ".health");
						// to see if the mobHealth is actually set by the user.
						if (mobHealth > 0) {
							// if yes then it will set the attribute and the
							// mobHealth itself

							lifeAttribute.setBaseValue(mobHealth);
							// The base value is raised before setHealth because Bukkit rejects
							// health above the current maximum. For example, with max 20 and a
							// configured 40, calling setHealth(40) first would throw.
							e.getEntity().setHealth(mobHealth);
						}

						double mobMoveSpeed = plugin.getConfig()
								.getDouble("CMH.Monsters." + e.getEntity().getType() + ".speed");
						// A zero or missing speed leaves vanilla speed in place.
						if (mobMoveSpeed > 0) {
							if (speedAttribute != null) {
								speedAttribute.setBaseValue(mobMoveSpeed);
							} else {
								return;
							}
						}
					}

				}
			}

		}
	}

	@EventHandler
	// projectileDamageEvent:
	// sets the arrow damage of skeletons / strays to the damage
	// configured for them.
	public void projectileDamageEvent(ProjectileHitEvent e) {
		if (e.getEntity() instanceof Arrow) {
			Arrow arrow = (Arrow) e.getEntity();
			// A dispenser's arrow has a block, not an entity, as its shooter.
			ProjectileSource shooter = arrow.getShooter();

			if (shooter instanceof Player) {
				return;
			}
			if (shooter instanceof Skeleton && plugin.getConfig().getDouble("CMH.Monsters.SKELETON.damage") > 0) {
				// With no damage configured, the arrow keeps its own.
				arrow.setDamage(plugin.getConfig().getDouble("CMH.Monsters.SKELETON.damage"));
			} else if (shooter instanceof Stray && plugin.getConfig().getDouble("CMH.Monsters.STRAY.damage") > 0) {
				arrow.setDamage(plugin.getConfig().getDouble("CMH.Monsters.STRAY.damage"));
			}
		}

	}

	@EventHandler
	// damageByEntity:
	// event listens for a mob taking damage from another entity, then
	// the name is changed, based on the users set health.

	public void damageByEntity(EntityDamageByEntityEvent e) {
		if (e.getEntity() instanceof LivingEntity || e.getEntity().getType().equals(EntityType.ENDER_DRAGON)) {
			// Creepers keep their vanilla name and glow state.
			if (e.getEntity() instanceof Creeper) {
				return;
			}
			LivingEntity ent = (LivingEntity) e.getEntity();
			if (ent == null) {
				return;
			} else {

				List<String> worlds = plugin.getConfig().getStringList("CMH.default.enabledWorlds");
				for (String w : worlds) {
					if (e.getEntity().getLocation().getWorld().getName().equalsIgnoreCase(w)) {
						if (plugin.getConfig().getBoolean("CMH.default.enableHpText")) {

							// method to set the custom HP-TEXT
							mobHealth(e.getEntity(), e, plugin);
							// method to handle the mob HP and its name green/red
							mobHealth(e.getEntity(), e, plugin);
						}
						// Glow is set again on every hit. A missing key reads false and turns
						// glowing off.
						if (plugin.getConfig().getBoolean("CMH.Monsters." + e.getEntity().getType() + ".glowing")) {
							e.getEntity().setGlowing(true);
						} else {
							e.getEntity().setGlowing(false);
						}
					}
				}
				return;
			}
		}
	}

	@EventHandler
	// entityDamageEvent
	// event shows the custom mob health text when the mob takes damage

	public void entityDamageEvent(EntityDamageEvent e) {
		if (e.getEntity() instanceof Monster || e.getEntity() instanceof LivingEntity) {
			// Every LivingEntity passes the test above, so this cast always holds.
			LivingEntity ent = (LivingEntity) e.getEntity();
			if (ent == null) {
				return;
			} else {
				List<String> worlds = plugin.getConfig().getStringList("CMH.default.enabledWorlds");
				for (String w : worlds) {
					if (e.getEntity().getLocation().getWorld().getName().equalsIgnoreCase(w)) {
						if (plugin.getConfig().getBoolean("CMH.default.enableHpText")) {

							mobHealth(e.getEntity(), e, plugin);
							if (plugin.getConfig().getString("CMH.Monsters." + e.getEntity().getType() + ".name") != null) {
								return;
							}
						}
					}
				}
				return;
			}
		} else {
			return;
		}
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) {
		if (e.getEntity().getLastDamageCause() instanceof EntityDamageByEntityEvent) {
			EntityDamageByEntityEvent lastDamage = (EntityDamageByEntityEvent) e.getEntity().getLastDamageCause();
			if (lastDamage.getDamager() instanceof Monster || lastDamage.getDamager() instanceof LivingEntity) {
				// This clears the killer's name, including a configured mob name, so the health
				// text does not stay on it.
				lastDamage.getDamager().setCustomName(null);
				lastDamage.getDamager().setCustomNameVisible(false);
				System.out.println(lastDamage.getDamager());
			}
		}
	}

	// generic MobHealth
	// method shared by the damage events to set the colored health text
	// as the mob's name.
	private void mobHealth(Entity ent, EntityDamageEvent e, Plugin plugin) {
		// A creature without configured health, such as a player, keeps its name.
		if (plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".health") <= 0) {
			return;
		}

		// The max shown is the configured health, not the attribute, rounded to no decimals: 40.0
		// becomes "40".
		String mobHealth = String.format("%1.0f",
				plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".health"));
		String minMobHealth;

		String healthText = plugin.getConfig().getString("CMH.default.hpText");

		// The ratio is current health over configured max. Below 0.25 the health is dark red (&4),
		// below 0.65 gold (&6), otherwise dark green (&2). For example, 8/40 = 0.2 gives red and
		// 20/40 = 0.5 gives gold. The health read is from before this hit, since damage events fire
		// before damage is applied.
		if (((Damageable) ent).getHealth()
				/ plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".health") < 0.25) {
			minMobHealth = String.format("&4%1.0f", ((Damageable) ent).getHealth());
			e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&',
					healthText.replace("%health%", minMobHealth).replace("%maxhealth%", mobHealth)));

		} else if (((Damageable) ent).getHealth()
				/ plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".health") < 0.65) {
			minMobHealth = String.format("&6%1.0f", ((Damageable) ent).getHealth());
			e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&',
					healthText.replace("%health%", minMobHealth).replace("%maxhealth%", mobHealth)));
		} else {

			minMobHealth = String.format("&2%1.0f", ((Damageable) ent).getHealth());
			e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&',
					healthText.replace("%health%", minMobHealth).replace("%maxhealth%", mobHealth)));
		}

	}
}
