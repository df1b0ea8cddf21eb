package me.peltatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The jobs of this plugin alone: the killer's new name, boss texts and SurvivalHC. */
class BossAndSurvivalHcTest extends ServerTest {
	@Test
	void aPlayersKillerIsNamedByItsType() throws Exception {
		start();
		LivingEntity zombie = spawn(EntityType.ZOMBIE);
		zombie.setCustomNameVisible(true);
		server.damage(server.join("victim", false), 20, zombie);
		// The killer's name becomes its type in lower case, and it is hidden although the test
		// made it visible.
		assertEquals("zombie", zombie.getCustomName());
		assertFalse(zombie.isCustomNameVisible());
	}

	@Test
	void bossesShowTheirBossTextWhenHurtOrHealed() throws Exception {
		start();
		// Health before each hit runs 400, 260, 259, 120, 119: 260/400 gives 0.65, green (§2); 259
		// gives 0.6475, gold (§6); 120 gives 0.3, still gold; 119 gives 0.2975, red (§4); the
		// dragon ends at 118.
		LivingEntity dragon = spawn(EntityType.ENDER_DRAGON);
		// the health before each hit, of 400: a share of 0.65 is still green, 0.3 still gold
		assertNamesAfterHits(dragon, new double[] {140, 1, 139, 1, 1}, "§5Ender Dragon §2400§7/§2400",
				"§5Ender Dragon §2260§7/§2400", "§5Ender Dragon §6259§7/§6400", "§5Ender Dragon §6120§7/§6400",
				"§5Ender Dragon §4119§7/§4400");
		// A heal also shows the health before it: the first heal shows 118 in red, and the second
		// shows 128, whose share of 0.32 is gold again.
		server.heal(dragon, 10);
		assertEquals("§5Ender Dragon §4118§7/§4400", dragon.getCustomName());
		server.heal(dragon, 10);
		assertEquals("§5Ender Dragon §6128§7/§6400", dragon.getCustomName());
	}

	@Test
	void aBossWithoutConfiguredNameIsShownByItsType() throws Exception {
		start();
		LivingEntity wither = spawn(EntityType.WITHER);
		// With no name configured for the wither, the text uses the raw type name in §8 and a
		// maximum of 500; the second hit shows 499 because the text gives the health before the
		// hit.
		server.damage(wither, 1, null);
		server.damage(wither, 1, null);
		assertEquals("§8WITHER §2499§7/§2500", wither.getCustomName());
	}

	@Test
	void aFullArmourSetSetsItsWalkSpeedAndNoArmourTheNormalOne() throws Exception {
		start();
		Player player = server.join("player", false);
		String[] materials = {"LEATHER", "IRON", "GOLDEN", "DIAMOND"};
		float[] speeds = {0.19f, 0.17f, 0.18f, 0.15f};
		// Each full set has its own speed, such as 0.17 for iron, and an empty set restores 0.2.
		for (int i = 0; i < materials.length; i++) {
			server.equip(player, armour(materials[i]));
			// The speed changes on movement, so each change of armour is followed by a move before
			// the speed is read.
			server.move(player);
			assertEquals(speeds[i], player.getWalkSpeed());
		}
		server.equip(player);
		server.move(player);
		assertEquals(0.2f, player.getWalkSpeed());
	}

	@Test
	void aMixedArmourSetKeepsTheWalkSpeed() throws Exception {
		start();
		Player player = server.join("player", false);
		server.equip(player, armour("IRON"));
		server.move(player);
		// Leather mixed with iron matches no full set, so the iron speed of 0.17 from the earlier
		// move stays rather than falling back to 0.2.
		server.equip(player, Material.LEATHER_HELMET, Material.IRON_CHESTPLATE, Material.IRON_LEGGINGS,
				Material.IRON_BOOTS);
		server.move(player);
		assertEquals(0.17f, player.getWalkSpeed());
	}

	private static Material[] armour(String material) {
		// Builds the four pieces from their enum names; a prefix that lacks any of the pieces
		// makes valueOf throw IllegalArgumentException.
		return new Material[] {Material.valueOf(material + "_HELMET"), Material.valueOf(material + "_CHESTPLATE"),
				Material.valueOf(material + "_LEGGINGS"), Material.valueOf(material + "_BOOTS")};
	}

	@Test
	void everyMobDeathSpawnsAConfiguredMonsterAtSpawnChance100() throws Exception {
		start();
		for (int i = 0; i < 10; i++) {
			// 40 is the zombie's configured health, so each hit kills it.
			server.damage(spawn(EntityType.ZOMBIE), 40, null);
		}
		// The spider is spawned only to reach the world: its 11 entities are the ten extras plus
		// the spider, since the killed zombies are gone.
		List<Entity> spawned = server.spawn(EntityType.SPIDER, "world").getWorld().getEntities();
		assertEquals(11, spawned.size());
		// The extras come first in spawn order; each is a zombie or a skeleton, with a name ending
		// in its type.
		for (Entity extra : spawned.subList(0, 10)) {
			assertTrue(Set.of(EntityType.ZOMBIE, EntityType.SKELETON).contains(extra.getType()));
			assertTrue(extra.getCustomName().endsWith("Zombie") || extra.getCustomName().endsWith("Skeleton"));
		}
	}

	@Test
	void spawnChanceZeroSpawnsNothing() throws Exception {
		start();
		change("survivalHC.yml", "spawnChance: 100", "spawnChance: 0");
		LivingEntity zombie = spawn(EntityType.ZOMBIE);
		// The world ends empty, so with chance 0 nothing extra spawns and the dead zombie is
		// removed as well.
		server.damage(zombie, 40, null);
		assertTrue(zombie.getWorld().getEntities().isEmpty());
	}

	@Test
	void aPlayersDeathSpawnsMonstersWhereItDied() throws Exception {
		start();
		Player player = server.join("player", false);
		server.damage(player, 20, null);
		// two for the player's death and one by the mob-death rule, whose chance is 100
		assertEquals(3, player.getWorld().getEntities().size());
	}
}
