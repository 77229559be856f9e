// Stand-in for the Branch deep-link SDK's link properties (an attribution service, not rebuilt);
// the app reads none of them.
package io.branch.referral.util;

public class LinkProperties {
}
