package me.peltatec;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

/** Runs this module's plugin in the stand-in server, in a fresh folder, with the update API on this machine. */
abstract class ServerTest {
	private static HttpServer updateApi;
	/** What the update API answers; with null it answers 404. */
	static volatile String servedVersion;

	@TempDir
	File folder;
	StandInServer server;
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private PrintStream stdout;

	@BeforeAll
	static void startUpdateApi() throws Exception {
		updateApi = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		updateApi.createContext("/", exchange -> {
			String version = servedVersion;
			exchange.sendResponseHeaders(version == null ? 404 : 200, version == null ? -1 : version.length());
			if (version != null) {
				exchange.getResponseBody().write(version.getBytes(UTF_8));
			}
			exchange.close();
		});
		updateApi.start();
		System.setProperty("cmh.updateUrl", "http://127.0.0.1:" + updateApi.getAddress().getPort() + "/?resource=");
	}

	@AfterAll
	static void stopUpdateApi() {
		updateApi.stop(0);
	}

	@BeforeEach
	void captureConsole() {
		stdout = System.out;
		System.setOut(new PrintStream(console, true, UTF_8));
	}

	@AfterEach
	void restoreConsole() {
		System.setOut(stdout);
		servedVersion = null;
	}

	/** Starts a server in the folder that loads this module's plugin as it loads a plugin jar. */
	void start() throws Exception {
		server = new StandInServer(folder);
		server.load(getClass().getClassLoader());
	}

	String console() {
		return console.toString(UTF_8);
	}

	/** Lets ticks pass until the console shows the text, five seconds at the most. */
	void waitFor(String text) throws InterruptedException {
		for (int i = 0; i < 100 && !console().contains(text); i++) {
			server.waitTicks(1);
		}
		assertTrue(console().contains(text), console());
	}

	Path data(String file) {
		return new File(folder, "plugins/CMH/" + file).toPath();
	}

	/** Changes a file of the data folder, then an op reloads it with /CMHReload. */
	void change(String file, String from, String to) throws Exception {
		String text = Files.readString(data(file));
		assertTrue(text.contains(from), from);
		Files.writeString(data(file), text.replace(from, to));
		server.command(server.join("admin", true), "CMHReload");
	}

	/** Hurts the target by each amount in turn, and after each hit its name must be the next one. */
	void assertNamesAfterHits(LivingEntity target, double[] hits, String... names) {
		for (int i = 0; i < hits.length; i++) {
			server.damage(target, hits[i], null);
			assertEquals(names[i], target.getCustomName());
		}
	}

	LivingEntity spawn(EntityType type) {
		return server.spawn(type, "world");
	}

	String version() {
		return new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml")).getVersion();
	}
}
