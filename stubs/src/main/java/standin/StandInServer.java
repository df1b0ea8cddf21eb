// Stand-in of a Bukkit server: it loads one plugin as a server does and drives it from console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.ScoreboardManager;

public class StandInServer implements Server, BukkitScheduler {
    private record Task(int id, long due, Runnable run) implements BukkitTask {
    }

    /** A dispenser: a block, no entity, that shoots arrows. */
    private static final ProjectileSource DISPENSER = new ProjectileSource() {
    };

    /** The server console, which may run every command. */
    private static final CommandSender CONSOLE = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[to CONSOLE] " + message);
        }
    };

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastTaskId;
    private JavaPlugin plugin;

    /** A server whose plugins keep their data in folder/plugins. */
    public StandInServer(File folder) {
        this.folder = folder;
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            worlds.put(name, new World(name));
        }
        Bukkit.setServer(this);
    }

    /** Loads the plugin whose plugin.yml the class loader holds, as a server loads a plugin jar, and enables it. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException, IOException {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), loader);
        plugin.setEnabled(true);
        return plugin;
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op, new Location(worlds.get("world")));
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** The sender types /label args: the plugin runs a command its plugin.yml declares, and its usage is sent when it returns false. */
    public void command(CommandSender sender, String label, String... args) {
        for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
            // Only the declared name is matched, case-insensitively, in this stub; plugin.yml
            // aliases and the permission key are not used, where Bukkit resolves aliases and
            // checks the permission before running the command.
            if (command.getKey().equalsIgnoreCase(label)) {
                Object usage = command.getValue() == null ? null : command.getValue().get("usage");
                if (!plugin.onCommand(sender, new Command(command.getKey()), label, args) && usage != null) {
                    sender.sendMessage(usage.toString().replace("<command>", label));
                }
                return;
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    public LivingEntity spawn(EntityType type, String world) {
        return (LivingEntity) worlds.get(world).spawnEntity(new Location(worlds.get(world)), type);
    }

    /** Hurts the target, by the attacker when there is one; at no health a mob dies and a player dies and respawns. */
    public void damage(LivingEntity target, double amount, Entity attacker) {
        EntityDamageEvent event = attacker == null ? new EntityDamageEvent(target)
                : new EntityDamageByEntityEvent(attacker, target);
        pluginManager.callEvent(event);
        target.setLastDamageCause(event);
        // Armour and other damage reductions are not applied in this stub; the game lowers the
        // damage by the target's armour.
        target.setHealth(Math.max(0, target.getHealth() - amount));
        if (target.getHealth() > 0) {
            return;
        }
        if (target instanceof Player player) {
            pluginManager.callEvent(new PlayerDeathEvent(player));
            // The player is back at full health at once, with no respawn step, where in the game a
            // dead player stays on the death screen until respawning.
            player.setHealth(maxHealth(player));
        } else {
            pluginManager.callEvent(new EntityDeathEvent(target));
            target.remove();
        }
    }

    public void shoot(ProjectileSource shooter, LivingEntity target) {
        Arrow arrow = new Arrow((shooter instanceof Entity entity ? entity : target).getLocation(), shooter);
        pluginManager.callEvent(new ProjectileHitEvent(arrow));
        damage(target, arrow.getDamage(), arrow);
    }

    public void heal(LivingEntity target, double amount) {
        pluginManager.callEvent(new EntityRegainHealthEvent(target));
        target.setHealth(Math.min(maxHealth(target), target.getHealth() + amount));
    }

    /** The player wears exactly these armour pieces, each in the slot its name ends with. */
    public void equip(Player player, Material... armour) {
        PlayerInventory inventory = player.getInventory();
        inventory.setHelmet(null);
        inventory.setChestplate(null);
        inventory.setLeggings(null);
        inventory.setBoots(null);
        for (Material material : armour) {
            ItemStack item = new ItemStack(material);
            String name = material.name();
            if (name.endsWith("_HELMET")) {
                inventory.setHelmet(item);
            } else if (name.endsWith("_CHESTPLATE")) {
                inventory.setChestplate(item);
            } else if (name.endsWith("_LEGGINGS")) {
                inventory.setLeggings(item);
            } else {
                inventory.setBoots(item);
            }
        }
    }

    public void move(Player player) {
        pluginManager.callEvent(new PlayerMoveEvent(player));
    }

    public String info(LivingEntity target) {
        EntityEquipment armour = target.getEquipment();
        String info = target.getType() + " " + (target instanceof Player p ? p.getName() : "#" + target.getEntityId())
                + " in " + target.getWorld().getName() + ", name " + target.getCustomName()
                + (target.isCustomNameVisible() ? " (shown)" : " (hidden)") + ", health " + target.getHealth() + "/"
                + maxHealth(target) + ", damage " + target.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getValue()
                + ", speed " + target.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue() + ", glowing "
                + target.isGlowing() + ", armour " + String.join(" ", piece(armour.getHelmet(), armour.getHelmetDropChance()),
                        piece(armour.getChestplate(), armour.getChestplateDropChance()),
                        piece(armour.getLeggings(), armour.getLeggingsDropChance()),
                        piece(armour.getBoots(), armour.getBootsDropChance()));
        if (target instanceof Player player) {
            Objective below = player.getScoreboard() == null ? null
                    : player.getScoreboard().getObjective(DisplaySlot.BELOW_NAME);
            info += ", walk speed " + player.getWalkSpeed() + (below == null ? ""
                    : ", below name: " + Math.round(player.getHealth()) + " " + below.getDisplayName() + " ("
                            + below.getCriteria() + ")");
        }
        return info;
    }

    private static String piece(ItemStack item, float dropChance) {
        return item == null ? "[none]" : "[" + item.getType() + " drops " + dropChance + "]";
    }

    private static double maxHealth(LivingEntity entity) {
        return entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay).id();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 0);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Thread thread = new Thread(task, "async task of " + plugin.getDescription().getName());
        thread.setDaemon(true);
        thread.start();
        // The returned task has id 0 and is not tracked, where Bukkit gives each asynchronous task
        // its own id.
        return new Task(0, currentTick, task);
    }

    private synchronized Task schedule(Runnable run, long delay) {
        Task task = new Task(++lastTaskId, currentTick + Math.max(1, delay), run);
        tasks.add(task);
        return task;
    }

    /** Lets the server run that many ticks, 20 a second, running the tasks that fall due. */
    public void waitTicks(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            Thread.sleep(50);
            tick();
        }
    }

    private void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
                Task task = it.next();
                if (task.due() <= currentTick) {
                    due.add(task);
                    it.remove();
                }
            }
        }
        due.forEach(task -> task.run().run());
    }

    /** Runs one console line (see README); false when it is "stop". */
    public boolean run(String line) throws InterruptedException {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
            case "cmd" -> command((Player) target(w[1]), w[2], Arrays.copyOfRange(w, 3, w.length));
            case "spawn" -> spawn(EntityType.valueOf(w[1]), w.length > 2 ? w[2] : "world");
            case "damage" -> damage(target(w[1]), Double.parseDouble(w[2]), w.length > 3 ? target(w[3]) : null);
            case "shoot" -> shoot(w[1].equals("dispenser") ? DISPENSER : target(w[1]), target(w[2]));
            case "heal" -> heal(target(w[1]), Double.parseDouble(w[2]));
            case "equip" -> equip((Player) target(w[1]),
                    Arrays.stream(w, 2, w.length).map(Material::valueOf).toArray(Material[]::new));
            case "move" -> move((Player) target(w[1]));
            case "info" -> System.out.println(info(target(w[1])));
            case "wait" -> waitTicks(Integer.parseInt(w[1]));
            case "stop" -> {
                return false;
            }
            case "" -> {
            }
            default -> command(CONSOLE, w[0], Arrays.copyOfRange(w, 1, w.length));
        }
        return true;
    }

    /** A player by name, else a living entity by id. */
    private LivingEntity target(String name) {
        for (Player player : players) {
            if (player.getName().equals(name)) {
                return player;
            }
        }
        for (World world : worlds.values()) {
            for (Entity entity : world.getEntities()) {
                if (String.valueOf(entity.getEntityId()).equals(name.replace("#", ""))) {
                    return (LivingEntity) entity;
                }
            }
        }
        throw new IllegalArgumentException("no player or entity " + name);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // Returns the list the server adds players to, not a read-only view as Bukkit does.
        return players;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    /** java -jar stand-in-server.jar plugin.jar: loads the plugin, then runs console lines until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar stand-in-server.jar <plugin jar>");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("."));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                StandInServer.class.getClassLoader()));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.err.println("Cannot read the console: " + e);
            }
            lines.add("stop");
        });
        console.setDaemon(true);
        console.start();
        while (true) {
            // Ticks advance only when no line arrives within 50 ms, or through wait, so a steady
            // stream of lines holds the clock still, unlike a server's fixed 20 ticks a second.
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                server.tick();
                continue;
            }
            System.out.println("> " + line);
            try {
                if (!server.run(line)) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        System.out.println("Stopping the server");
        System.exit(0);
    }
}
