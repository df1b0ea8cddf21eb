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
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.projectiles.ProjectileSource;

/**
 * class handles all mob spawn and damage events
 */
public class EntityHandler implements Listener {

    /**
     * Config is read from the plugin on every event rather than cached here, so values loaded by a
     * config reload take effect on the next event.
     */
    private Main plugin;

    public EntityHandler(Main main) {
        this.plugin = main;
    }


    /**
     * triggers and sets all custom values for spawning mobs
     *
     * @param e Entity spawn event
     */
    @EventHandler
    public void monsterSpawnEvent(CreatureSpawnEvent e) {

        //attributes
        AttributeInstance lifeAttribute = e.getEntity().getAttribute(Attribute.GENERIC_MAX_HEALTH);
        // This is null for entities without a movement speed attribute, which is why it is checked
        // before use.
        AttributeInstance speedAttribute = e.getEntity().getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        // This is null for entities without an attack damage attribute, and it is checked before
        // being set.
        AttributeInstance damageAttribute = e.getEntity().getAttribute(Attribute.GENERIC_ATTACK_DAMAGE);

        // When perWorld is false, spawns are never customised and the enabledWorlds list is not
        // read. The else branch further down is therefore never reached.
        if (!plugin.getConfig().getBoolean("CMH.default.perWorld"))
            return;

        //spawning worlds
        if (plugin.getConfig().getBoolean("CMH.default.perWorld")) {
            // World names match case-insensitively. An empty list leaves every spawn unchanged,
            // and a world listed twice has its settings applied twice.
            List<String> worlds = plugin.getConfig().getStringList("CMH.default.enabledWorlds");
            for (String w : worlds) {
                if (e.getEntity().getLocation().getWorld().getName().equalsIgnoreCase(w)) {
                    // Config keys use the enum name of the entity type, for example
                    // CMH.Monsters.ZOMBIE.damage. A missing key reads as 0, which leaves vanilla
                    // attack damage in place. A creature that takes no damage setting skips only
                    // this block.
                    setDamage: if (plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".damage") > 0) {

                        //making sure its a mob
                        if (!(e.getEntity() instanceof LivingEntity))
                            break setDamage;
                        if (e.getEntity() instanceof Player)
                            break setDamage;
                        if (!(e.getEntity() instanceof Monster))
                            break setDamage;
                        if (damageAttribute == null) break setDamage;
                        if (e.getEntity() == null) return;
                        damageAttribute.setBaseValue(plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".damage"));
                    }

                    //mob armor
                    if (plugin.getConfig().getBoolean("CMH.Monsters." + e.getEntity().getType() + ".Armor" + ".enabled")) {
                        // Each piece is wrapped in a new ItemStack so every mob gets its own copy
                        // of the configured item; a piece that is not configured leaves its slot empty.
                        if (e.getEntity().getEquipment().getHolder() != null) {
                            e.getEntity().getEquipment().setHelmet(new ItemStack(Objects.requireNonNullElse(plugin.getConfig().getItemStack("CMH.Monsters." + e.getEntity().getType() + ".Armor.Helmet"), new ItemStack(Material.AIR))));
                            if (plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".Armor.HelmetDropchance") > 0) {
                                double helmetDropChance = plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".Armor.HelmetDropchance");
                                // The equipment API takes drop chances as float fractions, so 0.5
                                // means half the time. A value of 0 or below is stored as 0.0, so
                                // that piece never drops.
                                float f = (float) helmetDropChance;

                                //so that the helmet is not null
                                if (e.getEntity().getEquipment().getHelmet() != null)
                                    e.getEntity().getEquipment().setHelmetDropChance(f);
                            } else
                                e.getEntity().getEquipment().setHelmetDropChance(0.0f);

                            e.getEntity().getEquipment().setChestplate(new ItemStack(Objects.requireNonNullElse(plugin.getConfig().getItemStack("CMH.Monsters." + e.getEntity().getType() + ".Armor.Chestplate"), new ItemStack(Material.AIR))));
                            if (plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".Armor.ChestplateDropchance") > 0) {
                                double chestplateDropChance = plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".Armor.ChestplateDropchance");
                                float f = (float) chestplateDropChance;

                                //so that the chestplate is not null
                                if (e.getEntity().getEquipment().getChestplate() != null)
                                    e.getEntity().getEquipment().setChestplateDropChance(f);
                            } else
                                e.getEntity().getEquipment().setChestplateDropChance(0.0f);

