package x.y;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class s {
    private static final String PUBLIC_KEY_DER = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAvb3CAN58ytMzwIeWZ/mQHKAUpALW/dJmze3yDB/Q7BVEY2QQRlgeo3mRiyPlir/3AAL7U7YZsNHYZSh2cXoA1gx9OKQwTs4dfECtm+SRFMWBG3nRhaGcWSrqJw51hAv/wLIm+N2SgF9T1qEj2r39VbzwKm14l8Oczr1MPYWO+KMCDGyWNhb5xyYYEukU+jijbcHEFIIRq0YV9YYdP7MlRmOLv36d4EWW86Rw3eakWkYF7GAp6guXdDgI5jzPLufNAmI3r4Jl1hRxsUEtyoea01SJ7/DgKGqMcS6zsgak2A3tDnbwf0RvMYgKSh6Yc/9Qz4atsYNIBopCS/fg1iwZZGN7cNAjbCTHC1AeXf22pZdq1bE/91nEdueVmxDa2csxcGo04E9myHrThnprAou0Fus5Uk1V+XiYaB05oX5Ek3Yh+LCT2GRzD/QcPlFf8Du5JHnjssb9TCuNnO6UMSj5RaNzdJkIPIEfb3UxNaLADN6g7wQHxKV259lnm2+Itv7vAgMBAAE=";
    private static final SecureRandom RANDOM = new SecureRandom();

    private s() {
    }

    static LicenseInfo verifyToken(String token, String expectedProduct, String expectedFingerprint) throws Exception {
        String[] parts = token == null ? new String[0] : token.split(C.d("", -399533899), -1);
        if (parts.length != 2) {
            throw new SecurityException(C.d("", -1077025865));
        }

        byte[] payload = Base64.getUrlDecoder().decode(parts[0]);
        byte[] signature = Base64.getUrlDecoder().decode(parts[1]);
        KeyFactory keyFactory = KeyFactory.getInstance(C.d("", -405236152));
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(
            C.d("",
                337847488))));

        Signature verifier = Signature.getInstance(C.d("", 53119772));
        verifier.initVerify(publicKey);
        verifier.update(payload);

        if (!verifier.verify(signature)) {
            throw new SecurityException(C.d("", -1754414463));
        }

        LicenseInfo parsed = LicenseInfo.fromPayload(Json.object(new String(payload, StandardCharsets.UTF_8)));

        if (!expectedProduct.equals(parsed.product())) {
            throw new SecurityException(C.d("", -789010368));
        }
        if (!expectedFingerprint.equals(parsed.fingerprint())) {
            throw new SecurityException(C.d("", -2082695575));
        }

        return parsed;
    }

    static String encryptLocal(String plain, String serverId) throws Exception {
        if (plain == null || plain.isBlank()) {
            return "";
        }

        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);

        Cipher cipher = Cipher.getInstance(C.d("", -1032300102));
        cipher.init(Cipher.ENCRYPT_MODE, localKey(serverId), new GCMParameterSpec(128, iv));

        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] joined = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, joined, 0, iv.length);
        System.arraycopy(encrypted, 0, joined, iv.length, encrypted.length);

        return Base64.getUrlEncoder().withoutPadding().encodeToString(joined);
    }

    static String decryptLocal(String encoded, String serverId) throws Exception {
        if (encoded == null || encoded.isBlank()) {
            return "";
        }

        byte[] joined = Base64.getUrlDecoder().decode(encoded);
        if (joined.length < 12 + 16 + 1) {
            throw new SecurityException(C.d("", 1437367654));
        }

        byte[] iv = Arrays.copyOfRange(joined, 0, 12);
        byte[] encrypted = Arrays.copyOfRange(joined, 12, joined.length);

        Cipher cipher = Cipher.getInstance(C.d("", -1154582221));
        cipher.init(Cipher.DECRYPT_MODE, localKey(serverId), new GCMParameterSpec(128, iv));

        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec localKey(String serverId) throws Exception {
        byte[] digest = MessageDigest.getInstance(C.d("", -520635356))
            .digest(("AETHER-LOCAL-V1|" + serverId).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, C.d("", -1755631935));
    }
}
