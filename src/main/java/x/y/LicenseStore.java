package x.y;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

final class LicenseStore {
	private final Path file;
	private final String fingerprint;
	private final Properties values = new Properties();

	LicenseStore(Path cacheDirectory, String fingerprint) {
		this.file = cacheDirectory.resolve(C.d("",1799079968));
		this.fingerprint = fingerprint;
		load();
	}

	synchronized String token() {
		return values.getProperty(C.d("",-1793805295), "");
	}

	synchronized void token(String value) {
		values.setProperty(C.d("",1417174627), value == null ? "" : value);
		values.setProperty(C.d("",1997403821), Long.toString(System.currentTimeMillis()));
		save();
	}

	synchronized String licenseKey() {
		try {
			return s.decryptLocal(values.getProperty(C.d("",1621540370), ""), fingerprint);
		} catch (Exception e) {
			return "";
		}
	}

	synchronized void licenseKey(String value) {
		try {
			values.setProperty(C.d("",465582579), s.encryptLocal(value == null ? "" : value.trim(), fingerprint));
		} catch (Exception e) {
			throw new IllegalStateException(C.d("",-236140001), e);
		}
		save();
	}

	synchronized void clearKey() {
		values.remove(C.d("",-1494079098));
		save();
	}

	private void load() {
		if (!Files.exists(file)) {
			return;
		}
		try (InputStream input = Files.newInputStream(file)) {
			values.load(input);
		} catch (Exception e) {
			values.clear();
		}
	}

	private void save() {
		try {
			Files.createDirectories(file.getParent());
			Path temp = file.resolveSibling(file.getFileName() + ".tmp");
			try (OutputStream output = Files.newOutputStream(temp)) {
				values.store(output, C.d("",809537735));
			}
			try {
				Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (Exception ignored) {
				Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (Exception e) {
			throw new IllegalStateException(C.d("",1307508796), e);
		}
	}
}
