package x.y;

import java.time.Instant;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

record LicenseInfo(String status, String product, String fingerprint, String licenseId,
				   String customer, long issuedAt, long entitlementUntil, long offlineUntil,
				   Set<String> features, String message
) {
	static LicenseInfo locked(String message) {
		return new LicenseInfo(C.d("",-1678608261), "", "", "", "",
							   Instant.now().getEpochSecond(), 0, 0, Collections.emptySet(),
							   message == null ? C.d("",1167571344) : message);
	}

	@SuppressWarnings("unchecked")
	static LicenseInfo fromPayload(Map<String, Object> p) {
		Set<String> entitlements = new LinkedHashSet<>();
		Object value = p.get(C.d("",-1554529900));
		if (value instanceof Iterable<?> it) {
			for (Object o : it) {
				entitlements.add(String.valueOf(o));
			}
		}
		return new LicenseInfo(text(p, C.d("",-1706915212), C.d("",804974562)).toUpperCase(Locale.ROOT),
							   text(p, C.d("",-1927060297), ""), text(p, C.d("",-575598750), ""),
							   text(p, C.d("",362466171), ""), text(p, C.d("",1307098497), ""),
							   number(p, C.d("",-700282402)), number(p, C.d("",-1400751179)),
							   number(p, C.d("",-1782508589)), Collections.unmodifiableSet(entitlements),
							   text(p, C.d("",-907801174), ""));
	}

	boolean isTrial() {
		return C.d("",162199879).equals(status);
	}

	boolean isActive() { return C.d("",-416306645).equals(status); }

	boolean operational(long now) {
		if (now > offlineUntil) {
			return false;
		}
		if (isActive()) {
			return entitlementUntil == 0 || now <= entitlementUntil;
		}
		return isTrial() && entitlementUntil > 0 && now <= entitlementUntil;
	}

	long daysRemaining(long now) {
		if (entitlementUntil <= 0) {
			return -1;
		}
		return (Math.max(0, entitlementUntil - now) + 86_399) / 86_400;
	}

	private static String text(Map<String, Object> p, String key, String fallback) {
		Object v = p.get(key);
		return v == null ? fallback : String.valueOf(v);
	}

	private static long number(Map<String, Object> p, String key) {
		return p.get(key) instanceof Number n ? n.longValue() : 0;
	}
}
