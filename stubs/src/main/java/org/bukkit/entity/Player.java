/*
 * Stand-in for the server API: a player, with a name, UUID, op status and permissions, game mode,
 * location and online state. It keeps the messages, sounds and block changes it is sent.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;

public final class Player implements CommandSender {
    /** A sound as the player heard it. */
    public record PlayedSound(Location location, Sound sound, float volume, float pitch) {
    }

    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<PlayedSound> sounds = new ArrayList<>();
    private final Map<Location, BlockData> blockChanges = new HashMap<>();
    private boolean op;
    private boolean online = true;
    private final GameMode gameMode = GameMode.SURVIVAL;
    private final Location location;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /** A permission set for this player, else an op's right: ops hold every permission. */
    @Override
    public boolean hasPermission(String permission) {
        return permissions.getOrDefault(permission, op);
    }

    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(new PlayedSound(location, sound, volume, pitch));
    }

    /** Shows this player another block at a location; the world itself does not change. */
    public void sendBlockChange(Location location, BlockData data) {
        blockChanges.put(location, data);
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<PlayedSound> getSounds() {
        return sounds;
    }

    public Map<Location, BlockData> getBlockChanges() {
        return blockChanges;
    }
}
