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

final class AlertHandler {
  private final Plugin plugin;
  private final Config config;
  private final FindingLogger logger;
  // Staff members who have turned alerts off
  private final Set<UUID> alertsDisabled = Collections.newSetFromMap(new ConcurrentHashMap<>());

  AlertHandler(Plugin plugin, Config config, FindingLogger logger) {
    this.plugin = plugin;
    this.config = config;
    this.logger = logger;
  }

  /**
   * Alerts are on by default; a player counts as opted out only while their UUID is in the set.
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

  void process(Player player, PlayerStats stats, ScoreResult result, Block block, long now) {
    for (Finding finding : result.findings()) {
      logger.finding(player, stats, finding, block);
    }
    // Every finding is logged before any gate, so findings still reach the log when alerts are
    // off, below the minimum score or on cooldown.
    if (!config.alertsEnabled() || stats.score() < config.alertMinScore() || !result.hasFindings()) {
      return;
    }
    // The cooldown counts from the last alert actually sent, not from the last finding.
    if (now - stats.lastAlertAt() < config.alertCooldownMs()) {
      return;
    }
    // findings is non-empty here, so the fallback get(0), which is evaluated eagerly, never
    // throws.
    Finding top = result.findings().stream().max(Comparator.comparingDouble(Finding::score)).orElse(result.findings().get(0));
    String coords = config.includeCoordinates()
        ? " &8[&7" + block.getWorld().getName() + " " + block.getX() + " " + block.getY() + " " + block.getZ() + "&8]"
        : "";
    String message = config.prefix() + StringUtil.color("&f" + player.getName() + " &7получил &c+"
        + StringUtil.formatScore(top.score()) + " &7за &e" + top.reason().displayName()
        + "&7. Риск: &c" + StringUtil.formatScore(stats.score()) + coords);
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
    // The timestamp is set even if no staff member was online or had alerts enabled, so the
    // cooldown still applies.
    stats.setLastAlertAt(now);
  }

  void maybePunish(Player player, PlayerStats stats, long now) {
    if (!config.actionsEnabled() || stats.score() < config.actionMinScore()) {
      return;
    }
    if (now - stats.lastPunishmentAt() < config.actionCooldownMs()) {
      return;
    }
    for (String command : config.actionCommands()) {
      // Fill the configured placeholders with the player's name, UUID and score
      String parsed = command
          .replace(StringCrypt.d("Zo+6iGtizrk=", -1385860578), player.getName())
          .replace(StringCrypt.d("PxoCi9v7", 1211475966), player.getUniqueId().toString())
          .replace(StringCrypt.d("4VRdlyGVOg==", 1291383677), StringUtil.formatScore(stats.score()));
      // Blank lines in the command list are skipped and never dispatched.
      if (!parsed.isBlank()) {
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), parsed);
      }
    }
    // The timestamp is set even when the command list is empty, so the action cooldown still
    // restarts.
    stats.setLastPunishmentAt(now);
  }
}
