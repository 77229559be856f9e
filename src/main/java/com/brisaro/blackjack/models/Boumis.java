/*
 * Holds a collection of S; extract walks that collection and returns a newly created list typed as
 * the subtype E.
 */
package com.brisaro.blackjack.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Boumis<S, E extends S> {

    private Collection<S> collection;

    public Boumis(Collection<S> col){
        collection=col;
    }

    public Collection<E> extract(){

        List<E> result=new ArrayList<>();

        for(S item : collection){
        }

        return result;
    }
}
