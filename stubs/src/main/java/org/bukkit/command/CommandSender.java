// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/** Whatever reaches a sender is printed as plain text behind its name. */
public interface CommandSender extends Audience {

    String getName();

    default void print(String text) {
        System.out.println("[" + getName() + "] " + text);
    }

    @Override
    default void sendMessage(Component message) {
        print(PlainTextComponentSerializer.plainText().serialize(message));
    }
}
