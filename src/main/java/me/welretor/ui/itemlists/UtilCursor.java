package me.welretor.ui.itemlists;

import me.welretor.db.tables.ItemTable;

public class UtilCursor {

    /** The item columns that item screens read, the name at index 4. */
    public interface IItemsQuery {
        String[] PROJECTION = {
                ItemTable._ID,
                ItemTable.ItemColumns.ITEM_ID,
                ItemTable.ItemColumns.BOOTH,
                ItemTable.ItemColumns.MAP_LEVEL_ID,
                ItemTable.ItemColumns.NAME,
                ItemTable.ItemColumns.X,
                ItemTable.ItemColumns.Y,
        };
    }
}
