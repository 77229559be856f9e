/*
 * Compares each dealer hand with the last one seen and returns early if they match. Otherwise it
 * clears for an empty hand, clears and adds a single card, and for longer hands either appends the
 * full list or clears and re-adds from the first card.
 */
package com.brisaro.blackjack.models;

import com.brisaro.blackjack.interfaces.CardsListComparator;
import com.brisaro.blackjack.interfaces.DrawDealerCards;

import java.util.ArrayList;
import java.util.List;

public class DealerCardsHistory implements CardsListComparator {

    private List<Card> oldCards=new ArrayList<>();
    private final DrawDealerCards drawDealerCards;

    public DealerCardsHistory(DrawDealerCards d){
        drawDealerCards =d;
    }

    @Override
    public boolean listsAreSame(List<Card> a,List<Card> b){
        if(b.size()!=a.size()){
            return false;
        }

        for(int i=0;i<a.size();++i){
            // Compared by reference, so distinct Card objects with the same name count as
            // different.
            if(a.get(i)!=b.get(i)){
                return false;
            }
        }
        return true;
    }

    public void trace(List<Card> cards){

        if(listsAreSame(oldCards,cards)){
            return;
        }

        if(cards.size()==0){
            drawDealerCards.clear();
        }else if(cards.size()==1){
            drawDealerCards.clear();
            drawDealerCards.add(cards.get(0));
        }else if(cards.size()>1 && oldCards.size()==1 && cards.get(0)==oldCards.get(0)){
            drawDealerCards.add(cards);
        } else if(cards.size()>1){
            drawDealerCards.clear();
            drawDealerCards.add(cards.get(0));
            drawDealerCards.add(cards);
        }


        oldCards=cards;
    }
}
