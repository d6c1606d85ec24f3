/*
 * Checks the client list a super admin sees: after logging in as the SSPL00 admin,
 * ClientInfoActivity lists two clients, and touching a row switches it between a title view and a
 * detail view. text idles the main looper first so any row just changed has been laid out before
 * it is read.
 */
package com.sollatec.vts.smarttrack.controller;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;

import org.junit.Test;

import apphost.Host;

import static com.sollatec.vts.smarttrack.controller.NotificationsActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ClientInfoActivityTest extends AppTest {

    private static String text(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewByPosition returns null for a position not laid out, which makes this line
        // throw.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void superAdminSeesClientsAndTheirDetails() {
        logIn("SSPL00", "admin", "admin123");
        ClientInfoActivity activity = Host.launch(ClientInfoActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sunrise Logistics", text(list, 0, R.id.titleTxt));

        // The first touch opens row 1 with its client's name, ID, login and user type.
        touch(list, 1, false);
        assertEquals("Coastal Movers", text(list, 1, R.id.clientNameTxt));
        assertEquals("SSPL02", text(list, 1, R.id.clientIdTxt));
        assertEquals("arjun", text(list, 1, R.id.usernameTxt));
        assertEquals("arjun123", text(list, 1, R.id.passwordTxt));
        assertEquals("Client admin", text(list, 1, R.id.userTypeTxt));

        // Touching the open row again shows just its title.
        touch(list, 1, false);
        assertEquals("Coastal Movers", text(list, 1, R.id.titleTxt));
    }
}
