package x.y;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

final class MachineId {
	private MachineId() {
	}

	static String create(String salt) {
		List<String> parts = new ArrayList<>();
		read(parts, C.d("",1179245759));
		read(parts, C.d("",494515546));
		read(parts, C.d("",-1638854392));
		read(parts, C.d("",-670422466));
		String wmi = windowsUuid();
		if (!wmi.isBlank()) {
			parts.add(wmi);
		}

		List<String> macs = new ArrayList<>();
		try {
			Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces();
			if (nics != null) {
				while (nics.hasMoreElements()) {
					NetworkInterface nic = nics.nextElement();
					byte[] mac = nic.getHardwareAddress();
					if (mac != null && mac.length >= 6 && !nic.isLoopback()) {
						macs.add(HexFormat.of().formatHex(mac));
					}
				}
			}
		} catch (Exception ignored) {
		}
		Collections.sort(macs);
		parts.addAll(macs);
		if (parts.isEmpty()) {
			parts.add(System.getenv().getOrDefault(C.d("",1445091998), ""));
			parts.add(System.getenv().getOrDefault(C.d("",-1133082675), ""));
			parts.add(System.getenv().getOrDefault(C.d("",-1462705092), ""));
			parts.add(System.getProperty(C.d("",1604867153), ""));
		}
		parts.add(System.getProperty(C.d("",1113148611), "").toLowerCase(Locale.ROOT));
		parts.add(System.getProperty(C.d("",-64335524), "").toLowerCase(Locale.ROOT));
		parts.add(salt);
		String material = String.join("|", parts).replaceAll(C.d("",795499993), "").toLowerCase(Locale.ROOT);
		return sha256(material);
	}

	static String shortId(String fingerprint) {
		String safe = fingerprint == null ? C.d("",955420430) : fingerprint.toUpperCase(Locale.ROOT);
		if (safe.length() > 24) {
			safe = safe.substring(0, 24);
		}
		return safe.replaceAll(C.d("",1839330552), C.d("",-1327736339));
	}

	private static void read(List<String> parts, String path) {
		try {
			String value = Files.readString(Path.of(path), StandardCharsets.UTF_8).trim();
			if (!value.isBlank()) {
				parts.add(value);
			}
		} catch (Exception ignored) {
			// Optional source; absence is expected.
		}
	}

	private static String windowsUuid() {
		String os = System.getProperty(C.d("",302263390), "").toLowerCase(Locale.ROOT);
		if (!os.contains(C.d("",781834503))) {
			return "";
		}
		Process process = null;
		try {
			process = new ProcessBuilder(C.d("",1388791650), C.d("",-821146430), C.d("",1242165712),
										 C.d("",614698385), C.d("",-1826270632))
					.redirectErrorStream(true).start();
			if (!process.waitFor(2, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				return "";
			}
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
				String line = reader.readLine();
				return line == null ? "" : line.trim();
			}
		} catch (Exception ignored) {
			if (process != null) {
				process.destroyForcibly();
			}
			return "";
		}
	}

	private static String sha256(String value) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance(C.d("",-1686931480)).digest(value.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(C.d("",1119259494), e);
		}
	}
}
