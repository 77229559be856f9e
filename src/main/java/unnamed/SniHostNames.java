/*
 * Converts raw host-name bytes into a TLS SNI host name.
 */
package unnamed;

import javax.net.ssl.SNIHostName;

public abstract class SniHostNames {
    public static SNIHostName toSniHostName(byte[] host) {
        return new SNIHostName(host);
    }
}
