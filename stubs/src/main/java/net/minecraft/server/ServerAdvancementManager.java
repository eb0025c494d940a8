// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

/** The advancements read from data/<namespace>/advancements/**.json on the class path. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    @Nullable public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }

    @Nullable public Advancement getAdvancement(ResourceLocation id) { return m_136041_(id); }

    /** Stand-in: reads every data/<ns>/advancements/<path>.json under the loader's "data" roots (folders and jars). */
    public void loadFromClassPath(ClassLoader loader) {
        try {
            // Minecraft loads advancements from data packs through the resource manager and
            // reloads them on /reload; this stub reads the class path once, when the server is
            // built.
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    Path dir = Paths.get(root.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                            String rel = "data/" + dir.relativize(f).toString().replace('\\', '/');
                            try (InputStream in = Files.newInputStream(f)) { read(rel, in); }
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) root.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            if (e.isDirectory() || !e.getName().startsWith("data/")) continue;
                            try (InputStream in = jar.getInputStream(e)) { read(e.getName(), in); }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** path is "data/<ns>/advancements/<path>.json"; anything else is skipped. */
    private void read(String path, InputStream in) throws IOException {
        String[] parts = path.split("/", 4);
        if (parts.length < 4 || !parts[2].equals("advancements") || !parts[3].endsWith(".json")) return;
        ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
        // Minecraft logs a malformed advancement file and skips it; here the JSON parse error is
        // not caught, so one bad file ends the whole load.
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> criteria = json.has("criteria")
                ? new ArrayList<>(json.getAsJsonObject("criteria").keySet()) : List.of();
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement n : (JsonArray) group) names.add(n.getAsString());
                requirements.add(names);
            }
        } else {
            for (String c : criteria) requirements.add(List.of(c));
        }
        // Minecraft's Advancement also holds a parent, display, rewards and criterion triggers;
        // this stub keeps only the id and the requirement groups, so a criterion is granted only
        // through award.
        advancements.put(id, new Advancement(id, requirements));
    }
}
