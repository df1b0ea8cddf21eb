// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What a plugin's plugin.yml says of it. */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        yaml = new Yaml().load(stream);
    }

    public String getName() {
        return yaml.get("name").toString();
    }

    public String getVersion() {
        return yaml.get("version").toString();
    }

    public String getMain() {
        return yaml.get("main").toString();
    }

    /** Each command's name with its settings, such as "usage". */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
    }
}
