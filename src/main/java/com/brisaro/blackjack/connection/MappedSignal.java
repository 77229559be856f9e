/*
 * Folds the five measured levels into three: HIGH and MEDIUM show as HIGH, LOW and BAD show as
 * MEDIUM, and OFF stays OFF.
 */
package com.brisaro.blackjack.connection;

public class MappedSignal {

    private final ConnectionSignal signal;

    public MappedSignal(ConnectionSignal signal) {
        this.signal = signal;
    }

    public ConnectionSignal map(){
        if(signal == ConnectionSignal.HIGH || signal == ConnectionSignal.MEDIUM){
            return ConnectionSignal.HIGH;
        }

        else if(signal == ConnectionSignal.BAD || signal == ConnectionSignal.LOW ){
            return ConnectionSignal.MEDIUM;
        }
        else
            return signal;
    }
}
