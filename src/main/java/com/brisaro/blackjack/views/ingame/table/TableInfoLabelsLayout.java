/*
 * A right-aligned info block for the blackjack table screen, built once in the constructor from a
 * Table: a row showing the minimum and maximum bets with a thin divider between them, and below it
 * the table number. The constructor must assign table before it calls addMinMaxBets and
 * addTableNumber, because both read from it. Text size and spacing scale with the menu button
 * image, and the right margin is sized to leave room for the menu button and the level-up panel.
 * The layout params are FrameLayout params, so the view is meant to be added to a FrameLayout.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.views.ingame.PassionRegularTextView;
import com.brisaro.common.util.FormatMoney;

import eu.weldaria.games.R;

@SuppressLint("ViewConstructor")
public class TableInfoLabelsLayout extends LinearLayout {

    /**
     * Table whose minBet, maxBet and tableIdentity supply the label text; it is read only while
     * the labels are built, so later changes to it are not shown.
     */
    public Table table;

    /**
     * Field initializers run after super(context), so getContext() is already usable here. The
     * size is 22% of the menu button image height, e.g. a 100 px button gives 22 px text.
     */
    public float textSize = new BJImage(R.drawable.ingame_menu_button, getContext()).getSize().height * .22f;
    /**
     * The gap above and below each bet column is 8% of the text size, truncated to whole pixels:
     * 22 px text gives (int) 1.76 = 1 px.
     */
    public int verticalMargin = (int) (.08f * textSize);

    public final int whiteColor = Color.parseColor("#ffffff");
    /**
     * White with partial alpha, used for the title words and the divider so they stand back from
     * the white values.
     */
    public final int translucentWhiteColor = Color.parseColor("#78ffffff");

    public TableInfoLabelsLayout(Context context, Table t) {
        super(context);

        table = t;
        // Children stack vertically: the min/max row on top, then the table number row.
        setOrientation(VERTICAL);

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the block to the parent FrameLayout's top-right corner.
        p.gravity = Gravity.TOP | Gravity.RIGHT;

        p.topMargin = verticalMargin;
        BJImage levelUpProgressBarPanelImage = new BJImage(R.drawable.level_up_progress_bar_panel, getContext());
        // Offset from the right edge by the combined widths of the menu button and level-up panel
        // images, so the block sits to their left rather than under them.
        p.rightMargin = new BJImage(R.drawable.ingame_menu_button, getContext()).getSize().width + levelUpProgressBarPanelImage.getSize().width;
        setLayoutParams(p);
        // Centers both rows horizontally inside this block.
        setGravity(Gravity.CENTER);

        addMinMaxBets();

        addTableNumber();
    }

    /**
     * Builds a horizontal row of three parts: a min column (title over value), a vertical divider,
     * and a max column laid out the same way, then appends the row to this layout. Values are
     * formatted with FormatMoney from the table's bet limits.
     */
    public void addMinMaxBets(){
        LinearLayout minMaxLayout = new LinearLayout(getContext());
        minMaxLayout.setOrientation(HORIZONTAL);
        minMaxLayout.setGravity(Gravity.CENTER);

        LinearLayout minLayout = new LinearLayout(getContext());
        minLayout.setOrientation(VERTICAL);
        minLayout.setGravity(Gravity.CENTER);
        // Vertical margins above and below each column set the row's height, and the divider
        // stretches to fill that height.
        LinearLayout.LayoutParams layoutParamsOfVLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsOfVLayout.setMargins(0, verticalMargin, 0, verticalMargin);
        minLayout.setLayoutParams(layoutParamsOfVLayout);

        TextView minTitle = new PassionRegularTextView(getContext(), textSize);
        minTitle.setText(getResources().getString(R.string.min));
        minTitle.setGravity(Gravity.CENTER);
        minTitle.setTextColor(translucentWhiteColor);

        minLayout.addView(minTitle, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView minText = new PassionRegularTextView(getContext(), textSize);
        minText.setText(FormatMoney.format(table.minBet()));
        minText.setGravity(Gravity.CENTER);
        minText.setTextColor(whiteColor);

        minLayout.addView(minText, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The divider is a plain view filled with the translucent color; its width comes from a
        // dimension resource.
        View middleLine = new View(getContext());
        middleLine.setBackgroundColor(translucentWhiteColor);

        int lineWidth = (int) getResources().getDimension(R.dimen.min_max_line_width);

        // MATCH_PARENT height makes the line as tall as the row, which is the height of the taller
        // column.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(lineWidth, LayoutParams.MATCH_PARENT);

        int margin = (int) getResources().getDimension(R.dimen.gen_5dp);

        // Horizontal margins keep the divider from touching the min and max columns.
        lineParams.setMargins(margin, 0, margin, 0);

        LinearLayout maxLayout = new LinearLayout(getContext());
        maxLayout.setOrientation(VERTICAL);
        maxLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParamsOfVMaxLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsOfVMaxLayout.setMargins(0, verticalMargin, 0, verticalMargin);
        maxLayout.setLayoutParams(layoutParamsOfVMaxLayout);

        TextView maxTitle = new PassionRegularTextView(getContext(), textSize);
        maxTitle.setText(getResources().getString(R.string.max));
        maxTitle.setTextColor(translucentWhiteColor);
        maxTitle.setGravity(Gravity.CENTER);

        maxLayout.addView(maxTitle, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView maxText = new PassionRegularTextView(getContext(), textSize);
        maxText.setText(FormatMoney.format(table.maxBet()));
        maxText.setGravity(Gravity.CENTER);
        maxText.setTextColor(whiteColor);

        maxLayout.addView(maxText, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The order in which views are added sets the on-screen order from left to right: min,
        // divider, max.
        minMaxLayout.addView(minLayout);

        minMaxLayout.addView(middleLine, lineParams);

        minMaxLayout.addView(maxLayout);

        addView(minMaxLayout, new FrameLayout.LayoutParams (
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends a horizontal row with the translucent "Table:" label followed by the table identity
     * in white, separated by a left margin taken from a dimension resource.
     */
    public void addTableNumber(){

        LinearLayout tableLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams tableLayoutParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tableLayoutParam.gravity = Gravity.CENTER;
        tableLayout.setOrientation(HORIZONTAL);

        TextView tableTitle = new PassionRegularTextView(getContext(), textSize);
        tableTitle.setTextColor(translucentWhiteColor);
        // The colon is appended in code, so the string resource holds only the word.
        tableTitle.setText(getResources().getString(R.string.table) + ":");

        tableLayout.addView(tableTitle);

        TextView tableText = new PassionRegularTextView(getContext(), textSize);
        tableText.setTextColor(whiteColor);
        // String.valueOf turns the identity into text, so it is shown as is, without money
        // formatting.
        tableText.setText(String.valueOf(table.tableIdentity()));
        LinearLayout.LayoutParams tableTextParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tableTextParam.leftMargin = (int) getResources().getDimension(R.dimen.table_number_left_margin);

        tableLayout.addView(tableText, tableTextParam);

        addView(tableLayout, tableLayoutParam);
    }

}
