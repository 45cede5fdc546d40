package nl.ralnerel.picstomix.Models;

public class AccessToken {

    private String accessToken;
    // Lifetime in seconds from the moment the token was obtained.
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
