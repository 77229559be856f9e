/*
 * Finds the entry of an ascending long array nearest to a key and returns it with the entries
 * after it, requestedValues in all, by recursing with an exact array value once the nearest one is
 * known.
 */
package com.brisaro.blackjack.models;

import java.util.Arrays;

public class BinarySearch   {

    final long[] values;

    final int requestedValues;

    final long key;

    public BinarySearch(long[] values, long key, int requestedValues) {
        this.values = values;
        this.key = key;
        this.requestedValues = requestedValues;
    }

    public BinarySearch(long[] values, long key) {
        this(values,key,1);
    }

    public long[] search() {
        int returnedVlue = Arrays.binarySearch(values, key);

        // On a hit the run is copied if it fits; otherwise the start moves one left and the search
        // repeats, e.g. {10,20,30,40}, key 40, two requested gives {30,40}.
        if(returnedVlue >= 0) {
            if((returnedVlue + requestedValues - 1) <= (values.length - 1)) {
                long[] result = new long[requestedValues];
                System.arraycopy(values, returnedVlue, result, 0, requestedValues);
                return result;
            } else {
                returnedVlue--;
                return new BinarySearch(values,values[returnedVlue],requestedValues).search();
            }
        }

        // A miss returns minus the insertion point minus one; after clamping and the decrement the
        // index points at the first larger entry or the last, e.g. key 25 in {10,20,30,40} gives
        // -3, then 2.
        returnedVlue = Math.abs(returnedVlue) >= values.length ? values.length : Math.abs(returnedVlue);

        if(--returnedVlue == 0) {
            return new BinarySearch(values,values[0],requestedValues).search();
        }

        long currentDistance = Math.abs(values[returnedVlue] - key);

        long previousDistance = Math.abs(values[returnedVlue - 1] - key);

        // Ties go to the larger entry: key 25 is 5 from both 20 and 30, so 30 is chosen.
        if(currentDistance > previousDistance) {
            return new BinarySearch(values,values[returnedVlue - 1],requestedValues).search();
        } else {
            return new BinarySearch(values,values[returnedVlue],requestedValues).search();
        }
    }
}
