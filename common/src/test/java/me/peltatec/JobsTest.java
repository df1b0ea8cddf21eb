package me.peltatec;

import static org.bukkit.attribute.Attribute.GENERIC_ATTACK_DAMAGE;
import static org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH;
import static org.bukkit.attribute.Attribute.GENERIC_MOVEMENT_SPEED;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.junit.jupiter.api.Test;

/** The jobs that both plugins do alike. */
class JobsTest extends ServerTest {
	@Test
	void enableWritesTheBundledFilesAndStartsBStats() throws Exception {
		start();
		// A name this module does not bundle is skipped; each bundled file must be written byte
		// for byte.
		for (String name : List.of("config.yml", "survivalHC.yml")) {
			try (InputStream bundled = getClass().getClassLoader().getResourceAsStream(name)) {
				if (bundled != null) {
					assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(data(name)));
				}
			}
		}
		assertTrue(console().contains("customMobHealth was fully loaded.\nCMH is using bStats true\n"), console());
		// Restarting in the same folder keeps this edited file instead of rewriting the bundled
		// one, so bStats is then reported as disabled.
		Files.writeString(data("config.yml"),
				Files.readString(data("config.yml")).replace("bStatsEnabled: true", "bStatsEnabled: false"));
		start();
		assertTrue(console().contains("CMH bStats are disabled!"));
	}

	@Test
	void updateCheckAtStartComparesTheServedVersion() throws Exception {
		// The local update API answers servedVersion: matching plugin.yml's version means no
		// update, a differing 0.9 means an update is announced, and null makes it answer 404,
		// which the update check logs as a failure.
		servedVersion = version();
		start();
		// The check runs on an async task, so the text is awaited over ticks.
		waitFor("[CMH] There is no new update available for CMH at the moment.");
		servedVersion = "0.9";
		start();
		waitFor("[CMH] There is a new update available for CMH!");
		servedVersion = null;
		start();
		waitFor("[CMH] Cannot look for updates");
	}

	@Test
	void reloadReadsChangedSettingsForOpsOnly() throws Exception {
		start();
		LivingEntity before = spawn(EntityType.ZOMBIE);
		change("config.yml", "health: 40\n", "health: 60\n");
		// Splitting on the prefix and subtracting one counts how often it occurs: the op's reload
		// inside change() sends two prefixed messages.
		assertEquals(2, console().split("\\[to admin\\] §f\\[§6CMH§f\\] ").length - 1);
		// Settings apply only at spawn: the zombie spawned before the reload keeps 40, while a new
		// one gets 60.
		assertEquals(40, before.getHealth());
		assertEquals(60, spawn(EntityType.ZOMBIE).getHealth());
		server.command(server.join("guest", false), "CMHReload");
		assertTrue(console().contains("[to guest] §4You do not have permission to do that!"));
		// The console is allowed to reload and gets the same two messages.
		server.run("CMHReload");
		assertEquals(2, console().split("\\[to CONSOLE\\] §f\\[§6CMH§f\\] ").length - 1);
	}

	@Test
	void joinGivesEveryoneTheHealthBoardAndOpsTheUpdateNews() throws Exception {
		servedVersion = version();
		start();
		Player guest = server.join("guest", false);
		Player admin = server.join("admin", true);
		// Every player shares one scoreboard, whose below-name objective tracks health and reads
		// "/ 20" with a red heart.
		assertSame(admin.getScoreboard(), guest.getScoreboard());
		Objective below = guest.getScoreboard().getObjective(DisplaySlot.BELOW_NAME);
		assertEquals("health", below.getCriteria());
		assertEquals("/ 20 §c\u2764", below.getDisplayName());
		// After 30 ticks the op still has no update news, so it arrives later than that and is
		// then awaited.
		server.waitTicks(30);
		assertFalse(console().contains("[to admin]"));
		waitFor("[to admin] §f[§6CMH§f] §2There is currently no update available for CMH! Running version: (CMH v"
				+ version() + ")");
		// The served version is read again at each op join, so with 0.9 served the next op gets
		// the outdated notice naming 0.9.
		servedVersion = "0.9";
		server.join("admin2", true);
		waitFor("[to admin2] §f[§6CMH§f] §4You're running an outdated Version of CMH! (0.9) Please consider "
				+ "updating soon! https://www.spigotmc.org/resources/custommobhealth.78039/");
		// Non-ops get neither notice.
		assertFalse(console().contains("[to guest]"));
	}

	@Test
	void spawnGetsTheSettingsOfItsType() throws Exception {
		start();
		LivingEntity zombie = spawn(EntityType.ZOMBIE);
		// A zombie spawns with damage 6, speed 0.3, health 40 and the name from the config, and
		// each armour piece has its own drop chance; its current health is raised to the new
		// maximum as well.
		assertEquals(6, zombie.getAttribute(GENERIC_ATTACK_DAMAGE).getValue());
		assertEquals(0.3, zombie.getAttribute(GENERIC_MOVEMENT_SPEED).getValue());
		assertEquals(40, zombie.getAttribute(GENERIC_MAX_HEALTH).getValue());
		assertEquals(40, zombie.getHealth());
		assertEquals("Tough Zombie", zombie.getCustomName());
		EntityEquipment armour = zombie.getEquipment();
		assertEquals(Material.IRON_HELMET, armour.getHelmet().getType());
		assertEquals(0.1f, armour.getHelmetDropChance());
		assertEquals(Material.IRON_CHESTPLATE, armour.getChestplate().getType());
		assertEquals(0.05f, armour.getChestplateDropChance());
		assertEquals(Material.LEATHER_LEGGINGS, armour.getLeggings().getType());
		assertEquals(0.5f, armour.getLeggingsDropChance());
		assertEquals(Material.LEATHER_BOOTS, armour.getBoots().getType());
		assertEquals(0f, armour.getBootsDropChance());
	}

	@Test
	void aMissingArmourPieceOrADamageValueForNoMonsterSkipsOnlyThatSetting() throws Exception {
		start();
		// COW is added under Monsters with damage 3: its attack damage stays at 2 while its health
		// and name are applied, so only the damage setting is skipped.
		change("config.yml", "  Monsters:\n", "  Monsters:\n    COW:\n      damage: 3\n      health: 30\n      name: Bull\n");
		LivingEntity cow = spawn(EntityType.COW);
		assertEquals(2, cow.getAttribute(GENERIC_ATTACK_DAMAGE).getValue());
		assertEquals(30, cow.getHealth());
		assertEquals("Bull", cow.getCustomName());
		// Enabling skeleton armour with only a helmet gives that helmet; the missing boots come
		// out as AIR, not null, and the name is still set.
		change("config.yml", "      Armor:\n        enabled: false\n", "      Armor:\n        enabled: true\n        Helmet:\n"
				+ "          ==: org.bukkit.inventory.ItemStack\n          type: GOLDEN_HELMET\n");
		LivingEntity skeleton = spawn(EntityType.SKELETON);
		assertEquals(Material.GOLDEN_HELMET, skeleton.getEquipment().getHelmet().getType());
		assertEquals(Material.AIR, skeleton.getEquipment().getBoots().getType());
		assertEquals("Sharp Skeleton", skeleton.getCustomName());
	}

	@Test
	void spawnsStayUnchangedOutsideTheEnabledWorldsOrWithoutPerWorld() throws Exception {
		start();
		// With world_nether removed from the enabled list, nether spawns stay untouched while the
		// overworld still gets 40.
		change("config.yml", "      - world_nether\n", "");
		assertUnchanged(server.spawn(EntityType.ZOMBIE, "world_nether"));
		assertEquals(40, spawn(EntityType.ZOMBIE).getHealth());
		// With perWorld off, even the overworld zombie keeps its defaults.
		change("config.yml", "perWorld: true", "perWorld: false");
		assertUnchanged(spawn(EntityType.ZOMBIE));
	}

	/**
	 * A zombie's own values are 20 health, 2 attack damage, no name and a null helmet, unlike the
	 * AIR of a configured set that lacks the piece.
	 */
	private static void assertUnchanged(LivingEntity zombie) {
		assertEquals(20, zombie.getHealth());
		assertEquals(2, zombie.getAttribute(GENERIC_ATTACK_DAMAGE).getValue());
		assertNull(zombie.getCustomName());
		assertNull(zombie.getEquipment().getHelmet());
	}

	@Test
	void skeletonAndStrayArrowsDealTheirConfiguredDamage() throws Exception {
		start();
		Player target = server.join("target", false);
		// The target starts at 20: a skeleton arrow takes it to 15 (5), a stray arrow to 8 (7),
		// and a player's arrow keeps its default 2, leaving 6.
		server.shoot(spawn(EntityType.SKELETON), target);
		assertEquals(15, target.getHealth());
		server.shoot(spawn(EntityType.STRAY), target);
		assertEquals(8, target.getHealth());
		server.shoot(server.join("archer", false), target);
		assertEquals(6, target.getHealth());
	}

	@Test
	void arrowsOfADispenserOrOfASkeletonWithoutDamageKeepTheirOwn() throws Exception {
		start();
		Player target = server.join("target", false);
		// A dispenser arrow has no entity shooter; it keeps its 2, leaving 18, and the absence of
		// "Could not pass event" shows no listener threw.
		server.run("shoot dispenser target");
		assertEquals(18, target.getHealth());
		assertFalse(console().contains("Could not pass event"), console());
		// With 0 in place of 5, the skeleton's arrow keeps its own 2, taking the target from 18 to
		// 16.
		change("config.yml", "damage: 5\n", "damage: 0\n");
		server.shoot(spawn(EntityType.SKELETON), target);
		assertEquals(16, target.getHealth());
	}

	@Test
	void hurtMobsShowTheirHealthColouredByItsShareOfTheConfiguredHealth() throws Exception {
		start();
		// Health before each hit runs 40, 26, 25, 10, 9, giving shares of 0.65 (green, §2), 0.625
		// and 0.25 (gold, §6), and 0.225 (red, §4); only the current health is coloured, not the
		// 40.
		LivingEntity zombie = spawn(EntityType.ZOMBIE);
		// the health before each hit, of 40: a share of 0.65 is still green, 0.25 still gold
		assertNamesAfterHits(zombie, new double[] {14, 1, 15, 1, 1}, "§7HP: §240§7/40", "§7HP: §226§7/40",
				"§7HP: §625§7/40", "§7HP: §610§7/40", "§7HP: §49§7/40");
	}

	@Test
	void noHealthTextWithoutConfiguredHealthOrWithTheTextDisabled() throws Exception {
		start();
		Player player = server.join("player", false);
		LivingEntity spider = spawn(EntityType.SPIDER);
		// The spider has no configured health, and neither it nor the player it hits gets a text.
		server.damage(spider, 1, player);
		server.damage(player, 1, spider);
		assertNull(spider.getCustomName());
		assertNull(player.getCustomName());
		// With the text off, a hit leaves the configured name in place.
		change("config.yml", "enableHpText: true", "enableHpText: false");
		LivingEntity zombie = spawn(EntityType.ZOMBIE);
		server.damage(zombie, 1, player);
		assertEquals("Tough Zombie", zombie.getCustomName());
	}

	@Test
	void mobsHitByAnEntityGlowAsConfigured() throws Exception {
		start();
		Player player = server.join("player", false);
		LivingEntity zombie = spawn(EntityType.ZOMBIE);
		// A hit by the player makes the zombie glow; once glowing is turned off, another hit
		// clears the glow rather than merely not setting it.
		server.damage(zombie, 1, player);
		assertTrue(zombie.isGlowing());
		change("config.yml", "glowing: true", "glowing: false");
		server.damage(zombie, 1, player);
		assertFalse(zombie.isGlowing());
	}
}
