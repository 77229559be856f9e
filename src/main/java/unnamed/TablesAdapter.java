/*
 * Feeds a list view one TextView row per table response. Each row's text joins the table's id, its
 * seated and total seats, its formatted minimum buy-in and its zone. A row is drawn at half
 * opacity when the table's zone is above the player zone last set. setItems replaces the whole
 * list, which the other methods read by position. The tables map is filled by putTable and is not
 * read anywhere in this adapter.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisaro.blackjack.R;
import com.brisaro.blackjack.graphics.Table;
import com.brisaro.blackjack.responses.TableResponse_9;
import com.brisaro.common.util.FormatMoney;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the lobby's table list (activities.Tables): a table's number, its seats taken, its
 * buy-in and its zone. Rows of zones above the player's zone are dimmed.
 */
public class TablesAdapter extends BaseAdapter {
    /**
     * The loaded tables under String.valueOf(id); null until the first load puts one.
     */
    public Map<String, Table> tables;
    private final Context context;
    private List<TableResponse_9> items;
    private int playerZone;

    public TablesAdapter(Context context) {
        this.context = context;
    }

    /**
     * The map is created on the first put, so tables stays null until a table is stored; a second
     * put under the same id replaces the first table.
     */
    public void putTable(String id, Table table) {
        if (tables == null) {
            tables = new HashMap<String, Table>();
        }
        tables.put(id, table);
    }

    public List<TableResponse_9> getItems() {
        return items;
    }

    public void setItems(List<TableResponse_9> items) {
        this.items = items;
    }

    public void setPlayerZone(int playerZone) {
        this.playerZone = playerZone;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows before setItems; getItem and
        // getItemId have no such guard.
        return items == null ? 0 : items.size();
    }

    @Override
    public TableResponse_9 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the table's own id, not its position in the list.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view is replaced by a
        // new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        TableResponse_9 t = items.get(position);
        row.setText(context.getString(R.string.tables_table) + " " + t.id + "   " + t.seatsPlaying + "/" + t.seats + "   "
                + FormatMoney.format(t.minBuyIn) + "   " + context.getString(R.string.common_zone) + " " + t.zone);
        // Example: with player zone 2, a zone 3 table is drawn at 0.5 and a zone 2 table at 1.
        // playerZone is 0 until it is set, so every table with a positive zone is dimmed before
        // then.
        row.setAlpha(t.zone > playerZone ? 0.5f : 1f);
        return row;
    }
}
