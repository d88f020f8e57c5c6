/*
 * Logs each finding of a score result, then alerts staff with the right permission in chat, with
 * optional sound and a console copy. Alerts only go out when the profile's risk score reaches the
 * alert threshold and the alert cooldown has passed. A separate call runs the configured console
 * commands once the score reaches the action threshold, with its own cooldown. Both paths store
 * their firing time on the profile, and the next cooldown check reads it.
 */
package x.y;

import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

final class AlertHandler {
  private final Plugin plugin;
  private final Settings config;
  private final ViolationLogger logger;
  // Staff members who have turned alerts off
  private final Set<UUID> alertsDisabled = Collections.newSetFromMap(new ConcurrentHashMap<>());

  AlertHandler(Plugin plugin, Settings config, ViolationLogger logger) {
    this.plugin = plugin;
    this.config = config;
    this.logger = logger;
  }

  /**
   * Players count as enabled by default; only an explicit opt-out puts their UUID in the set.
   */
  boolean alertsEnabled(Player player) {
    return !alertsDisabled.contains(player.getUniqueId());
  }

  void setAlerts(Player player, boolean enabled) {
    if (enabled) {
      alertsDisabled.remove(player.getUniqueId());
    } else {
      alertsDisabled.add(player.getUniqueId());
    }
  }

  void process(Player player, PlayerProfile profile, ScoreResult result, Block block, long now) {
    for (Signal finding : result.findings()) {
      logger.finding(player, profile, finding, block);
    }
    // Findings are logged above this check, so they are recorded even when no alert follows.
    if (!config.alertsEnabled() || profile.score() < config.alertMinScore() || !result.hasFindings()) {
      return;
    }
    // With a 5000 ms cooldown, a last alert at 10000 and now at 13000, the gap of 3000 is too
    // short, so no alert is sent.
    if (now - profile.lastAlertAt() < config.alertCooldownMs()) {
      return;
    }
    // Picks the highest-scoring finding for the message; the list cannot be empty here because of
    // the check above.
    Signal top = result.findings().stream().max(Comparator.comparingDouble(Signal::score)).orElse(result.findings().get(0));
    String coords = config.includeCoordinates()
        ? " &8[&7" + block.getWorld().getName() + " " + block.getX() + " " + block.getY() + " " + block.getZ() + "&8]"
        : "";
    String message = config.prefix() + Text.color("&f" + player.getName() + " &7получил &c+"
        + Text.formatScore(top.score()) + " &7за &e" + top.reason().displayName()
        + "&7. Риск: &c" + Text.formatScore(profile.score()) + coords);
    for (Player staff : Bukkit.getOnlinePlayers()) {
      if (staff.hasPermission(config.alertPermission()) && alertsEnabled(staff)) {
        staff.sendMessage(message);
        if (config.alertSoundEnabled()) {
          staff.playSound(staff.getLocation(), config.alertSound(), config.alertSoundVolume(), config.alertSoundPitch());
        }
      }
    }
    if (config.consoleAlerts()) {
      plugin.getLogger().warning(ChatColor.stripColor(message));
    }
    // The time is stored only after sending, so skipped alerts do not restart the cooldown.
    profile.setLastAlertAt(now);
  }

  void maybePunish(Player player, PlayerProfile profile, long now) {
    if (!config.actionsEnabled() || profile.score() < config.actionMinScore()) {
      return;
    }
    if (now - profile.lastPunishmentAt() < config.actionCooldownMs()) {
      return;
    }
    for (String command : config.actionCommands()) {
      // Fill the configured placeholders with the player's name, UUID and score
      String parsed = command
          .replace(StringDecoder.decode("Zo+6iGtizrk=", -1385860578), player.getName())
          .replace(StringDecoder.decode("PxoCi9v7", 1211475966), player.getUniqueId().toString())
          .replace(StringDecoder.decode("4VRdlyGVOg==", 1291383677), Text.formatScore(profile.score()));
      // Commands that are blank after substitution are not dispatched.
      if (!parsed.isBlank()) {
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), parsed);
      }
    }
    profile.setLastPunishmentAt(now);
  }
}
