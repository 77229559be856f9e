/*
 * Backs a list of purchasable price points, each shown as a row with amount, bonus percentage,
 * chip count, loyalty points, price and badges. setItems stores the list, reorders it by
 * descending value and refreshes. getView binds each row through a ViewHolder cached in the row's
 * tag. selectedPosition is shared by setSelectedPosition and getView. Rendering can set it to the
 * first users-choice row drawn while nothing is selected, and the row at that index gets the
 * highlighted backgrounds.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BuyItemAdapter
        extends BaseAdapter {
    public final Context context;
    public LayoutInflater inflater;
    public List<CheckoutPricePointResponse> items;
    /**
     * Index into the sorted items of the highlighted row. -1 means none, which lets getView
     * preselect a users-choice row.
     */
    public int selectedPosition = -1;

    public BuyItemAdapter(Context context) {
        this.context = context;
        // The string key is the value of Context.LAYOUT_INFLATER_SERVICE, and this one inflater is
        // reused for every new row.
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
    }

    public CheckoutPricePointResponse getItem(int position) {
        // Throws if items is still null or the position is out of range. getCount returns 0 for a
        // null list, so the list view does not ask for items in that state.
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so they change whenever setItems reorders the data.
        return position;
    }

    public List<CheckoutPricePointResponse> getItems() {
        return this.items;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Stores the caller's list itself, so the in-place sort below also reorders the caller's list.
     * items must not be null, or the sort throws before the refresh.
     */
    public void setItems(List<CheckoutPricePointResponse> items)
    {
        this.items = items;
        // Highest value first
        Collections.sort(items, new Comparator<CheckoutPricePointResponse>()
        {
            public int compare(CheckoutPricePointResponse leftSide, CheckoutPricePointResponse rightSide)
            {
                // Negating the natural Long comparison gives descending order, so values 500,
                // 2000, 1000 become 2000, 1000, 500. Equal values keep their relative order
                // because Collections.sort is stable.
                return -Long.valueOf(leftSide.value).compareTo(Long.valueOf(rightSide.value));
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Not checked against getCount. An index with no row leaves every row unhighlighted, and -1
     * clears the selection so the next render can preselect again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public View getView(final int position, View view, final ViewGroup parent) {
        BuyItemAdapter.ViewHolder viewHolder;
        int drawableId;

        // A null view means no recycled row is available, so a fresh one is inflated and its child
        // lookups are cached in the tag. Recycled rows reuse that holder and skip findViewById.
        if (view == null) {
            view = this.inflater.inflate(R.layout.o, parent, false);
            viewHolder = new BuyItemAdapter.ViewHolder();

            viewHolder.setAmountView((MyTextView) view.findViewById(R.id.Rc));
            viewHolder.setBonusView((MyTextView) view.findViewById(R.id.O8));
            viewHolder.setChipsView((MyTextView) view.findViewById(R.id.ec));
            viewHolder.setPriceView((MyTextView) view.findViewById(R.id.h9));
            viewHolder.setLoyaltyView((MyTextView) view.findViewById(R.id.Tc));
            viewHolder.setUsersChoiceBadge((ImageView) view.findViewById(R.id.n1));
            viewHolder.setBestValueBadge((ImageView) view.findViewById(R.id.m1));
            viewHolder.setChipIcon((ImageView) view.findViewById(R.id.s1));
            viewHolder.setRowContainer((LinearLayout) view.findViewById(R.id.q6));
            view.setTag(viewHolder);
        } else {
            viewHolder = (BuyItemAdapter.ViewHolder) view.getTag();
        }
        CheckoutPricePointResponse pricePoint = getItem(position);

        viewHolder.getAmountView().setText(FormatMoney.format((int) pricePoint.amount));
        viewHolder.getBonusView().setText(pricePoint.includes_bonus_percentage + "%");
        // The chips column leaves out the loyalty bonus chips: a value of 1200 with 200 extra
        // loyalty chips shows 1000.
        viewHolder.getChipsView().setText(FormatMoney.format(pricePoint.value - pricePoint.extra_loyalty_chips));
        viewHolder.getLoyaltyView().setText(pricePoint.loyalty_points + " " + Utilities.pointsLabel(pricePoint.loyalty_points));
        // Two decimals after a dollar sign, so 4.99 shows as $4.99. String.format uses the default
        // locale, so the decimal separator follows it.
        viewHolder.getPriceView().setText("$" + String.format("%.2f", new Object[]{Float.valueOf(pricePoint.price)}));
        View chipIconView = viewHolder.getChipIcon();
        Resources resources;

        // Chips price points get one icon drawable, and every other virtual good type gets the
        // other.
        if (pricePoint.virtual_good_type == VirtualGoodType.CHIPS) {
            resources = this.context.getResources();
            drawableId = R.drawable.G;
        } else {
            resources = this.context.getResources();
            drawableId = R.drawable.o;
        }
        chipIconView.setBackground(resources.getDrawable(drawableId));
        viewHolder.getPriceView().setText("$" + String.format("%.2f", new Object[]{Float.valueOf(pricePoint.price)}));
        // Best value takes precedence: a row flagged as both best value and users choice shows
        // only the best-value badge and is never preselected.
        if (pricePoint.best_value == 1) {
            viewHolder.getBestValueBadge().setVisibility(View.VISIBLE);
            viewHolder.getUsersChoiceBadge().setVisibility(View.GONE);
        } else if (pricePoint.users_choice == 1) {
            // Preselect the users' choice when nothing is selected yet
            if (this.selectedPosition == -1) {
                // This is set during binding, so the preselected row is whichever users-choice row
                // the list renders first while selectedPosition is -1. That row then draws
                // highlighted in the check just below.
                this.selectedPosition = position;
                parent.setSelected(true);
            }
            viewHolder.getBestValueBadge().setVisibility(View.GONE);
            viewHolder.getUsersChoiceBadge().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getBestValueBadge().setVisibility(View.GONE);
            viewHolder.getUsersChoiceBadge().setVisibility(View.GONE);
        }
        // Both backgrounds are set in each branch because recycled rows keep whatever the previous
        // position left on them.
        if (position == this.selectedPosition) {
            viewHolder.getRowContainer().setBackground(this.context.getResources().getDrawable(R.drawable.t));
            viewHolder.getBonusView().setBackground(this.context.getResources().getDrawable(R.drawable.r));
        } else {
            viewHolder.getRowContainer().setBackground(this.context.getResources().getDrawable(R.drawable.s));
            viewHolder.getBonusView().setBackground(this.context.getResources().getDrawable(R.drawable.q));
        }
        return view;
    }

    /**
     * Caches a row's child views so they are looked up once per inflated row. Each setter stores
     * the view it was given and returns it.
     */
    public class ViewHolder {
        public MyTextView amountView;
        public MyTextView bonusView;
        public ImageView bestValueBadge;
        public ImageView chipIcon;
        public MyTextView chipsView;
        public MyTextView loyaltyView;
        public MyTextView priceView;
        public LinearLayout rowContainer;
        public ImageView usersChoiceBadge;

        private ViewHolder () {}

        public MyTextView getAmountView() {
            return this.amountView;
        }

        public MyTextView getBonusView() {
            return this.bonusView;
        }

        public MyTextView getChipsView() {
            return this.chipsView;
        }

        public MyTextView getLoyaltyView() {
            return this.loyaltyView;
        }

        public MyTextView getPriceView() {
            return this.priceView;
        }

        public ImageView getUsersChoiceBadge() {
            return this.usersChoiceBadge;
        }

        public MyTextView setAmountView(MyTextView amountView) {
            this.amountView = amountView;
            return this.amountView;
        }

        public MyTextView setBonusView(MyTextView bonusView) {
            this.bonusView = bonusView;
            return this.bonusView;
        }

        public MyTextView setChipsView(MyTextView chipsView) {
            this.chipsView = chipsView;
            return this.chipsView;
        }

        public MyTextView setPriceView(MyTextView priceView) {
            this.priceView = priceView;
            return this.priceView;
        }

        public MyTextView setLoyaltyView(MyTextView loyaltyView) {
            this.loyaltyView = loyaltyView;
            return this.loyaltyView;
        }

        public ImageView setUsersChoiceBadge(ImageView usersChoiceBadge) {
            this.usersChoiceBadge = usersChoiceBadge;
            return this.usersChoiceBadge;
        }

        public ImageView getBestValueBadge() {
            return this.bestValueBadge;
        }

        public ImageView setBestValueBadge(ImageView bestValueBadgeImageView) {
            this.bestValueBadge = bestValueBadgeImageView;
            return this.bestValueBadge;
        }

        public ImageView getChipIcon() {
            return this.chipIcon;
        }

        public ImageView setChipIcon(ImageView chipIcon) {
            this.chipIcon = chipIcon;
            return this.chipIcon;
        }

        public LinearLayout getRowContainer() {
            return this.rowContainer;
        }

        public LinearLayout setRowContainer(LinearLayout rowContainer) {
            this.rowContainer = rowContainer;
            return this.rowContainer;
        }
    }
}