                            e.getEntity().getEquipment().setLeggings(new ItemStack(Objects.requireNonNullElse(plugin.getConfig().getItemStack("CMH.Monsters." + e.getEntity().getType() + ".Armor.Leggings"), new ItemStack(Material.AIR))));
                            if (plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".Armor.LeggingsDropchance") > 0) {
                                double leggingsDropChance = plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".Armor.LeggingsDropchance");
                                float f = (float) leggingsDropChance;

                                //so that the leggings are not null
                                if (e.getEntity().getEquipment().getLeggings() != null)
                                    e.getEntity().getEquipment().setLeggingsDropChance(f);
                            } else
                                e.getEntity().getEquipment().setLeggingsDropChance(0.0f);

                            e.getEntity().getEquipment().setBoots(new ItemStack(Objects.requireNonNullElse(plugin.getConfig().getItemStack("CMH.Monsters." + e.getEntity().getType() + ".Armor.Boots"), new ItemStack(Material.AIR))));
                            if (plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".Armor.BootsDropchance") > 0) {
                                double bootsDropChance = plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".Armor.BootsDropchance");
                                float f = (float) bootsDropChance;

                                if (e.getEntity().getEquipment().getBoots() != null)
                                    e.getEntity().getEquipment().setBootsDropChance(f);
                            } else
                                e.getEntity().getEquipment().setBootsDropChance(0.0f);
                        }
                    }

                    //mob name
                    String mobName = plugin.getConfig().getString("CMH.Monsters." + e.getEntity().getType() + ".name");
                    // With no configured name, the mob keeps its vanilla name.
                    if (mobName != null)
                        e.getEntity().setCustomName(mobName);

                    //mob health
                    double mobHealth = plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".health");
                    // Max health is raised before current health is set because setHealth rejects
                    // values above the current maximum. Setting current health to the full value
                    // makes the mob spawn at full health rather than at its old vanilla amount.
                    if (mobHealth > 0) {
                        lifeAttribute.setBaseValue(mobHealth);
                        e.getEntity().setHealth(mobHealth);
                    }

                    //mob move speed
                    double mobMoveSpeed = plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".speed");
                    // Speed is the last step, so this return skips nothing else for this world.
                    if (mobMoveSpeed > 0) {
                        if (speedAttribute != null)
                            speedAttribute.setBaseValue(mobMoveSpeed);
                        else
                            return;
                    }


                }
            }
        } else {
            return;
        }
    }

    /**
     * arrow damage from skelly
     *
     * @param e projectile hit event
     */
    @EventHandler
    public void projectileDamageEvent(ProjectileHitEvent e) {
        if (e.getEntity() instanceof Arrow) {
            Arrow arrow = (Arrow) e.getEntity();
            // Arrows from players keep vanilla damage. Skeleton and stray arrows take the same
            // configured damage value as their melee setting; with none configured they keep theirs.
            // A dispenser's arrow has a block, not an entity, as its shooter.
            ProjectileSource shooter = arrow.getShooter();

            if (shooter instanceof Player) {
                return;
            } else if (shooter instanceof Skeleton && plugin.getConfig().getDouble("CMH.Monsters.SKELETON.damage") > 0) {
                arrow.setDamage(plugin.getConfig().getDouble("CMH.Monsters.SKELETON.damage"));
            } else if (shooter instanceof Stray && plugin.getConfig().getDouble("CMH.Monsters.STRAY.damage") > 0) {
                arrow.setDamage(plugin.getConfig().getDouble("CMH.Monsters.STRAY.damage"));
            }
        }
    }

    /**
     * So that the bossBar regains the right boss hp
     *
     * @param e entity regains hp event
     */
    @EventHandler
    public void dragonRegainsHealth(EntityRegainHealthEvent e) {
        if (e.getEntity() instanceof LivingEntity) {
            if (e.getEntity().getType().equals(EntityType.ENDER_DRAGON)) {
                enderDragonRegainHealth(e);
            } else if (e.getEntity().getType().equals(EntityType.WITHER)) {
                witherRegainHealth(e);
            }
        }
    }


    /**
     * damage done by other entities
     *
     * @param e Entity damage by entity event
     */
    @EventHandler
    public void damageByEntity(EntityDamageByEntityEvent e) {

        if (!(e.getEntity() instanceof LivingEntity)) {
            return;
        }

        // Creepers are left out entirely here, so they get neither health text nor a glowing
        // update from this handler.
        if (e.getEntity() instanceof Creeper) {
            return;
        }

        List<String> worlds = plugin.getConfig().getStringList("CMH.default.enabledWorlds"); //spawning worlds
        for (String w : worlds) {
            if (e.getEntity().getLocation().getWorld().getName().equalsIgnoreCase(w)) {

                // With health text off, only the glowing flag below is updated.
                if (plugin.getConfig().getBoolean("CMH.default.enableHpText")) {
                    //mob damage
                    if (e.getEntity().getType() == EntityType.ENDER_DRAGON) {
                        // Damage from an entity also triggers entityDamageEvent, because this
                        // event type extends EntityDamageEvent. That means the name text is
                        // written twice for each such hit.
                        enderDragonCustomHealth(e);
                    } else if (e.getEntity().getType() == EntityType.WITHER) {
                        witherCustomHealth(e);
                    } else {
                        mobHealth(e.getEntity(), e, plugin);
                    }
                }

                // Glowing is reapplied on every hit, so a change to this setting reaches already
                // spawned mobs the next time they take damage.
                if (plugin.getConfig().getBoolean("CMH.Monsters." + e.getEntity().getType() + ".glowing")) {
                    e.getEntity().setGlowing(true);
                } else {
                    e.getEntity().setGlowing(false);
                }

            }
        }
    }


    /**
     * damage taken by entities
     *
     * @param e Entity damage event
     */
    @EventHandler
    public void entityDamageEvent(EntityDamageEvent e) {

        // Monster is itself a LivingEntity, so every living entity passes this test, players
        // included. Damage events fire before health is reduced, so the text shows the health from
        // before this hit.
        if (e.getEntity() instanceof Monster || e.getEntity() instanceof LivingEntity) {

            List<String> worlds = plugin.getConfig().getStringList("CMH.default.enabledWorlds"); //spawning worlds

            for (String w : worlds) {
                if (e.getEntity().getLocation().getWorld().getName().equalsIgnoreCase(w)) {

                    if (plugin.getConfig().getBoolean("CMH.default.enableHpText")) {
                        //mob damage
                        if (e.getEntity().getType() == EntityType.ENDER_DRAGON) {
                            enderDragonCustomHealth(e);
                        } else if (e.getEntity().getType() == EntityType.WITHER) {
                            witherCustomHealth(e);
                        } else {
                            mobHealth(e.getEntity(), e, plugin);
                        }
                    }
                }
            }
        } else {
            return;
        }

    }

    /**
     * resets the custom name of the living entity that killed the player and hides it
     *
     * @param e PlayerDeathEvent
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        // Only a direct living damager has its name reset. When the last damage came from a
        // projectile, the damager is the projectile itself, so no change is made.
        if (e.getEntity().getLastDamageCause() instanceof EntityDamageByEntityEvent) {
            EntityDamageByEntityEvent lastDamage = (EntityDamageByEntityEvent) e.getEntity().getLastDamageCause();
            if (lastDamage.getDamager() instanceof LivingEntity) {
                // The name becomes the lower-case type name, such as "zombie", and is hidden, so
                // the health text is no longer shown on the killer.
                lastDamage.getDamager().setCustomName(lastDamage.getDamager().getType().name().toLowerCase());
                lastDamage.getDamager().setCustomNameVisible(false);
            }
        }
    }


    //helper function

    /**
     * Custom mob name for the health text of the enderDragon
     *
     * @param e entity damage event
     */
    private void enderDragonCustomHealth(EntityDamageEvent e) {
        String customName = plugin.getConfig().getString("CMH.Monsters." + EntityType.ENDER_DRAGON + ".name");
        double maxHealth = plugin.getConfig().getDouble("CMH.Monsters." + EntityType.ENDER_DRAGON + ".health");
        if (customName == null)
            customName = e.getEntity().getType().name();
        double minHealth = ((Damageable) e.getEntity()).getHealth();
        String customBossText = plugin.getConfig().getString("CMH.Monsters." + EntityType.ENDER_DRAGON + ".customBossText");
        // Thresholds are ratios of current to configured health: below 0.3 is red (&4), below 0.65
        // is gold (&6), and anything else is green (&2). With a maximum of 200, health 50 gives
        // 0.25 (red) and health 120 gives 0.6 (gold). A missing or zero health value divides by
        // zero, giving Infinity or NaN, so the green branch is taken.
        if ((minHealth / maxHealth) < 0.3) {
            // %1.0f rounds to a whole number, so 19.6 shows as "20". The colour code is put before
            // both numbers so each keeps its colour inside the template text.
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', customBossText.replace("%customName%", customName).replace("%health%", String.format("&4%1.0f", minHealth)).replace("%maxhealth%", String.format("&4%1.0f", maxHealth))));
        } else if ((minHealth / maxHealth) < 0.65) {
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', customBossText.replace("%customName%", customName).replace("%health%", String.format("&6%1.0f", minHealth)).replace("%maxhealth%", String.format("&6%1.0f", maxHealth))));
        } else {
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', customBossText.replace("%customName%", customName).replace("%health%", String.format("&2%1.0f", minHealth)).replace("%maxhealth%", String.format("&2%1.0f", maxHealth))));
        }
    }

    /**
     * same for the wither, so the right boss bar is shown
     *
     * @param e entity damage event
     */
    private void witherCustomHealth(EntityDamageEvent e) {
        String customName = plugin.getConfig().getString("CMH.Monsters." + EntityType.WITHER + ".name");
        double maxHealth = plugin.getConfig().getDouble("CMH.Monsters." + EntityType.WITHER + ".health");
        double minHealth = ((Damageable) e.getEntity()).getHealth();
        if (customName == null)
            customName = e.getEntity().getType().name();
        String customBossText = plugin.getConfig().getString("CMH.Monsters." + EntityType.WITHER + ".customBossText");
        if ((minHealth / maxHealth) < 0.3) {
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', customBossText.replace("%customName%", customName).replace("%health%", String.format("&4%1.0f", minHealth)).replace("%maxhealth%", String.format("&4%1.0f", maxHealth))));
        } else if ((minHealth / maxHealth) < 0.65) {
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', customBossText.replace("%customName%", customName).replace("%health%", String.format("&6%1.0f", minHealth)).replace("%maxhealth%", String.format("&6%1.0f", maxHealth))));
        } else {
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', customBossText.replace("%customName%", customName).replace("%health%", String.format("&2%1.0f", minHealth)).replace("%maxhealth%", String.format("&2%1.0f", maxHealth))));
        }
    }

    /**
     * regain health of the enderDragon -> bossBar
     *
     * @param e regain health event
     */
    private void enderDragonRegainHealth(EntityRegainHealthEvent e) {
        double maxHealthDragon = plugin.getConfig().getDouble("CMH.Monsters." + EntityType.ENDER_DRAGON + ".health");
        double minHealthDragon = ((Damageable) e.getEntity()).getHealth();
        String customName = plugin.getConfig().getString("CMH.Monsters." + EntityType.ENDER_DRAGON + ".name");
        String customBossText = plugin.getConfig().getString("CMH.Monsters." + EntityType.ENDER_DRAGON + ".customBossText");
        if (customName == null)
            customName = e.getEntity().getType().name();
        // The regain event fires before the healing is applied, so this shows the health from
        // before the regen tick.
        if ((((Damageable) e.getEntity()).getHealth() / maxHealthDragon) < 0.3) {
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', customBossText.replace("%customName%", customName).replace("%health%", String.format("&4%1.0f", minHealthDragon)).replace("%maxhealth%", String.format("&4%1.0f", maxHealthDragon))));
        } else if ((((Damageable) e.getEntity()).getHealth() / maxHealthDragon) < 0.65) {
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', customBossText.replace("%customName%", customName).replace("%health%", String.format("&6%1.0f", minHealthDragon)).replace("%maxhealth%", String.format("&6%1.0f", maxHealthDragon))));
        } else {
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', customBossText.replace("%customName%", customName).replace("%health%", String.format("&2%1.0f", minHealthDragon)).replace("%maxhealth%", String.format("&2%1.0f", maxHealthDragon))));
        }
    }

    private void witherRegainHealth(EntityRegainHealthEvent e) {
        double maxHealthWither = plugin.getConfig().getDouble("CMH.Monsters." + EntityType.WITHER + ".health");
        double minHealthWither = ((Damageable) e.getEntity()).getHealth();
        String customName = plugin.getConfig().getString("CMH.Monsters." + EntityType.WITHER + ".name");
        String customBossText = plugin.getConfig().getString("CMH.Monsters." + EntityType.WITHER + ".customBossText");
        if (customName == null)
            customName = e.getEntity().getType().name();
        if ((((Damageable) e.getEntity()).getHealth() / maxHealthWither) < 0.3) {
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', customBossText.replace("%customName%", customName).replace("%health%", String.format("&4%1.0f", minHealthWither)).replace("%maxhealth%", String.format("&4%1.0f", maxHealthWither))));
        } else if ((((Damageable) e.getEntity()).getHealth() / maxHealthWither) < 0.65) {
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', customBossText.replace("%customName%", customName).replace("%health%", String.format("&6%1.0f", minHealthWither)).replace("%maxhealth%", String.format("&6%1.0f", maxHealthWither))));
        } else {
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', customBossText.replace("%customName%", customName).replace("%health%", String.format("&2%1.0f", minHealthWither)).replace("%maxhealth%", String.format("&2%1.0f", maxHealthWither))));
        }
    }


    /**
     * method to calc how much hp the mob has
     *
     * @param ent   LIVING_ENTITY
     * @param e     entity damage event
     * @param plugin Plugin
     */
    private void mobHealth(Entity ent, EntityDamageEvent e, Plugin plugin) {
        // A creature without configured health, such as a player, keeps its name.
        if (plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".health") <= 0)
            return;
        // Both the configured health and current health are shown rounded to whole numbers.
        String mobHealth = String.format("%1.0f", plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".health"));
        // The red variant is built first and then replaced in the gold and green branches.
        String minMobHealth = String.format("&4%1.0f", ((Damageable) ent).getHealth());

        String healthText = plugin.getConfig().getString("CMH.default.hpText");

        // This method uses a 0.25 cutoff for red, unlike 0.3 for the bosses. With a configured
        // health of 40 and current health 9, the ratio is 0.225, so it shows red "9" against a
        // plain "40". Only %health% gets a colour code here; %maxhealth% does not.
        if ((((Damageable) ent).getHealth() / plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".health")) < 0.25) {
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', healthText.replace("%health%", minMobHealth).replace("%maxhealth%", mobHealth)));
        } else if ((((Damageable) ent).getHealth() / plugin.getConfig().getDouble("CMH.Monsters." + e.getEntity().getType() + ".health")) < 0.65) {
            minMobHealth = String.format("&6%1.0f", ((Damageable) ent).getHealth());
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', healthText.replace("%health%", minMobHealth).replace("%maxhealth%", mobHealth)));
        } else {
            minMobHealth = String.format("&2%1.0f", ((Damageable) ent).getHealth());
            e.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&', healthText.replace("%health%", minMobHealth).replace("%maxhealth%", mobHealth)));
        }

    }


}
