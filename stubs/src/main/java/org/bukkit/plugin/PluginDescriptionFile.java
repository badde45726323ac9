// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.plugin;

import java.util.Map;

/** A plug-in's plugin.yml. */
public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    public PluginDescriptionFile(Map<String, Object> yaml) {
        this.yaml = yaml;
    }

    public String getName() {
        // Missing keys give "null", not an error.
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public Map<?, ?> getCommands() {
        return yaml.get("commands") instanceof Map<?, ?> commands ? commands : Map.of();
    }
}
