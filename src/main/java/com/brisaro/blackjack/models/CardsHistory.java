package com.brisaro.blackjack.models;

import com.brisaro.blackjack.interfaces.CardsListComparator;
import com.brisaro.blackjack.interfaces.DrawCards;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares each traced list with the previous one and asks DrawCards to animate just the appended
 * cards when it can, or else redraw.
 */
public class CardsHistory implements CardsListComparator{

    List<Card> oldCards=new ArrayList<>();
    private boolean forceToRedraw =false;
    private final DrawCards drawCards;

    public CardsHistory(DrawCards d){
        drawCards =d;
    }

    public void disableForcedRedraw(){
        this.forceToRedraw = false;
    }

    public void forceToRedraw(){
        this.forceToRedraw = true;
    }

    @Override
    public boolean listsAreSame(List<Card> a,List<Card> b){
        return defListComparator.listsAreSame(a,b);
    }

    /**
     * Throws if there is no history yet.
     */
    public void removeLastCard() {
        oldCards.remove(oldCards.size() - 1);
    }

    public void trace(List<Card> cards){

        // An empty list always triggers a redraw and resets the history, even when the history was
        // already empty.
        if(cards.size()==0){
            drawCards.redraw(cards);
            oldCards.clear();
            return;
        }

        if(listsAreSame(oldCards,cards)){
            return;
        }

        // Animate only newly appended cards when possible, otherwise redraw everything
        int oldCardsSize=oldCards.size();
        int newCardsSize=cards.size();

        // The forced redraw is one-shot: the flag clears after it is used.
        if(forceToRedraw){
            drawCards.redraw(cards);
            forceToRedraw = false;
        }else if(newCardsSize-oldCardsSize==1){
            //make a sublist of the first oldCardsSize elements of the list cards
            // e.g if A=[1,2] B=[1,2,3] , and listsAreSame(fromIndex=0,toIndex=A.size()) returns TRUE
            // then A is IDENTICAL to the first A.size() elements of B
            List<Card> trimmedNewList=cards.subList(0,cards.size()-1);
            if(listsAreSame(oldCards,trimmedNewList)){
                drawCards.add(cards.get(cards.size()-1));
            }else{
                drawCards.redraw(cards);
            }
        }else if(oldCardsSize==0 && cards.size()==2){
            drawCards.add(cards.get(0),cards.get(1));
        }else{
            drawCards.redraw(cards);
        }

        // Keeps the caller's list itself, so later changes to that list also change the history.
        oldCards=cards;
    }
}
