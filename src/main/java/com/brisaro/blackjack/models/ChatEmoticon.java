/*
 * Lists chat emoticons, each with its text code such as ':happy:'. The drawable is looked up at
 * runtime by name: colons are stripped and 'emot_' is prefixed, so ':happy:' resolves to
 * emot_happy in the app's package.
 */
package com.brisaro.blackjack.models;

import android.content.Context;

public enum ChatEmoticon {
    Excited(":excited:"),
    Happy(":happy:"),
    Zzzz(":zzzz:"),
    Mad(":mad:"),
    Mmm(":mmm:"),
    Sad(":sad:"),
    Shy(":shy:"),
    Smirk(":smirk:"),
    Why(":why:"),
    Wink(":wink:"),
    Worried(":worried:"),
    Wow(":wow:"),
    Ignorant(":ignorant:");


    final String message;

    ChatEmoticon(String message){
        this.message =message;
    }

    public String message(){
        return message;
    }

    public class Icon{

        final ChatEmoticon chatEmoticon;

        public Icon(ChatEmoticon chatEmoticon){
            this.chatEmoticon =chatEmoticon;
        }

        public int imageAsset(Context context) {
            String imageAssetName="emot_"+ chatEmoticon.message.replaceAll(":","");
            // getIdentifier returns 0 when no drawable of that name exists, rather than throwing.
            return context.getResources().getIdentifier(imageAssetName,"drawable",context.getPackageName());
        }
    }

    public int asset(Context context){
        return new Icon(this).imageAsset(context);
    }

    /**
     * Counts constants passing isEmoticonVisible; with the current check that gives five.
     */
    public static int visibleCount(){
        int count=0;
        for(int i=0;i<values().length;++i){
            if(values()[i].isEmoticonVisible()){
                ++count;
            }
        }
        return count;
    }

    public boolean isEmoticonVisible(){
        return this==Excited||this==Happy||this==Zzzz||this==Mad||this==Smirk;
    }

}
