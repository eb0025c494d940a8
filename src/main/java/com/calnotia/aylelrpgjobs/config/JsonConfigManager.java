package com.calnotia.aylelrpgjobs.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Gestionnaire centralisé pour les fichiers JSON du mod
 * Fournit des méthodes utilitaires pour créer, charger et modifier les fichiers JSON
 */
public class JsonConfigManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String CONFIG_FOLDER = "aylelrpgjobs";

    /**
     * Obtient le chemin d'un fichier dans le dossier config du mod
     */
    public static Path getConfigFilePath(String fileName) {
        return FMLPaths.CONFIGDIR.get().resolve(CONFIG_FOLDER).resolve(fileName);
    }

    /**
     * Crée le répertoire de config si nécessaire
     */
    public static void ensureDirectoryExists() throws IOException {
        Path configDir = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FOLDER);
        if (!Files.exists(configDir)) {
            // createDirectories also creates any missing parent directories.
            Files.createDirectories(configDir);
        }
    }

    /**
     * Lit un fichier JSON et retourne un JsonObject
     */
    public static JsonObject readJson(String fileName) throws IOException {
        ensureDirectoryExists();
        Path filePath = getConfigFilePath(fileName);

        // A missing file yields an empty object instead of an error, so callers merging into it
        // see every key as missing.
        if (!Files.exists(filePath)) {
            return new JsonObject();
        }

        // The file is read as UTF-8. Malformed JSON throws JsonSyntaxException, which is
        // unchecked, even though only IOException is declared.
        try (Reader reader = Files.newBufferedReader(filePath)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            // An empty file parses to JsonNull, and a top-level array or primitive isn't an
            // object. All of these yield an empty object.
            if (parsed == null || !parsed.isJsonObject()) {
                return new JsonObject();
            }
            return parsed.getAsJsonObject();
        }
    }

    /**
     * Écrit un JsonObject dans un fichier JSON
     */
    public static void writeJson(String fileName, JsonObject jsonObject) throws IOException {
        ensureDirectoryExists();
        Path filePath = getConfigFilePath(fileName);

        // Opening the writer truncates the existing file before the new content is written.
        try (Writer writer = Files.newBufferedWriter(filePath)) {
            GSON.toJson(jsonObject, writer);
        }
    }

    /**
     * Fusionne les champs manquants d'un JsonObject existant avec les valeurs par défaut
     * Cette méthode ne supprime pas les données existantes, elle ajoute juste les nouvelles
     */
    public static boolean mergeMissingFields(JsonObject existing, JsonObject defaults) {
        boolean modified = false;

        // Keys present only in existing are never touched, so the merge adds but never removes.
        for (String key : defaults.keySet()) {
            JsonElement defaultElement = defaults.get(key);

            // An explicit JSON null counts as missing and is replaced by a copy of the default.
            if (!existing.has(key) || existing.get(key).isJsonNull()) {
                // Le champ n'existe pas ou est null, l'ajouter depuis les valeurs par défaut
                existing.add(key, defaultElement.deepCopy());
                modified = true;
            } else {
                // Le champ existe, vérifier s'il s'agit d'un objet imbriqué en récursion
                JsonElement existingElement = existing.get(key);

                // Only objects are merged recursively. Arrays and primitives already present are
                // kept whole, even when their type differs from the default's. The exception is a
                // non-object where the default is an object: it is replaced, and the user's value
                // is lost.
                if (defaultElement.isJsonObject() && existingElement.isJsonObject()) {
                    // Récursivement fusionner les objets imbriqués
                    boolean nestedModified = mergeMissingFields(
                        existingElement.getAsJsonObject(),
                        defaultElement.getAsJsonObject()
                    );
                    if (nestedModified) {
                        modified = true;
                    }
                } else if (defaultElement.isJsonObject()) {
                    // Le champ par défaut est un objet mais l'actuel ne l'est pas, le remplacer
                    existing.add(key, defaultElement.deepCopy());
                    modified = true;
                }
                // Configuration primitive : conserver la valeur existante
            }
        }

        return modified;
    }

    /**
     * Helper pour obtenir une valeur entière, avec repli sur la valeur par défaut
     */
    public static int getConfigInt(String fileName, String key, int defaultValue) {
        try {
            JsonObject root = readJson(fileName);
            if (!root.has(key)) return defaultValue;
            // A null or non-numeric value throws and falls back to defaultValue. Each of these
            // helpers reads the file again on every call.
            return root.get(key).getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Helper pour obtenir une valeur double, avec repli sur la valeur par défaut
     */
    public static double getConfigDouble(String fileName, String key, double defaultValue) {
        try {
            JsonObject root = readJson(fileName);
            if (!root.has(key)) return defaultValue;
            return root.get(key).getAsDouble();
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Helper pour obtenir une valeur booléenne, avec repli sur la valeur par défaut
     */
    public static boolean getConfigBoolean(String fileName, String key, boolean defaultValue) {
        try {
            JsonObject root = readJson(fileName);
            if (!root.has(key)) return defaultValue;
            return root.get(key).getAsBoolean();
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Helper pour obtenir une valeur string, avec repli sur la valeur par défaut
     */
    public static String getConfigString(String fileName, String key, String defaultValue) {
        try {
            JsonObject root = readJson(fileName);
            if (!root.has(key)) return defaultValue;
            return root.get(key).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
