// Stand-in for Forge 47 (Minecraft 1.20.1): the example start, an integrated game driven from standard input.
package net.minecraftforge.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Boots client and server in one process with the companion loaded, logs in one operator player,
 * then runs every line of standard input as that player's command and prints every line the
 * player is sent. Optional argument: the config folder (default: a new temp folder).
 */
public final class ExampleMain {
    public static void main(String[] args) throws IOException {
        Launcher launcher = Launcher.boot(true, true, args.length > 0 ? Path.of(args[0]) : null);
        ServerPlayer player = launcher.login("Player", 4);
        List<Component> received = player.getReceivedMessages();
        int printed = print(received, 0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            launcher.runCommand(player, line.strip());
            printed = print(received, printed);
        }
        System.out.flush();
    }

    private static int print(List<Component> messages, int from) {
        for (int i = from; i < messages.size(); i++) System.out.println(messages.get(i).getString());
        return messages.size();
    }
}
