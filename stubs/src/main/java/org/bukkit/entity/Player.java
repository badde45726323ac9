// Stand-in for the Paper API (none is served here): only what DeepDarkDepths and the stand-in server use.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {

    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean sneaking, sprinting;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        // Only permissions added through addPermission count here; Paper also grants permissions
        // by default and by operator status.
        return permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendActionBar(Component message) {
        print("action bar: " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    @Override
    public void showTitle(Title title) {
        print("title: " + PlainTextComponentSerializer.plainText().serialize(title.title())
                + " / " + PlainTextComponentSerializer.plainText().serialize(title.subtitle()));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored; nothing is played, only printed.
        print("sound " + sound);
    }

    @Override
    public String toString() {
        return name;
    }
}
