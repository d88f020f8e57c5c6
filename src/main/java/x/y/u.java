package x.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

final class u implements CommandExecutor, TabCompleter {
    private static final String PERMISSION = "aetherantixray.license";

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String subcommand = args.length == 0 ? C.d("", 1175840481) : args[0].toLowerCase(Locale.ROOT);

        if (subcommand.equals(C.d("", -1771815837)) || subcommand.equals(C.d("", 153579773))) {
            LicenseManager.sendStatus(sender);
        } else if (subcommand.equals(C.d("", 1262176482))) {
            if (!sender.hasPermission(C.d("", 2095816809)) && !sender.hasPermission(C.d("", -845072402))) {
                sender.sendMessage(C.d("", -1601242059));
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage("§eИспользование: /" + label + " activate AETHER-AAX-XXXX-XXXX-XXXX-XXXX-XXXX");
                return true;
            }
            LicenseManager.activate(sender, args[1]);
        } else if (subcommand.equals(C.d("", 1320332113)) || subcommand.equals(C.d("", -1981875385))) {
            if (!sender.hasPermission(C.d("", 2024375823)) && !sender.hasPermission(C.d("", -1742781891))) {
                sender.sendMessage(C.d("", -243613805));
                return true;
            }
            LicenseManager.refresh(sender);
        } else if (subcommand.equals(C.d("", -2105536919))) {
            if (!sender.hasPermission(C.d("", 1798467271)) && !sender.hasPermission(C.d("", -854437491))) {
                sender.sendMessage(C.d("", 1474912518));
                return true;
            }
            LicenseManager.deactivate(sender);
        } else if (subcommand.equals(C.d("", -770349094)) || subcommand.equals(C.d("", -305983954))) {
            sender.sendMessage("§7Server ID: §f" + LicenseManager.shortFingerprint());
        } else {
            sender.sendMessage(C.d("", 701785168));
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 1) {
            return List.of();
        }

        String prefix = args[0].toLowerCase(Locale.ROOT);
        List<String> options = new ArrayList<>();

        for (String option : List.of(
            C.d("", -1579918359),
            C.d("", 1488168695),
            C.d("", 1253504183),
            C.d("", -1989317134),
            C.d("", -783568657)
        )) {
            if (option.startsWith(prefix)) {
                options.add(option);
            }
        }

        return options;
    }
}
