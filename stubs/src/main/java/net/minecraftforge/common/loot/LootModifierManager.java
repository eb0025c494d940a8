// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.common.loot;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The global loot modifiers named by every data/forge/loot_modifiers/global_loot_modifiers.json
 * on the class path, each read from data/<ns>/loot_modifiers/<path>.json with the codec its
 * "type" names.
 */
public class LootModifierManager {
    /**
     * Forge keeps the modifiers in a reload listener, refilled from data packs on each data
     * reload; this stub uses one static list, empty until load runs.
     */
    private static List<IGlobalLootModifier> modifiers = List.of();

    public static Collection<IGlobalLootModifier> getAllLootMods() { return modifiers; }

    /** Stand-in only: the host loads the modifiers once registration is done. */
    @SuppressWarnings("unchecked")
    public static void load(ClassLoader loader) throws IOException {
        Registry<Codec<? extends IGlobalLootModifier>> codecs = (Registry<Codec<? extends IGlobalLootModifier>>)
                BuiltInRegistries.REGISTRY.get(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS.location());
        Set<ResourceLocation> entries = new LinkedHashSet<>();
        for (URL url : Collections.list(loader.getResources("data/forge/loot_modifiers/global_loot_modifiers.json"))) {
            JsonObject index = read(url).getAsJsonObject();
            if (index.has("replace") && index.get("replace").getAsBoolean()) entries.clear();
            index.getAsJsonArray("entries").forEach(e -> entries.add(new ResourceLocation(e.getAsString())));
        }
        List<IGlobalLootModifier> loaded = new ArrayList<>();
        for (ResourceLocation id : entries) {
            URL url = loader.getResource("data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json");
            if (url == null) throw new IOException("Missing loot modifier " + id);
            JsonObject json = read(url).getAsJsonObject();
            Codec<? extends IGlobalLootModifier> codec = codecs.get(new ResourceLocation(json.get("type").getAsString()));
            // Forge logs a warning for an entry it cannot decode and skips it, while this stub
            // throws and keeps the previous list.
            if (codec == null) throw new IOException("Unknown loot modifier type in " + id + ": " + json.get("type"));
            loaded.add(codec.parse(json));
        }
        modifiers = List.copyOf(loaded);
    }

    private static JsonElement read(URL url) throws IOException {
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }
}
