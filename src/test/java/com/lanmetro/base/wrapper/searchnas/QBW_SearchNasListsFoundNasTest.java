package com.lanmetro.base.wrapper.searchnas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lanmetro.base.wrapper.R;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.search.udpsearch.QCL_UDPControllPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.nas.DiscoveryArea;
import standin.nas.StandInNas;

@RunWith(RobolectricTestRunner.class)
public class QBW_SearchNasListsFoundNasTest {

    public static class AppSearch extends QBW_SearchNas {
        final List<QCL_Server> edited = new ArrayList<>();

        @Override protected Class<?> getServerEditPageClass() { return null; }
        @Override protected Class<?> getAboutPageClass() { return null; }
        @Override protected Class<?> getQidLoginPageClass() { return null; }
        @Override protected boolean isNeedQidLogin() { return false; }
        @Override protected int getIDimgIcon() { return 0; }
        @Override protected int getServerStateBackground() { return 0; }
        @Override protected int getBottomBottonStateBackground() { return 0; }

        @Override
        protected void goToEditNASPage(QCL_Server serverInfo) {
            edited.add(serverInfo);
        }
    }

    private StandInNas nas;

    @After
    public void tearDown() {
        System.clearProperty(QCL_UDPControllPoint.SEARCH_HOST_PROPERTY);
        System.clearProperty(QCL_UDPControllPoint.SEARCH_PORT_PROPERTY);
        if (nas != null) {
            nas.stop();
        }
    }

    @Test
    public void listsTheNasThatAnswerAndPickingOneOpensItsEditPage() throws Exception {
        nas = new StandInNas().start(0);
        System.setProperty(QCL_UDPControllPoint.SEARCH_HOST_PROPERTY, nas.host());
        System.setProperty(QCL_UDPControllPoint.SEARCH_PORT_PROPERTY, String.valueOf(nas.area(DiscoveryArea.class).searchPort()));

        AppSearch search = Robolectric.buildActivity(AppSearch.class).setup().get();
        for (int i = 0; i < 100 && search.getFoundServerList().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ListView list = (ListView) search.findViewById(R.id.qbw_lv_found_nas);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.qbw_ll_searching).getVisibility());

        list.performItemClick(null, 0, 0);
        QCL_Server picked = search.edited.get(0);
        assertEquals("127.0.0.1", picked.getHost());
        assertEquals(nas.serverName, picked.getName());
        assertEquals(String.valueOf(nas.port()), picked.getPort());

        search.findViewById(R.id.qbw_btn_add_nas_manually).performClick();
        assertNull(search.edited.get(1));
        assertTrue(search.findViewById(R.id.qbw_btn_qid_login).getVisibility() == View.GONE);
    }
}
