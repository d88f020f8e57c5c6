package x.y;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class t {
    private final LicenseConfig config;
    private final HttpClient client;

    t(LicenseConfig config) {
        this.config = config;
        this.client = HttpClient.newBuilder()
            .connectTimeout(Duration.ofMillis(config.connectTimeoutMs()))
            .followRedirects(HttpClient.Redirect.NEVER)
            .build();
    }

    String startTrial(String productKey, String fingerprint) throws Exception {
        return post(C.d("", 965435250), body(productKey, fingerprint, ""));
    }

    String check(String productKey, String fingerprint, String oldToken) throws Exception {
        return post(C.d("", -86234950), body(productKey, fingerprint, oldToken));
    }

    String activate(String productKey, String fingerprint, String activationCode) throws Exception {
        return post(C.d("", 422510623), body(productKey, fingerprint, activationCode));
    }

    private Map<String, Object> body(String productKey, String fingerprint, String token) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(C.d("", 2078969556), config.product());
        body.put(C.d("", 1630900142), productKey);
        body.put(C.d("", 1040293044), fingerprint);
        body.put(C.d("", 389841040), token == null ? "" : token.trim());
        body.put(C.d("", -53102057), UUID.randomUUID().toString());
        body.put(C.d("", -700313658), Instant.now().getEpochSecond());
        return body;
    }

    private String post(String endpoint, Map<String, Object> body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(config.serverUrl() + endpoint))
            .timeout(Duration.ofMillis(config.requestTimeoutMs()))
            .header(C.d("", 809548118), C.d("", 1729883437))
            .header(C.d("", 534236285), C.d("", 2023523968))
            .header(C.d("", 1096683894), C.d("", -590978603))
            .POST(HttpRequest.BodyPublishers.ofString(Json.stringify(body)))
            .build();

        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        int status = response.statusCode();

        if (status < 200 || status >= 300) {
            throw new IllegalStateException("License API HTTP " + status);
        }

        Map<String, Object> parsed = Json.object(response.body());
        Object token = parsed.get(C.d("", 1527235546));

        if (token == null || String.valueOf(token).isBlank()) {
            throw new IllegalStateException(String.valueOf(parsed.getOrDefault(C.d("", -69910591), C.d("", 2008341461))));
        }

        return String.valueOf(token);
    }
}
