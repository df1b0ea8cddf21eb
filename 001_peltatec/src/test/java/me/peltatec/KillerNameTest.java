/*
 * Checks that a zombie with a shown custom name, after hitting a joining player for 20 (a fresh
 * player's full health), ends with no custom name and that name hidden.
 */
package me.peltatec;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.Test;

class KillerNameTest extends ServerTest {
	@Test
	void aPlayersKillerLosesItsName() throws Exception {
		start();
		LivingEntity zombie = spawn(EntityType.ZOMBIE);
		zombie.setCustomNameVisible(true);
		server.damage(server.join("victim", false), 20, zombie);
		assertNull(zombie.getCustomName());
		assertFalse(zombie.isCustomNameVisible());
	}
}
