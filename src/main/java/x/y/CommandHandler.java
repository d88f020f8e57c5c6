package x.y;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

final class CommandHandler implements CommandExecutor, TabCompleter {
    private final MiningPlugin plugin;
    private final Settings config;
    private final ProfileManager profiles;
    private final AlertHandler alerts;
    private final PaperCheck paperInspector;

    CommandHandler(MiningPlugin plugin, Settings config, ProfileManager profiles, AlertHandler alerts, PaperCheck paperInspector) {
        this.plugin = plugin;
        this.config = config;
        this.profiles = profiles;
        this.alerts = alerts;
        this.paperInspector = paperInspector;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!LicenseManager.allowCommand(sender, args)) return true;
        if (args.length == 0 || args[0].equalsIgnoreCase(StringDecoder.decode("", -1600540328))) {
            showHelp(sender);
            return true;
        }
        String sub = args[0].toLowerCase(Locale.ROOT);
        if (sub.equals(StringDecoder.decode("", -282655796))) reload(sender);
        else if (sub.equals(StringDecoder.decode("", -1405242109))) status(sender, args);
        else if (sub.equals(StringDecoder.decode("", 1846321918))) top(sender);
        else if (sub.equals(StringDecoder.decode("", 1910781965))) toggleAlerts(sender, args);
        else if (sub.equals(StringDecoder.decode("", 902443618))) reset(sender, args);
        else if (sub.equals(StringDecoder.decode("", 1682326568))) checkPaper(sender);
        else showHelp(sender);
        return true;
    }

    private void showHelp(CommandSender sender) {
        if (!sender.hasPermission(StringDecoder.decode("", -1499353797))) {
            sender.sendMessage(config.message(StringDecoder.decode("", -601837090)));
            return;
        }
        for (String line : config.helpMessages()) sender.sendMessage(line);
    }

    private void reload(CommandSender sender) {
        if (!sender.hasPermission(StringDecoder.decode("", -540496482))) {
            sender.sendMessage(config.message(StringDecoder.decode("", 1389431264)));
            return;
        }
        plugin.reloadPluginConfiguration();
        sender.sendMessage(config.message(StringDecoder.decode("", 1435922026)));
    }

    private void status(CommandSender sender, String[] args) {
        if (!sender.hasPermission(StringDecoder.decode("", -1221931179))) {
            sender.sendMessage(config.message(StringDecoder.decode("", -837454912)));
            return;
        }
        PlayerProfile profile;
        if (args.length >= 2) {
            Player online = Bukkit.getPlayerExact(args[1]);
            profile = online != null ? profiles.get(online) : profiles.getByName(args[1]);
        } else {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(config.prefix() + Text.color(StringDecoder.decode("", -695812516)));
                return;
            }
            profile = profiles.get(player);
        }
        if (profile == null) {
            sender.sendMessage(config.message(StringDecoder.decode("", 222538025)));
            return;
        }
        sender.sendMessage(Text.color(StringDecoder.decode("", 492437086)));
        sender.sendMessage(config.prefix() + Text.color("&fПрофиль: &d" + profile.lastName()));
        sender.sendMessage(Text.color("&7Риск: &f" + Text.formatScore(profile.score()) + " &8/ &f" + Text.formatScore(config.maxScore()) + " &8— " + config.riskLabel(profile.score())));
        sender.sendMessage(Text.color("&7Отменено добыч: &f" + profile.blockedBreaks()));
        sender.sendMessage(Text.color(StringDecoder.decode("", -1985200723)));
        if (profile.flags().isEmpty()) {
            sender.sendMessage(Text.color(StringDecoder.decode("", 1153298166)));
        } else {
            for (Map.Entry<Reason, Integer> entry : profile.flags().entrySet()) {
                sender.sendMessage(Text.color("  &8• &7" + entry.getKey().displayName() + ": &f" + entry.getValue()));
            }
        }
        sender.sendMessage(Text.color(StringDecoder.decode("", 325271795)));
    }

    private void top(CommandSender sender) {
        if (!sender.hasPermission(StringDecoder.decode("", -1364271065))) {
            sender.sendMessage(config.message(StringDecoder.decode("", 448227766)));
            return;
        }
        sender.sendMessage(config.prefix() + Text.color(StringDecoder.decode("", -965770265)));
        int place = 1;
        for (PlayerProfile profile : profiles.top(10)) {
            sender.sendMessage(Text.color("&8" + place + ". &d" + profile.lastName() + " &7— &c" + Text.formatScore(profile.score()) + " &8(" + ChatColor.stripColor(config.riskLabel(profile.score())) + ")"));
            place++;
        }
        if (place == 1) sender.sendMessage(Text.color(StringDecoder.decode("", -688416960)));
    }

    private void toggleAlerts(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(config.prefix() + Text.color(StringDecoder.decode("", -327840030)));
            return;
        }
        if (!player.hasPermission(config.alertPermission())) {
            player.sendMessage(config.message(StringDecoder.decode("", -2089759496)));
            return;
        }
        boolean enabled;
        if (args.length >= 2) enabled = args[1].equalsIgnoreCase(StringDecoder.decode("", 446577512)) || args[1].equalsIgnoreCase(StringDecoder.decode("", 587110483));
        else enabled = !alerts.alertsEnabled(player);
        alerts.setAlerts(player, enabled);
        player.sendMessage(config.message(enabled ? StringDecoder.decode("", 454198788) : StringDecoder.decode("", 1164807668)));
    }

    private void reset(CommandSender sender, String[] args) {
        if (!sender.hasPermission(StringDecoder.decode("", 519067964))) {
            sender.sendMessage(config.message(StringDecoder.decode("", 1922593863)));
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(config.prefix() + Text.color(StringDecoder.decode("", -1553690930)));
            return;
        }
        Player online = Bukkit.getPlayerExact(args[1]);
        PlayerProfile profile = online != null ? profiles.get(online) : profiles.getByName(args[1]);
        if (profile == null) {
            sender.sendMessage(config.message(StringDecoder.decode("", -578958357)));
            return;
        }
        profile.reset();
        profiles.save();
        sender.sendMessage(config.message(StringDecoder.decode("", 737819806)).replace(StringDecoder.decode("", 84285003), profile.lastName()));
    }

    private void checkPaper(CommandSender sender) {
        if (!sender.hasPermission(StringDecoder.decode("", -1162842101))) {
            sender.sendMessage(config.message(StringDecoder.decode("", -611496470)));
            return;
        }
        PaperCheck.Result result = paperInspector.inspect();
        sender.sendMessage(result.recommended() ? config.message(StringDecoder.decode("", -1026601271)) : config.message(StringDecoder.decode("", 2147001281)));
        sender.sendMessage(config.prefix() + Text.color("&7" + result.detail()));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) return filter(Arrays.asList(StringDecoder.decode("", 141698159), StringDecoder.decode("", 1529173398), StringDecoder.decode("", -302620953), StringDecoder.decode("", -241107887), StringDecoder.decode("", -1844296257), StringDecoder.decode("", 880249603), StringDecoder.decode("", -278579578)), args[0]);
        if (args.length == 2 && (args[0].equalsIgnoreCase(StringDecoder.decode("", -1972049641)) || args[0].equalsIgnoreCase(StringDecoder.decode("", 2024056455)))) {
            List<String> names = new ArrayList<>();
            for (Player player : Bukkit.getOnlinePlayers()) names.add(player.getName());
            return filter(names, args[1]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase(StringDecoder.decode("", 701465648))) return filter(Arrays.asList(StringDecoder.decode("", 242513491), StringDecoder.decode("", 165645518)), args[1]);
        return Collections.emptyList();
    }

    private static List<String> filter(List<String> values, String input) {
        String lower = input.toLowerCase(Locale.ROOT);
        List<String> result = new ArrayList<>();
        for (String value : values) if (value.toLowerCase(Locale.ROOT).startsWith(lower)) result.add(value);
        return result;
    }
}
