// Stand-in for the Trusted Shops review badge SDK, which is not served: its checked exception.
package com.trustedshops.androidsdk.trustbadge;

public class TrustbadgeException extends Exception {
    public TrustbadgeException(String message) {
        super(message);
    }
}
