/*
 * Holds three long deltas, set by init and read by forIndex.
 */
package com.brisaro.blackjack.models;

public class HandsDelta {
    final long[] deltas;
    public HandsDelta() {
        this.deltas = new long[3];
    }
    public HandsDelta derive(boolean insurancePaid, boolean onlyOneHand, boolean winWithoutBlackjack) {
        // Builds a new instance with deltas[0] doubled only when all three flags hold, so {5, 3,
        // 1} gives {10, 3, 1}; otherwise returns this.
        if(insurancePaid && onlyOneHand && winWithoutBlackjack) {
            return (new HandsDelta()).init(
                    new long[] {deltas[0]*2,deltas[1],deltas[2]});
        } else {
            return this;
        }
    }
    public long forIndex(int i) {
        return deltas[i];
    }

    public HandsDelta init(long[] a) {
        if(a == null) return this;
        for(int i=0;i<3;i++) {
            // Entries past three are ignored; missing ones keep their old values.
            if(i<a.length) deltas[i] = a[i];
        }
        return this;
    }

    public int total() {
        return deltas.length;
    }
}
