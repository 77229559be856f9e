// Stand-in for the Branch deep-link SDK's error (an attribution service, not rebuilt).
package io.branch.referral;

public class BranchError {
    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
