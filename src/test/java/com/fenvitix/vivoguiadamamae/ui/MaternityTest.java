/*
 * Checks the maternity checklist screen against the server's copy of the list. Server items
 * fetched from /get-maternity-list are compared with the ListView rows, and each row's right-hand
 * drawable shows whether the item is checked. Adding an item, tapping a row and confirming a
 * long-press delete must each change both the rows and the server data. The screen is reached from
 * the utilities menu at position 2 through inherited helpers.
 */
package com.fenvitix.vivoguiadamamae.ui;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.MaternityItem;
import com.fenvitix.vivoguiadamamae.model.MaternityList;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MaternityTest extends UtilitiesTestBase {

    private static List<MaternityItem> onServer() throws Exception {
        // The list is fetched again on every call, so each assertion sees the server state after
        // the preceding UI action.
        return new Gson().fromJson(post("/get-maternity-list", "auth_key", app().getAuthkey()), MaternityList.class)
                .getItems();
    }

    private static TextView item(ListView list, int position) {
        return (TextView) row(list, position);
    }

    /** The icon on the item's right: R.drawable.ic_maternity or ic_maternity_selected. */
    private static int icon(ListView list, int position) {
        // Compound drawables come in left, top, right, bottom order, so index 2 is the right icon.
        // getCreatedFromResId compares resource ids rather than images.
        return shadowOf(item(list, position).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void listShowsTheServersItemsWithTheirCheckedIconsAndAddsANewItem() throws Exception {
        HomeActivity home = signIn();
        // Server item 1 is marked checked before the screen opens, so row 1 must show the selected
        // icon while row 0 stays plain.
        post("/update-maternity-list", "auth_key", app().getAuthkey(), "item_id", onServer().get(1).getId(),
                "checked", "true");
        MaternityActivity screen = open(home, 2);
        ListView list = (ListView) screen.findViewById(R.id.listMaternity);
        // The starting list has 8 items. Adding "Chupeta" makes 9, with the new item last at index
        // 8, unchecked both in the list and on the server.
        waitFor(() -> list.getAdapter().getCount() == 8);
        assertEquals("Documentos da mãe (RG e cartão do pré-natal)", item(list, 0).getText().toString());
        assertEquals(R.drawable.ic_maternity, icon(list, 0));
        assertEquals("Camisolas abertas na frente", item(list, 1).getText().toString());
        assertEquals(R.drawable.ic_maternity_selected, icon(list, 1));

        type(screen, R.id.edtMaternityItem, "Chupeta");
        screen.findViewById(R.id.btAddMaternityItem).performClick();
        waitFor(() -> list.getAdapter().getCount() == 9);
        assertEquals("Chupeta", item(list, 8).getText().toString());
        assertEquals(R.drawable.ic_maternity, icon(list, 8));
        assertEquals("Chupeta", onServer().get(8).getName());
    }

    @Test
    public void aTapFlipsTheCheckOnServerAndIconAndALongPressDeletes() throws Exception {
        MaternityActivity screen = openUtility(2);
        ListView list = (ListView) screen.findViewById(R.id.listMaternity);
        waitFor(() -> list.getAdapter().getCount() == 8);

        // Each tap flips the check. The server's checked value is a string that goes "1" after the
        // first tap and "0" after the second.
        list.performItemClick(row(list, 0), 0, 0);
        waitFor(() -> icon(list, 0) == R.drawable.ic_maternity_selected);
        assertEquals("1", onServer().get(0).getChecked());
        list.performItemClick(row(list, 0), 0, 0);
        waitFor(() -> icon(list, 0) == R.drawable.ic_maternity);
        assertEquals("0", onServer().get(0).getChecked());

        // Confirming the delete removes row 0, so the former item 1 becomes position 0 on screen
        // and on the server, and the count falls from 8 to 7.
        longPress(list, 0);
        AlertDialog ask = awaitDialog();
        assertEquals("Deseja apagar o item selecionado?", dialogMessage(ask));
        clickPositive(ask);
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("Camisolas abertas na frente", item(list, 0).getText().toString());
        assertEquals("Camisolas abertas na frente", onServer().get(0).getName());
    }
}
